package database;

import android.database.sqlite.SQLiteDatabase;

/** Stand-in for androidx.sqlite's SupportSQLiteOpenHelper.Callback: the schema version and the create/upgrade steps. */
public abstract class OpenHelperCallback {
   public final int version;

   public OpenHelperCallback(int version) {
      this.version = version;
   }

   public abstract void onCreate(SQLiteDatabase db);

   public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
