package com.valritix.mbcphone.threads.uidrawer;

/**
 * Action codes passed to drawers; subclasses add their own codes, which must not collide with
 * these.
 */
public abstract class UIActions {
    /** Отобразить прочитанные данные в UI */
    public static final int DRAW_VALUES                  = 1020;
    /** Отобразить прочитанные данные в UI (длительный опрос) */
    public static final int DRAW_VALUES_LONG_POLLING     = 1021;
    /** Показать ошибку из списка ошибок worker */
    public static final int SHOW_ERROR                   = 1035;
    /** Показать информационное сообщение */
    public static final int SHOW_INFO                    = 1040;
    /** Показать сообщение о фатальной ошибке */
    public static final int SHOW_FATAL_ERROR             = 1045;
    /** Запустить следующий worker */
    public static final int RUN_NEXT_WORKER              = 1050;
}
