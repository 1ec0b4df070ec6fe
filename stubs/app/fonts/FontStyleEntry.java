package app.fonts;

/** Stand-in for androidx.core's font entry as TypefaceCompatBaseImpl.findBestInfo reads it: weight (100..900) and italic. */
public class FontStyleEntry {
   public final int weight;
   public final boolean italic;

   public FontStyleEntry(int weight, boolean italic) {
      this.weight = weight;
      this.italic = italic;
   }
}
