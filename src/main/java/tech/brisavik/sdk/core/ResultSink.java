package tech.brisavik.sdk.core;

import com.altatro.paycontrol.sdk.LabeledValue;

/**
 * Two delivery paths: a ThreadWrapper result, or a LabeledValue response.
 */
public interface ResultSink {
    void deliverResult(ThreadWrapper result);
    void deliverResponse(LabeledValue result);
}
