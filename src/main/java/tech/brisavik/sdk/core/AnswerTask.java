/*
 * Runnable that passes its stored response to target.deliverResponse. Kind 0 and every other kind
 * make the same call, so kind does not change what runs.
 */
package tech.brisavik.sdk.core;

import com.altatro.paycontrol.sdk.LabeledValue;

public final class AnswerTask implements Runnable {
    public final ResultSink target;
    public final LabeledValue response;
    public final int kind;

    public AnswerTask(ResultSink target, LabeledValue response, int kind) {
        this.kind = kind;
        this.target = target;
        this.response = response;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                this.target.deliverResponse(this.response);
                return;
            default:
                this.target.deliverResponse(this.response);
        }
    }
}
