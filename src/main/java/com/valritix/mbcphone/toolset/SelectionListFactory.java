/*
 * Produces selection lists of (code, label) pairs for pickers, chosen by a source name.
 * buildChoices switches on that name and, for each known name, builds a new list whose first
 * elements are stored codes and whose second elements are the labels shown. Most lists are fixed
 * codes with localized labels. The NDS lists depend on DocumentHelper date checks, OccDealType on
 * the dictionary database and the current customer, Years on the clock, and PCKeyProtectionType on
 * fingerprint support. buildLabeledPairs turns document type codes into titled pairs, and the last
 * two methods only forward to the builders.
 */
package com.valritix.mbcphone.toolset;

import static com.valritix.mbcphone.toolset.LocalizationUtils.formatLocalizedString;
import static com.valritix.mbcphone.toolset.LocalizationUtils.getLocalizedString;

import android.content.Context;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import biometric.BiometricSupport;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.paycontrol.keys.KeyProtectionType;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.DictionaryDescriptor;
import com.valritix.mbcphone.structures.ExchangeDealType;
import com.valritix.mbcphone.structures.FilterStatement;
import com.valritix.mbcphone.structures.NamedItemList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import resources.StringRes;
import app.format.AccountUtils;
import app.format.AmountFormatter;
import app.format.DocumentHelper;

public final class SelectionListFactory {

    public final Fragment fragment;
    public final BankDataIndex dataHolder;

    /**
     * Only stores the two references; every list builder is static and needs no instance.
     */
    public SelectionListFactory(Fragment fragment, BankDataIndex dataHolder) {
        this.fragment = fragment;
        this.dataHolder = dataHolder;
    }

