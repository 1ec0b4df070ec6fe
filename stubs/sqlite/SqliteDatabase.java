package sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Stand-in for androidx.sqlite's SupportSQLiteDatabase: the statements Room's schema code runs, on a platform database. */
public final class SqliteDatabase {
   public final SQLiteDatabase db;

   public SqliteDatabase(SQLiteDatabase db) {
      this.db = db;
   }

   public void execSQL(String sql) {
      db.execSQL(sql);
   }

   public Cursor query(String sql) {
      return db.rawQuery(sql, null);
   }
}
