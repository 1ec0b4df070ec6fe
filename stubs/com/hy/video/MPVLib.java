package com.hy.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the JNI face of libmpv (player engine and renderer), which cannot run here. It keeps
 * mpv's properties in a table and runs the commands the app sends (loadfile replace/append with a
 * playlist, seek, set, add, cycle, playlist-next/prev, stop). Duration, tracks and metadata come from
 * the file through MediaMetadataRetriever; subtitle files next to the media (same base name) are its
 * subtitle tracks. time-pos advances while not paused as the main looper runs. Observers hear each
 * change of the properties they observe. Nothing is decoded or drawn.
 */
public final class MPVLib {
    private MPVLib() {}

    /**
     * Receives the changes of observed properties, in the format given to observeProperty
     * (MPV_FORMAT_NONE: name only), and the player's events.
     */
    public interface EventObserver {
        void eventProperty(String property);

        void eventProperty(String property, long value);

        void eventProperty(String property, boolean value);

        void eventProperty(String property, String value);

        void eventProperty(String property, double value);

        void event(int eventId);
    }

    public static final int MPV_FORMAT_NONE = 0;
    public static final int MPV_FORMAT_STRING = 1;
    public static final int MPV_FORMAT_FLAG = 3;
    public static final int MPV_FORMAT_INT64 = 4;
    public static final int MPV_FORMAT_DOUBLE = 5;

    public static final int MPV_EVENT_SHUTDOWN = 1;
    public static final int MPV_EVENT_START_FILE = 6;
    public static final int MPV_EVENT_END_FILE = 7;
    public static final int MPV_EVENT_FILE_LOADED = 8;
    public static final int MPV_EVENT_IDLE = 11;
    public static final int MPV_EVENT_PLAYBACK_RESTART = 21;

    private static final String TAG = "mpv";
    private static final long TICK_MS = 250L;
    private static final String[] SUB_EXTENSIONS = {"srt", "ass", "ssa", "vtt", "sub"};

    private static final Map<String, Object> properties = new HashMap<>();
    private static final Map<String, Integer> observed = new LinkedHashMap<>();
    private static final List<EventObserver> observers = new ArrayList<>();
    private static final List<String> playlist = new ArrayList<>();
    private static final List<Map<String, Object>> tracks = new ArrayList<>();

