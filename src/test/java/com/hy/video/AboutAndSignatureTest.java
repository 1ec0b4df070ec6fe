/*
 * Opens the about page and the signature page exactly as the main screen does, by clicking its
 * buttons and building each activity from the Intent that was started. Dialogs, toasts, the
 * clipboard and started Intents are then read back through Robolectric shadows. The signature page
 * reads the package's signing info from the shadow PackageManager, so setSignature must run before
 * the page opens, or before a refresh is tapped. That makes a changed or missing certificate show
 * up on the page.
 */
package com.hy.video;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import java.security.MessageDigest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.hy.video.MainActivityTest.nextStarted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The about page and the app signature page, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndSignatureTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Both annotations put the shared reset before and after each test, so state from
     * MainActivityTest.start() neither leaks in nor out of this class.
     */
    @Before
    @After
    public void reset() {
        MainActivityTest.reset();
    }

    private AboutActivity openAbout() throws Exception {
        MainActivity main = MainActivityTest.start();
        main.binding.btnAbout.performClick();
        // The About activity is built from the Intent the main screen really started, so a wrong
        // target or extra in that Intent fails here.
        return Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private String shownDialogText() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails if the latest dialog is not showing, so each click must have put up its own
        // dialog.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aboutEntriesOpenTextsAndContactsAndLongPressSendsFeedback() throws Exception {
        AboutActivity about = openAbout();
        assertEquals(app.getString(R.string.app_name), ((TextView) about.findViewById(R.id.about_app_name)).getText());

        about.findViewById(R.id.about_privacy_policy).performClick();
        assertEquals(app.getString(R.string.about_privacy_policy_text), shownDialogText());
        about.findViewById(R.id.about_user_agreement).performClick();
        assertEquals(app.getString(R.string.about_user_agreement_text), shownDialogText());

        // The about_qq_service entry opens a VIEW Intent whose uin query parameter must equal the
        // qq_group_8 string.
        about.findViewById(R.id.about_qq_service).performClick();
        Intent qq = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertTrue(qq.getData().toString().startsWith("mqqapi://card/show_pslcard?"));
        assertEquals(app.getString(R.string.qq_group_8), qq.getData().getQueryParameter("uin"));
        about.findViewById(R.id.about_email_service).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.myemail), mail.getDataString());

        // performLongClick returns true only when a long-click listener consumed the press.
        assertTrue(about.findViewById(R.id.about_qq_service).performLongClick());
        Intent share = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real send Intent in EXTRA_INTENT, so the subject and text are read
        // from the inner Intent.
        Intent feedback = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        assertEquals(app.getString(R.string.message_email_subject), feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.qq_group_8)));
        assertTrue(about.findViewById(R.id.about_email_service).performLongClick());
        Intent email = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(app.getString(R.string.appemail), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[] {app.getString(R.string.myemail)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Each click and long press started exactly one activity, so nothing is left queued.
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void withoutQqOrMailAppTheEntriesSaySo() throws Exception {
        AboutActivity about = openAbout();
        // With activity checking on, Robolectric throws ActivityNotFoundException for an Intent
        // that no activity resolves, so the toasts show how the page handles a missing app.
        shadowOf(app).checkActivities(true);
        about.findViewById(R.id.about_qq_service).performClick();
        assertEquals(app.getString(R.string.about_no_app), ShadowToast.getTextOfLatestToast());
        // Cleared so the second assertion can only pass on a toast raised by the long press.
        ShadowToast.reset();
        about.findViewById(R.id.about_email_service).performLongClick();
        assertEquals(app.getString(R.string.about_no_app), ShadowToast.getTextOfLatestToast());
    }

    private AppSignatureActivity openSignaturePage(Signature signature) throws Exception {
        setSignature(signature);
        MainActivity main = MainActivityTest.start();
        main.binding.btnSignature.performClick();
        return Robolectric.buildActivity(AppSignatureActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The app's signing certificate as the device's PackageManager reports it. */
    private void setSignature(Signature signature) {
        // The shadow PackageManager hands back its own stored PackageInfo, so changing its field
        // changes what the app gets on its next query.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // A null signature leaves the package with no signing info at all.
        info.signatures = signature == null ? null : new Signature[] {signature};
    }

    private static String md5(Signature signature) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits with leading zeros kept: a byte of 10
        // gives 0a, and -1 gives ff. MD5's 16 bytes therefore give 32 characters.
        for (byte b : MessageDigest.getInstance("MD5").digest(signature.toByteArray())) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    @Test
    public void signaturePageShowsMd5RefreshesCopiesAndGoesBack() throws Exception {
        Signature first = new Signature("308201a4a003020102");
        AppSignatureActivity page = openSignaturePage(first);
        // The field must show the MD5 hex of the certificate in place when the page opened.
        assertEquals(md5(first), page.editTextSignature.getText().toString());

        Signature second = new Signature("3082ffee0102");
        // The certificate is changed after the page is open, so only a re-read on refresh can show
        // the second digest.
        setSignature(second);
        page.findViewById(R.id.btnRefresh).performClick();
        assertEquals(md5(second), page.editTextSignature.getText().toString());

        page.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // Copy must put exactly the displayed digest on the clipboard.
        assertEquals(md5(second), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        page.findViewById(R.id.btnBack).performClick();
        // Back must start MainActivity and finish the page.
        assertEquals(".MainActivity null", nextStarted(page, "x"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutSignatureTheFieldIsEmptyAndCopyCopiesNothing() throws Exception {
        AppSignatureActivity page = openSignaturePage(null);
        assertEquals("", page.editTextSignature.getText().toString());
        // With no certificate, the field stays empty and a toast explains why.
        assertEquals(app.getString(R.string.signature_unavailable), ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.btnCopy).performClick();
        // Copy on an empty field must leave the clipboard without any clip.
        assertFalse(app.getSystemService(ClipboardManager.class).hasPrimaryClip());
    }
}
