/*
 * Holds the views of one native ad row: the NativeAdView container plus the image, text, rating
 * and button views for its assets. The constructor only calls super, so every field stays null
 * until the code that creates the holder assigns it.
 */
package app.async;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;

public final class NativeAdViewHolder extends RecyclerView.ViewHolder {
    public NativeAdView adView;
    public ImageView icon;
    public TextView headline;
    public TextView advertiser;
    public TextView body;
    public TextView store;
    public TextView price;
    public RatingBar rating;
    public Button callToAction;
    public TextView adBadge;

    public NativeAdViewHolder(View v) {
        super(v);
    }
}
