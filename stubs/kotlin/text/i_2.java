package kotlin.text;

/**
 * Stand-in for kotlin-stdlib's ScreenFloatValueRegEx holder: a = the regex of strings that
 * java.lang.Double.parseDouble accepts (decimal or hexadecimal, optional sign and f/F/d/D suffix,
 * NaN and Infinity), so toDoubleOrNull can refuse other text without catching an exception.
 */
public final class i_2 {
   private static final String DIGITS = "(\\p{Digit}+)";
   private static final String HEX_DIGITS = "(\\p{XDigit}+)";
   private static final String EXP = "[eE][+-]?" + DIGITS;
   private static final String DECIMAL = "((" + DIGITS + "(\\.)?(" + DIGITS + "?)(" + EXP + ")?)|"
         + "(\\.(" + DIGITS + ")(" + EXP + ")?))";
   private static final String HEX = "((0[xX]" + HEX_DIGITS + "(\\.)?)|(0[xX]" + HEX_DIGITS + "?(\\.)" + HEX_DIGITS + "))"
         + "[pP][+-]?" + DIGITS;
   private static final String FP = "[\\x00-\\x20]*[+-]?(NaN|Infinity|((" + DECIMAL + "|" + HEX + ")[fFdD]?))[\\x00-\\x20]*";

   public static final Regex a = new Regex(FP);

   private i_2() {
   }
}
