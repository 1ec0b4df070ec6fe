package j;

/** Stand-in for appcompat's MenuPresenter.Callback under its short name: o = onOpenSubMenu, a = onCloseMenu. */
public interface u_2 {
   boolean o(j_2 subMenu);

   void a(j_2 menu, boolean allMenusAreClosing);
}
