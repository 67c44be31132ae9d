package com.valritix.mbcphone.screen.auth.sms;

public interface SmsLoginContract {

    /**
     * Presenter for code entry at login; V is the view it drives between onViewAttached and
     * onViewDetached.
     */
    interface Presenter<V> {
    	void onViewAttached(V view);
    	void onViewDetached();
    	void cancelInputCode();
        void setCodeType(String codeType);
    }
}
