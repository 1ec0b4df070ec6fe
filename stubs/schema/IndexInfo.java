package schema;

import java.util.List;

/** Stand-in for Room's TableInfo.Index: an index name, its columns in order and whether it is UNIQUE. */
public final class IndexInfo {
   public final List<String> columns;
   public final String name;
   public final boolean unique;

   public IndexInfo(List<String> columns, String name, boolean unique) {
      this.columns = columns;
      this.name = name;
      this.unique = unique;
   }

   @Override
   public boolean equals(Object o) {
      if (!(o instanceof IndexInfo)) {
         return false;
      }
      IndexInfo other = (IndexInfo) o;
      return unique == other.unique && name.equals(other.name) && columns.equals(other.columns);
   }

   @Override
   public int hashCode() {
      return (name.hashCode() * 31 + (unique ? 1 : 0)) * 31 + columns.hashCode();
   }

   @Override
   public String toString() {
      return "Index{name='" + name + "', unique=" + unique + ", columns=" + columns + "}";
   }
}
