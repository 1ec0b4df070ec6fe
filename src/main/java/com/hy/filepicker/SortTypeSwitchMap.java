/*
 * Maps each FileSelectorActivity.SortType constant's ordinal to a fixed case number: DEFAULT is 1,
 * NAME is 2, DATE is 3, and any other constant is 0.
 */
package com.hy.filepicker;

public abstract class SortTypeSwitchMap {

   public static final int[] $SwitchMap$com$hy$filepicker$FileSelectorActivity$SortType = new int[FileSelectorActivity.SortType.values().length];

   static {
      try {
         // If a constant is absent at run time, NoSuchFieldError is swallowed and that slot keeps
         // 0, while the other entries are still filled.
         $SwitchMap$com$hy$filepicker$FileSelectorActivity$SortType[FileSelectorActivity.SortType.DEFAULT.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$hy$filepicker$FileSelectorActivity$SortType[FileSelectorActivity.SortType.NAME.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$hy$filepicker$FileSelectorActivity$SortType[FileSelectorActivity.SortType.DATE.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
   }
}
