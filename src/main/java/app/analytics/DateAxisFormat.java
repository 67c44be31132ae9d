package app.analytics;

/** Варианты шага оси X на графике. */
public enum DateAxisFormat {
    /** Шаг оси X в днях. */
    DAY,

    /** Шаг оси X в месяцах. */
    MONTH
}
