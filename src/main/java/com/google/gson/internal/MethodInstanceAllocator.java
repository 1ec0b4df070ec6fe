/*
 * Creates instances by reflectively calling a stored method on a stored receiver, passing only the
 * requested class, once the base class's instantiability check has run.
 */
package com.google.gson.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MethodInstanceAllocator extends ObjectAllocator {
	public final Method method;
	public final Object instance;
   public MethodInstanceAllocator(Method method, Object instance) {
	   this.method = method;
	   this.instance = instance;
      
   }

   @Override
   public final Object allocate(Class type) throws IllegalAccessException, InvocationTargetException {
      ObjectAllocator.checkInstantiable(type);
      Object[] args = new Object[]{type};
      // Exceptions thrown by the target method arrive wrapped in InvocationTargetException.
      return this.method.invoke(this.instance, args);
   }
}
