/*
 * Robolectric tests that drive the player's dialogs by clicks and touches, then check the player's
 * state through MPVLib properties and the text of the on-screen overlay. Each test opens a
 * generated video file with VideoPlayerTest's open, which keeps the activity in a static
 * controller shared with that class, so the @After here must call the same finish. The helpers
 * form one path: click shows a dialog, menu chains two clicks through the "more" menu, list lays
 * out a dialog's RecyclerView so its rows exist, and rows or slide then read or move what is on
 * screen.
 */
package com.hy.video;

import static com.hy.video.VideoPlayerTest.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.mediapaths.MediaPathDbHelper;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The video player's menus: subtitle tracks, playlist, speed, delays and picture panels. */
@RunWith(RobolectricTestRunner.class)
public class VideoMenusTest {
    @Before
    public void reset() {
        // Dropping the cached helper makes the next getInstance build a new one, so no test reuses
        // the connection that finish closed at the end of the one before.
        MediaPathDbHelper.instance = null;
    }

    @After
    public void close() throws Exception {
        // Destroys the activity opened through the shared controller and waits for its background
        // work, so a save from this test can't land in the next one.
        finish();
    }

    static Dialog click(View view) {
        view.performClick();
        // The click posts work to the main looper, so running it for 10 ms is what lets a dialog
        // appear before the latest dialog is read. If the click opens nothing, the result is
        // whichever dialog was shown last, which may already be closed.
        idle(10);
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks an entry of the "more" menu and returns the dialog it opens. */
    static Dialog menu(MyVideoActivity a, int entry) {
        // The inner click opens the "more" menu, the entry is looked up inside that dialog, and
        // the outer click opens the entry's own dialog.
        return click(click(a.binding.getMoreButton()).findViewById(entry));
    }

    static RecyclerView list(Dialog d, int id) {
        RecyclerView list = d.findViewById(id);
        // A RecyclerView inside a dialog is not laid out under Robolectric, so it has no child
        // rows until it is measured and laid out. The width is fixed at 600 px and the height may
        // grow to 1200 px, which is enough for the few rows these tests use; rows past that height
        // would not be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, list.getMeasuredHeight());
        return list;
    }

    static void ok(Dialog d) {
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted, such as applying a value and showing the overlay.
        idle(10);
    }

    static String overlay(MyVideoActivity a) {
        return a.binding.getOverlayView().getText().toString();
    }

    /** Each row of the track menu as "name", with "*" when checked and "-" when it can't be picked. */
    static String rows(RecyclerView rows) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckedTextView row = (CheckedTextView) rows.getChildAt(i);
            // For an off row, a checked row and a disabled row, this builds "off;a*;b-;" (with the
            // rows' real texts). A row that is both checked and disabled gets "*-".
            names.append(row.getText()).append(row.isChecked() ? "*" : "").append(row.isEnabled() ? "" : "-").append(';');
        }
        return names.toString();
    }

    /** Drags a slider's thumb to a share of its width. */
    static void slide(SeekBar bar, float share) {
        // x stays inside the padded track, so 0 is its left end and 1 its right end. For example,
        // with a width of 500 and 20 px padding on each side, a share of 0.75 gives 20 + 460 ×
        // 0.75 = 365.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * share;
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        // SeekBar jumps to the touched spot on the down event. The up event ends tracking, so a
        // listener's stop-tracking callback runs as it would after a real drag.
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
    }

    static boolean bold(TextView view) {
        // A null typeface counts as not bold, and the style must equal BOLD exactly, so
        // BOLD_ITALIC does not count.
        return view.getTypeface() != null && view.getTypeface().getStyle() == Typeface.BOLD;
    }

    @Test
    public void subtitleMenuSetsPrimaryAndSecondarySubtitles() throws Exception {
        // The two empty .srt files beside the video become its subtitle tracks 1 and 2, in the
        // order given, and the first of them starts selected.
        File file = video("film.mkv", "60000", null, null, "film.en.srt", "film.zh.srt");
        MyVideoActivity a = open(file.getAbsolutePath());
        Dialog d = click(a.binding.getSubtitleButton());
        assertEquals("关闭;film.en.srt en*;film.zh.srt zh;", rows(list(d, R.id.track_list)));
        // The secondary slot is offered because there are two subtitle tracks; with one it stays
        // hidden, as the next test checks.
        assertEquals(View.VISIBLE, d.findViewById(R.id.secondary_row).getVisibility());
        // Row 0 is off, so row 2 is the second subtitle, which becomes sid 2. Picking a row closes
        // the dialog.
        list(d, R.id.track_list).getChildAt(2).performClick();
        assertEquals(2, (int) MPVLib.getPropertyInt("sid"));
        assertFalse(d.isShowing());
        // The secondary slot: the primary's track can't be taken there.
        d = click(a.binding.getSubtitleButton());
        // The same list now stands for the secondary slot. Off is checked because no secondary
        // track is set, and the primary's track is disabled.
        d.findViewById(R.id.secondary_button).performClick();
        RecyclerView rows = list(d, R.id.track_list);
        assertEquals("关闭*;film.en.srt en;film.zh.srt zh-;", rows(rows));
        rows.getChildAt(2).performClick();
        assertEquals("no", MPVLib.getPropertyString("secondary-sid"));
        // Clicking the disabled row changes nothing and leaves the dialog open.
        assertTrue(d.isShowing());
        rows.getChildAt(1).performClick();
        assertEquals(1, (int) MPVLib.getPropertyInt("secondary-sid"));
        assertEquals(2, (int) MPVLib.getPropertyInt("sid"));
        assertFalse(d.isShowing());
        // Back in the primary slot, "off" turns the primary subtitle off.
        d = click(a.binding.getSubtitleButton());
        // Reopening starts in the primary slot again. The track now used as secondary is the one
        // disabled here.
        assertEquals("关闭;film.en.srt en-;film.zh.srt zh*;", rows(list(d, R.id.track_list)));
        list(d, R.id.track_list).getChildAt(0).performClick();
        // "no" is the value the property takes when no track is selected.
        assertEquals("no", MPVLib.getPropertyString("sid"));
    }

    @Test
    public void aSingleSubtitleHidesTheSecondarySlot() throws Exception {
        MyVideoActivity a = open(video("one.mkv", "60000", null, null, "one.srt").getAbsolutePath());
        Dialog d = click(a.binding.getSubtitleButton());
        // A lone subtitle is selected on open, just like the first one of two.
        assertEquals("关闭;one.srt*;", rows(list(d, R.id.track_list)));
        assertEquals(View.GONE, d.findViewById(R.id.secondary_row).getVisibility());
    }

    @Test
    public void playlistSheetAppendsAUrlAndJumpsToAnEntry() throws Exception {
        // The title metadata becomes the title. With a one-entry playlist there is nothing next.
        MyVideoActivity a = open(video("first.mp4", "60000", "First", null).getAbsolutePath());
        assertFalse(a.binding.getNextButton().isEnabled());
        Dialog sheet = click(a.binding.getPlaylistButton());
        // The URL dialog opens on top of the sheet, so click returns it rather than the sheet.
        AlertDialog url = (AlertDialog) click(sheet.findViewById(R.id.add_url_button));
        Button ok = url.getButton(AlertDialog.BUTTON_POSITIVE);
        // OK starts disabled while the field is empty.
        assertFalse(ok.isEnabled());
        EditText input = url.findViewById(R.id.url_input);
        input.setText("ftp:bad");
        assertFalse(ok.isEnabled());
        // A string that doesn't pass the URL check keeps OK disabled and puts the error text on
        // the field.
        assertEquals(a.getString(R.string.format_invalid_url_error), input.getError().toString());
        input.setText("https://example.com/media/second.mp4");
        ok(url);
        // List is laid out again so the appended entry is bound as a row.
        RecyclerView rows = list(sheet, R.id.playlist_recycler);
        assertEquals(2, rows.getChildCount());
        TextView current = (TextView) rows.getChildAt(0), other = (TextView) rows.getChildAt(1);
        assertEquals("First", text(current));
        // No metadata is registered for the URL, so its entry is named by the last segment of its
        // path.
        assertEquals("second.mp4", text(other));
        assertTrue(bold(current));
        // Only the entry now playing is bold.
        assertFalse(bold(other));
        // Next is enabled once a second entry follows the current one.
        assertTrue(a.binding.getNextButton().isEnabled());
        other.performClick();
        idle(10);
        assertFalse(sheet.isShowing());
        // Picking a row closes the sheet and moves the playlist position to that row's index.
        assertEquals(1, (int) MPVLib.getPropertyInt("playlist-pos"));
        assertEquals("second.mp4", text(a.binding.getTitleText()));
        // The URL has no duration: the first entry's 1:00 and its bar do not stay.
        assertEquals("0:00", text(a.binding.getDurationText()));
        assertEquals(0, a.binding.getSeekBar().getMax());
        assertTrue(a.binding.getPrevButton().isEnabled());
        // At the last entry only Prev is enabled, which takes the player back to the first entry
        // and its metadata title.
        assertFalse(a.binding.getNextButton().isEnabled());
        a.binding.getPrevButton().performClick();
        assertEquals("First", text(a.binding.getTitleText()));
    }

    @Test
    public void theSheetAppendsAFilePickedInTheFileBrowser() throws Exception {
        // This file is only given metadata here; it is never opened until the picker returns it.
        File second = video("b.mp4", "60000", null, null);
        MyVideoActivity a = open(video("a.mp4", "60000", null, null).getAbsolutePath());
        Dialog sheet = click(a.binding.getPlaylistButton());
        sheet.findViewById(R.id.add_file_button).performClick();
        // The add button starts the file browser for a result. Its intent is taken so that a
        // result can be delivered to that same request.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The browser answers with the chosen path in the "selected_file_path" extra, as it does
        // for the open button.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_file_path", second.getAbsolutePath()));
        RecyclerView rows = list(sheet, R.id.playlist_recycler);
        assertEquals("b.mp4", text((TextView) rows.getChildAt(1)));
        // Appending leaves the current position where it was.
        assertEquals(0, (int) MPVLib.getPropertyInt("playlist-pos"));
        // A picker closed without a choice adds nothing.
        sheet.findViewById(R.id.add_file_button).performClick();
        // A canceled result with no data intent must be ignored.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, (int) MPVLib.getPropertyInt("playlist-count"));
    }

    @Test
    public void speedPresetsAndSlider() throws Exception {
        MyVideoActivity a = open(video("s.mp4", "60000", null, null).getAbsolutePath());
        // Opening the "more" menu pauses playback.
        Dialog sheet = menu(a, R.id.menu_speed_button);
        assertTrue(MPVLib.getPropertyBoolean("pause"));
        // The speed rows have no ids, so they are reached by position: the dialog's content, then
        // its scrolling container, then the column of preset rows.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup rows = (ViewGroup) scroll.getChildAt(0);
        TextView preset = (TextView) rows.getChildAt(4);
        assertEquals("1.5x", text(preset));
        // The preset at index 2 is bold, marking it as the speed in use when the sheet opens.
        assertTrue(bold((TextView) rows.getChildAt(2)));
        preset.performClick();
        idle(10);
        assertFalse(sheet.isShowing());
        assertEquals(1.5, MPVLib.getPropertyDouble("speed"), 0.0);
        assertEquals("倍速 1.5x", overlay(a));
        // Picking a preset sets the speed, shows it in the overlay and resumes playback.
        assertFalse(MPVLib.getPropertyBoolean("pause"));
        Dialog panel = menu(a, R.id.menu_speed_custom_button);
        SeekBar bar = panel.findViewById(R.id.slider_seek_bar);
        TextView label = panel.findViewById(R.id.slider_label);
        // The custom panel starts at the current speed, 1.5x, set by the preset above.
        assertEquals("1.5x", text(label));
        slide(bar, 1f);
        assertEquals("6x", text(label));
        panel.findViewById(R.id.slider_reset_button).performClick();
        assertEquals("1x", text(label));
        slide(bar, 0f);
        // The slider runs from 0.2x at its left end to 6x at its right end, and reset returns it
        // to 1x.
        assertEquals("0.2x", text(label));
        ok(panel);
        // The value comes from slider arithmetic, hence the small tolerance.
        assertEquals(0.2, MPVLib.getPropertyDouble("speed"), 1e-9);
        assertEquals("倍速 0.2x", overlay(a));
        // Cancel keeps the speed.
        panel = menu(a, R.id.menu_speed_custom_button);
        slide(panel.findViewById(R.id.slider_seek_bar), 1f);
        ((AlertDialog) panel).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(10);
        // The negative button drops the slider's 6x and keeps 0.2x, yet playback still resumes.
        assertEquals(0.2, MPVLib.getPropertyDouble("speed"), 1e-9);
        assertFalse(MPVLib.getPropertyBoolean("pause"));
        // The menu closed with Back resumes playback too.
        click(a.binding.getMoreButton()).cancel();
        idle(10);
        assertFalse(MPVLib.getPropertyBoolean("pause"));
    }

    @Test
    public void delayAndPicturePanels() throws Exception {
        MyVideoActivity a = open(video("d.mp4", "60000", null, null, "d.srt").getAbsolutePath());
        Dialog panel = menu(a, R.id.menu_audio_delay_button);
        EditText value = panel.findViewById(R.id.value_edit);
        // With no secondary subtitle, the panel shows a single value and no extra row.
        assertEquals(View.GONE, panel.findViewById(R.id.extra_row).getVisibility());
        panel.findViewById(R.id.first_button).performClick();
        panel.findViewById(R.id.first_button).performClick();
        panel.findViewById(R.id.second_button).performClick();
        // first_button adds 1 and second_button subtracts 1: 0 + 1 + 1 − 1 = 1.0.
        assertEquals("1.0", text(value));
        ok(panel);
        assertEquals(1.0, MPVLib.getPropertyDouble("audio-delay"), 0.0);
        // A whole-second delay is shown without decimals.
        assertEquals("音频延迟 1 秒", overlay(a));
        panel = menu(a, R.id.menu_audio_delay_button);
        ((EditText) panel.findViewById(R.id.value_edit)).setText("900");
        // Typed values are clamped as they are entered: 900 becomes 600.0.
        assertEquals("600.0", text(panel.findViewById(R.id.value_edit)));
        ok(panel);
        assertEquals(600.0, MPVLib.getPropertyDouble("audio-delay"), 0.0);
        panel = menu(a, R.id.menu_sub_delay_button);
        value = panel.findViewById(R.id.value_edit);
        value.setText("-700");
        // The lower bound is −600, so −700 is clamped to it.
        assertEquals("-600.0", text(value));
        panel.findViewById(R.id.first_button).performClick();
        ok(panel);
        // One press of first_button adds 1 to the clamped value: −600 + 1 = −599.
        assertEquals(-599.0, MPVLib.getPropertyDouble("sub-delay"), 0.0);
        assertEquals("字幕延迟 -599 秒", overlay(a));
        panel = menu(a, R.id.menu_contrast_button);
        SeekBar bar = panel.findViewById(R.id.slider_seek_bar);
        TextView label = panel.findViewById(R.id.slider_label);
        // Contrast starts at 0.
        assertEquals("0", text(label));
        slide(bar, 0.75f);
        // The bar spans −100 to 100, so a share of 0.75 gives −100 + 200 × 0.75 = 50.
        assertEquals("50", text(label));
        ok(panel);
        assertEquals(50, (int) MPVLib.getPropertyInt("contrast"));
        assertEquals("对比度 50", overlay(a));
        panel = menu(a, R.id.menu_contrast_button);
        panel.findViewById(R.id.slider_reset_button).performClick();
        // Reset returns the label to 0 whatever the value was.
        assertEquals("0", text(panel.findViewById(R.id.slider_label)));
        ok(panel);
        assertEquals(0, (int) MPVLib.getPropertyInt("contrast"));
        // -100 is the bar's starting progress; the label shows it all the same.
        MPVLib.setPropertyDouble("contrast", -100.0);
        assertEquals("-100", text(menu(a, R.id.menu_contrast_button).findViewById(R.id.slider_label)));
    }

    @Test
    public void theSubtitleDelayPanelSetsTheSecondarySubtitlesDelayToo() throws Exception {
        MyVideoActivity a = open(video("two.mkv", "60000", null, null, "two.en.srt", "two.zh.srt").getAbsolutePath());
        Dialog tracks = click(a.binding.getSubtitleButton());
        tracks.findViewById(R.id.secondary_button).performClick();
        // First track stays primary, so the second track, at row 2, can be taken as secondary.
        list(tracks, R.id.track_list).getChildAt(2).performClick();
        Dialog panel = menu(a, R.id.menu_sub_delay_button);
        // The extra row for the secondary delay appears only once a secondary subtitle is set.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.extra_row).getVisibility());
        panel.findViewById(R.id.extra_second_button).performClick();
        panel.findViewById(R.id.extra_second_button).performClick();
        ((EditText) panel.findViewById(R.id.extra_view)).append("5");
        ok(panel);
        // Only the extra row's value changed, so the primary delay stays 0.
        assertEquals(0.0, MPVLib.getPropertyDouble("sub-delay"), 0.0);
        assertEquals(-2.05, MPVLib.getPropertyDouble("secondary-sub-delay"), 1e-9);
    }
}
