/*
 * Static wrappers that each make one framework call or field write on BitmapFactory.Options,
 * Configuration, Context, NotificationManager or NotificationChannel. None of them checks the API
 * level, so callers may only invoke a method where its field, constant or method exists on the
 * running platform.
 */
package app.compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public abstract class CompatHelper {

	public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
		options.inPreferredColorSpace = colorSpace;
	}

	public static void clearPreferredColorSpace(BitmapFactory.Options options) {
		options.inPreferredColorSpace = null;
	}

	public static void setColorMode(Configuration config, int mode) {
		config.colorMode = mode;
	}

	public static void registerReceiverCompat(Context ctx, BroadcastReceiver receiver,
			IntentFilter filter) {

		// RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app and the system.
		ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

    public static NotificationChannel getOfflineChannel(NotificationManager manager) {

		// Returns null when no channel with this id has been created.
		return manager.getNotificationChannel("offline_notification_channel");
	}

	public static void hideBadge(NotificationChannel channel) {
		channel.setShowBadge(false);
	}

	public static void clearOutColorSpace(BitmapFactory.Options options) {
		options.outColorSpace = null;
	}

	public static void clearOutConfig(BitmapFactory.Options options) {
		options.outConfig = null;
	}
}
