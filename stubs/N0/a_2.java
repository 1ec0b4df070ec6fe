package N0;

import android.widget.EditText;

/** Stand-in for emoji2's EmojiEditTextHelper under its short name (emoji2 is not on this class path; nothing here reads the edit text it serves). */
public final class a_2 {
   public a_2(EditText editText) {
   }
}
