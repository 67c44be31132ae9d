package tech.brisavik.sdk.core;

import api.PasswordCallback;
import app.rennetia.error.ErrorCallback;
import com.valritix.mbcphone.paycontrol.keys.RegisterKeyCallbacks;
import com.valritix.mbcphone.paycontrol.keys.RegisterKeyRetryCallback;
import java.util.ArrayList;

/**
 * The key operations under the short names the app's PayControl screens call them by; see
 * {@link KeyOperations}.
 */
public final class Q0_2 {

	private Q0_2() {
	}

	/**
	 * See {@link KeyOperations#activateKeyAsync(PcUser, String, ErrorCallback)}.
	 */
	public static void d(PcUser user, String codeStr, ErrorCallback callback) {
		KeyOperations.activateKeyAsync(user, codeStr, callback);
	}

	/**
	 * See {@link KeyOperations#removeKey(PcUser)}.
	 */
	public static boolean f(PcUser user) {
		return KeyOperations.removeKey(user);
	}

	/**
	 * See {@link KeyOperations#findKeyByName(String)}.
	 */
	public static PcUser g(String name) {
		return KeyOperations.findKeyByName(name);
	}

	/**
	 * See {@link KeyOperations#parseKey(String)}.
	 */
	public static PcUser i(String keyStr) {
		return KeyOperations.parseKey(keyStr);
	}

	/**
	 * See {@link KeyOperations#getKeys()}.
	 */
	public static ArrayList j() {
		return KeyOperations.getKeys();
	}

	/**
	 * See {@link KeyOperations#fetchKeyInfo(PcUser, RegisterKeyCallbacks)}.
	 */
	public static void k(PcUser user, RegisterKeyCallbacks callbacks) {
		KeyOperations.fetchKeyInfo(user, callbacks);
	}

	/**
	 * See {@link KeyOperations#changePasswordAsync(PcUser, String, String, RegisterKeyRetryCallback)}.
	 */
	public static void m(PcUser user, String oldPass, String newPass, final RegisterKeyRetryCallback callbacks) {
		KeyOperations.changePasswordAsync(user, oldPass, newPass, callbacks);
	}

	/**
	 * See {@link KeyOperations#verifyPasswordAsync(PcUser, String, PasswordCallback)}.
	 */
	public static void n(PcUser user, String codeStr, PasswordCallback callback) {
		KeyOperations.verifyPasswordAsync(user, codeStr, callback);
	}
}
