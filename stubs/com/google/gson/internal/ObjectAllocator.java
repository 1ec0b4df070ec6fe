package com.google.gson.internal;

import java.lang.reflect.Modifier;

/**
 * Stand-in for gson's allocator base (the short name of its UnsafeAllocator role): makes an
 * instance of a class without running a constructor. The subclasses in src/ pick how.
 */
public abstract class ObjectAllocator {
   public abstract Object allocate(Class type) throws Exception;

   /** Interfaces and abstract classes cannot be instantiated; they are refused up front. */
   public static void checkInstantiable(Class type) {
      int modifiers = type.getModifiers();
      if (Modifier.isInterface(modifiers)) {
         throw new UnsupportedOperationException("Interface can't be instantiated! Interface name: " + type.getName());
      }
      if (Modifier.isAbstract(modifiers)) {
         throw new UnsupportedOperationException("Abstract class can't be instantiated! Class name: " + type.getName());
      }
   }
}
