/*
 * Defines a credit product offer and the nested value types it carries (a rate and term scale,
 * document blocks with downloadable templates, and extra client-entered fields), all passed
 * between Android components as Parcels. Each Parcelable type writes its fields in a fixed order
 * in writeToParcel and reads them back in the same order in its Parcel constructor, reached
 * through its CREATOR. CreditOffer nests RateScale as a whole parcelable, its lists as typed
 * lists, and its three document maps as lists of DocsBlock values. On reading, it rebuilds those
 * maps keyed by each block's id. RateScale also turns a period unit code into a localized label
 * for the period.
 */
package com.valritix.mbcphone.structures;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.resources.StringIds;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields are final, but the lists and maps are stored by reference and returned as-is by the
 * getters, so a caller holding one can still change the contents of an offer.
 */
public class CreditOffer implements Parcelable
{
    public static final String NAME = "CreditOffer";

    // значения для relationDocs
    public static final int RELATION_DOC_ISSUE_COUNT_ONE         = 1;
    public static final int RELATION_DOC_ISSUE_COUNT_MANY        = 2;
    public static final int RELATION_DOC_CREDIT_TERMS_COUNT_ONE  = 3;
    public static final int RELATION_DOC_CREDIT_TERMS_COUNT_MANY = 4;

    public static final String PRODUCT_TYPE_SINGLE_ISSUE = "1"; //разновидность продукта - разовая выдача
    public static final String PRODUCT_TYPE_OVERDRAFT    = "2"; //разновидность продукта - возобновляемая кредитная линия

    /**
     * Used by the Android framework and by typed-list readers to rebuild offers; createFromParcel
     * delegates to the Parcel constructor, so it reads the stream in exactly the order
     * writeToParcel wrote it.
     */
    public static final Parcelable.Creator<CreditOffer> CREATOR = new Parcelable.Creator<CreditOffer>() {
        public CreditOffer createFromParcel(Parcel in) {
            return new CreditOffer(in);
        }

        public CreditOffer[] newArray(int size) {
            return new CreditOffer[size];
        }
    };

    /**
     * The getters return the live collections, not copies; after a round trip through a Parcel, a
     * list written as null comes back as null.
     */
    public List<SimpleDictItem> getAttributes() {
        return attributes;
    }

    public List<String> getBranchesIds() {
        return branchesIds;
    }

    public List<SimpleDictItem> getCommissions() {
        return commissions;
    }

    /**
     * After an offer is read from a Parcel, each of the three attachment maps is a LinkedHashMap
     * keyed by DocsBlock id, in the order the blocks were written.
     */
    public Map<String, DocsBlock> getCommonAttachments() {
        return commonAttachments;
    }

    public List<SimpleDictItem> getCreditGoals() {
        return creditGoals;
    }

    public String getExplanatoryText() {
        return explanatoryText;
    }

    public List<ExtraAttribute> getExtraAttributes() {
        return extraAttributes;
    }

    public Map<String, DocsBlock> getFinancialAttachments() {
        return financialAttachments;
    }

    public String getId() {
        return id;
    }

    public List<SimpleDictItem> getLegalForms() {
        return legalForms;
    }

    public Map<String, DocsBlock> getOtherCreditOrgsAttachments() {
        return otherCreditOrgsAttachments;
    }

