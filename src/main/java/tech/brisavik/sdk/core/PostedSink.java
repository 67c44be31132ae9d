package tech.brisavik.sdk.core;

import com.altatro.paycontrol.sdk.LabeledValue;

/**
 * A result sink under a name of its own that hands each result to the SDK's sink it was given.
 */
abstract class PostedSink implements ResultSink {
    private final ResultSink sink;

    PostedSink(ResultSink sink) {
        this.sink = sink;
    }

    @Override
    public final void deliverResult(ThreadWrapper result) {
        sink.deliverResult(result);
    }

    @Override
    public final void deliverResponse(LabeledValue result) {
        sink.deliverResponse(result);
    }
}
