package androidx.recyclerview.widget;

import android.view.View;

/**
 * Stand-in for recyclerview's ViewBoundsCheck.Callback under its short name: j = parent end,
 * x = parent start, v(i) = child i, l(view) = child start, A(view) = child end.
 */
public interface p0 {
   int j();

   int x();

   View v(int index);

   int l(View view);

   int A(View view);
}
