package sqliteframework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import database.OpenHelperCallback;
import sqlite.OpenHelper;

/**
 * Stand-in for androidx.sqlite-framework's FrameworkSQLiteOpenHelper: an OpenHelper over the platform
 * SQLiteOpenHelper that hands create and upgrade to the callback.
 */
public final class FrameworkOpenHelper implements OpenHelper {
   private final SQLiteOpenHelper delegate;
   public final boolean allowDataLossOnRecovery;

   public FrameworkOpenHelper(Context context, String name, final OpenHelperCallback callback, boolean allowDataLossOnRecovery) {
      this.allowDataLossOnRecovery = allowDataLossOnRecovery;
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

   @Override
   public String getDatabaseName() {
      return delegate.getDatabaseName();
   }

   @Override
   public SQLiteDatabase getWritableDatabase() {
      return delegate.getWritableDatabase();
   }

   @Override
   public void close() {
      delegate.close();
   }
}
