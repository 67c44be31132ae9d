/*
 * Delivers a result string on success, or an ErrorMessage on failure.
 */
package app.errors;

public interface ErrorStringCallback {

    void success(String res);

    void error(ErrorMessage error);
}
