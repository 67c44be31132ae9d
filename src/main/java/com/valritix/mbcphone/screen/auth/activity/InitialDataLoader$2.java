package com.valritix.mbcphone.screen.auth.activity;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.interractors.PrefixLoadListener;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.common.SuffixResponse;
import com.valritix.mbcphone.screen.modules.AppSharedPreference;

/**
 * Listener for the suffix step, the first request in the chain; on success it starts the version
 * load.
 */
class InitialDataLoader$2 implements PrefixLoadListener {
    final /* synthetic */ AppSharedPreference val$appSharedPreference;
    final /* synthetic */ InitialDataLoader this$0;

    public InitialDataLoader$2(InitialDataLoader initialDataLoader, AppSharedPreference appSharedPreference) {
        this.this$0 = initialDataLoader;
        this.val$appSharedPreference = appSharedPreference;
    }

    @Override // com.valritix.mbcphone.screen.interractors.PrefixLoadListener
    public void onLoadFailed(DocumentError documentError) {
        MBSClient.getAppContext().restoreAppIfNeeded();
        InitialDataLoader initialDataLoader = this.this$0;
        // Setting completedSteps to 4 marks the chain as ended early, so none of the later steps
        // run.
        initialDataLoader.completedSteps = 4;
        initialDataLoader.errors.add(documentError);
        InitialDataLoader.onStepFinished(this.this$0);
    }

    @Override // com.valritix.mbcphone.screen.interractors.PrefixLoadListener
    public void onLoadSuccess(String str, SuffixResponse.HttpHeaders httpHeaders) {
        this.val$appSharedPreference.setSuffix(str);
        // A missing headers block clears the stored SID header name instead of leaving the old one
        // in place.
        this.val$appSharedPreference.setHeaderNameForSID(httpHeaders != null ? httpHeaders.info.name : null);
        // The step is marked finished before the next request is started, so the loader's count
        // stays in order.
        InitialDataLoader.onStepFinished(this.this$0);
        this.this$0.initVersionInteractor.load();
    }
}
