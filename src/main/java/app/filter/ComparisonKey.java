package app.filter;

import java.util.Objects;

/**
 * Group of string parts plus two fixed flags and a rank.
 */
public final class ComparisonKey {
    public String first;
    public String second;
    public String third;
    public String fourth;
    public String fifth;
    public String sixth;
    public String seventh;
    public String eighth;
    public String ninth;
    public String tenth;
    public String eleventh;
    public String twelfth;
    public String thirteenth;
    public String fourteenth;
    public String fifteenth;
    public String sixteenth;
    public String seventeenth;
    public String eighteenth;

    public final boolean flagA;

    public final boolean flagB;

    public int rank;

    public ComparisonKey(boolean flagA, boolean flagB) {
        this.flagA = flagA;
        this.flagB = flagB;
    }

    /**
     * Возвращает хеш ключа сравнения (без десятой части).
     */
    public final int hashKey() {
        // The tenth part, both flags and rank are left out, so keys that differ only in them hash
        // the same.
        return Objects.hash(
                first,
                second,
                third,
                fourth,
                fifth,
                sixth,
                seventh,
                eighth,
                ninth,
                eleventh,
                twelfth,
                thirteenth,
                fourteenth,
                fifteenth,
                sixteenth,
                seventeenth,
                eighteenth
        );
    }
}
