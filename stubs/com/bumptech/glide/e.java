package com.bumptech.glide;

/** Stand-in for the Glide context handed to transformations under this short name (the transformation here does not read it). */
public class e {
}
