/*
 * Sends a click on a view to one of six static click handlers on AudioPlayerActivity. The action
 * code given at construction picks the handler, so this one listener class can serve several
 * buttons.
 */
package com.hy.video;

import android.view.View;

public final class AudioPlayerClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final AudioPlayerActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0 to 4 each pick their own handler. Any other value, including a negative one,
        // goes to the sixth handler.
        switch (this.action) {
            case 0:
                AudioPlayerActivity.onFirstClick(this.activity, view);
                return;
            case 1:
                AudioPlayerActivity.onSecondClick(this.activity, view);
                return;
            case 2:
                AudioPlayerActivity.onThirdClick(this.activity, view);
                return;
            case 3:
                AudioPlayerActivity.onFourthClick(this.activity, view);
                return;
            case 4:
                AudioPlayerActivity.onFifthClick(this.activity, view);
                return;
            default:
                AudioPlayerActivity.onSixthClick(this.activity, view);
                return;
        }
    }

    /**
     * Both fields are final, so a listener keeps its activity and action for its whole life.
     */
    public AudioPlayerClickListener(AudioPlayerActivity audioPlayerActivity, int action) {
        this.action = action;
        this.activity = audioPlayerActivity;
    }
}
