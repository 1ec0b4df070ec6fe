/*
 * Single static helper that compares a LocaleList with any object through LocaleList.equals.
 */
package app.callbacks;

import android.os.LocaleList;

public abstract class LocaleUtils {
    public static boolean isSameLocaleList(Object o, LocaleList localeList) {
        return localeList.equals(o);
    }
}
