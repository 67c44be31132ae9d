package app.listeners;

/**
 * Download click listener
 */
public interface DocumentDownloadListener {
    /**
     * Called on download click
     */
    void onDownloadClick(final String docRecordId, final String attachmentName);
}
