/*
 * Creates instances by reflectively calling a static method with the requested class and a stored
 * int id, after the base class's instantiability check.
 */
package com.google.gson.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class IntMethodAllocator extends ObjectAllocator {
	public final Method method;
	public final int constructorId;

   public IntMethodAllocator(int constructorId, Method method) {
	   this.method = method;
	   this.constructorId = constructorId;
      
   }

   @Override
   public final Object allocate(Class type) throws IllegalAccessException, InvocationTargetException {
      ObjectAllocator.checkInstantiable(type);
      // The int id is boxed to Integer in the argument array.
      Object[] args = new Object[]{type, this.constructorId};
      // With a null receiver the method must be static.
      return this.method.invoke((Object)null, args);
   }
}
