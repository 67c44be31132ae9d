/*
 * Receives a request's outcome: the original request Bundle with either a response object or an
 * error code and message.
 */
package app.callbacks;

import android.os.Bundle;

public interface RequestListener {
  void onRequestDone( Bundle request, Object response );
  void onRequestFailed( Bundle request, String errorCode, String errorMessage );
}
