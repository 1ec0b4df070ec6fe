/*
 * Abstract base that serves two roles through two untyped fields, whose meaning depends on which
 * constructor was used. As a model loader factory it holds a context and a model class, and builds
 * a UriModelLoader from a File loader and a Uri loader. As a receiver registrar it holds a J_2 and
 * registers an F_2 for the subclass's intent filter through J_2's k field. It also caches menu
 * item wrappers keyed by SupportMenuItem, and the fields are cast on each use.
 */
package app.glide.loader;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.MenuItem;

import androidx.appcompat.app.F_2;
import androidx.appcompat.app.J_2;

import androidx.collection.SimpleArrayMap;
import androidx.core.internal.view.SupportMenuItem;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelFactory;
import wrapper.MenuItemWrapper;

import java.io.File;

public abstract class BroadcastRegistrar implements ModelLoaderFactory {
    // a context, or the registered receiver
    public Object mReceiver;
    // a model class, the delegate or the menu item cache
    public Object mListener;

    public BroadcastRegistrar(Context context, Class<?> model) {
        this.mReceiver = context;
        this.mListener = model;
    }

    public BroadcastRegistrar(J_2 listener) {
        this.mListener = listener;
    }

    public BroadcastRegistrar(Context context) {
        this.mReceiver = context;
    }

    /* 反注册广播 */
    public void unregister() {
        // If mReceiver holds a Context instead of an F_2, this cast throws. unregister therefore
        // only works on instances built with the J_2 constructor.
        F_2 receiver = (F_2) mReceiver;
        if (receiver != null) {
            // The platform throws IllegalArgumentException for a receiver that is not registered.
            // That exception is ignored, so unregister can be repeated, and mReceiver is cleared
            // either way.
            try {
                ((J_2) mListener).k.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
            mReceiver = null;
        }
    }

    public abstract IntentFilter getIntentFilter();
    public abstract int getEventCount();

    public abstract void onNetworkChanged();

    @Override
    public ModelLoader build(MultiModelFactory multiFactory) {
        // Here mListener must be the model Class and mReceiver a Context. Both delegate loaders
        // are looked up for that same class, one for File models and one for Uri models.
        Class<?> fileLoader = (Class<?>) this.mListener;
        ModelLoader fileModelLoader = multiFactory.getModelLoader(File.class, fileLoader);
        ModelLoader uriModelLoader = multiFactory.getModelLoader(Uri.class, fileLoader);
        return new UriModelLoader((Context)this.mReceiver, fileModelLoader, uriModelLoader, fileLoader);
    }

    /** @noinspection unchecked*/
    public MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof SupportMenuItem) {
            SupportMenuItem supportMenuItem = (SupportMenuItem)menuItem;
            // The map is created lazily, so the same SupportMenuItem always returns the same
            // cached MenuItemWrapper. Any MenuItem that is not a SupportMenuItem is returned
            // unchanged.
            if ((SimpleArrayMap) mListener == null) {
                mListener = new SimpleArrayMap(0);
            }
            menuItem = (MenuItem)((SimpleArrayMap)mListener).get(supportMenuItem);
            if (menuItem == null) {
                menuItem = new MenuItemWrapper((Context)mReceiver, supportMenuItem);
                ((SimpleArrayMap)mListener).put(supportMenuItem, menuItem);
            }

        }
        return menuItem;
    }

    /* 动态注册广播接收者 */
    public void register() {
        // Unregistering first means repeated calls never leave two registrations. Because
        // unregister also nulls mReceiver, each call creates a new F_2.
        unregister();
        IntentFilter intentFilter = getIntentFilter();
        // With an empty filter the method returns right after unregistering, so no receiver
        // remains registered.
        if (intentFilter.countActions() == 0)
            return;
        if ((F_2) mReceiver == null) {
            mReceiver = new F_2(this, 0);
        }
        ((J_2) mListener).k.registerReceiver((F_2) mReceiver, intentFilter);
    }
}
