/*
 * Snapshots a File's name, directory flag, length and modification time once, at construction, and
 * derives display text and media checks from that snapshot. getSummary gives a directory only its
 * date and gives a file a readable size plus the date. isAudio and isVideo match lowercase name
 * endings, and toString returns the name. label, sortIndex and state are the only mutable fields;
 * both constructors start them at null or the given label, 0 and 0.
 */
package files.browser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FileItem {
  /**
   * Year/month/day pattern in the default locale, held in one static instance used by every item's
   * getSummary.
   */
  public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
  
  public final File file;
  
  public final String name;
  
  public final boolean isDirectory;
  
  public final long size;
  
  public final long lastModified;
  
  public String label;
  
  public int sortIndex;
  
  public int state;
  
  public FileItem(File file) {
    this.file = file;
    this.name = file.getName();
    this.isDirectory = file.isDirectory();
    // Length and timestamp are read here only, so later changes to the file on disk are not
    // reflected in this item.
    this.size = file.length();
    this.lastModified = file.lastModified();
    this.label = null;
    this.sortIndex = 0;
    this.state = 0;
  }
  
  public FileItem(File file, String label) {
    this.file = file;
    this.name = file.getName();
    this.isDirectory = file.isDirectory();
    this.size = file.length();
    this.lastModified = file.lastModified();
    this.label = label;
    this.sortIndex = 0;
    this.state = 0;
  }
  
  public final String getSummary() {
    String str;
    long modified = this.lastModified;
    SimpleDateFormat simpleDateFormat = DATE_FORMAT;
    boolean directory = this.isDirectory;
    // Directories get just the formatted date, with no size part.
    if (directory)
      return simpleDateFormat.format(new Date(modified)); 
    StringBuilder stringBuilder = new StringBuilder();
    if (directory) {
      str = "";
    } else {
      long length = this.size;
      // Thresholds are powers of 1024: 1023 gives "1023B", 1536 gives "1.5K", 5242880 gives
      // "5.0M", and from 104857600 upward the unit switches to G, so 104857600 gives "0.1G". The
      // decimal separator follows the default locale.
      if (length < 1024L) {
        StringBuilder sizeBuilder = new StringBuilder();
        sizeBuilder.append(length);
        sizeBuilder.append("B");
        str = sizeBuilder.toString();
      } else if (length < 1048576L) {
        str = String.format(Locale.getDefault(), "%.1fK", new Object[] { Double.valueOf(length / 1024.0D) });
      } else if (length < 104857600L) {
        str = String.format(Locale.getDefault(), "%.1fM", new Object[] { Double.valueOf(length / 1048576.0D) });
      } else {
        str = String.format(Locale.getDefault(), "%.1fG", new Object[] { Double.valueOf(length / 1.073741824E9D) });
      } 
    } 
    stringBuilder.append(str);
    // The size and date are joined by a bullet, as in "1.5K • " followed by the formatted date.
    stringBuilder.append(" • ");
    stringBuilder.append(simpleDateFormat.format(new Date(modified)));
    return stringBuilder.toString();
  }
  
  public final boolean isAudio() {
    if (this.isDirectory)
      return false; 
    // Lowercasing makes the test case-insensitive, so "Song.MP3" matches; only the name's ending
    // is checked, never the file contents.
    String str = this.name.toLowerCase();
    return (str.endsWith(".mp3") || str.endsWith(".wav") || str.endsWith(".flac") || str
      .endsWith(".aac") || str.endsWith(".ogg") || str.endsWith(".m4a") || str.endsWith(".wma") || str
      .endsWith(".opus") || str.endsWith(".ape") || str.endsWith(".ac3") || str.endsWith(".dts"));
  }
  
  public final boolean isVideo() {
    // A directory is rejected before the name test, so a folder named "clip.mp4" is not a video.
    if (this.isDirectory)
      return false; 
    String str = this.name.toLowerCase();
    return (str.endsWith(".mp4") || str.endsWith(".mkv") || str.endsWith(".avi") || str
      .endsWith(".mov") || str.endsWith(".webm") || str.endsWith(".flv") || str.endsWith(".m4v") || str
      .endsWith(".3gp") || str.endsWith(".mpeg") || str.endsWith(".mpg") || str.endsWith(".ts"));
  }
  
  public final String toString() {
    return this.name;
  }
}
