package model;

import com.bumptech.glide.load.model.GlideUrl;

/** Stand-in for Glide's GlideUrl under the name these files use (it is Glide's GlideUrl). */
public class UrlModel extends GlideUrl {
   public UrlModel(String url) {
      super(url);
   }
}
