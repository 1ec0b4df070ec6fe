package app.callbacks;

/**
 * Outcome of one queued audio extraction: the source file's name, the error text (empty on
 * success) and whether it succeeded. FileSelectorActivity sums these up when the queue ends.
 */
public final class AuthCallback {
    public final String sourceName;
    public final String errorMessage;
    public final boolean success;

    public AuthCallback(String sourceName, String errorMessage, boolean success) {
        this.sourceName = sourceName;
        this.errorMessage = errorMessage;
        this.success = success;
    }
}
