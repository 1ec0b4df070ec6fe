/*
 * Unlike libmpv, which runs its own threads and delivers events and property changes from an event
 * thread, this stub does all its work on the calling thread or the main looper under one
 * class-wide lock. Observers are therefore called while that lock is held, and a loadfile of a
 * remote file waits while the file is read.
 */
package com.hy.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the JNI face of libmpv (player engine and renderer), which cannot run here. It keeps
 * mpv's properties in a table and runs the commands the app sends (loadfile replace/append with a
 * playlist, seek, set, cycle, playlist-next/prev). Duration, title and metadata come from the file
 * through MediaMetadataRetriever; subtitle files next to the media (same base name) are its subtitle
 * tracks. time-pos advances while not paused as the main looper runs. Observers hear the current
 * value of each property they observe once, then each change. Nothing is decoded or drawn.
 */
public final class MPVLib {
    private MPVLib() {}

    /**
     * Receives the changes of observed properties, in the format given to observeProperty
     * (format 0: name only), and the player's events.
     */
    public interface EventObserver {
        void eventProperty(String property);

        void eventProperty(String property, long value);

        void eventProperty(String property, boolean value);

        void eventProperty(String property, String value);

        void eventProperty(String property, double value);

        void event(int eventId);
    }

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
    /**
     * time-pos changes are reported about every 250 ms and on reads, rather than with each frame
     * as in mpv.
     */
    private static final long TICK_MS = 250L;
    private static final String[] SUB_EXTENSIONS = {"srt", "ass", "ssa", "vtt", "sub"};

