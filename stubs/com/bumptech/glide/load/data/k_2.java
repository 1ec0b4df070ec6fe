package com.bumptech.glide.load.data;

import model.UrlModel;

/** Stand-in for Glide's HttpUrlFetcher under its short name (it is that fetcher): loads a URL with the given timeout in ms. */
public class k_2 extends HttpUrlFetcher {
   public k_2(UrlModel url, int timeout) {
      super(url, timeout);
   }
}
