package sqlite;

import android.database.sqlite.SQLiteDatabase;

/** Stand-in for androidx.sqlite's SupportSQLiteOpenHelper: opens one database. */
public interface OpenHelper {
   String getDatabaseName();

   SQLiteDatabase getWritableDatabase();

   void close();
}