    private static final Map<String, Object> properties = new HashMap<>();
    private static final Map<String, Integer> observed = new LinkedHashMap<>();
    private static final List<EventObserver> observers = new ArrayList<>();
    private static final List<String> playlist = new ArrayList<>();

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
        properties.put("idle-active", true);
        properties.put("eof-reached", false);
        properties.put("keep-open", "no");
        properties.put("playlist-pos", -1L);
        properties.put("playlist-count", 0L);
        properties.put("sid", "no");
        properties.put("secondary-sid", "no");
        for (String p : new String[]{"sub-delay", "secondary-sub-delay", "audio-delay", "video-zoom", "video-pan-x", "video-pan-y",
                "brightness", "contrast", "gamma", "saturation"}) {
            properties.put(p, 0.0);
        }
    }

    public static synchronized void init() {
        // Options are already in the table; nothing else to start.
    }

    public static synchronized void destroy() {
        stopTicker();
        emit(MPV_EVENT_SHUTDOWN);
        properties.clear();
        observed.clear();
        observers.clear();
        playlist.clear();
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
        // As libmpv, the current value is told once, from the event loop (the main looper here).
        handler.post(() -> {
            synchronized (MPVLib.class) {
                notifyChange(property, get(property));
            }
        });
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
            case "cycle": {
                // mpv also cycles numbers and choices such as sid; only yes/no values flip here.
                Boolean flag = asFlag(get(arg1));
                if (flag != null) apply(arg1, !flag);
                else Log.w(TAG, "cycle not handled by the stand-in: " + arg1);
                break;
            }
            case "playlist-next":
                if (currentIndex() + 1 < playlist.size()) load(currentIndex() + 1);
                break;
            case "playlist-prev":
                if (currentIndex() > 0) load(currentIndex() - 1);
                break;
            default:
                Log.w(TAG, "command not handled by the stand-in: " + cmd[0]);
        }
    }

    private static void loadfile(String url, String mode) {
        if (url == null) return;
        // Any other mode, append-play included, replaces the playlist here, unlike mpv.
        if ("append".equals(mode)) {
            playlist.add(url);
            put("playlist-count", (long) playlist.size());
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
        loaded = true;
        readMedia(url);
        put("time-pos", 0.0);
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

    /** Duration, title and metadata of the file, as MediaMetadataRetriever reports them, and its subtitles. */
    private static void readMedia(String url) {
        String title = null, artist = null, album = null, duration = null;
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
        put("media-title", title != null && !title.isEmpty() ? title : Utils.fileBasename(url));
        putOrRemove("metadata/by-key/Artist", artist);
        putOrRemove("metadata/by-key/Album", album);
        // mpv reports metadata as a map of every tag; here it is the text of a three-item list,
        // with null where a tag is missing.
        put("metadata", Arrays.asList(title, artist, album).toString());

        // The subtitle tracks: track-list/count and track-list/N/id, type, title and lang.
        for (String k : new ArrayList<>(properties.keySet())) {
            if (k.startsWith("track-list/")) properties.remove(k);
        }
        List<String> subs = new ArrayList<>();
        File file = localFile(url);
        File dir = file == null ? null : file.getParentFile();
        File[] siblings = dir == null ? null : dir.listFiles();
        if (siblings != null) {
            Arrays.sort(siblings);
            String stem = Utils.stem(file.getName());
            for (File f : siblings) {
                String n = f.getName();
                int dot = n.lastIndexOf('.');
                if (dot <= 0 || !n.startsWith(stem)) continue;
                String ext = n.substring(dot + 1).toLowerCase(Locale.ROOT);
                if (!Arrays.asList(SUB_EXTENSIONS).contains(ext) || f.equals(file)) continue;
                String middle = n.substring(stem.length(), dot);
                String lang = middle.startsWith(".") && middle.length() > 1 ? middle.substring(1) : null;
                if (!middle.isEmpty() && lang == null) continue;
                String key = "track-list/" + subs.size() + "/";
                properties.put(key + "id", subs.size() + 1L);
                properties.put(key + "type", "sub");
                properties.put(key + "title", n);
                if (lang != null) properties.put(key + "lang", lang);
                subs.add(n);
            }
        }
        properties.put("track-list/count", (long) subs.size());
        put("secondary-sid", "no");
        put("sid", subs.isEmpty() ? "no" : (Object) 1L);
        // Only external subtitle files become tracks here, with none of the video or audio entries
        // found in mpv's track list, and this text holds only their names.
        put("track-list", subs.toString());
    }

    private static void seek(double value, String flags) {
        if (!loaded) return;
        advance();
        double duration = durationOrZero();
        double cur = asDouble(properties.get("time-pos")) == null ? 0.0 : asDouble(properties.get("time-pos"));
        // Any flag starting with absolute, absolute-percent included, takes the value as seconds
        // here, where mpv reads a percent.
        double target = Math.max(0, flags.startsWith("absolute") ? value : cur + value);
        if (duration > 0 && target >= duration) {
            put("time-pos", duration);
            reachedEnd();
            return;
        }
        put("time-pos", target);
        put("eof-reached", false);
        emit(MPV_EVENT_PLAYBACK_RESTART);
        updateTicker();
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
            case "sid":
            case "secondary-sid": {
                Object id = trackValue(value);
                if (id != null) put(property, id);
                return;
            }
            default: {
                Object old = properties.get(property);
                Object v = value;
                // Keep a numeric property numeric when it is set from text ("set sub-delay 0.5").
                if (value instanceof String && old instanceof Double && asDouble(value) != null) v = asDouble(value);
                else if (value instanceof String && old instanceof Long && asLong(value) != null) v = asLong(value);
                // Any name is stored, even one that mpv does not know or keeps read-only, where
                // mpv would answer with an error.
                put(property, v);
            }
        }
    }

    /** A subtitle selector value: "no" (off) or the id of an existing subtitle track (1 to count). */
    private static Object trackValue(Object value) {
        // mpv also accepts auto here; this stub leaves the selection unchanged for auto or any
        // value that is not no or a track id.
        if ("no".equals(value)) return "no";
        Long id = asLong(value);
        Long count = asLong(properties.get("track-list/count"));
        return id != null && count != null && id >= 1 && id <= count ? id : null;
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
            reachedEnd();
        } else {
            put("time-pos", pos);
        }
    }

    /** The end of the current file: go on in the playlist, hold (keep-open) or go idle. */
    private static void reachedEnd() {
        int index = currentIndex();
        // The next entry is loaded even when keep-open is always, which in mpv holds every file
        // open at its end.
        if (index + 1 < playlist.size()) {
            load(index + 1);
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
            put("idle-active", true);
            emit(MPV_EVENT_IDLE);
        }
    }

    // ---- table, observers and conversions ----

    private static Object get(String property) {
        if (property == null) return null;
        if (property.equals("time-pos")) advance();
        if (property.startsWith("playlist/")) {
            String[] parts = property.split("/");
            // Only playlist/N/filename is answered; mpv also serves other playlist/N fields such
            // as title and current.
            Long i = parts.length == 3 && parts[2].equals("filename") ? asLong(parts[1]) : null;
            return i == null || i < 0 || i >= playlist.size() ? null : playlist.get(i.intValue());
        }
        if ((property.equals("time-pos") || property.equals("duration")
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
}
