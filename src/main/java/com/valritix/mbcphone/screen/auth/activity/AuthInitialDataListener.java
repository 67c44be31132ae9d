package com.valritix.mbcphone.screen.auth.activity;

import com.valritix.mbcphone.screen.model.common.DocumentError;

/**
 * The auth screen's receiver of the initial data's load: the errors collected while loading come
 * to {@link #onInitialDataLoaded}.
 */
public interface AuthInitialDataListener extends DocumentErrorListener {

    void onInitialDataLoaded(DocumentError... errors);

    @Override
    default void onErrors(DocumentError[] errors) {
        onInitialDataLoaded(errors);
    }
}
