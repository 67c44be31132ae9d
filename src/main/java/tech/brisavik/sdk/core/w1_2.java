package tech.brisavik.sdk.core;

import app.rennetia.error.PinCallback;
import app.rennetia.error.SignCallback;

/**
 * The server requests of the signing core under the short names the app's PayControl screens call
 * them by; see {@link PaymentCryptoCore}.
 */
public final class w1_2 {

	private w1_2() {
	}

	/**
	 * See {@link PaymentCryptoCore#dispatchPinRequest(String, PinCallback, PcUser)}.
	 */
	public static void P(String registrationCode, PinCallback callback, PcUser user) {
		PaymentCryptoCore.dispatchPinRequest(registrationCode, callback, user);
	}

	/**
	 * See {@link PaymentCryptoCore#dispatchCallbackRequest(PcUser, handlers.OperationCallback)}.
	 */
	public static void Q(PcUser user, handlers.OperationCallback callback) {
		PaymentCryptoCore.dispatchCallbackRequest(user, callback);
	}

	/**
	 * See {@link PaymentCryptoCore#dispatchSignRequest(PcUser, String, SignCallback)}.
	 */
	public static void S(PcUser user, String text, SignCallback callback) {
		PaymentCryptoCore.dispatchSignRequest(user, text, callback);
	}

	/**
	 * See {@link PaymentCryptoCore#dispatchGcmRequest(PcUser, com.google.android.gms.gcm.MultiRoleHolder)}.
	 */
	public static void T(PcUser user, com.google.android.gms.gcm.MultiRoleHolder callback) {
		PaymentCryptoCore.dispatchGcmRequest(user, callback);
	}

	/**
	 * See {@link PaymentCryptoCore#parseIncomingMessage(String)}.
	 */
	public static Transaction X(String messageToParse) {
		return PaymentCryptoCore.parseIncomingMessage(messageToParse);
	}
}
