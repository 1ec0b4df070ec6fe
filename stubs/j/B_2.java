package j;

/** Stand-in for appcompat's SubMenuBuilder under its short name: C = the parent menu, D = the item that opens this submenu. */
public class B_2 extends j_2 {
   public final j_2 C;
   public final Object D;

   public B_2(j_2 parent, Object item) {
      this.C = parent;
      this.D = item;
   }

   @Override
   public j_2 k() {
      return C.k();
   }

   @Override
   public void c(boolean closeAllMenus) {
      if (closeAllMenus) {
         C.c(true);
      } else {
         super.c(false);
      }
   }
}
