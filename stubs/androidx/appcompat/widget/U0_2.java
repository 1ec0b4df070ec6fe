package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/** Stand-in for appcompat's ResourceManagerInternal under its shortened name: d() = get(), f() = getDrawable(context, id). */
public final class U0_2 {
   private static U0_2 instance;

   private U0_2() {
   }

   public static synchronized U0_2 d() {
      if (instance == null) {
         instance = new U0_2();
      }
      return instance;
   }

   public Drawable f(Context context, int resId) {
      return AppCompatResources.getDrawable(context, resId);
   }
}
