/*
 * Drives MainActivity under Robolectric through its recent-playback list, the file browser round
 * trip, the fingerprint lock, the auth-code login against a local API server, and the URL dialog.
 * Each test starts from reset(), which clears static singletons and URLs that would otherwise
 * carry over between tests in the same JVM. tearDown stops any server a test started, then resets
 * again. Background work is awaited with waitUntil, which alternates short sleeps with 50 ms of
 * main-looper time so that callbacks posted to the UI thread get to run. Results are read through
 * Robolectric shadows: started intents, delivered results, the latest dialog and the latest toast.
 */
package com.hy.video;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.appcompat.app.AlertDialog;
import app.api.ApiService;
import app.api.LocalApiServer;
import app.compat2.ToastSettings;
import app.mediapaths.MediaPathDbHelper;
import app.util.AppUtils;
import com.alipay.sdk.app.AuthTask;
import com.hy.filepicker.FileSelectorActivity;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, started as the splash starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shared preferences written through this application persist across start() calls within one
     * test, which the restart and lock tests rely on.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by the login tests; a test that stops the server itself sets this back to null so
     * tearDown does not stop it a second time.
     */
    private LocalApiServer server;

    @Before
    public void setUp() {
        reset();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        reset();
    }

    /** Static state that outlives a test: the stand-in's answer, the database helper, cached settings, the login, the server setting. */
    static void reset() {
        AuthTask.reset();
        // The helper is closed before the field is cleared, so the next getInstance builds a fresh
        // helper instead of reusing the previous test's open one.
        if (MediaPathDbHelper.instance != null) MediaPathDbHelper.instance.close();
        MediaPathDbHelper.instance = null;
        ToastSettings.preferences = null;
        AppUtils.loggedIn = false;
        AppUtils.username = "";
        // Restoring both URLs undoes pointAppHere and the setBaseUrl calls made in
        // serverFailuresEndInTheirMessages.
        ApiService.setBaseUrl(ApiService.DEFAULT_BASE_URL);
        ApiService.setBackendUrl(ApiService.DEFAULT_BACKEND_URL);
    }

    static void idle() {
        // The main looper is paused in this mode, so idleFor advances its clock by 50 ms and runs
        // every task posted or delayed within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Polls background work (threads, the local server) while the main looper runs; gives up after 30 s of sleeps. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before any sleep, so an already-true condition returns at once;
        // otherwise the assertion fails when i reaches 3000, after 3000 sleeps of 10 ms.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 3000);
            Thread.sleep(10);
            idle();
        }
    }

    /** Opens the main screen with the Intent SplashActivity sends, and waits for the recent list. */
    static MainActivity start() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup() runs create, start, resume and visible, so the activity is on screen before the
        // wait begins.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Either the empty view is shown or at least one row is laid out, so start() serves tests
        // with and without playback history.
        waitUntil(() -> main.binding.recentEmpty.getVisibility() == View.VISIBLE
                || main.binding.recentList.getChildCount() > 0);
        return main;
    }

    static String nextStarted(Activity activity, String extra) {
        // Each call takes one intent off the shadow's queue; if nothing was started it returns
        // null and the next line throws NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The short class name is relative to the package, which gives results such as
        // ".MyVideoActivity /x/y.mp4".
        return intent.getComponent().getShortClassName() + " " + intent.getStringExtra(extra);
    }

    private File mediaFile(String name) throws Exception {
        // The files stay empty; only their paths and extensions reach the history and the choice
        // of player.
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /**
     * Native graphics give the Bitmap real pixels, so the red fill written below can be read back
     * from the decoded poster.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recentVideosFromHistoryNewestFirstAndTapPlaysIt() throws Exception {
        MediaPathDbHelper history = MediaPathDbHelper.getInstance(app);
        history.recordPlayback(mediaFile("old.mp4").getPath(), "Old", null);
        Thread.sleep(2); // a later play time (wall clock)
        String newest = mediaFile("new.mkv").getPath();
        File thumbnail = mediaFile("new.png");
        try (FileOutputStream out = new FileOutputStream(thumbnail)) {
            // A 2x2 red PNG; reading pixel (0,0) as red tells the loaded thumbnail apart from the
            // placeholder.
            Bitmap red = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        history.recordPlayback(newest, "New", thumbnail.getPath());

        MainActivity main = start();
        assertEquals(View.GONE, main.binding.recentEmpty.getVisibility());
        // Two recorded playbacks give two items, and child 0 being "New" proves the newest-first
        // order.
        assertEquals(2, main.binding.recentList.getAdapter().getItemCount());
        View first = main.binding.recentList.getChildAt(0);
        ImageView poster = first.findViewById(R.id.item_poster);
        assertEquals("New", poster.getContentDescription());
        // The thumbnail from the history replaces the placeholder (Glide).
        waitUntil(() -> ((BitmapDrawable) poster.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);
        first.performClick();
        // The .mkv path opens the video player with the path in the "filepath" extra.
        assertEquals(".MyVideoActivity " + newest, nextStarted(main, "filepath"));
    }

    /** The row of a list that shows [text] somewhere inside it. */
    private static View row(ViewGroup list, String text) {
        // Returns the first child whose subtree shows the text, or null while the listing has not
        // appeared, which is what waitUntil polls on.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void openFileThroughTheBrowserPlaysItAndTheBrowserStartsInItsFolderNextTime() throws Exception {
        File song = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3");
        song.getParentFile().mkdirs();
        song.createNewFile();
        // The browser needs these permissions to list external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = start();
        main.binding.btnOpenFile.performClick();
        Intent browse = shadowOf(main).getNextStartedActivityForResult().intent;
        // No folder has been remembered yet on the first open, so the browser gets no
        // initial_path.
        assertFalse(browse.hasExtra("initial_path"));

        ActivityController<FileSelectorActivity> browser = Robolectric.buildActivity(FileSelectorActivity.class, browse).setup();
        FileSelectorActivity picker = browser.get();
        // The browser fills its list asynchronously, so each level is awaited before it is tapped.
        waitUntil(() -> row(picker.recyclerView, "Music") != null);
        row(picker.recyclerView, "Music").performClick();
        waitUntil(() -> row(picker.recyclerView, "song.mp3") != null);
        row(picker.recyclerView, "song.mp3").performClick();
        assertTrue(picker.isFinishing());
        // The two activities were built separately, so the picker's result code and intent are
        // handed back to main by hand with the original request intent.
        shadowOf(main).receiveResult(browse, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        browser.destroy();
        // An .mp3 goes to the audio player, not the video player.
        assertEquals(".AudioPlayerActivity " + song.getPath(), nextStarted(main, "filepath"));

        main.binding.btnOpenFile.performClick();
        // The second open carries the chosen file's parent folder as initial_path.
        assertEquals(song.getParent(), shadowOf(main).getNextStartedActivity().getStringExtra("initial_path"));
    }

    @Test
    public void browserResultBranches() throws Exception {
        MainActivity main = start();
        main.binding.btnOpenFile.performClick();
        Intent browse = shadowOf(main).getNextStartedActivityForResult().intent;
        // The queue is cleared so the null check below sees only what the receiveResult calls
        // start.
        shadowOf(main).clearNextStartedActivities();
        // Cancelled: nothing plays.
        shadowOf(main).receiveResult(browse, Activity.RESULT_CANCELED, new Intent().putExtra("selected_file_path", "/x.mp4"));
        assertNull(shadowOf(main).getNextStartedActivity());
        // A path that does not exist still plays, but the folder is not kept.
        shadowOf(main).receiveResult(browse, Activity.RESULT_OK, new Intent().putExtra("selected_file_path", "/gone/x.mp4"));
        // The same request intent can be answered again and again; each result is consumed through
        // nextStarted.
        assertEquals(".MyVideoActivity /gone/x.mp4", nextStarted(main, "filepath"));
        assertEquals("", main.lastDirectory);
        // The older answer: path and last_path.
        shadowOf(main).receiveResult(browse, Activity.RESULT_OK, new Intent().putExtra("path", "/d/v.avi").putExtra("last_path", "/d"));
        assertEquals(".MyVideoActivity /d/v.avi", nextStarted(main, "filepath"));
        // With the older keys the kept folder is last_path as sent.
        assertEquals("/d", main.lastDirectory);
    }

    private ShadowBiometricManager sensor() {
        // The shadow of the application's BiometricManager service, so its settings apply to every
        // MainActivity started in the same test.
        return Shadow.extract(app.getSystemService(BiometricManager.class));
    }

    @Test
    public void fingerprintSwitchOnThenRestartAsksForFingerprint() throws Exception {
        sensor().setCanAuthenticate(true);
        MainActivity main = start();
        assertEquals(View.GONE, main.binding.lockView.getVisibility());
        main.binding.fingerprintSwitch.performClick();
        idle();
        // Turning the switch on first shows a prompt; the switch is checked only after
        // authentication succeeds.
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertTrue(main.binding.fingerprintSwitch.isChecked());
        assertEquals(app.getString(R.string.fingerprint_enabled), ShadowToast.getTextOfLatestToast());

        // The new activity reads the saved flag from the shared preferences, so it starts behind
        // the lock view.
        MainActivity again = start();
        assertEquals(View.VISIBLE, again.binding.lockView.getVisibility());
        assertTrue(again.binding.fingerprintSwitch.isChecked());
        // Answers the prompt opened by the locked start; success hides the lock and leaves the
        // activity running.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertEquals(View.GONE, again.binding.lockView.getVisibility());
        assertFalse(again.isFinishing());

        again.binding.fingerprintSwitch.performClick(); // off again: the next start is not locked
        // Turning the switch off shows no prompt, and the next start is not locked.
        assertEquals(View.GONE, start().binding.lockView.getVisibility());
    }

    @Test
    public void fingerprintErrorsEnrolmentAndMissingSensor() throws Exception {
        sensor().setCanAuthenticate(true);
        MainActivity main = start();
        // Cancelling the prompt while turning the lock on leaves it off.
        main.binding.fingerprintSwitch.performClick();
        idle();
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancel");
        idle();
        assertFalse(main.binding.fingerprintSwitch.isChecked());

        // None enrolled (the shadow answers its authenticator type as the status): the setup dialog
        // leads to the enrolment screen; coming back enrolled asks for the fingerprint.
        sensor().setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
        main.binding.fingerprintSwitch.performClick();
        // With nothing enrolled, the tap shows the setup dialog instead of a prompt.
        AlertDialog setup = (AlertDialog) ShadowDialog.getLatestDialog();
        setup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent enrol = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_BIOMETRIC_ENROLL, enrol.getAction());
        shadowOf(main).receiveResult(enrol, Activity.RESULT_CANCELED, null);
        // A cancelled enrolment shows the setup dialog again as a new dialog.
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(setup, again);
        assertTrue(again.isShowing());
        ((AlertDialog) again).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        enrol = shadowOf(main).getNextStartedActivityForResult().intent;
        // 0 is BiometricManager.BIOMETRIC_SUCCESS, so the sensor now reports an enrolled
        // fingerprint when the result returns.
        sensor().setAuthenticatorType(0);
        shadowOf(main).receiveResult(enrol, Activity.RESULT_OK, null);
        idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertTrue(main.binding.fingerprintSwitch.isChecked());

        // Failing the unlock on a later start closes the app.
        MainActivity locked = start();
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancel");
        idle();
        // A cancelled unlock finishes the locked activity.
        assertTrue(locked.isFinishing());

        // No sensor: the switch stays off.
        app.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        sensor().setCanAuthenticate(false);
        MainActivity plain = start();
        plain.binding.fingerprintSwitch.performClick();
        // With no usable sensor, the switch reverts at once and the unsupported toast is shown.
        assertFalse(plain.binding.fingerprintSwitch.isChecked());
        assertEquals(app.getString(R.string.fingerprint_unsupported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTurnedScreenStaysLocked() throws Exception {
        sensor().setCanAuthenticate(true);
        app.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(MainActivity.KEY_FINGERPRINT_ENABLED, true).commit();
        // The controller is kept so that configurationChange can be applied to the activity it
        // built.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();
        // get() is read after the change, so it refers to whichever instance is showing now.
        MainActivity turned = controller.get();
        assertEquals(View.VISIBLE, turned.binding.lockView.getVisibility());
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancel");
        idle();
        // Cancelling the prompt after the rotation still finishes the activity, so the lock is not
        // bypassed by turning the screen.
        assertTrue(turned.isFinishing());
    }

    /** Taps the login button and waits for the flow to end with a message; returns it. */
    private String login(MainActivity main) throws InterruptedException {
        // Resetting first makes shownToastCount count only this flow's toast.
        ShadowToast.reset();
        main.binding.btnLogin.performClick();
        // The progress dialog appears synchronously on the tap and must be closed by the time the
        // toast appears.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertFalse(progress.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void alipayLoginSavesAndGreetsTheUser() throws Exception {
        // Starts the local API server and sends the app's requests to it; the auth task then
        // approves with the given code.
        server = LocalApiServer.start().pointAppHere();
        AuthTask.approveWithAuthCode("code_1234");
        MainActivity main = start();
        String greeting = login(main);
        // The greeting must end in a four-digit number; the saved username must appear in it and
        // in the button text.
        assertTrue(greeting, greeting.matches("欢迎回来，支付宝用户\\d{4}！"));
        String name = app.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE).getString("username", null);
        assertTrue(greeting.contains(name));
        assertEquals(app.getString(R.string.main_logged_in, name), main.binding.btnLogin.getText().toString());
    }

    @Test
    public void loginStateSurvivesRestart() throws Exception {
        server = LocalApiServer.start().pointAppHere();
        AuthTask.approveWithAuthCode("code_5678");
        login(start());
        String name = AppUtils.username;
        AppUtils.loggedIn = false; // a new process starts logged out in memory
        AppUtils.username = "";

        MainActivity main = start();
        // The new activity restores the login from the saved preferences.
        assertTrue(AppUtils.loggedIn);
        assertEquals(app.getString(R.string.main_logged_in, name), main.binding.btnLogin.getText().toString());
        // With no old dialogs recorded, a null latest dialog after the tap proves that a logged-in
        // tap starts no second login.
        ShadowDialog.reset();
        main.binding.btnLogin.performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void alipayAnswersOtherThanSuccess() throws Exception {
        server = LocalApiServer.start().pointAppHere();
        MainActivity main = start();
        assertEquals(app.getString(R.string.login_cancelled), login(main)); // the stand-in's default: 6001
        AuthTask.setResult("4000", "", "");
        assertEquals("登录失败: 支付宝授权失败", login(main));
        AuthTask.setResult("6002", "", "");
        assertEquals("登录失败: 网络连接出错", login(main));
        AuthTask.setResult("9000", "success=true&result_code=200", "");
        // A success status whose result text has no auth code in it ends in the parse-failure
        // message.
        assertEquals("登录失败: 授权结果解析失败", login(main));
        // None of these answers logs the user in.
        assertFalse(AppUtils.loggedIn);
    }

    @Test
    public void serverFailuresEndInTheirMessages() throws Exception {
        server = LocalApiServer.start().pointAppHere();
        MainActivity main = start();
        AuthTask.approveWithAuthCode("a!"); // /alilogin refuses it
        assertEquals("登录失败: 授权码无效", login(main));
        assertFalse(AppUtils.loggedIn);
        server.setMaintenance(true);
        assertEquals("登录失败: 服务器维护中，请稍后再试", login(main));
        ApiService.setBaseUrl(server.url() + "/none"); // answers a plain-text 404
        assertEquals("登录失败: 解析响应失败", login(main));
        // With the server stopped the request cannot connect; the field is cleared so tearDown
        // skips it.
        server.stop();
        server = null;
        assertTrue(login(main).startsWith("登录失败: 网络请求失败: "));
        // A server that gives the auth info, then reads each login and drops the connection: the failed encrypted send is
        // not sent again in plain.
        List<String> received = new CopyOnWriteArrayList<>();
        // Port 0 picks a free port; the socket listens on loopback only, with a backlog of 50.
        try (ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Serves connections one after another until the try-with-resources closes the socket,
            // which makes accept throw and ends the thread.
            new Thread(() -> {
                while (true) {
                    try (Socket socket = dropping.accept()) {
                        // The client keeps the connection open, so the request counts as complete
                        // after 300 ms without data or when the peer closes.
                        socket.setSoTimeout(300);
                        ByteArrayOutputStream request = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        try {
                            for (int n; (n = socket.getInputStream().read(buffer)) > 0; ) request.write(buffer, 0, n);
                        } catch (SocketTimeoutException e) {
                            // the whole request has come
                        }
                        String text = request.toString("UTF-8");
                        received.add(text);
                        // Only the auth-info request gets an answer; its Content-Length of 34 is
                        // the exact byte count of the JSON body. Every other request is read and
                        // then dropped unanswered.
                        if (text.startsWith("GET /aliauthinfo")) {
                            socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: 34\r\n\r\n"
                                    + "{\"success\":true,\"data\":\"app_id=1\"}").getBytes("UTF-8"));
                        }
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
            ApiService.setBaseUrl("http://127.0.0.1:" + dropping.getLocalPort());
            // Both URLs point at the dropping server, so the auth-info call and the login call
            // both land there.
            ApiService.setBackendUrl(ApiService.getBaseUrl());
            String failure = login(main);
            assertTrue(failure, failure.startsWith("登录失败: 登录网络请求失败: "));
        }
        // The login was received as a {"data": body, and no request ever carried an authcode
        // field.
        assertTrue(received.toString(), received.stream().anyMatch(r -> r.contains("/alilogin") && r.contains("{\"data\":")));
        assertTrue(received.toString(), received.stream().noneMatch(r -> r.contains("authcode")));
    }

    @Test
    public void urlDialogAcceptsOnlySupportedUrlsAndPlaysIt() throws Exception {
        MainActivity main = start();
        main.binding.btnOpenUrl.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.url_input);
        View ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(ok.isEnabled());
        for (String bad : new String[] {"ftp://host/a.mp4", "mailto:a@b.c", "host/a.mp4"}) {
            input.setText(bad);
            assertFalse(bad, ok.isEnabled());
            assertEquals(app.getString(R.string.format_invalid_url_error), input.getError().toString());
        }
        input.setText("");
        assertFalse(ok.isEnabled());
        assertNull(input.getError());
        input.setText("rtsp://cam.local/live.mp3");
        assertTrue(ok.isEnabled());
        ok.performClick();
        idle();
        assertEquals(".MyVideoActivity rtsp://cam.local/live.mp3", nextStarted(main, "filepath"));
    }
}
