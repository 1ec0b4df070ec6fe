package schema;

import java.util.Locale;

/**
 * Stand-in for Room's TableInfo.Column: one column's name, declared type, NOT NULL, default value and
 * position in the primary key (0 when not part of it). Columns compare by name, type affinity,
 * NOT NULL and primary-key position.
 */
public final class ColumnInfo {
   public final int primaryKeyPosition;
   public final String name;
   public final String type;
   public final String defaultValue;
   public final boolean notNull;
   public final int createdFrom;
   public final int affinity;

   public ColumnInfo(int primaryKeyPosition, String name, String type, String defaultValue, boolean notNull, int createdFrom) {
      this.primaryKeyPosition = primaryKeyPosition;
      this.name = name;
      this.type = type;
      this.defaultValue = defaultValue;
      this.notNull = notNull;
      this.createdFrom = createdFrom;
      this.affinity = affinityOf(type);
   }

   /** SQLite's affinity rules: 3 INTEGER, 2 TEXT, 5 BLOB, 4 REAL, 1 NUMERIC. */
   static int affinityOf(String type) {
      if (type == null) {
         return 5;
      }
      String t = type.toUpperCase(Locale.US);
      if (t.contains("INT")) {
         return 3;
      }
      if (t.contains("CHAR") || t.contains("CLOB") || t.contains("TEXT")) {
         return 2;
      }
      if (t.contains("BLOB")) {
         return 5;
      }
      if (t.contains("REAL") || t.contains("FLOA") || t.contains("DOUB")) {
         return 4;
      }
      return 1;
   }

   @Override
   public boolean equals(Object o) {
      if (!(o instanceof ColumnInfo)) {
         return false;
      }
      ColumnInfo other = (ColumnInfo) o;
      return primaryKeyPosition == other.primaryKeyPosition && name.equals(other.name)
            && notNull == other.notNull && affinity == other.affinity;
   }

   @Override
   public int hashCode() {
      return ((name.hashCode() * 31 + affinity) * 31 + (notNull ? 1231 : 1237)) * 31 + primaryKeyPosition;
   }

   @Override
   public String toString() {
      return "Column{name='" + name + "', type='" + type + "', affinity='" + affinity + "', notNull=" + notNull
            + ", primaryKeyPosition=" + primaryKeyPosition + ", defaultValue='" + defaultValue + "'}";
   }
}
