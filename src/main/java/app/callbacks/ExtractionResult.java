/*
 * Carries one extraction's success flag from the worker to the queue's final count.
 */
package app.callbacks;

/**
 * Outcome of one queued audio extraction. The worker hands over the source file's name and the
 * error text too, but FileSelectorActivity only counts the successes when the queue ends, so only
 * success is kept.
 */
public final class ExtractionResult {
    public final boolean success;

    /**
     * sourceName and errorMessage are accepted and dropped.
     */
    public ExtractionResult(String sourceName, String errorMessage, boolean success) {
        this.success = success;
    }
}
