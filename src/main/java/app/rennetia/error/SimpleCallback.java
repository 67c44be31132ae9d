package app.rennetia.error;

/**
 * Same shape as ErrorCallback, but without the PaymentListener events.
 */
public interface SimpleCallback {

	/**
	 * Обработчик - коллбек на успешное выполнение операции
	 */
	void success();

	/**
	 * Обработчик - коллбек на возникновение ошибки при исполнении операции
	 *
	 * @param error ошибка выполнения операции
	 */
	void onError(BaseError error);
}
