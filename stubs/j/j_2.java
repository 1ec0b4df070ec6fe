package j;

/** Stand-in for appcompat's MenuBuilder under its short name: k() = the root menu, c(all) = close the menu (and its parents when all; there is no menu view to close here). */
public class j_2 {
   public j_2 k() {
      return this;
   }

   public void c(boolean closeAllMenus) {
   }
}
