package com.valritix.mbcphone.screen.auth.sms;

/**
 * Presenter for code entry at login; V is the view it drives between onViewAttached and
 * onViewDetached.
 */
public interface SmsLoginContract$Presenter<V> {
	void onViewAttached(V view);
	void onViewDetached();
	void cancelInputCode();
    void setCodeType(String codeType);
}
