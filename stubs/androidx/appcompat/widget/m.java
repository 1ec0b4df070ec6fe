package androidx.appcompat.widget;

/** Stand-in for appcompat's ActionMenuPresenter under its short name: c = its menu, e = the callback menu events go to. */
public class m {
   public androidx.appcompat.view.menu.MenuBuilder c;
   public androidx.appcompat.view.menu.MenuPresenter.Callback e;
}