    public List<OrgProceeds> getProceeds() {
        return proceeds;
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

    public List<SimpleDictItem> getProvisionsTypes() {
        return provisionsTypes;
    }

    public RateScale getRateScale() {
        return rateScale;
    }

    public String getRelationDocId() {
        return relationDocId;
    }

    /**
     * Holds whatever int was passed in or read; the RELATION_DOC_* constants are the expected
     * values, but nothing here checks the range.
     */
    public int getRelationDocs() {
        return relationDocs;
    }

    public List<SimpleDictItem> getRepayments() {
        return repayments;
    }

    /**
     * Checks only the stored flag; it does no lookup of its own.
     */
    public boolean isCheckServiceInOtherCreditOrganizations() {
        return checkServiceInOtherCreditOrganizations;
    }

    public boolean isCreditGoalsApplyInCalc() {
        return creditGoalsApplyInCalc;
    }

    public boolean isIndividualRate() {
        return individualRate;
    }

    public boolean isIssueAllowed() {
        return issueAllowed;
    }

    public boolean isLegalFormsApplyInCalc() {
        return legalFormsApplyInCalc;
    }

    public boolean isProceedsApplyInCalc() {
        return proceedsApplyInCalc;
    }

    public boolean isProvisionsTypesApplyInCalc() {
        return provisionsTypesApplyInCalc;
    }

    /**
     * The write order here is a contract with CreditOffer(Parcel): adding, removing or reordering
     * any field must be mirrored there, or every later field will be read from the wrong bytes.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(productType);
        out.writeString(productName);
        out.writeString(productDesc);
        // Booleans travel as one byte, 1 or 0, and the reader treats any non-zero byte as true.
        out.writeByte((byte) (issueAllowed ? 1 : 0));
        out.writeInt(relationDocs);
        out.writeString(relationDocId);
        out.writeByte((byte) (individualRate ? 1 : 0));
        out.writeByte((byte) (checkServiceInOtherCreditOrganizations ? 1 : 0));
        out.writeString(explanatoryText);
        // writeParcelable records the class name before the contents, which is why the reader
        // supplies the RateScale class loader; a null rateScale is written as a null marker and
        // read back as null.
        out.writeParcelable(rateScale, flags);
        out.writeByte((byte) (creditGoalsApplyInCalc ? 1 : 0));
        out.writeByte((byte) (legalFormsApplyInCalc ? 1 : 0));
        out.writeByte((byte) (proceedsApplyInCalc ? 1 : 0));
        out.writeByte((byte) (provisionsTypesApplyInCalc ? 1 : 0));
        // writeTypedList writes a count and then each element through its own writeToParcel; a
        // null list is written as a -1 count, and createTypedArrayList returns null for it.
        out.writeTypedList(creditGoals);
        out.writeTypedList(legalForms);
        out.writeTypedList(proceeds);
        out.writeTypedList(provisionsTypes);
        out.writeTypedList(repayments);
        out.writeTypedList(commissions);
        out.writeTypedList(attributes);
        out.writeTypedList(extraAttributes);
        // Plain string list; it is read back with createStringArrayList in the same position.
        out.writeStringList(branchesIds);
        // Only the map values are written, in the map's iteration order, and the keys are dropped.
        // The reader rebuilds the keys from DocsBlock.getId(), so a map whose keys differ from its
        // blocks' ids comes back keyed by id.
        out.writeTypedList(financialAttachments.isEmpty() ? new ArrayList<DocsBlock>() : new ArrayList<>(financialAttachments.values()));
        out.writeTypedList(commonAttachments.isEmpty() ? new ArrayList<DocsBlock>() : new ArrayList<>(commonAttachments.values()));
        out.writeTypedList(otherCreditOrgsAttachments.isEmpty() ? new ArrayList<DocsBlock>() : new ArrayList<>(otherCreditOrgsAttachments.values()));
    }

    /**
     * Amount, term and rate limits for a product. Terms are given in days, months and years and
     * also in periodUnit units. Nullable amounts and rates are sent with a presence byte ahead of
     * the value.
     */
    public static class RateScale implements Parcelable
    {
        /**
         * Codes expected in periodUnit; getPeriodLabel compares against these strings exactly, so
         * "02" or " 2" is not treated as months.
         */
        public static final String TIME_UNIT_DAY   = "1";
        public static final String TIME_UNIT_MONTH = "2";
        public static final String TIME_UNIT_YEAR  = "3";

        //Валюта по стандарту ISO 4217
        private final String  currencyISOCode;

        //минимальное значение суммы кредита
        private final Double  minAmount;

        //максимальное значение суммы кредита
        private final Double  maxAmount;

        //Срок кредита (от до). В днях
        private final int     minDays;
        private final int     maxDays;

        //Срок кредита (от до). В месяцах
        private final int     minMonths;
        private final int     maxMonths;

        //Срок кредита (от до). В годах
        private final int     minYears;
        private final int     maxYears;

        //срок кредита (от до) в единицах periodUnit
        private final int     minPeriod;
        private final int     maxPeriod;

        //единица измерения сроков кредита. 1 - дни; 2 - месяцы; 3 - года
        private final String  periodUnit;

        //процентная ставка (от до. Возможно неопределённое значение). В процентах
        private final Float   minRate;
        private final Float   maxRate;
        //признак текстового значения ставки
        private final boolean textRate;

        /**
         * Stores every value as given, with no check that a minimum is below its maximum or that
         * periodUnit is one of the TIME_UNIT_* codes.
         */
        public RateScale(String currencyISOCode, Double minAmount, Double maxAmount,
                         int minDays, int maxDays, int minMonths,
                         int maxMonths, int minYears, int maxYears,
                         int minPeriod, int maxPeriod, String periodUnit,
                         Float minRate, Float maxRate, boolean textRate) {
            this.currencyISOCode = currencyISOCode;
            this.minAmount       = minAmount;
            this.maxAmount       = maxAmount;
            this.minDays         = minDays;
            this.maxDays         = maxDays;
            this.minMonths       = minMonths;
            this.maxMonths       = maxMonths;
            this.minYears        = minYears;
            this.maxYears        = maxYears;
            this.minPeriod       = minPeriod;
            this.maxPeriod       = maxPeriod;
            this.periodUnit      = periodUnit;
            this.minRate         = minRate;
            this.maxRate         = maxRate;
            this.textRate        = textRate;
        }

        /**
         * Shorthand for the plain label: it passes false for isActiveTerm, so it picks the
         * timeTerm* string set rather than the timeTermCredit* set.
         */
        public static String getPeriodLabel(Context context, String period) {
            return getPeriodLabel(context, period, false);
        }

        public String getCurrencyISOCode() {
            return currencyISOCode;
        }

        public Double getMaxAmount() {
            return maxAmount;
        }

        public int getMaxDays() {
            return maxDays;
        }

        public int getMaxMonths() {
            return maxMonths;
        }

        public int getMaxPeriod() {
            return maxPeriod;
        }

        public Float getMaxRate() {
            return maxRate;
        }

        public int getMaxYears() {
            return maxYears;
        }

        public Double getMinAmount() {
            return minAmount;
        }

        public int getMinDays() {
            return minDays;
        }

        public int getMinMonths() {
            return minMonths;
        }

        public int getMinPeriod() {
            return minPeriod;
        }

        public Float getMinRate() {
            return minRate;
        }

        public int getMinYears() {
            return minYears;
        }

        public String getPeriodUnit() {
            return periodUnit;
        }

        public boolean isTextRate() {
            return textRate;
        }

        /**
         * Mirrors RateScale(Parcel) field by field. Each of the four boxed values gets a leading
         * flag byte because Parcel has no nullable double or float.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(currencyISOCode);
            // Example: a null minAmount writes the single byte 0, while minAmount 5000.0 writes
            // byte 1 followed by the double 5000.0. The reader uses that flag to decide whether a
            // double follows.
            if (minAmount == null) {
                out.writeByte((byte) 0);
            } else {
                out.writeByte((byte) 1);
                out.writeDouble(minAmount);
            }
            if (maxAmount == null) {
                out.writeByte((byte) 0);
            } else {
                out.writeByte((byte) 1);
                out.writeDouble(maxAmount);
            }
            // The eight term bounds are primitive ints, so they are always present and need no
            // flag byte; the reader reads exactly eight ints here.
            out.writeInt(minDays);
            out.writeInt(maxDays);
            out.writeInt(minMonths);
            out.writeInt(maxMonths);
            out.writeInt(minYears);
            out.writeInt(maxYears);
            out.writeInt(minPeriod);
            out.writeInt(maxPeriod);
            out.writeString(periodUnit);
            if (minRate == null) {
                out.writeByte((byte) 0);
            } else {
                out.writeByte((byte) 1);
                out.writeFloat(minRate);
            }
            if (maxRate == null) {
                out.writeByte((byte) 0);
            } else {
                out.writeByte((byte) 1);
                out.writeFloat(maxRate);
            }
            // textRate is last in the stream; any new field must be appended in the same spot on
            // both the write and read side.
            out.writeByte((byte) (textRate ? 1 : 0));
        }

        /**
         * @return метка единицы измерения временного интервала (например: дней, месяцев и так далее)
         */
        public static String getPeriodLabel(Context context, String periodUnit, boolean isActiveTerm) {

            // Replacing null with an empty string lets the equals calls below run without a null
            // check; a null or unrecognized unit then falls through to the day labels.
            if (periodUnit == null) {
                periodUnit = "";
            }

            // The choice is nested. TIME_UNIT_MONTH gives a month label, TIME_UNIT_YEAR gives a
            // year label, and anything else gives a day label; isActiveTerm then picks the
            // timeTermCredit* or timeTerm* variant. Example: ("3", true) yields
            // timeTermCreditYears, while ("1", false) and ("9", false) both yield timeTermDays.
            return LocalizationUtils.getLocalizedString(context, (periodUnit.equals(TIME_UNIT_MONTH)) ?
                                                                    ((isActiveTerm) ? StringIds.timeTermCreditMonths : StringIds.timeTermMonths) :
                                                                    ((periodUnit.equals(TIME_UNIT_YEAR)) ?
                                                                        ((isActiveTerm) ? StringIds.timeTermCreditYears : StringIds.timeTermYears) :
                                                                        ((isActiveTerm) ? StringIds.timeTermCreditDays : StringIds.timeTermDays)));
        }

        /**
         * Needed both by CreditOffer's readParcelable call and by any direct reader of a RateScale
         * from a Parcel.
         */
        public static final Parcelable.Creator<RateScale> CREATOR = new Parcelable.Creator<RateScale>() {
            public RateScale createFromParcel(Parcel in) {
                return new RateScale(in);
            }

            public RateScale[] newArray(int size) {
                return new RateScale[size];
            }
        };

        /**
         * Reads in the exact order writeToParcel wrote. Each flag byte of 0 leaves the boxed field
         * null and consumes nothing more, and any other value means a double or float follows.
         */
        public RateScale(Parcel in) {
            currencyISOCode = in.readString();
            // The flag must be read before the value; reading a double without consuming the flag
            // would shift every following field.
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
            minDays      = in.readInt();
            maxDays      = in.readInt();
            minMonths    = in.readInt();
            maxMonths    = in.readInt();
            minYears     = in.readInt();
            maxYears     = in.readInt();
            minPeriod    = in.readInt();
            maxPeriod    = in.readInt();
            periodUnit   = in.readString();
            if (in.readByte() == 0) {
                minRate = null;
            } else {
                minRate = in.readFloat();
            }
            if (in.readByte() == 0) {
                maxRate = null;
            } else {
                maxRate = in.readFloat();
            }
            // Any non-zero byte is true, matching the 1 or 0 written for textRate.
            textRate = in.readByte() != 0;
        }

        /**
         * Zero means the object holds no file descriptors that need special handling.
         */
        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * One required-or-optional document a client may need to upload. It holds its limits, a hint,
     * the legal forms it applies to, and templates that can be downloaded. CreditOffer keeps these
     * in maps keyed by id.
     */
    public static class DocsBlock implements Parcelable
    {
        //id
        private final String id;

        //Полное наименование документа
        private final String name;

        //Наименование типового документа
        private final String type;

        //флаг обязательности документа
        private final boolean required;

        //подсказка к возможным значениям поля, краткое пояснение особенностей заполнения и т.п.
        private final String hint;

        //максимальный допустимый размер файла, в МБ
        private final double maxSizeInMb;

        //список юридических форм, для которых требуется данный документ
        private final List<SimpleDictItem> legalForms;

        //список шаблонов данного документа, которые можно загрузить
        private final List<Template>       templates;

        /**
         * Starts with empty lists that are never null; the constructor has no parameters for legal
         * forms or templates, so callers fill them through the lists returned by getLegalForms and
         * getTemplates.
         */
        public DocsBlock(String id, String name, String type, boolean required, String hint, double maxSizeInMb) {
            this.id          = id;
            this.name        = name;
            this.type        = type;
            this.required    = required;
            this.hint        = hint;
            this.maxSizeInMb = maxSizeInMb;
            legalForms       = new ArrayList<>();
            templates        = new ArrayList<>();
        }

        public String getHint() {
            return hint;
        }

        public String getId() {
            return id;
        }

        public List<SimpleDictItem> getLegalForms() {
            return legalForms;
        }

        public double getMaxSizeInMb() {
            return maxSizeInMb;
        }

        public String getName() {
            return name;
        }

        public List<Template> getTemplates() {
            return templates;
        }

        public String getType() {
            return type;
        }

        public boolean isRequired() {
            return required;
        }

        public static final Parcelable.Creator<DocsBlock> CREATOR = new Parcelable.Creator<DocsBlock>() {
            public DocsBlock createFromParcel(Parcel in) {
                return new DocsBlock(in);
            }

            public DocsBlock[] newArray(int size) {
                return new DocsBlock[size];
            }
        };

        /**
         * Reads in the same order as writeToParcel below. The two lists come back through
         * createTypedArrayList, so a list written as null would be read as null even though this
         * class's own constructor never makes them null.
         */
        public DocsBlock(Parcel in) {
            id          = in.readString();
            name        = in.readString();
            type        = in.readString();
            required    = in.readByte() != 0;
            hint        = in.readString();
            maxSizeInMb = in.readDouble();
            // Legal forms come before templates in the stream; the CREATOR passed must match each
            // list's element type or the parse goes out of step.
            legalForms  = in.createTypedArrayList(SimpleDictItem.CREATOR);
            templates   = in.createTypedArrayList(Template.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here defines the stream for DocsBlock(Parcel); id is first, and CreditOffer
         * keys its rebuilt maps by the value read there.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(id);
            out.writeString(name);
            out.writeString(type);
            out.writeByte((byte) (required ? 1 : 0));
            out.writeString(hint);
            out.writeDouble(maxSizeInMb);
            out.writeTypedList(legalForms);
            out.writeTypedList(templates);
        }

        /**
         * A downloadable template for a document: an id, a name and a comment, all passed as three
         * strings in a fixed order.
         */
        public static class Template implements Parcelable
        {
            private final String id;
            private final String name;
            private final String comment;

            public Template(String id, String name, String comment) {
                this.id      = id;
                this.name    = name;
                this.comment = comment;
            }

            public String getComment() {
                return comment;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public static final Parcelable.Creator<Template> CREATOR = new Parcelable.Creator<Template>() {
                public Template createFromParcel(Parcel in) {
                    return new Template(in);
                }

                public Template[] newArray(int size) {
                    return new Template[size];
                }
            };

            /**
             * Reads the three strings in the order writeToParcel writes them; null strings
             * round-trip as null.
             */
            public Template(Parcel in) {
                id      = in.readString();
                name    = in.readString();
                comment = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Must stay in step with Template(Parcel) above.
             */
            @Override
            public void writeToParcel(Parcel out, int flags) {
                out.writeString(id);
                out.writeString(name);
                out.writeString(comment);
            }
        }
    }

    /**
     * Accepts raw ArrayList and LinkedHashMap arguments and hands them to the typed private
     * constructor without checking element types, so any mismatch shows up only when an element is
     * later used as its declared type.
     */
    public CreditOffer(String id, String productType, String productName, String productDesc, boolean issueAllowed,
                       int relationDocs, String relationDocId, boolean individualRate,
                       boolean checkServiceInOtherCreditOrganizations, String explanatoryText, RateScale rateScale,
                       boolean creditGoalsApplyInCalc, boolean legalFormsApplyInCalc, boolean proceedsApplyInCalc,
                       boolean provisionsTypesApplyInCalc, ArrayList creditGoals, ArrayList legalForms,
                       ArrayList proceeds, ArrayList provisionsTypes, ArrayList repayments,
                       ArrayList commissions, ArrayList attributes, ArrayList extraAttributes,
                       ArrayList branchesIds,
                       LinkedHashMap financialAttachments, LinkedHashMap commonAttachments,
                       LinkedHashMap otherCreditOrgsAttachments)
    {
        // The casts to raw List and Map make this call resolve to the private List/Map overload.
        // Without them the ArrayList arguments would select this same constructor again, and Java
        // rejects a constructor that invokes itself.
        this(id, productType, productName, productDesc, issueAllowed, relationDocs, relationDocId, individualRate, checkServiceInOtherCreditOrganizations, explanatoryText, rateScale, creditGoalsApplyInCalc, legalFormsApplyInCalc, proceedsApplyInCalc, provisionsTypesApplyInCalc, (List) creditGoals, (List) legalForms, (List) proceeds, (List) provisionsTypes, (List) repayments, (List) commissions, (List) attributes, (List) extraAttributes, (List) branchesIds, (Map) financialAttachments, (Map) commonAttachments, (Map) otherCreditOrgsAttachments);
    }

    /**
     * Assigns every argument directly, so the offer shares its lists and maps with the caller
     * rather than copying them.
     */
    private CreditOffer(String id, String productType, String productName, String productDesc, boolean issueAllowed,
                        int relationDocs, String relationDocId, boolean individualRate,
                        boolean checkServiceInOtherCreditOrganizations, String explanatoryText, RateScale rateScale,
                        boolean creditGoalsApplyInCalc, boolean legalFormsApplyInCalc,
                        boolean proceedsApplyInCalc, boolean provisionsTypesApplyInCalc,
                        List<SimpleDictItem> creditGoals, List<SimpleDictItem> legalForms, List<OrgProceeds> proceeds,
                        List<SimpleDictItem> provisionsTypes, List<SimpleDictItem> repayments,
                        List<SimpleDictItem> commissions, List<SimpleDictItem> attributes,
                        List<ExtraAttribute> extraAttributes, List<String> branchesIds,
                        Map<String, DocsBlock> financialAttachments, Map<String, DocsBlock> commonAttachments,
                        Map<String, DocsBlock> otherCreditOrgsAttachments)
    {
        this.id                                 = id;
        this.productType                        = productType;
        this.productName                        = productName;
        this.productDesc                        = productDesc;
        this.issueAllowed                       = issueAllowed;
        this.relationDocs                       = relationDocs;
        this.relationDocId                      = relationDocId;
        this.individualRate                     = individualRate;
        this.checkServiceInOtherCreditOrganizations = checkServiceInOtherCreditOrganizations;
        this.explanatoryText                        = explanatoryText;
        this.rateScale                          = rateScale;
        this.creditGoalsApplyInCalc             = creditGoalsApplyInCalc;
        this.legalFormsApplyInCalc              = legalFormsApplyInCalc;
        this.proceedsApplyInCalc                = proceedsApplyInCalc;
        this.provisionsTypesApplyInCalc         = provisionsTypesApplyInCalc;
        this.creditGoals                        = creditGoals;
        this.legalForms                         = legalForms;
        this.proceeds                           = proceeds;
        this.provisionsTypes                    = provisionsTypes;
        this.repayments                         = repayments;
        this.commissions                        = commissions;
        this.attributes                         = attributes;
        this.extraAttributes                    = extraAttributes;
        this.branchesIds                        = branchesIds;
        this.financialAttachments               = financialAttachments;
        this.commonAttachments                  = commonAttachments;
        this.otherCreditOrgsAttachments         = otherCreditOrgsAttachments;
    }

    /**
     * Identifier of the offer; it is the first value in the Parcel stream.
     */
    private final String  id;
    private final String  productType;             //разновидность продукта - значения берутся из констант PRODUCT_TYPE_***
    private final String  productName;             //краткое название продукта

    private final String  productDesc;             //Наименование бизнес-продукта (полное)
    private final boolean issueAllowed; //возможность выдачи кредита по данному продукту (true - можно; false - нельзя)

    /**
     * Expected to hold one of the RELATION_DOC_* values; relationDocId names the linked document
     * or terms.
     */
    private final int    relationDocs;     //параметры, описывающие условия выдачи документов в
                                                                //соотношении с кредитными заявками (значение берутся из констант RELATION_DOC_*)
    private final String relationDocId;                         //идентификатор (id) документа или Условий, связанных с данной кредитной заявкой.

    private final boolean  individualRate;             //использовать индивидуальную процентную ставку
    private final boolean  checkServiceInOtherCreditOrganizations;  //признак необходимости проверки на обслуживание в других кредитных организациях
    private final String explanatoryText;                           //текст-пояснение к бизнес-продукту, доступный для отображения клиенту
    private final RateScale rateScale;                              //шкала ставок по данному продукту

    //флаги применения определённых справочников/блоков/разделов мобильного приложения для расчёта минимального
    // размера собственного участия. true - применять; false - не применять
    private final boolean creditGoalsApplyInCalc;
    private final boolean legalFormsApplyInCalc;
    private final boolean proceedsApplyInCalc;
    private final boolean provisionsTypesApplyInCalc;

    private final List<SimpleDictItem>          creditGoals;              //цели кредитования (аренда, инвестиции)
    private final List<SimpleDictItem>          legalForms;               //юридические формы организаций
    private final List<OrgProceeds>             proceeds;                 //доходы организации
    private final List<SimpleDictItem>          provisionsTypes;          //типы обеспечения
    private final List<SimpleDictItem>          repayments;               //возможные способы погашения кредита
    private final List<SimpleDictItem>          commissions;              //возможные комиссии за различные операции с кредитом
    private final List<SimpleDictItem>          attributes;               //параметры признака данного кредитного продукта
    private final List<ExtraAttribute> extraAttributes;          //дополнительные поля для указания клиентом

    /**
     * Written with writeStringList and read with createStringArrayList, so these ids keep their
     * order across a Parcel.
     */
    private final List<String>           branchesIds;    //список id подразделений, в которых может быть оформлен кредит по данному продукту
    //документы финансовой информации, предоставляемые для оценки кредита
    private final Map<String, DocsBlock> financialAttachments;
    //документы юридического, персонального и прочего характера, предоставляемые для оценки кредита - без учёта
    // финансовой информации
    private final Map<String, DocsBlock> commonAttachments;
    //документы других кредитных организаций, относящихся заявителю
    private final Map<String, DocsBlock> otherCreditOrgsAttachments;

    /**
     * No file descriptors are carried, so the flags value is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Scalars and the rate scale come first,
     * then nine lists and finally the three attachment lists, which are turned back into maps.
     */
    public CreditOffer(Parcel in) {
        id                                  = in.readString();
        productType                         = in.readString();
        productName                         = in.readString();
        productDesc                         = in.readString();
        issueAllowed                        = in.readByte() != 0;
        relationDocs                        = in.readInt();
        relationDocId                       = in.readString();
        individualRate                      = in.readByte() != 0;
        checkServiceInOtherCreditOrganizations  = in.readByte() != 0;
        explanatoryText                         = in.readString();
        // The class loader lets readParcelable find RateScale's CREATOR from the class name stored
        // by writeParcelable.
        rateScale                           = in.readParcelable(RateScale.class.getClassLoader());
        creditGoalsApplyInCalc              = in.readByte() != 0;
        legalFormsApplyInCalc               = in.readByte() != 0;
        proceedsApplyInCalc                 = in.readByte() != 0;
        provisionsTypesApplyInCalc          = in.readByte() != 0;
        // Each createTypedArrayList consumes one list written by writeTypedList, in the same
        // position; a -1 count yields null instead of an empty list.
        creditGoals                         = in.createTypedArrayList(SimpleDictItem.CREATOR);
        legalForms                          = in.createTypedArrayList(SimpleDictItem.CREATOR);
        proceeds                            = in.createTypedArrayList(OrgProceeds.CREATOR);
        provisionsTypes                     = in.createTypedArrayList(SimpleDictItem.CREATOR);
        repayments                          = in.createTypedArrayList(SimpleDictItem.CREATOR);
        commissions                         = in.createTypedArrayList(SimpleDictItem.CREATOR);
        attributes                          = in.createTypedArrayList(SimpleDictItem.CREATOR);
        extraAttributes                     = in.createTypedArrayList(ExtraAttribute.CREATOR);
        // This is the last plain list; the three attachment lists follow in the order financial,
        // common, then other credit organizations.
        branchesIds                         = in.createStringArrayList();

        // Each map is created empty before reading, so a list that reads back as null leaves an
        // empty map, not a null one.
        financialAttachments = new LinkedHashMap<>();
        // Only the values were written, so the map is rebuilt from the blocks themselves, keyed by
        // getId().
        List<DocsBlock> _financialAttachments = in.createTypedArrayList(DocsBlock.CREATOR);
        if (_financialAttachments != null) {
            for (DocsBlock _financialAttach : _financialAttachments) {
                // LinkedHashMap keeps the write order. If two blocks share an id, the later one
                // replaces the earlier value while the key keeps its first position, so the map
                // can end up smaller than the list. For example, blocks with ids a, b and a give
                // two entries, a and b.
                financialAttachments.put(_financialAttach.getId(), _financialAttach);
            }
        }

        commonAttachments = new LinkedHashMap<>();
        List<DocsBlock> _commonAttachments = in.createTypedArrayList(DocsBlock.CREATOR);
        if (_commonAttachments != null) {
            for (DocsBlock _commonAttachment : _commonAttachments) {
                commonAttachments.put(_commonAttachment.getId(), _commonAttachment);
            }
        }

        otherCreditOrgsAttachments = new LinkedHashMap<>();
        List<DocsBlock> _otherCreditOrgsAttachments = in.createTypedArrayList(DocsBlock.CREATOR);
        if (_otherCreditOrgsAttachments != null) {
            for (DocsBlock _otherCreditOrgsAttachment : _otherCreditOrgsAttachments) {
                otherCreditOrgsAttachments.put(_otherCreditOrgsAttachment.getId(), _otherCreditOrgsAttachment);
            }
        }
    }

    /**
     * A client-filled field added to an application, with a label, a tooltip and a required flag.
     * It travels inside CreditOffer's extraAttributes list.
     */
    public static class ExtraAttribute implements Parcelable
    {
        private final String  id;
        private final String  label;
        private final String  tooltip;
        private final boolean required;

        /**
         * Stores the values as given; none is checked or defaulted.
         */
        public ExtraAttribute(String id, String label, String tooltip, boolean required) {
            this.id       = id;
            this.label    = label;
            this.tooltip  = tooltip;
            this.required = required;
        }

        public String getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public String getTooltip() {
            return tooltip;
        }

        public boolean isRequired() {
            return required;
        }

        /**
         * Field order must match ExtraAttribute(Parcel); required is written last as a byte, 1 or
         * 0.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(id);
            out.writeString(label);
            out.writeString(tooltip);
            out.writeByte((byte) (required ? 1 : 0));
        }

        public static final Parcelable.Creator<ExtraAttribute> CREATOR = new Parcelable.Creator<ExtraAttribute>() {
            public ExtraAttribute createFromParcel(Parcel in) {
                return new ExtraAttribute(in);
            }

            public ExtraAttribute[] newArray(int size) {
                return new ExtraAttribute[size];
            }
        };

        /**
         * Reads the three strings and then the flag byte, with any non-zero byte taken as
         * required.
         */
        public ExtraAttribute(Parcel in) {
            id       = in.readString();
            label    = in.readString();
            tooltip  = in.readString();
            required = in.readByte() != 0;
        }

        /**
         * Returns 0 because no file descriptors are written, the same as the other types here.
         */
        @Override
        public int describeContents() {
            return 0;
        }
    }
}
