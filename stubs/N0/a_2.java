package N0;

import android.widget.EditText;

/** Stand-in for emoji2's EmojiEditTextHelper under its shortened name (emoji2 is not on this class path): the edit text it serves. */
public final class a_2 {
   public final EditText editText;

   public a_2(EditText editText) {
      this.editText = editText;
   }
}
