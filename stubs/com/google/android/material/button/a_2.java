package com.google.android.material.button;

/** Stand-in for a Material slide listener under this short name (the library interface is not pinned down): the new offset and the velocity. */
public interface a_2 {
   void onSlideOffset(int newOffset, float velocity);
}
