/*
 * Single-method download-click callback taking a record id and a name.
 */
package app.listeners;

public interface FileDownloadListener{

    void onDownloadClick(final String recordId, final String name);
}
