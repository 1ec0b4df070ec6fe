package ui.handler;

import android.os.Handler;

/**
 * Stand-in for kotlinx-coroutines-android's immediate main dispatcher (HandlerContext with
 * invokeImmediately): the main-thread handler it dispatches to.
 */
public final class ImmediateHandler {
   public final Handler handler;

   public ImmediateHandler(Handler handler) {
      this.handler = handler;
   }
}
