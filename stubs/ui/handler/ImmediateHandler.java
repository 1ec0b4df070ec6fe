package ui.handler;

import android.os.Handler;

/**
 * Stand-in for kotlinx-coroutines-android's immediate main dispatcher (HandlerContext with
 * invokeImmediately): runs work at once when already on the handler's thread, else posts it.
 */
public final class ImmediateHandler {
   public final Handler handler;

   public ImmediateHandler(Handler handler) {
      this.handler = handler;
   }

   public void dispatch(Runnable block) {
      if (handler.getLooper().isCurrentThread()) {
         block.run();
      } else {
         handler.post(block);
      }
   }
}
