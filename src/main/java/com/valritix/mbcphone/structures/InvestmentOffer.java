/*
 * Holds one investment offer (product flags, agreement text, rate scales and an optional
 * calculated result) and carries it between Android components through a Parcel. The nested
 * RateScale describes one rate band: its currency, day and amount bounds, rate range and
 * capitalization flag. createSummaryOptions folds every rate scale into one NumericRange per
 * currency code and keeps the map on the offer, so getSummaryOptions returns null until that
 * method has run. Apart from that map, only the calculated rate scale id, rate and profit can
 * change after construction, and isCalculated reports whether all three are set.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class InvestmentOffer implements Parcelable {

    /**
     * Public string constants; no code in this class reads any of these five values.
     */
    public static final String AGREEMENT_TYPE_TEXT = "TEXT";
    public static final String AGREEMENT_TYPE_URL = "URL";
    public static final String AGREEMENT_TYPE_FILE = "FILE";

    public static final String NSO_OFFER = "NSOOffer";
    public static final String DEPOSIT_OFFER = "DepositOffer";

    /**
     * Android rebuilds offers from a Parcel through this static CREATOR, which hands the Parcel to
     * the Parcel constructor below.
     */
    public static final Creator<InvestmentOffer> CREATOR = new Creator<InvestmentOffer>() {
        @Override
        public InvestmentOffer createFromParcel(Parcel in) {
            return new InvestmentOffer(in);
        }

        @Override
        public InvestmentOffer[] newArray(int size) {
            return new InvestmentOffer[size];
        }
    };

    /**
     * Fields from id through branchesIds are final and set once; the calculated fields and
     * summaryOptions below them can change later.
     */
    private final String id;
    private final String productType;
    private final String productName;
    private final String productDesc;
    private final String productUrl;
    private final boolean bankAnother;
    private final boolean hasReplenishment;
    private final boolean hasPartialWithdrawal;
    private final boolean hasEarlyTermination;
    private final boolean placementPeriodEditing;
    private final boolean commentByClient;
    private final boolean contactPersonAllowed;
    private final boolean hasProlongation;
    private final boolean hasAutoProlongation;
    private final long startDate;
    private final String agreementType;
    private final String agreementTerms;
    private final String agreementContent;
    private final List<RateScale> rateScales;
    private final List<String> branchesIds;
    /**
     * The three calculated fields are set independently through their setters and may be null,
     * alone or together.
     */
    private String calculatedRateScaleId;
    private Float calculatedRate;
    private Double calculatedProfit;
    /**
     * Keyed by RateScale currency code; stays null until createSummaryOptions runs and is never
     * written to a Parcel.
     */
    private Map<String, NumericRange> summaryOptions;

    /**
     * Lists are stored by reference, so later changes the caller makes to them show through this
     * offer; summaryOptions is left null.
     */
    public InvestmentOffer(String id,
                           String productType,
                           String productName,
                           String productDesc,
                           String productUrl,
                           boolean hasReplenishment,
                           boolean hasPartialWithdrawal,
                           boolean hasEarlyTermination,
                           boolean placementPeriodEditing,
                           boolean commentByClient,
                           boolean contactPersonAllowed,
                           boolean hasProlongation,
                           boolean hasAutoProlongation,
                           long startDate,
                           String agreementType,
                           String agreementTerms,
                           String agreementContent,
                           List<RateScale> rateScales,
                           List<String> branchesIds,
                           String calculatedRateScaleId,
                           Float calculatedRate,
                           Double calculatedProfit,
                           boolean bankAnother) {
        this.id = id;
        this.productType = productType;
        this.productName = productName;
        this.productDesc = productDesc;
        this.productUrl = productUrl;
        this.hasReplenishment = hasReplenishment;
        this.hasPartialWithdrawal = hasPartialWithdrawal;
        this.hasEarlyTermination = hasEarlyTermination;
        this.placementPeriodEditing = placementPeriodEditing;
        this.commentByClient = commentByClient;
        this.contactPersonAllowed = contactPersonAllowed;
        this.hasProlongation = hasProlongation;
        this.hasAutoProlongation = hasAutoProlongation;
        this.startDate = startDate;
        this.agreementType = agreementType;
        this.agreementTerms = agreementTerms;
        this.agreementContent = agreementContent;
        this.rateScales = rateScales;
        this.branchesIds = branchesIds;
        this.calculatedRateScaleId = calculatedRateScaleId;
        this.calculatedRate = calculatedRate;
        this.calculatedProfit = calculatedProfit;
        this.bankAnother = bankAnother;

    }

    /**
     * Reads must follow writeToParcel's order exactly, or every later field is read from the wrong
     * bytes; bankAnother comes sixth here although it is the last argument of the other
     * constructor.
     */
    public InvestmentOffer(Parcel in) {
        id = in.readString();
        productType = in.readString();
        productName = in.readString();
        productDesc = in.readString();
        productUrl = in.readString();
        bankAnother = in.readByte() != 0;
        hasReplenishment = in.readByte() != 0;
        hasPartialWithdrawal = in.readByte() != 0;
        hasEarlyTermination = in.readByte() != 0;
        placementPeriodEditing = in.readByte() != 0;
        commentByClient = in.readByte() != 0;
        contactPersonAllowed = in.readByte() != 0;
        hasProlongation = in.readByte() != 0;
        hasAutoProlongation = in.readByte() != 0;
        startDate = in.readLong();
        agreementType = in.readString();
        agreementTerms = in.readString();
        agreementContent = in.readString();
        // Pairs with writeTypedList in writeToParcel, rebuilding each RateScale through its own
        // CREATOR.
        rateScales = in.createTypedArrayList(RateScale.CREATOR);
        branchesIds = in.createStringArrayList();
        calculatedRateScaleId = in.readString();
        // A leading byte of 0 means the value was null and nothing else follows; otherwise the
        // float itself comes next.
        if (in.readByte() == 0) {
            calculatedRate = null;
        } else {
            calculatedRate = in.readFloat();
        }
        if (in.readByte() == 0) {
            calculatedProfit = null;
        } else {
            calculatedProfit = in.readDouble();
        }
    }

    /**
     * Rebuilds summaryOptions from getRateScales, giving each currency the largest maximum rate,
     * whether any scale is capitalized, the smallest minimum and largest maximum amount, and,
     * while tracked, the day bounds. Example for two scales of one currency: maxRate 5.0 with
     * amounts 1000 to 50000 and maxRate 6.5 with amounts 500 to 100000 give ratio 6.5, minValue
     * 500 and maxValue 100000.
     */
    public void createSummaryOptions() {
        // The map is reused and cleared, so each call starts from empty, and ranges from earlier
        // calls or currencies no longer present are dropped.
        if(summaryOptions == null){
            summaryOptions = new HashMap<>();
        }
        summaryOptions.clear();
        NumericRange numericRange;
        int count;
        for (RateScale rateScale : getRateScales()){
            // The first scale seen for a currency creates and registers its range; later scales of
            // that currency update the same range.
            numericRange = summaryOptions.get(rateScale.getCurrencyISOCode());
            // count == 0: the currency has an open-ended term, so day bounds are not tracked
            if(numericRange == null){
                numericRange = new NumericRange();
                summaryOptions.put(rateScale.getCurrencyISOCode(),numericRange);
                count = 1;
                if(rateScale.getMinDaysCount() == null && rateScale.getMaxDaysCount() == null){
                    count = 0;
                }
            } else {
                // For a currency already seen, day tracking continues only if at least one of the
                // stored day bounds is non-null; once both are null, later scales of that currency
                // leave them alone.
                count = numericRange.minCount == null && numericRange.maxCount == null ? 0 : 1;
            }

            // Keeps the largest maxRate across the currency's scales: a stored 5.0 is replaced by
            // 6.5 but not by 4.0.
            if(Float.compare(numericRange.ratio,rateScale.getMaxRate()) < 0){
                numericRange.ratio = rateScale.getMaxRate();
            }
            // Sticky flag: once any scale of the currency is capitalized it stays true, because
            // later scales are only consulted while it is false.
            if(!numericRange.enabled){
                numericRange.enabled = RateScale.isCapitalized(rateScale);
            }
            // Keeps the smallest non-null minimum amount; a stored null or 0 counts as unset and
            // is replaced by the next scale's non-null minimum, so 0 followed by 5000 ends as
            // 5000.
            if(rateScale.getMinAmount() != null && (numericRange.minValue == null || numericRange.minValue == 0d ||
                    Double.compare(rateScale.getMinAmount(),numericRange.minValue) < 0)){
                numericRange.minValue = rateScale.getMinAmount();
            }
            // Keeps the largest non-null maximum amount, treating a stored null or 0 the same way
            // as for the minimum.
            if(rateScale.getMaxAmount() != null && (numericRange.maxValue == null ||numericRange.maxValue == 0d ||
                    Double.compare(rateScale.getMaxAmount(),numericRange.maxValue) > 0)){
                numericRange.maxValue = rateScale.getMaxAmount();
            }
            // Smallest minimum and largest maximum day count win, and a scale with a null bound
            // clears that bound to null. Example: 31 to 90 days then 91 to 365 days gives 31 to
            // 365; a third scale with no minimum and a 30-day maximum then leaves minCount null
            // and maxCount 365.
            if(count > 0) {
                if (rateScale.getMinDaysCount() != null &&
                        (numericRange.minCount == null || numericRange.minCount > rateScale.getMinDaysCount())) {
                    numericRange.minCount = rateScale.getMinDaysCount();
                } else if (rateScale.getMinDaysCount() == null) {
                    numericRange.minCount = null;
                }

                if (rateScale.getMaxDaysCount() != null &&
                        (numericRange.maxCount == null || numericRange.maxCount < rateScale.getMaxDaysCount())) {
                    numericRange.maxCount = rateScale.getMaxDaysCount();
                } else if (rateScale.getMaxDaysCount() == null) {
                    numericRange.maxCount = null;
                }
            }
        }

    }

    public String getAgreementContent() {
        return agreementContent;
    }

    public String getAgreementTerms() {
        return agreementTerms;
    }

    public String getAgreementType() {
        return agreementType;
    }

    public List<String> getBranchesIds() {
        return branchesIds;
    }

    public Double getCalculatedProfit() {
        return calculatedProfit;
    }

    public Float getCalculatedRate() {
        return calculatedRate;
    }

    public String getCalculatedRateScaleId() {
        return calculatedRateScaleId;
    }

    public String getId() {
        return id;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public List<RateScale> getRateScales() {
        return rateScales;
    }

    /**
     * Boxes the primitive startDate, so the result is never null.
     */
    public Long getStartDate() {
        return startDate;
    }

    /**
     * Returns the live map rather than a copy, or null if createSummaryOptions has not been called
     * on this instance.
     */
    public Map<String, NumericRange> getSummaryOptions() {
        return summaryOptions;
    }

    public boolean hasBankAnother() {
        return bankAnother;
    }

    /**
     * True only when all three calculated values are non-null; setting one or two through the
     * setters is not enough.
     */
    public boolean isCalculated(){
        return calculatedRateScaleId != null && calculatedRate != null && calculatedProfit != null;
    }

    public boolean isCommentByClient() {
        return commentByClient;
    }

    public boolean isContactPersonAllowed() {
        return contactPersonAllowed;
    }

    public boolean isHasAutoProlongation() {
        return hasAutoProlongation;
    }

    public boolean isHasEarlyTermination() {
        return hasEarlyTermination;
    }

    public boolean isHasPartialWithdrawal() {
        return hasPartialWithdrawal;
    }

    public boolean isHasProlongation() {
        return hasProlongation;
    }

    public boolean isHasReplenishment() {
        return hasReplenishment;
    }

    public boolean isPlacementPeriodEditing() {
        return placementPeriodEditing;
    }

    public void setCalculatedProfit(Double calculatedProfit) {
        this.calculatedProfit = calculatedProfit;
    }

    public void setCalculatedRate(Float calculatedRate) {
        this.calculatedRate = calculatedRate;
    }

    public void setCalculatedRateScaleId(String calculatedRateScaleId) {
        this.calculatedRateScaleId = calculatedRateScaleId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here defines the Parcel layout that the Parcel constructor reads back.
     * summaryOptions is not written, so a copy rebuilt from the Parcel needs createSummaryOptions
     * again.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(productType);
        dest.writeString(productName);
        dest.writeString(productDesc);
        dest.writeString(productUrl);
        dest.writeByte((byte) (bankAnother ? 1 : 0));
        dest.writeByte((byte) (hasReplenishment ? 1 : 0));
        dest.writeByte((byte) (hasPartialWithdrawal ? 1 : 0));
        dest.writeByte((byte) (hasEarlyTermination ? 1 : 0));
        dest.writeByte((byte) (placementPeriodEditing ? 1 : 0));
        dest.writeByte((byte) (commentByClient ? 1 : 0));
        dest.writeByte((byte) (contactPersonAllowed ? 1 : 0));
        dest.writeByte((byte) (hasProlongation ? 1 : 0));
        dest.writeByte((byte) (hasAutoProlongation ? 1 : 0));
        dest.writeLong(startDate);
        dest.writeString(agreementType);
        dest.writeString(agreementTerms);
        dest.writeString(agreementContent);
        // Each RateScale is written through its own writeToParcel, matching createTypedArrayList
        // on the reading side.
        dest.writeTypedList(rateScales);
        dest.writeStringList(branchesIds);
        dest.writeString(calculatedRateScaleId);
        // Writes a 0 byte for null, or a 1 byte followed by the value, so the reader knows whether
        // a float follows.
        if (calculatedRate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(calculatedRate);
        }
        if (calculatedProfit == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(calculatedProfit);
        }
    }

    /**
     * One rate band of an offer. Day counts and amounts are nullable, while the two rates are
     * primitives and always present; createSummaryOptions groups these bands by currency code.
     */
    public static class RateScale implements Parcelable {

        public static final Creator<RateScale> CREATOR = new Creator<RateScale>() {
            @Override
            public RateScale createFromParcel(Parcel in) {
                return new RateScale(in);
            }

            @Override
            public RateScale[] newArray(int size) {
                return new RateScale[size];
            }
        };

        private final String id;
        private final boolean hasCapitalization;
        private final String currencyISOCode;
        private final String paymentPeriodicityId;
        private final String paymentPeriodicity;
        /**
         * A null day count or amount leaves that side of the band without a value; in the summary,
         * a null day count clears the matching bound.
         */
        private final Integer minDaysCount;
        private final Integer maxDaysCount;
        private final float minRate;
        private final float maxRate;
        private final Double minAmount;
        private final Double maxAmount;

        public RateScale(String id,
                         boolean hasCapitalization,
                         String currencyISOCode,
                         String paymentPeriodicityId,
                         String paymentPeriodicity,
                         Integer minDaysCount,
                         Integer maxDaysCount,
                         float minRate,
                         float maxRate,
                         Double minAmount,
                         Double maxAmount) {
            this.id = id;
            this.hasCapitalization = hasCapitalization;
            this.currencyISOCode = currencyISOCode;
            this.paymentPeriodicityId = paymentPeriodicityId;
            this.paymentPeriodicity = paymentPeriodicity;
            this.minDaysCount = minDaysCount;
            this.maxDaysCount = maxDaysCount;
            this.minRate = minRate;
            this.maxRate = maxRate;
            this.minAmount = minAmount;
            this.maxAmount = maxAmount;
        }

        /**
         * Reads must mirror RateScale.writeToParcel field for field, including the presence byte
         * before each nullable value.
         */
        public RateScale(Parcel in) {
            id = in.readString();
            hasCapitalization = in.readByte() != 0;
            currencyISOCode = in.readString();
            paymentPeriodicityId = in.readString();
            paymentPeriodicity = in.readString();
            // Each of the four nullable fields is preceded by a byte: 0 means null, anything else
            // means the value follows.
            if (in.readByte() == 0) {
                minDaysCount = null;
            } else {
                minDaysCount = in.readInt();
            }
            if (in.readByte() == 0) {
                maxDaysCount = null;
            } else {
                maxDaysCount = in.readInt();
            }
            minRate = in.readFloat();
            maxRate = in.readFloat();
            if (in.readByte() == 0) {
                minAmount = null;
            } else {
                minAmount = in.readDouble();
            }
            if (in.readByte() == 0) {
                maxAmount = null;
            } else {
                maxAmount = in.readDouble();
            }
        }

        /**
         * Static form of isHasCapitalization; createSummaryOptions uses it to set a currency's
         * enabled flag.
         */
        public static boolean isCapitalized(RateScale rateScale){
            return rateScale.hasCapitalization;
        }

        /**
         * Compares all eleven fields. Rates go through Float.equals, which compares bit patterns,
         * so NaN equals NaN and 0.0 differs from -0.0.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            RateScale rateScale = (RateScale) o;
            return hasCapitalization == rateScale.hasCapitalization &&
                    Float.valueOf(minRate).equals(rateScale.minRate) &&
                    Float.valueOf(maxRate).equals(rateScale.maxRate) &&
                    Objects.equals(minAmount, rateScale.minAmount) &&
                    Objects.equals(maxAmount, rateScale.maxAmount) &&
                    Objects.equals(id, rateScale.id) &&
                    Objects.equals(currencyISOCode, rateScale.currencyISOCode) &&
                    Objects.equals(paymentPeriodicityId, rateScale.paymentPeriodicityId) &&
                    Objects.equals(paymentPeriodicity, rateScale.paymentPeriodicity) &&
                    Objects.equals(minDaysCount, rateScale.minDaysCount) &&
                    Objects.equals(maxDaysCount, rateScale.maxDaysCount);
        }

        public String getCurrencyISOCode() {
            return currencyISOCode;
        }

        public String getId() {
            return id;
        }

        public Double getMaxAmount() {
            return maxAmount;
        }

        public Integer getMaxDaysCount() {
            return maxDaysCount;
        }

        public float getMaxRate() {
            return maxRate;
        }

        public Double getMinAmount() {
            return minAmount;
        }

        public Integer getMinDaysCount() {
            return minDaysCount;
        }

        public float getMinRate() {
            return minRate;
        }

        public String getPaymentPeriodicity() {
            return paymentPeriodicity;
        }

        public String getPaymentPeriodicityId() {
            return paymentPeriodicityId;
        }

        /**
         * Hashes the same eleven fields that equals compares, so equal scales get equal hash
         * codes.
         */
        @Override
        public int hashCode() {
            return Objects.hash(id, hasCapitalization, currencyISOCode, paymentPeriodicityId, paymentPeriodicity, minDaysCount,
                    maxDaysCount, minRate, maxRate, minAmount, maxAmount);
        }

        public boolean isHasCapitalization() {
            return hasCapitalization;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes fields in the order the Parcel constructor reads them: rates always, and the
         * nullable day counts and amounts behind a presence byte.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeByte((byte) (hasCapitalization ? 1 : 0));
            dest.writeString(currencyISOCode);
            dest.writeString(paymentPeriodicityId);
            dest.writeString(paymentPeriodicity);
            if (minDaysCount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(minDaysCount);
            }
            if (maxDaysCount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(maxDaysCount);
            }
            dest.writeFloat(minRate);
            dest.writeFloat(maxRate);
            if (minAmount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(minAmount);
            }
            if (maxAmount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(maxAmount);
            }
        }
    }
}
