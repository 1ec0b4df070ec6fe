package androidx.appcompat.widget;

/** Stand-in for a page-change listener under this short name (the library interface is not pinned down): the page scrolled to, the page selected. */
public interface e0_2 {
   void onPageScrolled(int position);

   void onPageSelected(int position);
}
