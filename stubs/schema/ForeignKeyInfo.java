package schema;

import java.util.List;

/** Stand-in for Room's TableInfo.ForeignKey: referenced table, ON DELETE / ON UPDATE actions and the column pairs. */
public final class ForeignKeyInfo {
   public final String referenceTable;
   public final String onDelete;
   public final String onUpdate;
   public final List<String> columnNames;
   public final List<String> referenceColumnNames;

   public ForeignKeyInfo(String referenceTable, String onDelete, String onUpdate, List<String> columnNames, List<String> referenceColumnNames) {
      this.referenceTable = referenceTable;
      this.onDelete = onDelete;
      this.onUpdate = onUpdate;
      this.columnNames = columnNames;
      this.referenceColumnNames = referenceColumnNames;
   }

   @Override
   public boolean equals(Object o) {
      if (!(o instanceof ForeignKeyInfo)) {
         return false;
      }
      ForeignKeyInfo other = (ForeignKeyInfo) o;
      return referenceTable.equals(other.referenceTable) && onDelete.equals(other.onDelete) && onUpdate.equals(other.onUpdate)
            && columnNames.equals(other.columnNames) && referenceColumnNames.equals(other.referenceColumnNames);
   }

   @Override
   public int hashCode() {
      return (((referenceTable.hashCode() * 31 + onDelete.hashCode()) * 31 + onUpdate.hashCode()) * 31
            + columnNames.hashCode()) * 31 + referenceColumnNames.hashCode();
   }

   @Override
   public String toString() {
      return "ForeignKey{referenceTable='" + referenceTable + "', onDelete='" + onDelete + "', onUpdate='" + onUpdate
            + "', columnNames=" + columnNames + ", referenceColumnNames=" + referenceColumnNames + "}";
   }
}
