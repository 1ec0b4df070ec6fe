/*
 * Pairs a source media file with its MP3 target; the getters let Kotlin read them as source and
 * destination properties.
 */
package app.callbacks;

import java.io.File;

/**
 * One entry of FileSelectorActivity's extraction queue: the media file and the MP3 file to write.
 * getSource/getDestination are the same two files under the names the Kotlin worker reads.
 */
public final class FileTask {
    public final File sourceFile;
    public final File outputFile;

    /**
     * Both files are fixed at construction and cannot be changed later.
     */
    public FileTask(File sourceFile, File outputFile) {
        this.sourceFile = sourceFile;
        this.outputFile = outputFile;
    }

    public File getSource() {
        return sourceFile;
    }

    public File getDestination() {
        return outputFile;
    }
}
