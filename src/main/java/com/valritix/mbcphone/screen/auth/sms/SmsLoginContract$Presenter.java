package com.valritix.mbcphone.screen.auth.sms;

/**
 * The view type parameter is unused by these methods; onViewAttached takes a plain Object.
 */
public interface SmsLoginContract$Presenter<V> {
	void onViewAttached(Object view);
	void onViewDetached();
	void cancelInputCode();
    void setCodeType(String codeType);
}
