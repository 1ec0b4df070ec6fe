package app.async;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.e0_2;

public final class VideoViewHolder extends e0_2 {

    public ImageView thumbnail;
    public TextView title;
    public TextView subtitle;

    public VideoViewHolder(View itemView) {
        // Only super is called here, so callers must assign thumbnail, title and subtitle.
        super(itemView);
    }
}
