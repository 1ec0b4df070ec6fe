package com.google.gson.internal;

/**
 * Holds the running Java major version. It is parsed once at class load and is 6 when no number
 * can be read.
 */
public abstract class JavaVersion {
   public static final int MAJOR_VERSION;

   static {
      String version = System.getProperty("java.version");
      int parsed;
      try {
         // "1.8.0_x" style versions keep the major version in the second part
         String[] parts = version.split("[._]");
         // "1.8.0_202" splits into 1, 8, 0 and 202, so the major version is 8. "17.0.1" gives 17.
         parsed = Integer.parseInt(parts[0]);
         if (parsed == 1 && parts.length > 1) {
            parsed = Integer.parseInt(parts[1]);
         }
      } catch (NumberFormatException e) {
         parsed = -1;
      }

      if (parsed == -1) {
         parsed = -1;
         // fall back to the leading digits of the version string
         try {
            StringBuilder digits = new StringBuilder();
            for (int i = 0; i < version.length(); i++) {
               char ch = version.charAt(i);
               if (!Character.isDigit(ch)) {
                  break;
               }
               digits.append(ch);
            }
            parsed = Integer.parseInt(digits.toString());
         } catch (NumberFormatException e) {
         }
      }

      MAJOR_VERSION = parsed == -1 ? 6 : parsed;
   }
}
