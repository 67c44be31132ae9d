package app.callbacks;

import com.valritix.mbcphone.widget.forms.IFormController;

/**
 * Returns the controller of the current form.
 */
public interface FormControllerProvider {
    /**
     * @return Должен возвращать ссылку на экземпляр IFormController.
     */
    IFormController getFormController();
}
