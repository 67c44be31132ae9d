/*
 * Callback receiving the chosen document type as a string value.
 */
package app.callbacks;

public interface DocumentsTypeListener {

    void onDocumentsTypeSelected(String documentTypeValue);

}
