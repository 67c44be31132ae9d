package app.rennetia.error;

/**
 * Subclasses supply the message; code stays public and mutable after construction.
 */
public abstract class BaseError {
	/**
	 * Код ошибки
	 */
	public int code;

	public BaseError(int code) {
		this.code = code;
	}

	/**
	 * Описание ошибки
	 */
	public abstract String getMessage();

	/**
	 * Writes the error to the SDK log.
	 */
	public void log() {
		android.util.Log.w("PCSDK-SDK", getClass().getSimpleName() + " " + code + ": " + getMessage());
	}

	/**
	 * The error's code.
	 */
	public int getCode() {
		return code;
	}

	/**
	 * See {@link #log()}.
	 */
	public void report() {
		log();
	}
}
