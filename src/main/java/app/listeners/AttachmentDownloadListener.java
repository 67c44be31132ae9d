/*
 * Callback receiving a record id and a name when a download is clicked.
 */
package app.listeners;

public interface AttachmentDownloadListener {

    void onDownloadClick(final String recordId, final String name);

}
