/*
 * Holds four nullable running sums under one key, plus a list of collected entries, and folds
 * other instances into itself through add. A null sum means no value yet, so merging treats it as
 * absent rather than as zero. Equality and hashing use only the four sums and the key, so two
 * totals with different entries still compare equal.
 */
package com.valritix.mbcphone.structures;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class AmountTotals {

    public final String key;
    /** The same key under the name the payments list's date header reads it by. */
    public final String date;
    public Double sumFirst;
    public Double sumSecond;
    public Double sumThird;
    public Double sumFourth;
    public List entries;

    public AmountTotals(Double sumFirst, Double sumSecond, Double sumThird, Double sumFourth, String key) {
        this.sumFirst = sumFirst;
        this.sumSecond = sumSecond;
        this.sumThird = sumThird;
        this.sumFourth = sumFourth;
        this.key = key;
        this.date = key;
        this.entries = new ArrayList<Object>();
    }

    /**
     * False on null; Double.compare orders NaN above zero, so a NaN sum counts as positive, while
     * -0.0 does not.
     */
    public final boolean isFirstPositive(){
        return sumFirst != null && Double.compare(sumFirst, 0.) > 0;
    }

    public final boolean isThirdPositive(){
        return sumThird != null && Double.compare(sumThird, 0.) > 0;
    }

    /**
     * Merges o into this instance field by field: a null field in o leaves ours unchanged, and a
     * null field here takes o's value, e.g. null + 5.0 gives 5.0 and 3.0 + 2.0 gives 5.0. The key
     * stays as it is, o must not be null, and o's entries are appended after ours.
     */
    public final void add(AmountTotals o){
        if (o.sumFirst != null){
            sumFirst = sumFirst == null ? o.sumFirst : sumFirst + o.sumFirst;
        }

        if (o.sumSecond != null){
            sumSecond = sumSecond == null ? o.sumSecond : sumSecond + o.sumSecond;
        }

        if (o.sumThird != null){
            sumThird = sumThird == null ? o.sumThird : sumThird + o.sumThird;
        }

        if (o.sumFourth != null){
            sumFourth = sumFourth == null ? o.sumFourth : sumFourth + o.sumFourth;
        }

        if (o.entries != null){
            entries.addAll(o.entries);
        }
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (null == o || AmountTotals.class != o.getClass()) return false;
        AmountTotals that = (AmountTotals) o;
        return Objects.equals(sumFirst, that.sumFirst)
                && Objects.equals(sumSecond, that.sumSecond)
                && Objects.equals(sumThird, that.sumThird)
                && Objects.equals(sumFourth, that.sumFourth)
                && Objects.equals(key, that.key);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(sumFirst, sumSecond, sumThird, sumFourth, key);
    }
}
