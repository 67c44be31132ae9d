package app.rennetia.error;

import tech.brisavik.sdk.core.m_2;
import tech.brisavik.sdk.core.o_2;

/**
 * Three separate paths: a parsed result, an operation response, or a BaseError.
 */
public interface ResponseHandler {
    void onResult(o_2 response);

    void onError(BaseError e);

    void onOperation(m_2 response);
}
