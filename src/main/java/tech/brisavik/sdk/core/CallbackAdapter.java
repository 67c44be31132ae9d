/*
 * Routes results and responses to an OperationCallback by wrapping each one in a runner that is
 * handed to PCSDK.runCallback, with the type field choosing the code each runner is built with.
 * deliverResult sends a ThreadWrapper through ResultDeliveryRunner with code 0 for type 0 and code
 * 1 for any other type. deliverResponse branches on the ResultCode label of a LabeledValue:
 * cancellation and success go to CallbackRunner, and a request failure goes to
 * ResultDispatchRunner with a code picked from the type and the error's class.
 */
package tech.brisavik.sdk.core;

import com.altatro.paycontrol.sdk.LabeledValue;

import app.rennetia.error.CryptoError;
import app.rennetia.error.OperationCallback;
import app.rennetia.error.RenneTiaError;

public final class CallbackAdapter implements ResultSink
{
	public final OperationCallback callback;
	/**
	 * Selects the code set: 0 picks the first one, and every other value, 1 included, falls
	 * through to default and picks the second.
	 */
	public final int type;

	public CallbackAdapter(OperationCallback listener, final int callbackType) {
		this.type = callbackType;
		this.callback = listener;
	}

	@Override
	public final void deliverResult(final ThreadWrapper result) {
		switch(type) {
			case 0:
				PCSDK.runCallback(new ResultDeliveryRunner(callback, result, 0));
				break;
			case 1:
			default:
				PCSDK.runCallback(new ResultDeliveryRunner(callback, result, 1));
				break;
		}
	}

	@Override
	public final void deliverResponse(final LabeledValue response) {
		switch(type) {
			case 0:
				// Cancellation maps to runner code 5 or the type's success code 6 or 7; failures
				// that are neither RenneTiaError nor CryptoError dispatch nothing.
				if(((ResultCode)response.label) == ResultCode.TaskCancelled) PCSDK.runCallback(new CallbackRunner(callback, 5));
				else {
					if(((ResultCode)response.label) == ResultCode.RequestFail) {
						if(response.getValue() instanceof RenneTiaError)
							PCSDK.runCallback(new ResultDispatchRunner(callback, response, 0));
						else if(response.getValue() instanceof CryptoError)
							PCSDK.runCallback(new ResultDispatchRunner(callback, response, 1));
					}
					else
						PCSDK.runCallback(new CallbackRunner(callback, 6));
				}
				break;
			case 1:
			default:
				// Same decision tree as type 0 with shifted codes: a RenneTiaError gives
				// ResultDispatchRunner code 2, a CryptoError gives 3, and success gives
				// CallbackRunner code 7.
				if(((ResultCode)response.label) == ResultCode.TaskCancelled) PCSDK.runCallback(new CallbackRunner(callback, 5));
				else {
					if(((ResultCode)response.label) == ResultCode.RequestFail) {
						if(response.getValue() instanceof RenneTiaError)
							PCSDK.runCallback(new ResultDispatchRunner(callback, response, 2));
						else if(response.getValue() instanceof CryptoError)
							PCSDK.runCallback(new ResultDispatchRunner(callback, response, 3));
					}
					else
						PCSDK.runCallback(new CallbackRunner(callback, 7));
				}
				break;
		}
	}
}
