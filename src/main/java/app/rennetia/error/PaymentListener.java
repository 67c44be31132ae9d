/*
 * Listener base whose event and reset hooks do nothing by default.
 */
package app.rennetia.error;

import tech.brisavik.sdk.core.ThreadWrapper;

public interface PaymentListener {

	default void onEvent(ThreadWrapper e) {

	}

	default void onReset() {
	}
}
