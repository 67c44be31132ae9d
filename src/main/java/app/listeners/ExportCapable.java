package app.listeners;

/**
 * Offer form whose document can be downloaded and whose terms can be calculated from the form.
 */
public interface ExportCapable {

    void onDownloadClick(String id);

    void onCalculateClick();
}
