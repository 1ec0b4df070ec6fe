package androidx.appcompat.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.glide.loader.BroadcastRegistrar;

/** Stand-in for the receiver of appcompat's AutoNightModeManager under its short name: each broadcast tells the registrar that things changed. */
public final class F_2 extends BroadcastReceiver {
   public final BroadcastRegistrar registrar;

   public F_2(BroadcastRegistrar registrar, int kind) {
      this.registrar = registrar;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      registrar.onNetworkChanged();
   }
}
