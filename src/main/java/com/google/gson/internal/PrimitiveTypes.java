/*
 * Builds, once at class load, a read-only lookup from each of the nine primitive class objects,
 * void included, to its wrapper class. For example, int.class maps to Integer.class, and a
 * non-primitive key such as String.class gives null.
 */
package com.google.gson.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class PrimitiveTypes  {
   public static final Map PRIMITIVE_TO_WRAPPER;
   
   static {
      // A capacity of 16 keeps all nine entries below the resize threshold of 12 at the default
      // load factor, so the map never resizes.
      HashMap primitiveToWrapper = new HashMap(16);
      HashMap wrapperToPrimitive = new HashMap(16);
      Class booleanType = Boolean.TYPE;
      primitiveToWrapper.put(booleanType, Boolean.class);
      wrapperToPrimitive.put(Boolean.class, booleanType);
      Class byteType = Byte.TYPE;
      primitiveToWrapper.put(byteType, Byte.class);
      wrapperToPrimitive.put(Byte.class, byteType);
      Class charType = Character.TYPE;
      primitiveToWrapper.put(charType, Character.class);
      wrapperToPrimitive.put(Character.class, charType);
      Class doubleType = Double.TYPE;
      primitiveToWrapper.put(doubleType, Double.class);
      wrapperToPrimitive.put(Double.class, doubleType);
      Class floatType = Float.TYPE;
      primitiveToWrapper.put(floatType, Float.class);
      wrapperToPrimitive.put(Float.class, floatType);
      Class intType = Integer.TYPE;
      primitiveToWrapper.put(intType, Integer.class);
      wrapperToPrimitive.put(Integer.class, intType);
      Class longType = Long.TYPE;
      primitiveToWrapper.put(longType, Long.class);
      wrapperToPrimitive.put(Long.class, longType);
      primitiveToWrapper.put(Short.TYPE, Short.class);
      wrapperToPrimitive.put(Short.class, Short.TYPE);
      primitiveToWrapper.put(Void.TYPE, Void.class);
      wrapperToPrimitive.put(Void.class, Void.TYPE);
      // The unmodifiable view makes the shared map read-only, and any put on it throws
      // UnsupportedOperationException.
      PRIMITIVE_TO_WRAPPER = Collections.unmodifiableMap(primitiveToWrapper);
      Collections.unmodifiableMap(wrapperToPrimitive);
   }
}
