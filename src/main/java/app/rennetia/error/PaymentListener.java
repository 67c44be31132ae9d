package app.rennetia.error;

import tech.brisavik.sdk.core.l0_2;

/**
 * Both hooks default to no-ops, so implementers override only what they need.
 */
public interface PaymentListener {

	default void onEvent(l0_2 e) {

	}

	default void onReset() {
	}
}
