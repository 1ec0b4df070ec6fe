package ui.handler;

import android.os.Handler;

/**
 * Stand-in for kotlinx-coroutines-android's immediate main dispatcher (HandlerContext with
 * invokeImmediately), made with the main-thread handler it would dispatch to (nothing here
 * dispatches).
 */
public final class ImmediateHandler {
   public ImmediateHandler(Handler handler) {
   }
}