    private static Context appContext;
    private static Handler handler;
    private static boolean loaded;
    private static boolean ticking;
    private static long lastTick;
    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            advance();
            if (ticking) handler.postDelayed(this, TICK_MS);
        }
    };

    // ---- life cycle ----

    public static synchronized void create(Context context) {
        destroy();
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        handler = new Handler(Looper.getMainLooper());
        properties.put("pause", false);
        properties.put("speed", 1.0);
        properties.put("volume", 100.0);
        properties.put("volume-max", 130.0);
        properties.put("idle-active", true);
        properties.put("eof-reached", false);
        properties.put("keep-open", "no");
        properties.put("loop-file", "no");
        properties.put("loop-playlist", "no");
        properties.put("playlist-pos", -1L);
        properties.put("playlist-count", 0L);
        properties.put("sid", "no");
        properties.put("secondary-sid", "no");
        for (String p : new String[]{"sub-delay", "secondary-sub-delay", "audio-delay", "video-zoom", "video-pan-x", "video-pan-y"}) {
            properties.put(p, 0.0);
        }
        for (String p : new String[]{"brightness", "contrast", "gamma", "saturation"}) {
            properties.put(p, 0L);
        }
    }

    public static synchronized void init() {
        // Options are already in the table; nothing else to start.
    }

    public static synchronized void destroy() {
        stopTicker();
        if (!observers.isEmpty()) {
            for (EventObserver o : new ArrayList<>(observers)) o.event(MPV_EVENT_SHUTDOWN);
        }
        properties.clear();
        observed.clear();
        observers.clear();
        playlist.clear();
        tracks.clear();
        loaded = false;
    }

    public static synchronized void addObserver(EventObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public static synchronized void removeObserver(EventObserver observer) {
        observers.remove(observer);
    }

    public static synchronized void observeProperty(String property, int format) {
        observed.put(property, format);
    }

    // ---- options and properties ----

    public static synchronized void setOptionString(String name, String value) {
        properties.put(name, value);
    }

    public static synchronized String getPropertyString(String property) {
        return asString(get(property));
    }

    public static synchronized Integer getPropertyInt(String property) {
        Long l = asLong(get(property));
        return l == null ? null : l.intValue();
    }

    public static synchronized Double getPropertyDouble(String property) {
        return asDouble(get(property));
    }

    public static synchronized Boolean getPropertyBoolean(String property) {
        return asFlag(get(property));
    }

    public static synchronized void setPropertyString(String property, String value) {
        apply(property, value);
    }

    public static synchronized void setPropertyInt(String property, Integer value) {
        apply(property, value == null ? null : value.longValue());
    }

    public static synchronized void setPropertyDouble(String property, Double value) {
        apply(property, value);
    }

    public static synchronized void setPropertyBoolean(String property, Boolean value) {
        apply(property, value);
    }

    // ---- commands ----

    public static synchronized void command(String[] cmd) {
        if (cmd == null || cmd.length == 0) return;
        String arg1 = cmd.length > 1 ? cmd[1] : null;
        String arg2 = cmd.length > 2 ? cmd[2] : null;
        switch (cmd[0]) {
            case "loadfile":
                loadfile(arg1, arg2 == null ? "replace" : arg2);
                break;
            case "seek":
                seek(parseDouble(arg1), arg2 == null ? "relative" : arg2);
                break;
            case "set":
                apply(arg1, arg2);
                break;
            case "add": {
                Double cur = asDouble(get(arg1));
                apply(arg1, (cur == null ? 0.0 : cur) + (arg2 == null ? 1.0 : parseDouble(arg2)));
                break;
            }
            case "cycle":
                cycle(arg1, "down".equals(arg2) ? -1 : 1);
                break;
            case "playlist-next":
                if (currentIndex() + 1 < playlist.size()) load(currentIndex() + 1);
                break;
            case "playlist-prev":
                if (currentIndex() > 0) load(currentIndex() - 1);
                break;
            case "stop":
                endCurrent();
                playlist.clear();
                put("playlist-count", 0L);
                put("playlist-pos", -1L);
                goIdle();
                break;
            default:
                Log.w(TAG, "command not handled by the stand-in: " + cmd[0]);
        }
    }

    private static void loadfile(String url, String mode) {
        if (url == null) return;
        if ("append".equals(mode) || "append-play".equals(mode)) {
            playlist.add(url);
            put("playlist-count", (long) playlist.size());
            if ("append-play".equals(mode) && !loaded) load(playlist.size() - 1);
        } else {
            endCurrent();
            playlist.clear();
            playlist.add(url);
            put("playlist-count", 1L);
            load(0);
        }
    }

    private static void load(int index) {
        if (index < 0 || index >= playlist.size()) return;
        endCurrent();
        String url = playlist.get(index);
        emit(MPV_EVENT_START_FILE);
        put("playlist-pos", (long) index);
        put("path", url);
        put("filename", baseName(url));
        loaded = true;
        readMedia(url);
        put("time-pos", 0.0);
        put("percent-pos", 0.0);
        put("eof-reached", false);
        put("idle-active", false);
        emit(MPV_EVENT_FILE_LOADED);
        emit(MPV_EVENT_PLAYBACK_RESTART);
        updateTicker();
    }

    private static void endCurrent() {
        if (!loaded) return;
        advance();
        loaded = false;
        stopTicker();
        emit(MPV_EVENT_END_FILE);
    }

    private static void goIdle() {
        loaded = false;
        stopTicker();
        put("idle-active", true);
        emit(MPV_EVENT_IDLE);
    }

    /** Duration, title, metadata and tracks of the file, as MediaMetadataRetriever reports them. */
    private static void readMedia(String url) {
        String title = null, artist = null, album = null, hasVideo = null, hasAudio = null, duration = null;
        String width = null, height = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("content".equals(scheme) || "file".equals(scheme) || "android.resource".equals(scheme)) {
                retriever.setDataSource(appContext, uri);
            } else if (scheme != null && scheme.matches("[a-z][a-z0-9+.-]+") && url.contains("://")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot read media " + url + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        double seconds = parseDouble(duration) / 1000.0;
        if (seconds > 0) put("duration", seconds);
        else properties.remove("duration");
        put("media-title", title != null && !title.isEmpty() ? title : baseName(url));
        putOrRemove("metadata/by-key/Title", title);
        putOrRemove("metadata/by-key/Artist", artist);
        putOrRemove("metadata/by-key/Album", album);
        putOrRemove("width", width == null ? null : (Object) (long) parseDouble(width));
        putOrRemove("height", height == null ? null : (Object) (long) parseDouble(height));
        JSONObject meta = new JSONObject();
        try {
            if (title != null) meta.put("Title", title);
            if (artist != null) meta.put("Artist", artist);
            if (album != null) meta.put("Album", album);
        } catch (JSONException ignored) {
        }
        put("metadata", meta.toString());

        tracks.clear();
        if ("yes".equals(hasVideo)) addTrack("video", 1, null, null);
        if ("yes".equals(hasAudio)) addTrack("audio", 1, null, null);
        File file = localFile(url);
        File dir = file == null ? null : file.getParentFile();
        File[] siblings = dir == null ? null : dir.listFiles();
        int sid = 0;
        if (siblings != null) {
            java.util.Arrays.sort(siblings);
            String stem = stem(file.getName());
            for (File f : siblings) {
                String n = f.getName();
                int dot = n.lastIndexOf('.');
                if (dot <= 0 || !n.startsWith(stem)) continue;
                String ext = n.substring(dot + 1).toLowerCase(Locale.ROOT);
                if (!java.util.Arrays.asList(SUB_EXTENSIONS).contains(ext) || f.equals(file)) continue;
                String middle = n.substring(stem.length(), dot);
                String lang = middle.startsWith(".") && middle.length() > 1 ? middle.substring(1) : null;
                if (!middle.isEmpty() && lang == null) continue;
                addTrack("sub", ++sid, lang, f.getAbsolutePath());
            }
        }
        put("aid", "yes".equals(hasAudio) ? (Object) 1L : "no");
        put("vid", "yes".equals(hasVideo) ? (Object) 1L : "no");
        put("secondary-sid", "no");
        put("sid", sid > 0 ? (Object) 1L : "no");
        publishTracks();
    }

    private static void addTrack(String type, int id, String lang, String external) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", (long) id);
        t.put("type", type);
        if (external != null) t.put("title", new File(external).getName());
        if (lang != null) t.put("lang", lang);
        t.put("external", external != null);
        if (external != null) t.put("external-filename", external);
        t.put("selected", false);
        tracks.add(t);
    }

    /** Writes track-list, track-list/count and track-list/N/... with the current selections. */
    private static void publishTracks() {
        for (String k : new ArrayList<>(properties.keySet())) {
            if (k.startsWith("track-list/")) properties.remove(k);
        }
        JSONArray all = new JSONArray();
        for (int i = 0; i < tracks.size(); i++) {
            Map<String, Object> t = tracks.get(i);
            String sel = "sub".equals(t.get("type")) ? "sid" : "audio".equals(t.get("type")) ? "aid" : "vid";
            Long id = (Long) t.get("id");
            boolean selected = id.equals(asLong(properties.get(sel)))
                    || ("sub".equals(t.get("type")) && id.equals(asLong(properties.get("secondary-sid"))));
            t.put("selected", selected);
            JSONObject o = new JSONObject();
            for (Map.Entry<String, Object> e : t.entrySet()) {
                properties.put("track-list/" + i + "/" + e.getKey(), e.getValue());
                try {
                    o.put(e.getKey(), e.getValue());
                } catch (JSONException ignored) {
                }
            }
            all.put(o);
        }
        properties.put("track-list/count", (long) tracks.size());
        put("track-list", all.toString());
    }

    private static void seek(double value, String flags) {
        if (!loaded) return;
        advance();
        double duration = durationOrZero();
        double cur = asDouble(properties.get("time-pos")) == null ? 0.0 : asDouble(properties.get("time-pos"));
        double target;
        if (flags.startsWith("absolute-percent")) target = duration * value / 100.0;
        else if (flags.startsWith("relative-percent")) target = cur + duration * value / 100.0;
        else if (flags.startsWith("absolute")) target = value;
        else target = cur + value;
        if (target < 0) target = 0;
        if (duration > 0 && target >= duration) {
            put("time-pos", duration);
            put("percent-pos", 100.0);
            reachedEnd();
            return;
        }
        put("time-pos", target);
        put("percent-pos", duration > 0 ? target * 100.0 / duration : 0.0);
        put("eof-reached", false);
        emit(MPV_EVENT_PLAYBACK_RESTART);
        updateTicker();
    }

    private static void cycle(String property, int dir) {
        if (property == null) return;
        String name = "sub".equals(property) ? "sid" : "audio".equals(property) ? "aid" : "video".equals(property) ? "vid" : property;
        Object cur = get(name);
        if (name.equals("sid") || name.equals("aid") || name.equals("vid") || name.equals("secondary-sid")) {
            String type = name.equals("aid") ? "audio" : name.equals("vid") ? "video" : "sub";
            List<Long> ids = new ArrayList<>();
            ids.add(null);
            for (Map<String, Object> t : tracks) if (type.equals(t.get("type"))) ids.add((Long) t.get("id"));
            int i = ids.indexOf(asLong(cur));
            int next = ((i < 0 ? 0 : i) + dir + ids.size()) % ids.size();
            apply(name, ids.get(next) == null ? "no" : ids.get(next));
        } else if (asFlag(cur) != null) {
            apply(name, !asFlag(cur));
        } else {
            Log.w(TAG, "cycle not handled by the stand-in: " + property);
        }
    }

    // ---- property writes with their effects ----

    private static void apply(String property, Object value) {
        if (property == null) return;
        switch (property) {
            case "pause": {
                Boolean flag = asFlag(value);
                if (flag == null) return;
                advance();
                put("pause", flag);
                updateTicker();
                return;
            }
            case "time-pos": {
                Double d = asDouble(value);
                if (d != null) seek(d, "absolute");
                return;
            }
            case "percent-pos": {
                Double d = asDouble(value);
                if (d != null) seek(d, "absolute-percent");
                return;
            }
            case "playlist-pos": {
                Long l = asLong(value);
                if (l != null && l >= 0 && l < playlist.size() && l != currentIndex()) load(l.intValue());
                return;
            }
            case "speed": {
                Double d = asDouble(value);
                if (d == null) return;
                advance();
                put("speed", Math.max(0.01, Math.min(100.0, d)));
                return;
            }
            case "volume": {
                Double d = asDouble(value);
                Double max = asDouble(properties.get("volume-max"));
                if (d != null) put("volume", Math.max(0.0, Math.min(max == null ? 100.0 : max, d)));
                return;
            }
            case "sid":
            case "secondary-sid":
            case "aid":
            case "vid": {
                Object id = trackValue(property, value);
                if (id == null) return;
                put(property, id);
                publishTracks();
                return;
            }
            case "brightness":
            case "contrast":
            case "gamma":
            case "saturation": {
                Long l = asLong(value);
                if (l != null) put(property, Math.max(-100L, Math.min(100L, l)));
                return;
            }
            case "eof-reached":
            case "mute": {
                Boolean flag = asFlag(value);
                if (flag != null) put(property, flag);
                return;
            }
            default: {
                Object old = properties.get(property);
                Object v = value;
                // Keep a numeric property numeric when it is set from text ("set sub-delay 0.5").
                if (value instanceof String && old instanceof Double && asDouble(value) != null) v = asDouble(value);
                else if (value instanceof String && old instanceof Long && asLong(value) != null) v = asLong(value);
                put(property, v);
            }
        }
    }

    /** A track selector value: "no"/-1 (off), "auto" or an id of an existing track of that kind. */
    private static Object trackValue(String property, Object value) {
        String s = asString(value);
        if (s == null || s.equals("no") || s.equals("-1") || s.equals("false")) return "no";
        if (s.equals("auto")) return "auto";
        Long id = asLong(value);
        if (id == null) return null;
        String type = property.equals("aid") ? "audio" : property.equals("vid") ? "video" : "sub";
        for (Map<String, Object> t : tracks) {
            if (type.equals(t.get("type")) && id.equals(t.get("id"))) return id;
        }
        return null;
    }

    // ---- playback clock ----

    private static void updateTicker() {
        boolean run = loaded && !Boolean.TRUE.equals(asFlag(properties.get("pause")));
        if (run && !ticking && handler != null) {
            ticking = true;
            lastTick = SystemClock.uptimeMillis();
            handler.postDelayed(tick, TICK_MS);
        } else if (!run && ticking) {
            stopTicker();
        }
    }

    private static void stopTicker() {
        if (ticking && handler != null) handler.removeCallbacks(tick);
        ticking = false;
    }

    private static synchronized void advance() {
        if (!ticking) return;
        long now = SystemClock.uptimeMillis();
        double speed = asDouble(properties.get("speed")) == null ? 1.0 : asDouble(properties.get("speed"));
        double dt = (now - lastTick) / 1000.0 * speed;
        lastTick = now;
        if (dt <= 0) return;
        Double cur = asDouble(properties.get("time-pos"));
        double pos = (cur == null ? 0.0 : cur) + dt;
        double duration = durationOrZero();
        if (duration > 0 && pos >= duration) {
            put("time-pos", duration);
            put("percent-pos", 100.0);
            reachedEnd();
        } else {
            put("time-pos", pos);
            if (duration > 0) put("percent-pos", pos * 100.0 / duration);
        }
    }

    /** The end of the current file: loop it, go on in the playlist, hold (keep-open) or go idle. */
    private static void reachedEnd() {
        String loopFile = asString(properties.get("loop-file"));
        if (loopFile != null && !loopFile.equals("no")) {
            put("time-pos", 0.0);
            put("percent-pos", 0.0);
            emit(MPV_EVENT_PLAYBACK_RESTART);
            return;
        }
        int index = currentIndex();
        String loopPlaylist = asString(properties.get("loop-playlist"));
        if (index + 1 < playlist.size()) {
            load(index + 1);
            return;
        }
        if (loopPlaylist != null && !loopPlaylist.equals("no") && !playlist.isEmpty()) {
            load(0);
            return;
        }
        String keepOpen = asString(properties.get("keep-open"));
        if (keepOpen != null && !keepOpen.equals("no")) {
            put("eof-reached", true);
            put("pause", true);
            updateTicker();
        } else {
            put("eof-reached", true);
            endCurrent();
            put("playlist-pos", -1L);
            goIdle();
        }
    }

    // ---- table, observers and conversions ----

    private static Object get(String property) {
        if (property == null) return null;
        if (property.equals("time-pos") || property.equals("percent-pos") || property.equals("time-remaining")) advance();
        if (property.equals("time-remaining")) {
            Double pos = asDouble(properties.get("time-pos"));
            double d = durationOrZero();
            return d > 0 && pos != null ? d - pos : null;
        }
        if (property.startsWith("playlist/")) {
            String[] parts = property.split("/");
            if (parts.length == 3) {
                Long i = asLong(parts[1]);
                if (i == null || i < 0 || i >= playlist.size()) return null;
                if (parts[2].equals("filename")) return playlist.get(i.intValue());
                if (parts[2].equals("current")) return i == currentIndex();
            }
            return null;
        }
        if ((property.equals("time-pos") || property.equals("percent-pos") || property.equals("duration")
                || property.startsWith("metadata") || property.equals("media-title")) && !loaded) {
            return null;
        }
        return properties.get(property);
    }

    private static void put(String property, Object value) {
        Object old = properties.put(property, value);
        if (old == null ? value == null : old.equals(value)) return;
        notifyChange(property, value);
    }

    private static void putOrRemove(String property, Object value) {
        if (value == null) {
            if (properties.remove(property) != null) notifyChange(property, null);
        } else {
            put(property, value);
        }
    }

    private static void notifyChange(String property, Object value) {
        Integer format = observed.get(property);
        if (format == null || observers.isEmpty()) return;
        Boolean flag = asFlag(value);
        Long number = asLong(value);
        Double real = asDouble(value);
        String text = asString(value);
        for (EventObserver o : new ArrayList<>(observers)) {
            // A value that cannot be had in the observed format is told as a bare change.
            if (format == MPV_FORMAT_FLAG && flag != null) o.eventProperty(property, (boolean) flag);
            else if (format == MPV_FORMAT_INT64 && number != null) o.eventProperty(property, (long) number);
            else if (format == MPV_FORMAT_DOUBLE && real != null) o.eventProperty(property, (double) real);
            else if (format == MPV_FORMAT_STRING && text != null) o.eventProperty(property, text);
            else o.eventProperty(property);
        }
    }

    private static void emit(int event) {
        for (EventObserver o : new ArrayList<>(observers)) o.event(event);
    }

    private static int currentIndex() {
        Long l = asLong(properties.get("playlist-pos"));
        return l == null ? -1 : l.intValue();
    }

    private static double durationOrZero() {
        Double d = asDouble(properties.get("duration"));
        return d == null ? 0.0 : d;
    }

    private static String asString(Object v) {
        if (v == null) return null;
        if (v instanceof Boolean) return (Boolean) v ? "yes" : "no";
        if (v instanceof Double) return String.format(Locale.ROOT, "%.6f", (Double) v);
        return v.toString();
    }

    private static Long asLong(Object v) {
        if (v instanceof Long) return (Long) v;
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof Boolean) return (Boolean) v ? 1L : 0L;
        if (v instanceof String) {
            try {
                return Long.parseLong(((String) v).trim());
            } catch (NumberFormatException e) {
                Double d = asDouble(v);
                return d == null ? null : d.longValue();
            }
        }
        return null;
    }

    private static Double asDouble(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof String) {
            try {
                return Double.parseDouble(((String) v).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static Boolean asFlag(Object v) {
        if (v instanceof Boolean) return (Boolean) v;
        if ("yes".equals(v) || "true".equals(v)) return true;
        if ("no".equals(v) || "false".equals(v)) return false;
        return null;
    }

    private static double parseDouble(String s) {
        Double d = asDouble(s);
        return d == null ? 0.0 : d;
    }

    private static File localFile(String url) {
        if (url.startsWith("/")) return new File(url);
        if (url.startsWith("file://")) return new File(Uri.parse(url).getPath());
        return null;
    }

    private static String baseName(String url) {
        String path = url;
        if (url.contains("://")) {
            String p = Uri.parse(url).getLastPathSegment();
            if (p != null) return p;
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    private static String stem(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