    /**
     * Each case returns a newly built list, so callers may change it. A null source throws
     * NullPointerException from the string switch. A name with no case falls through to the final
     * null, so callers must handle both.
     */
    @SuppressWarnings("ConstantConditions")
    public static ArrayList<Pair<String, String>> buildChoices(Context ctx, String source) {
        switch (source) {

            // The empty code stands for the unfiltered choice and comes first; the other entries
            // carry document type constants as codes.
            case "FilingDocumentType" -> {
                String allAttrText = getLocalizedString(ctx, StringRes.allLabel);
                String paymentOrderText = getLocalizedString(ctx, StringRes.paymentOrder);
                String paymentRequestText = getLocalizedString(ctx, StringRes.paymentRequest);
                String bankOrderText = getLocalizedString(ctx, StringRes.bankOrder);
                String collectionOrderText = getLocalizedString(ctx, StringRes.collectionOrder);

                ArrayList<Pair<String, String>> res = new ArrayList<>();

                res.add(Pair.create("", allAttrText));
                res.add(Pair.create("PAYMENT_ORDER", paymentOrderText));
                res.add(Pair.create("PAYMENT_REQUEST", paymentRequestText));
                res.add(Pair.create("BANK_ORDER", bankOrderText));
                res.add(Pair.create("COLLECTION_ORDER", collectionOrderText));
                return res;
            }

            // The codes are the positions 0 to 2 as strings, and the capacity of three matches the
            // entries added.
            case "DistributionFormat" -> {
                String fileFmt1CByDefaultLabel = getLocalizedString(ctx, StringRes.OneC);
                String fileFmtXLSLabel = getLocalizedString(ctx, StringRes.XLS);
                String fileFmtPDFLabel = getLocalizedString(ctx, StringRes.PDF);

                ArrayList<Pair<String, String>> res = new ArrayList<>(3);
                res.add(Pair.create("0", fileFmt1CByDefaultLabel));
                res.add(Pair.create("1", fileFmtXLSLabel));
                res.add(Pair.create("2", fileFmtPDFLabel));
                return res;
            }

            // Here the unfiltered entry with the empty code comes last, after codes 1 and 0, so
            // callers should find it by code rather than by position.
            case "RestrictionActionSign" -> {
                String restrictionsValidLabel = getLocalizedString(ctx, StringRes.restrictionsValid);
                String restrictionsRemovedLabel = getLocalizedString(ctx, StringRes.restrictionsRemoved);
                String allAttrText = getLocalizedString(ctx, StringRes.allLabel);
                ArrayList<Pair<String, String>> list = new ArrayList<>();
                list.add(Pair.create("1", restrictionsValidLabel));
                list.add(Pair.create("0", restrictionsRemovedLabel));
                list.add(Pair.create("", allAttrText));
                return list;
            }

            // The codes run from 0 for a day to 3 for a quarter, in the order the labels are
            // added.
            case "DistributionPeriod" -> {
                String distributionPerDayLabel = getLocalizedString(ctx, StringRes.labelDistributionPerDay);
                String distributionPerWeekLabel = getLocalizedString(ctx, StringRes.week);
                String distributionPerMonthLabel = getLocalizedString(ctx, StringRes.month);
                String distributionPerQuarterLabel = getLocalizedString(ctx, StringRes.quarter);

                ArrayList<Pair<String, String>> res = new ArrayList<>(4);
                res.add(Pair.create(
                        "0", distributionPerDayLabel
                ));
                res.add(Pair.create(
                        "1", distributionPerWeekLabel
                ));
                res.add(Pair.create(
                        "2", distributionPerMonthLabel
                ));
                res.add(Pair.create(
                        "3", distributionPerQuarterLabel
                ));
                return res;
            }

            // String.valueOf turns 0, 1 and 2 into string codes of the same form the other fixed
            // lists write out literally.
            case "OperationType" -> {
                ArrayList<Pair<String, String>> res = new ArrayList<>();
                String operationTypeDebitStr = getLocalizedString(ctx, StringRes.operationTypeDebet);
                String operationTypeCreditStr = getLocalizedString(ctx, StringRes.operationTypeCredit);
                String operationTypeNotSpecifiedStr = getLocalizedString(ctx, StringRes.operationTypeNotSpecified);

                res.add(Pair.create(String.valueOf(0), operationTypeDebitStr));
                res.add(Pair.create(String.valueOf(1), operationTypeCreditStr));
                res.add(Pair.create(String.valueOf(2), operationTypeNotSpecifiedStr));
                return res;
            }

            // Unlike most lists, the unfiltered entry has code 2 rather than an empty code. It is
            // followed by 1 for with amount and 0 for without.
            case "IndicationOfAmount" -> {
                String allAttrText = getLocalizedString(ctx, StringRes.allLabel);
                String withSummary = getLocalizedString(ctx, StringRes.withAmount);
                String withoutSummary = getLocalizedString(ctx, StringRes.withoutAmount);
                ArrayList<Pair<String, String>> list = new ArrayList<>();
                list.add(Pair.create("2", allAttrText));
                list.add(Pair.create("1", withSummary));
                list.add(Pair.create("0", withoutSummary));
                return list;
            }

            case "PaymentNDS" -> {
                ArrayList<Pair<String, String>> list;
                String nds18Str = getLocalizedString(ctx, StringRes.nds18);
                String nds20Str = getLocalizedString(ctx, StringRes.nds20);
                String nds10Str = getLocalizedString(ctx, StringRes.nds10);
                String noNdsStr = getLocalizedString(ctx, StringRes.noNds);
                String anotherNdsStr = getLocalizedString(ctx, StringRes.anotherNds);

                list = new ArrayList<>(4);

                // The first entry is one of three rate options, decided in order. After the
                // rate-change date it is code 6, with a label built from the default rate.
                // Otherwise it is code 2 if isNdsTwentyActive holds, and code 1 if not. Codes 3, 4
                // and 5 always follow, so the list has four entries, matching the capacity.
                if (DocumentHelper.isAfterRateChangeDate()) {
                    list.add(Pair.create(String.valueOf(6), getNdsTemplateLabel(ctx)));
                } else if (DocumentHelper.isNdsTwentyActive()) {
                    list.add(Pair.create(String.valueOf(2), nds20Str));
                } else {
                    list.add(Pair.create(String.valueOf(1), nds18Str));
                }
                list.add(Pair.create(String.valueOf(3), nds10Str));
                list.add(Pair.create(String.valueOf(4), noNdsStr));
                list.add(Pair.create(String.valueOf(5), anotherNdsStr));

                return list;
            }

            // The first entry follows the same three-way choice as PaymentNDS, but with word codes
            // instead of numbers. There is no nds10 entry, so the result has three entries.
            case "ActOfAcceptanceNDS" -> {
                ArrayList<Pair<String, String>> items;
                String nds18Str = getLocalizedString(ctx, StringRes.nds18);
                String nds20Str = getLocalizedString(ctx, StringRes.nds20);
                String noNdsStr = getLocalizedString(ctx, StringRes.noNds);
                String anotherNdsStr = getLocalizedString(ctx, StringRes.anotherNds);

                items = new ArrayList<>();

                if (DocumentHelper.isAfterRateChangeDate()) {
                    items.add(Pair.create("ndsFromSetting", getNdsTemplateLabel(ctx)));
                } else if (DocumentHelper.isNdsTwentyActive()) {
                    items.add(Pair.create("nds20", nds20Str));
                } else {
                    items.add(Pair.create("nds18", nds18Str));
                }

                items.add(Pair.create("noNds", noNdsStr));
                items.add(Pair.create("otherNds", anotherNdsStr));

                return items;
            }

            // The same first-entry choice with word codes, followed by nds10, noNds and otherNds,
            // for four entries; unlike ActOfAcceptanceNDS, the nds10 option is offered.
            case "BillNDS" -> {
                ArrayList<Pair<String, String>> items;
                String nds18Str = getLocalizedString(ctx, StringRes.nds18);
                String nds20Str = getLocalizedString(ctx, StringRes.nds20);
                String nds10Str = getLocalizedString(ctx, StringRes.nds10);
                String noNdsStr = getLocalizedString(ctx, StringRes.noNds);
                String anotherNdsStr = getLocalizedString(ctx, StringRes.anotherNds);

                items = new ArrayList<>();
                if (DocumentHelper.isAfterRateChangeDate()) {
                    items.add(Pair.create("ndsFromSetting", getNdsTemplateLabel(ctx)));
                } else if (DocumentHelper.isNdsTwentyActive()) {
                    items.add(Pair.create("nds20", nds20Str));
                } else {
                    items.add(Pair.create("nds18", nds18Str));
                }

                items.add(Pair.create("nds10", nds10Str));
                items.add(Pair.create("noNds", noNdsStr));
                items.add(Pair.create("otherNds", anotherNdsStr));
                return items;
            }

            // Code 1 carries the variant-2 label and code 2 the variant-3 label, so the codes are
            // not the variant numbers.
            case "TaxPayType" -> {
                ArrayList<Pair<String, String>> items = new ArrayList<>();

                String taxType2 = getLocalizedString(ctx, StringRes.taxPeriodParamVariant2);
                String taxType3 = getLocalizedString(ctx, StringRes.taxPeriodParamVariant3);

                items.add(Pair.create("1", taxType2));
                items.add(Pair.create("2", taxType3));
                return items;
            }

            // Two fixed codes, 1 and 2, with the capacity sized to match.
            case "ZHKUConsumerType" -> {
                ArrayList<Pair<String, String>> items = new ArrayList<>(2);
                String legal = getLocalizedString(ctx, StringRes.zhkuConsumerTypeLegal);
                String physical = getLocalizedString(ctx, StringRes.zhkuConsumerTypePhysical);

                items.add(Pair.create("1", legal));
                items.add(Pair.create("2", physical));

                return items;
            }

            // Read from the local dictionary store rather than from resources. The descriptor is
            // looked up by name, and the selector gets a customer restriction only when
            // buildCustomerFilter returns a filter. Each loaded row is cast to ExchangeDealType,
            // so any other row type throws ClassCastException. A null load result gives an empty
            // list, never null.
            case "OccDealType" -> {
                DictionaryDescriptor dict = MBSClient
                        .getAppContext()
                        .getMainDataManager()
                        .getDictionaryDescriptor("OccDealType");
                String filter = AccountUtils.getCurrentCustomerId();

                NamedItemList mainDictSelector = new NamedItemList("OccDealType");
                FilterStatement.Statement occDealFilter = DocumentHelper.buildCustomerFilter(filter);
                if (occDealFilter != null) {
                    mainDictSelector.items.add(occDealFilter);
                }
                List<BaseDictionaryData> dicts = MBSClient
                        .getAppContext()
                        .getDBUtility()
                        .loadDictionary(dict, mainDictSelector, null);
                ArrayList<Pair<String, String>> occDealTypeRes = new ArrayList<>();
                if (dicts != null) {
                    for (BaseDictionaryData data : dicts) {
                        ExchangeDealType occDict = (ExchangeDealType) data;
                        occDealTypeRes.add(Pair.create(occDict.getBankRecordID(), occDict.getName()));
                    }
                }
                return occDealTypeRes;
            }

            // The empty code comes first for the unfiltered choice, then the executed and denied
            // statuses with their text codes.
            case "SbpOperationStatuses" -> {
                String sbpOperationExecuted = getLocalizedString(ctx, StringRes.sbpOperationStatusExecuted);
                String sbpOperationDeniedName = getLocalizedString(ctx, StringRes.sbpOperationStatusDeniedName);
                String allAttrText = getLocalizedString(ctx, StringRes.allLabel);
                ArrayList<Pair<String, String>> list = new ArrayList<>();
                list.add(Pair.create("", allAttrText));
                list.add(Pair.create("RCVD", sbpOperationExecuted));
                list.add(Pair.create("RJCT", sbpOperationDeniedName));
                return list;
            }

            case "TaxPeriodParam" -> {
                ArrayList<Pair<String, String>> items = new ArrayList<>(6);

                String monthLabel = getLocalizedString(ctx, StringRes.taxPeriodMonth);
                String halfYearLabel = getLocalizedString(ctx, StringRes.taxPeriodHalfYear);
                String quarterLabel = getLocalizedString(ctx, StringRes.taxPeriodQuarter);
                String yearLabel = getLocalizedString(ctx, StringRes.taxPeriodYear);
                String withoutPeriodLabel = getLocalizedString(ctx, StringRes.taxPeriodWithoutPeriod);
                String dateLabel = getLocalizedString(ctx, StringRes.date);

                // The first four codes are escaped two-character literals. Code 0 is the choice
                // without a period, and the empty code is the date entry, an ordinary option here
                // rather than an unfiltered choice.
                items.add(Pair.create("\u041c\u0421", monthLabel));
                items.add(Pair.create("\u041f\u041b", halfYearLabel));
                items.add(Pair.create("\u041a\u0412", quarterLabel));
                items.add(Pair.create("\u0413\u0414", yearLabel));
                items.add(Pair.create("0", withoutPeriodLabel));
                items.add(Pair.create("", dateLabel));

                return items;
            }

            case "Quarters" -> {
                ArrayList<Pair<String, String>> list = new ArrayList<>(4);
                for (int value = 1; value <= 4; value++) {
                    // The int-plus-String expression concatenates, so 1 becomes 01. Since value
                    // never reaches 10 the padded branch is always taken, giving codes 01 to 04
                    // with identical labels.
                    String val = (value < 10) ? 0 + String.valueOf(value) : String.valueOf(value);
                    list.add(Pair.create(val, val));
                }
                return list;
            }

            // Fixed zero-padded codes serve as their own labels, as in the quarter list.
            case "HalfYears" -> {
                ArrayList<Pair<String, String>> list = new ArrayList<>(2);
                list.add(Pair.create("01", "01"));
                list.add(Pair.create("02", "02"));
                return list;
            }

            case "Months" -> {
                ArrayList<Pair<String, String>> list = new ArrayList<>(12);
                for (int i = 1; i <= 12; i++) {
                    String funcMonth;
                    // Codes are zero-padded month numbers: 9 gives 09 and 10 stays 10. The labels
                    // come from getMonthName with the 1-based month.
                    String numbMonth = (i < 10) ? "0" + i : String.valueOf(i);
                    funcMonth = DocumentHelper.getMonthName(ctx, i);
                    list.add(Pair.create(numbMonth, funcMonth));
                }
                return list;
            }

            case "DaysOfMonths" -> {
                ArrayList<Pair<String, String>> list = new ArrayList<>(31);
                for (int i = 1; i < 32; i++) {
                    // Formatting with %02d gives 01 to 31, so 7 becomes 07; the list always has 31
                    // days, whatever the month.
                    String val = String.format(AmountFormatter.locale, "%02d", i);
                    list.add(Pair.create(val, val));
                }
                return list;
            }

            case "Years" -> {
                Calendar cal = Calendar.getInstance();
                int currentYear = cal.get(Calendar.YEAR);
                ArrayList<Pair<String, String>> list = new ArrayList<>(10);
                // For a current year Y the loop runs from Y+1 down while i exceeds Y-9. That
                // yields ten years from Y+1 to Y-8, newest first, each used as both code and
                // label.
                for (int i = currentYear + 1; i > (currentYear - 9); i--) {
                    list.add(Pair.create(String.valueOf(i), String.valueOf(i)));
                }
                return list;
            }

            case "PCKeyProtectionType" -> {
                ArrayList<Pair<String, String>> list = new ArrayList<>();
                String withoutPassword = getLocalizedString(ctx, StringRes.pckeyProtectionTypeWithoutPassword);
                String userPassword = getLocalizedString(ctx, StringRes.pckeyProtectionTypeUserPassword);
                String fingerprint = getLocalizedString(ctx, StringRes.pckeyProtectionTypeFingerprint);

                // The codes are enum constant names, so KeyProtectionType.valueOf can turn a
                // chosen code back into its constant.
                list.add(Pair.create(KeyProtectionType.WITHOUT_PASSWORD.name(), withoutPassword));
                list.add(Pair.create(KeyProtectionType.USER_PASSWORD.name(), userPassword));
                // Fingerprint is offered only when the device reports it available, so the list
                // has two or three entries.
                if (BiometricSupport.isFingerprintAvailable(ctx)) {
                    list.add(Pair.create(KeyProtectionType.FINGERPRINT.name(), fingerprint));
                }
                return list;
            }

            case "QrCodeStatuses" -> {
                ArrayList<Pair<String, String>> list = new ArrayList<>();

                String allAttrText = getLocalizedString(ctx, StringRes.allLabel);
                String active = getLocalizedString(ctx, StringRes.qrStatusActive);
                String paid = getLocalizedString(ctx, StringRes.qrStatusPaid);
                String overdue = getLocalizedString(ctx, StringRes.qrStatusOverdue);
                String notActive = getLocalizedString(ctx, StringRes.qrStatusNotActive);

                // The empty code comes first for the unfiltered choice, then status codes 1 to 4.
                list.add(Pair.create("", allAttrText));
                list.add(Pair.create("1", active));
                list.add(Pair.create("2", paid));
                list.add(Pair.create("3", overdue));
                list.add(Pair.create("4", notActive));

                return list;
            }

            case "PushHistoryType" -> {
                ArrayList<Pair<String, String>> pushTypes = new ArrayList<>();
                String allTypes = getLocalizedString(ctx, StringRes.allLabel);
                String inflows = getLocalizedString(ctx, StringRes.inflows);
                String outflows = getLocalizedString(ctx, StringRes.outflows);
                String informational = getLocalizedString(ctx, StringRes.informational);
                String documentary = getLocalizedString(ctx, StringRes.documentary);
                // Here the unfiltered choice has the text code all instead of an empty code.
                pushTypes.add(Pair.create("all", allTypes));
                pushTypes.add(Pair.create("income", inflows));
                pushTypes.add(Pair.create("outgo", outflows));
                pushTypes.add(Pair.create("info", informational));
                pushTypes.add(Pair.create("doc", documentary));
                return pushTypes;
            }

            case "CancellableDocumentTypes" -> {
                // Passing false leaves out the unfiltered entry, so the list holds only the
                // available document types, in the order given.
                return buildLabeledPairs(ctx, DocumentHelper.getAvailableDocTypes(), false);
            }
        }
        return null;
    }

