package app.async;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ThumbnailViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnail;
    public TextView title;
    public TextView keyObject;

    public ThumbnailViewHolder(View itemView) {
        // Only super is called here, so callers must assign thumbnail, title and keyObject.
        super(itemView);
    }
}
