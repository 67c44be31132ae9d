package com.valritix.mbcphone.screen.modules;

import android.content.Context;

import com.valritix.mbcphone.screen.interractors.CheckSessionInterractorImpl;
import com.valritix.mbcphone.screen.model.docs.bank.MyBankResponse;

import java.util.List;

/**
 * Mutable holder whose fields are all public. ScreenProvider only sets context and
 * sessionInteractor, so every other field starts null, false or zero.
 */
public final class AppMbsData {
    public Context context;

    public CheckSessionInterractorImpl sessionInteractor;
    /**
     * Raw lists, so callers must cast elements themselves.
     */
    public List items;
    public List entries;
    public MyBankResponse.ServerSettings serverSettings;

    public boolean enabled;
    public String token;
    /** True in the run that showed the terms of use: the app's first launch on this device. */
    public boolean firstEnter;

    public boolean isFirstEnter() {
        return firstEnter;
    }
}