    /**
     * Formats the default rate with formatAmount, drops trailing zeros with stripZeros and inserts
     * the result into the ndsTmpl localized template. The NDS lists use this label for their first
     * entry after the rate-change date.
     */
    public static String getNdsTemplateLabel(Context ctx) {
        double defaultNdsRateValue = DocumentHelper.getDefaultNdsRate();
        String defaultNdsRate = AmountFormatter
                .stripZeros(AmountFormatter.formatAmount(defaultNdsRateValue, null, -1, -1));
        return formatLocalizedString(ctx, StringRes.ndsTmpl, new Object[]{defaultNdsRate});
    }

    /**
     * Pairs each code with its full document title, in input order; the capacity ignores the
     * optional extra entry. When defattr is true, an unfiltered entry with a null code is inserted
     * at index 0, shifting the rest. That differs from the empty code buildChoices uses. An empty
     * array gives an empty list, or just that entry.
     */
    public static ArrayList<Pair<String, String>> buildLabeledPairs(Context ctx, String[] docTypes, boolean defattr) {
        ArrayList<Pair<String, String>> list = new ArrayList<>(docTypes.length);
        for (String docType : docTypes) {
            String podesc = DocumentHelper.getDocTitleFull(ctx, docType);
            list.add(Pair.create(docType, podesc));
        }
        if (defattr) {
            String allAttrText = LocalizationUtils.getLocalizedString(ctx, StringRes.allLabel);
            list.add(0, Pair.create(null, allAttrText));
        }
        return list;
    }

    /**
     * See {@link #buildLabeledPairs(Context, String[], boolean)}.
     */
    public static ArrayList<Pair<String, String>> buildDocumentTypesList(Context ctx, String[] docTypes, boolean defattr) {
        return buildLabeledPairs(ctx, docTypes, defattr);
    }

    /**
     * See {@link #buildChoices(Context, String)}.
     */
    public static ArrayList<Pair<String, String>> buildList(Context ctx, String source) {
        return buildChoices(ctx, source);
    }
}
