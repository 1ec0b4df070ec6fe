package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for profileinstaller's ProfileInstallReceiver (profileinstaller is not on this class
 * path): a broadcast receiver whose result code carries the install result. There is no baseline
 * profile in this build, so an install request is answered as skipped (10, RESULT_INSTALL_SKIP_FILE_SUCCESS).
 */
public class ProfileInstallReceiver extends BroadcastReceiver {
   @Override
   public void onReceive(Context context, Intent intent) {
      setResultCode(10);
   }
}
