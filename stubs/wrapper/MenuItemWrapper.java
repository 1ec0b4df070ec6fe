package wrapper;

import android.content.Context;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.core.internal.view.SupportMenuItem;

/** Stand-in for appcompat's MenuItemWrapperICS under the name this file uses (it is that wrapper): a framework MenuItem over a SupportMenuItem. */
public class MenuItemWrapper extends MenuItemWrapperICS {
   public MenuItemWrapper(Context context, SupportMenuItem item) {
      super(context, item);
   }
}
