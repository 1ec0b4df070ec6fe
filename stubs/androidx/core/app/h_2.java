package androidx.core.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stand-in for androidx.core's ActivityRecreator statics under their shortened names, looked up by
 * reflection as the library does (each is null when the platform lacks it): b = Activity.mMainThread,
 * c = Activity.mToken, d/e = ActivityThread.performStopActivity (3 and 2 parameters),
 * f = ActivityThread.requestRelaunchActivity, g = a main-thread Handler.
 */
public final class h_2 {
   public static final Class<?> a = activityThreadClass();
   public static final Field b = activityField("mMainThread");
   public static final Field c = activityField("mToken");
   public static final Method d = method("performStopActivity", android.os.IBinder.class, boolean.class, String.class);
   public static final Method e = method("performStopActivity", android.os.IBinder.class, boolean.class);
   public static final Method f = method("requestRelaunchActivity", android.os.IBinder.class, java.util.List.class,
         java.util.List.class, int.class, boolean.class, android.content.res.Configuration.class,
         android.content.res.Configuration.class, boolean.class, boolean.class);
   public static final Handler g = new Handler(Looper.getMainLooper());

   private h_2() {
   }

   private static Class<?> activityThreadClass() {
      try {
         return Class.forName("android.app.ActivityThread");
      } catch (Throwable t) {
         return null;
      }
   }

   private static Field activityField(String name) {
      try {
         Field field = Activity.class.getDeclaredField(name);
         field.setAccessible(true);
         return field;
      } catch (Throwable t) {
         return null;
      }
   }

   private static Method method(String name, Class<?>... parameterTypes) {
      if (a == null) {
         return null;
      }
      try {
         Method method = a.getDeclaredMethod(name, parameterTypes);
         method.setAccessible(true);
         return method;
      } catch (Throwable t) {
         return null;
      }
   }
}
