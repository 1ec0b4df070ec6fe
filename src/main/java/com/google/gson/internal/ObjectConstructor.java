package com.google.gson.internal;

/**
 * Supplies an object on each call; what is built is up to the implementation.
 */
public interface ObjectConstructor {
   Object construct();
}
