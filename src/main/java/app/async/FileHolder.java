/*
 * Looks up the thumbnail ImageView and label TextView of one row view once, so FileAdapter can
 * bind each row without searching the view again.
 */
package app.async;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FileHolder extends RecyclerView.ViewHolder {
    public final ImageView thumbnail;
    public final TextView label;

    public FileHolder(final View itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(2131296558);
        label = itemView.findViewById(2131296559);
    }
}
