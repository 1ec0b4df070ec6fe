package com.google.gson.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a static method with the target class and Object.class as its two arguments.
 */
public final class ObjectMethodAllocator extends ObjectAllocator {
	public final Method method;

   public ObjectMethodAllocator(Method method) {
	   this.method = method;
      
   }

   @Override
   public final Object allocate(Class type) throws IllegalAccessException, InvocationTargetException {
      ObjectAllocator.checkInstantiable(type);
      Object[] args = new Object[]{type, Object.class};
      return this.method.invoke((Object)null, args);
   }
}
