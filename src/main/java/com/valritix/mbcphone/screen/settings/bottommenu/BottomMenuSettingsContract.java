package com.valritix.mbcphone.screen.settings.bottommenu;

/**
 * Контракт логики обработки (Presenter) экрана настроек нижнего меню.
 * <br/>
 * Определяет:
 * <li>методы Presenter'а, вызываемые View</li>
 */
public interface BottomMenuSettingsContract {

    /**
     * The Presenter gets user actions from the bottom menu settings screen; V is the view type it
     * drives.
     */
    interface Presenter<V> {

        /**
         * Метод вызывается при подключении View.
         * @param view Объект, используемый как View.
         */
        void onViewAttached(V view);

        /**
         * Метод вызывается при отключении View.
         */
        void onViewDetached();

        /**
         * Логика, выполняемая при закрытии экрана.
         */
        void onCloseScreen();

        /**
         * Метод вызывается при клике пользователем на переключателе у пункта меню
         * для его включения/выключения из конфигурации нижнего меню.
         * @param item Пункт меню, на который выполнен клик.
         */
        void onMenuItemCheckChanged(BottomMenuItem item);

        /**
         * Метод вызывается, если пользователь принял решение о сбросе настроек нижнего меню
         * на заводские (по умолчанию).
         */
        void resetToDefault();

        /**
         * Метод вызывается при принятии пользователем решения - сохранять или нет
         * фактические изменения настроек нижнего меню.
         * @param result true - сохранить, false - не сохранять.
         */
        void onConfirmSaveChangesDialogClosed(boolean result);
    }

}
