package app.analytics;

/** Диапазоны сумм для отображения в качестве шага нумерации оси OY на графиках. */
public enum AmountRange {
    /** Диапазон чисел меньше тысячи. */
    LESS_THOUSAND,

    /** Диапазон тысяч. */
    THOUSANDS,

    /** Диапазон миллионов. */
    MILLIONS
}
