package schema;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import sqlite.SqliteDatabase;

/**
 * Stand-in for Room's TableInfo: a table's columns, foreign keys and indices, either as expected
 * (constructor) or as found in a database (read, from SQLite's PRAGMA table_info, foreign_key_list,
 * index_list and index_info). Two infos are equal when name, columns and foreign keys match, and
 * the indices too when both sides have them.
 */
public final class TableInfo {
   public final String name;
   public final Map<String, ColumnInfo> columns;
   public final Set<ForeignKeyInfo> foreignKeys;
   public final Set<IndexInfo> indices;

   public TableInfo(String name, Map<String, ColumnInfo> columns, Set<ForeignKeyInfo> foreignKeys, Set<IndexInfo> indices) {
      this.name = name;
      this.columns = columns;
      this.foreignKeys = foreignKeys;
      this.indices = indices;
   }

   public static TableInfo read(SqliteDatabase db, String tableName) {
      return new TableInfo(tableName, readColumns(db, tableName), readForeignKeys(db, tableName), readIndices(db, tableName));
   }

   private static Map<String, ColumnInfo> readColumns(SqliteDatabase db, String table) {
      Map<String, ColumnInfo> columns = new HashMap<>();
      try (Cursor c = db.query("PRAGMA table_info(`" + table + "`)")) {
         while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndexOrThrow("name"));
            columns.put(name, new ColumnInfo(c.getInt(c.getColumnIndexOrThrow("pk")), name,
                  c.getString(c.getColumnIndexOrThrow("type")), c.getString(c.getColumnIndexOrThrow("dflt_value")),
                  c.getInt(c.getColumnIndexOrThrow("notnull")) != 0, 2));
         }
      }
      return columns;
   }

   private static Set<ForeignKeyInfo> readForeignKeys(SqliteDatabase db, String table) {
      Set<ForeignKeyInfo> keys = new HashSet<>();
      Map<Integer, List<String[]>> byId = new TreeMap<>();
      try (Cursor c = db.query("PRAGMA foreign_key_list(`" + table + "`)")) {
         while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndexOrThrow("id"));
            List<String[]> rows = byId.get(id);
            if (rows == null) {
               rows = new ArrayList<>();
               byId.put(id, rows);
            }
            // rows arrive ordered by seq within one key
            rows.add(new String[]{c.getString(c.getColumnIndexOrThrow("table")), c.getString(c.getColumnIndexOrThrow("on_delete")),
                  c.getString(c.getColumnIndexOrThrow("on_update")), c.getString(c.getColumnIndexOrThrow("from")),
                  c.getString(c.getColumnIndexOrThrow("to"))});
         }
      }
      for (List<String[]> rows : byId.values()) {
         List<String> from = new ArrayList<>();
         List<String> to = new ArrayList<>();
         for (String[] row : rows) {
            from.add(row[3]);
            to.add(row[4]);
         }
         String[] first = rows.get(0);
         keys.add(new ForeignKeyInfo(first[0], first[1], first[2], from, to));
      }
      return keys;
   }

   private static Set<IndexInfo> readIndices(SqliteDatabase db, String table) {
      Set<IndexInfo> indices = new HashSet<>();
      List<String[]> found = new ArrayList<>();
      try (Cursor c = db.query("PRAGMA index_list(`" + table + "`)")) {
         while (c.moveToNext()) {
            // only indices made by CREATE INDEX ("c"), not those behind PRIMARY KEY or UNIQUE
            if ("c".equals(c.getString(c.getColumnIndexOrThrow("origin")))) {
               found.add(new String[]{c.getString(c.getColumnIndexOrThrow("name")), c.getString(c.getColumnIndexOrThrow("unique"))});
            }
         }
      }
      for (String[] index : found) {
         TreeMap<Integer, String> columns = new TreeMap<>();
         try (Cursor c = db.query("PRAGMA index_info(`" + index[0] + "`)")) {
            while (c.moveToNext()) {
               columns.put(c.getInt(c.getColumnIndexOrThrow("seqno")), c.getString(c.getColumnIndexOrThrow("name")));
            }
         }
         indices.add(new IndexInfo(new ArrayList<>(columns.values()), index[0], "1".equals(index[1])));
      }
      return indices;
   }

   @Override
   public boolean equals(Object o) {
      if (!(o instanceof TableInfo)) {
         return false;
      }
      TableInfo other = (TableInfo) o;
      if (!name.equals(other.name) || !columns.equals(other.columns) || !foreignKeys.equals(other.foreignKeys)) {
         return false;
      }
      return indices == null || other.indices == null || indices.equals(other.indices);
   }

   @Override
   public int hashCode() {
      return (name.hashCode() * 31 + columns.hashCode()) * 31 + foreignKeys.hashCode();
   }

   @Override
   public String toString() {
      return "TableInfo{name='" + name + "', columns=" + columns + ", foreignKeys=" + foreignKeys + ", indices=" + indices + "}";
   }
}
