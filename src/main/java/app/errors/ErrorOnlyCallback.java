/*
 * Reports success without a value, or an ErrorMessage on failure.
 */
package app.errors;

public interface ErrorOnlyCallback {

    void success();

    void error(ErrorMessage error);
}
