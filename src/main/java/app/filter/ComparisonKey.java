package app.filter;

import java.util.Objects;

/**
 * Filter of the restriction and filing lists: the list type, the criteria of each list, two fixed
 * flags from the settings and the account id.
 */
public final class ComparisonKey {
    public String type;
    public String seizureNumber;
    public String restrictionActionSign;
    public String wholeSeizures;
    public String seizurePeriod;
    public String seizureStartDate;
    public String seizureEndDate;
    public String seizureMinAmount;
    public String seizureMaxAmount;
    public String filingsType;
    public String filingNumber;
    public String filingDocumentType;
    public String possibleAccept;
    public String filingPeriod;
    public String filingStartDate;
    public String filingEndDate;
    public String filingMinAmount;
    public String filingMaxAmount;

    public final boolean hideFilingsTypes;

    public final boolean mergedCardTypes;

    public int accountId;

    public ComparisonKey(boolean hideFilingsTypes, boolean mergedCardTypes) {
        this.hideFilingsTypes = hideFilingsTypes;
        this.mergedCardTypes = mergedCardTypes;
    }

    /**
     * Возвращает хеш ключа сравнения (без десятой части).
     */
    public final int hashKey() {
        // The filingsType part, both flags and accountId are left out, so keys that differ only in them hash
        // the same.
        return Objects.hash(
                type,
                seizureNumber,
                restrictionActionSign,
                wholeSeizures,
                seizurePeriod,
                seizureStartDate,
                seizureEndDate,
                seizureMinAmount,
                seizureMaxAmount,
                filingNumber,
                filingDocumentType,
                possibleAccept,
                filingPeriod,
                filingStartDate,
                filingEndDate,
                filingMinAmount,
                filingMaxAmount
        );
    }
}
