package app.listeners;

/**
 * Receives the link target and its display title when a download is tapped.
 */
public interface DownloadClickListener {
    void onDownloadClick(String href, String title);
}
