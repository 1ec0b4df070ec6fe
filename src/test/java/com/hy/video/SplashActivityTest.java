/*
 * Tests the launcher's privacy consent by resolving the launch intent from the package manager, as
 * a tap on the app icon does. Agreeing stores privacy_agreed in privacy_prefs, closes the dialog,
 * opens MainActivity and finishes the splash. Declining shows a warning whose buttons either
 * return to the consent dialog or close the app without opening the main screen. The preferences
 * persist between launches in one test, so a later launch skips the dialog until they are cleared.
 */
package com.hy.video;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The launcher screen's privacy consent. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher activity as a tap on the app's icon does. */
    private Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is loaded by name from the resolved component; asSubclass throws if
        // it is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Running the looper lets posted work, such as showing the consent dialog, complete before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void firstStartAgreeStoresConsentAndOpensMainThenLaterStartsSkipTheDialog() throws Exception {
        Activity splash = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // Nothing is started while consent is still pending.
        assertNull(shadowOf(splash).getNextStartedActivity());

        consent.findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.isShowing());
        assertTrue(app.getSharedPreferences("privacy_prefs", Context.MODE_PRIVATE).getBoolean("privacy_agreed", false));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity again = launch();
        // No new dialog was shown, so the latest one is still the first consent dialog.
        assertSame(consent, ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void declineWarnsRereadReturnsToConsentAndExitClosesTheApp() throws Exception {
        Activity splash = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.btn_disagree).performClick();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(consent, warning);
        assertEquals("重新阅读", warning.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative re-read button closes the warning and shows the same consent dialog again.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(warning.isShowing());
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.btn_agree).performClick(); // re-read, then agree
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Clearing the preferences removes the stored consent, so the next launch asks again.
        app.getSharedPreferences("privacy_prefs", Context.MODE_PRIVATE).edit().clear().commit();
        splash = launch();
        consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.btn_disagree).performClick();
        warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出应用", warning.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(warning.isShowing());
        assertFalse(consent.isShowing());
        assertTrue(splash.isFinishing());
        // Exiting finishes the splash without starting MainActivity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
