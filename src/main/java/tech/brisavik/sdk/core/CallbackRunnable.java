/*
 * Runnable that, when run, casts the held ApiTask's data to CryptoError and passes it to the
 * listener's onError; every resultType value takes this same path, so data must hold a CryptoError
 * or null, or the cast throws ClassCastException.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.CryptoError;

import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;

public final class CallbackRunnable implements Runnable
{
	public final CallbackRelay listener;
	public final int resultType;
	public final ApiTask result;

	public CallbackRunnable(final CallbackRelay listener, final ApiTask result, int type) {
		this.resultType = type;
		this.listener = listener;
		this.result = result;
	}

	@Override
	public final void run() {
		switch(this.resultType) {
			case 0:
				final CryptoError resCode = (CryptoError)result.data;
				listener.onError(resCode);
				break;
			default:
				final CryptoError resCode1 = (CryptoError)result.data;
				listener.onError(resCode1);
				break;
		}
	}
}
