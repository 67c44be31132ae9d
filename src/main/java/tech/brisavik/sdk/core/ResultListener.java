/*
 * Callback pair: one receives a failed ApiTask, the other an error result.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.RenneTiaError;

public interface ResultListener {
    void onFailure(ApiTask apiTask);

    void onResult(RenneTiaError renneTiaError);
}
