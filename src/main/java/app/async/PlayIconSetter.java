/*
 * Runnable that sets the platform ic_media_play drawable on one ImageView. Every branch of the
 * switch, default included, sets that same drawable, so the result does not depend on mode.
 */
package app.async;

import android.widget.ImageView;

public final class PlayIconSetter implements Runnable {

    /**
     * Chooses the switch branch in run; values other than 0, 1 and 2 go to default.
     */
    public final int mode;
    public final ImageView imageView;

    public PlayIconSetter(ImageView imageView, int mode) {
        this.mode = mode;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                imageView.setImageResource(android.R.drawable.ic_media_play);
                break;

            case 1:
                imageView.setImageResource(android.R.drawable.ic_media_play);
                break;

            case 2:
                imageView.setImageResource(android.R.drawable.ic_media_play);
                break;

            default:
                imageView.setImageResource(android.R.drawable.ic_media_play);
                break;
        }
    }
}
