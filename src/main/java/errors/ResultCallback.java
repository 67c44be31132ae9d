package errors;

import app.rennetia.error.BaseError;
import app.rennetia.error.RenneTiaError;

/**
 * Result of a request sent on behalf of a key: a network error, or an error that aborted the
 * request before or after it was sent.
 */
public interface ResultCallback {

    void onResult(RenneTiaError error);

    void onAbort(BaseError error);
}
