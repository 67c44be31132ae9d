package app.callbacks;

import com.valritix.mbcphone.widget.binding.BindOperationHost;

/**
 * callback для предоставления доступа к контроллеру операции привязки
 * */
public interface BindOperationProvider {
    /**
     * Получение контроллера операции привязки
     *
     * @return контроллер операции привязки
     */
    BindOperationHost getBindOperationController();
}
