package sqliteframework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import database.OpenHelperCallback;
import sqlite.OpenHelper;

/**
 * Stand-in for androidx.sqlite-framework's FrameworkSQLiteOpenHelper: an OpenHelper over the platform
 * SQLiteOpenHelper (delegate) that hands create and upgrade to the callback.
 */
public final class FrameworkOpenHelper implements OpenHelper {
   public final SQLiteOpenHelper delegate;

   public FrameworkOpenHelper(Context context, String name, final OpenHelperCallback callback, boolean allowDataLossOnRecovery) {
      this.delegate = new SQLiteOpenHelper(context, name, null, callback.version) {
         @Override
         public void onCreate(SQLiteDatabase db) {
            callback.onCreate(db);
         }

         @Override
         public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            callback.onUpgrade(db, oldVersion, newVersion);
         }
      };
   }
}
