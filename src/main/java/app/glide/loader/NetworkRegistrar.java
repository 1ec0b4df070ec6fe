package app.glide.loader;

import android.content.Context;
import android.content.IntentFilter;

/**
 * Built with a context and data class, which build() reads. register() would throw, because
 * getIntentFilter does.
 */
public final class NetworkRegistrar extends BroadcastRegistrar {

    public NetworkRegistrar(Context context, Class<?> model) {
        super(context, model);
    }

    // this subclass only serves as a model loader factory, never as a receiver
    @Override
    public IntentFilter getIntentFilter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getEventCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onNetworkChanged() {
        throw new UnsupportedOperationException();
    }
}
