/*
 * An allocator that always fails, throwing UnsupportedOperationException that names the requested
 * type.
 */
package com.google.gson.internal;

public final class UnsupportedAllocator extends ObjectAllocator {
   @Override
   public final Object allocate(Class type) {
      throw new UnsupportedOperationException("Cannot allocate " + type);
   }
}
