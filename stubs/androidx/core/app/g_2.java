package androidx.core.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Stand-in for androidx.core's ActivityRecreator.LifecycleCheckCallbacks under its shortened name:
 * holds the activity being recreated until it is destroyed; currentlyRecreatingToken is the token
 * of the relaunch in progress.
 */
public final class g_2 implements Application.ActivityLifecycleCallbacks {
   public Object currentlyRecreatingToken;
   public Activity activity;

   public g_2(Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onActivityCreated(Activity a, Bundle savedInstanceState) {
   }

   @Override
   public void onActivityStarted(Activity a) {
   }

   @Override
   public void onActivityResumed(Activity a) {
   }

   @Override
   public void onActivityPaused(Activity a) {
   }

   @Override
   public void onActivityStopped(Activity a) {
   }

   @Override
   public void onActivitySaveInstanceState(Activity a, Bundle outState) {
   }

   @Override
   public void onActivityDestroyed(Activity a) {
      if (a == activity) {
         activity = null;
      }
   }
}
