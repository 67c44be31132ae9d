/*
 * Keeps per-functionality settings as a two-level map from functionality key to setting name to
 * value, and moves them between server responses, a database table and callers. The MyBankResponse
 * fill and fillDataFromDB both clear everything before filling. The GetAvailableAccessResponse
 * fill only merges four sections into what is already held, so it has to run after a full fill or
 * its values are wiped. getDataAsContentValuesList flattens the map into one row per setting with
 * the three Fields columns, and fillDataFromDB groups such rows back into the map; getSettingValue
 * reads a single value.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.docs.auth.GetAvailableAccessResponse;
import com.valritix.mbcphone.screen.model.docs.bank.MyBankResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionalitySettings extends BaseStructure {

    /**
     * Name of the database table whose rows use the three Fields columns.
     */
    public static final String tableName = "FunctionalitySettings";

    /**
     * Outer-map key for the top-level response flags (currency, map and tariffs URL) that belong
     * to no section; each FUNCTIONALITY_ constant is an outer-map key and the value stored in the
     * Functionality column.
     */
    public static final String	FUNCTIONALITY_NO_CATEGORY               = "NoCategory";

    public static final String	FUNCTIONALITY_TRUSTED_DEVICE            = "trustedDevice";

    public static final String	FUNCTIONALITY_CORP_CARD                 = "CorpCard";

    public static final String	FUNCTIONALITY_LAW                       = "Law";

    public static final String	FUNCTIONALITY_CHAT                      = "Chat";

    public static final String	FUNCTIONALITY_DOCS_PAYMENT_ORDER        = "PaymentOrder";

    public static final String	FUNCTIONALITY_DOCS_CUR_CONVERSION       = "CurConversion";

    public static final String	FUNCTIONALITY_DOCS_FREE_DOC_TO_BANK     = "FreeDocToBank";

    public static final String	FUNCTIONALITY_ACCOUNTS                  = "Accounts";

    public static final String	FUNCTIONALITY_UI                        = "UI";

    public static final String	FUNCTIONALITY_SMS_CRYPTO                = "SMSCrypto";

    public static final String	FUNCTIONALITY_AUTH                      = "Auth";

    public static final String	FUNCTIONALITY_RESTORE_AUTH_ACCESS       = "restoreAuthAccess";

    public static final String	FUNCTIONALITY_STATEMENT                 = "Statement";

    public static final String	FUNCTIONALITY_PC                        = "PayControl";

    public static final String	FUNCTIONALITY_CANCELLATION_REQUEST      = "cancellationRequest";

    public static final String	FUNCTIONALITY_LICENSE                   = "License";

    public static final String	FUNCTIONALITY_INVESTMENTS               = "Investments";

    public static final String	FUNCTIONALITY_CREDITS                   = "Credits";

    public static final String	FUNCTIONALITY_TARIFFS                   = "Tariffs";

    public static final String	FUNCTIONALITY_DOC_FROM_BANK             = "DocFromBank";

    public static final String	FUNCTIONALITY_ADDITIONAL_ACC            = "AdditionalAcc";

    public static final String	FUNCTIONALITY_MENU                      = "Menu";

    public static final String	FUNCTIONALITY_SERVICE_MANAGEMENT               = "ServiceManagement";

    public static final String	FUNCTIONALITY_SBP               = "systemFastPay";

    public static final String	FUNCTIONALITY_REFERENCES                = "References";

    public static final String	FUNCTIONALITY_COMMON_PUSH               = "CommonPush";

    public static final String	FUNCTIONALITY_ONE_TIME_SERVICE             = "OneTimeService";

    public static final String	FUNCTIONALITY_PAY_QR                    = "payQR";

    public static final String	FUNCTIONALITY_SECURE_BANK               = "sdk";



    /**
     * Column names shared by getDataAsContentValuesList when writing rows and fillDataFromDB when
     * reading them back, so both must stay in step with the table.
     */
    public static final class Fields extends BaseFields {

        private Fields() {

        }

        public static final String Functionality = "Functionality";
        public static final String SettingName   = "SettingName";
        public static final String SettingValue  = "SettingValue";
    }

    /**
     * Outer key is a FUNCTIONALITY_ constant (or any Functionality column value read from the
     * database); inner map goes from setting name to value. Every fill and read method in this
     * class works on this one map.
     */
    private final Map<String, Map<String, String>> data = new HashMap<>();

    /**
     * Replaces all held settings with the server's. A section that is null is absent afterwards; a
     * non-null section with a null or empty settings list still gets an entry, but with an empty
     * map.
     */
    public void fillByServerResponse(final MyBankResponse.FunctionalitySettings functionalitySettings) {
        Map<String, String> common = new HashMap<>();
        data.clear();
        // TextUtils.isEmpty is true for both null and "", so in either case the key is left out
        // and getSettingValue returns null for it.
        if (!TextUtils.isEmpty(functionalitySettings.currEx)) {

            common.put(SettingKey.AUTH_CURRENCY_SHOW.toString(), functionalitySettings.currEx);
        }

        if (!TextUtils.isEmpty(functionalitySettings.banksOnMap)) {

            common.put(SettingKey.AUTH_MAP_SHOW.toString(), functionalitySettings.banksOnMap);
        }

        if (!TextUtils.isEmpty(functionalitySettings.urlTariffs)) {

            common.put(SettingKey.PAYMENT_ORDER_TARIFFS_URL.toString(), functionalitySettings.urlTariffs);
        }

        // The NoCategory entry is put even when none of the three flags is set, leaving an empty
        // map under that key.
        data.put(FUNCTIONALITY_NO_CATEGORY, common);

        // Each section gets a fresh map from getSettingsAsMap, so reusing the variable common
        // shares no map between sections.
        if (functionalitySettings.trustedDevice != null) {

            common = getSettingsAsMap(functionalitySettings.trustedDevice.settings);
            data.put(FUNCTIONALITY_TRUSTED_DEVICE, common);
        }

        if (functionalitySettings.corpCard != null) {

            common = getSettingsAsMap(functionalitySettings.corpCard.settings);
            data.put(FUNCTIONALITY_CORP_CARD, common);
        }

        if (functionalitySettings.law != null) {

            common = getSettingsAsMap(functionalitySettings.law.settings);
            data.put(FUNCTIONALITY_LAW, common);
        }

        if (functionalitySettings.chat != null) {

            common = getSettingsAsMap(functionalitySettings.chat.settings);
            data.put(FUNCTIONALITY_CHAT, common);
        }

        if (functionalitySettings.accounts != null) {

            common = getSettingsAsMap(functionalitySettings.accounts.settings);
            data.put(FUNCTIONALITY_ACCOUNTS, common);
        }

        if (functionalitySettings.freeDocToBank != null) {

            common = getSettingsAsMap(functionalitySettings.freeDocToBank.settings);
            data.put(FUNCTIONALITY_DOCS_FREE_DOC_TO_BANK, common);
        }

        if (functionalitySettings.paymentOrder != null) {

            common = getSettingsAsMap(functionalitySettings.paymentOrder.settings);
            data.put(FUNCTIONALITY_DOCS_PAYMENT_ORDER, common);
        }

        if (functionalitySettings.ui != null) {

            common = getSettingsAsMap(functionalitySettings.ui.settings);
            data.put(FUNCTIONALITY_UI, common);
        }

        if (functionalitySettings.smscrypto != null) {

            common = getSettingsAsMap(functionalitySettings.smscrypto.settings);
            data.put(FUNCTIONALITY_SMS_CRYPTO, common);
        }

        if (functionalitySettings.auth != null) {

            common = getSettingsAsMap(functionalitySettings.auth.settings);
            data.put(FUNCTIONALITY_AUTH, common);
        }

        if (functionalitySettings.statement != null) {

            common = getSettingsAsMap(functionalitySettings.statement.settings);
            data.put(FUNCTIONALITY_STATEMENT, common);
        }

        if (functionalitySettings.restoreAuthAccess != null) {
            common = getSettingsAsMap(functionalitySettings.restoreAuthAccess.settings);
            data.put(FUNCTIONALITY_RESTORE_AUTH_ACCESS, common);
        }

        if (functionalitySettings.payControl != null) {

            common = getSettingsAsMap(functionalitySettings.payControl.settings);
            data.put(FUNCTIONALITY_PC, common);
        }

        if (functionalitySettings.cancellationRequest != null) {

            common = getSettingsAsMap(functionalitySettings.cancellationRequest.settings);
            data.put(FUNCTIONALITY_CANCELLATION_REQUEST, common);
        }

        if (functionalitySettings.menu != null) {

            common = getSettingsAsMap(functionalitySettings.menu.settings);
            data.put(FUNCTIONALITY_MENU, common);
        }

        if (functionalitySettings.curConversion != null) {

            common = getSettingsAsMap(functionalitySettings.curConversion.settings);
            data.put(FUNCTIONALITY_DOCS_CUR_CONVERSION, common);
        }

        if (functionalitySettings.license != null) {

            common = getSettingsAsMap(functionalitySettings.license.settings);
            data.put(FUNCTIONALITY_LICENSE, common);
        }

        if (functionalitySettings.sdk != null) {

            common = getSettingsAsMap(functionalitySettings.sdk.settings);
            data.put(FUNCTIONALITY_SECURE_BANK, common);
        }

        if (functionalitySettings.investments != null) {

            common = getSettingsAsMap(functionalitySettings.investments.settings);
            data.put(FUNCTIONALITY_INVESTMENTS, common);
        }

        if (functionalitySettings.credits != null) {

            common = getSettingsAsMap(functionalitySettings.credits.settings);
            data.put(FUNCTIONALITY_CREDITS, common);
        }

        if (functionalitySettings.tariffs != null) {

            common = getSettingsAsMap(functionalitySettings.tariffs.settings);
            data.put(FUNCTIONALITY_TARIFFS, common);
        }

        if (functionalitySettings.docFromBank != null) {

            common = getSettingsAsMap(functionalitySettings.docFromBank.settings);
            data.put(FUNCTIONALITY_DOC_FROM_BANK, common);
        }

        if (functionalitySettings.additionalAcc != null) {

            common = getSettingsAsMap(functionalitySettings.additionalAcc.settings);
            data.put(FUNCTIONALITY_ADDITIONAL_ACC, common);
        }

        if (functionalitySettings.serviceManagement != null) {
            common = getSettingsAsMap(functionalitySettings.serviceManagement.settings);
            data.put(FUNCTIONALITY_SERVICE_MANAGEMENT, common);
        }

        if (functionalitySettings.systemFastPay != null) {
            common = getSettingsAsMap(functionalitySettings.systemFastPay.settings);
            data.put(FUNCTIONALITY_SBP, common);
        }

        if (functionalitySettings.references != null) {
            common = getSettingsAsMap(functionalitySettings.references.settings);
            data.put(FUNCTIONALITY_REFERENCES, common);
        }

        if (functionalitySettings.commonPush != null) {
            common = getSettingsAsMap(functionalitySettings.commonPush.settings);
            data.put(FUNCTIONALITY_COMMON_PUSH, common);
        }

        if (functionalitySettings.onetimeservice != null) {
            common = getSettingsAsMap(functionalitySettings.onetimeservice.settings);
            data.put(FUNCTIONALITY_ONE_TIME_SERVICE, common);
        }

        if (functionalitySettings.payQR != null) {
            common = getSettingsAsMap(functionalitySettings.payQR.settings);
            data.put(FUNCTIONALITY_PAY_QR, common);
        }

    }

    /**
     * Builds a new mutable map from name/value items. A null or empty collection gives an empty
     * map, never null. When names repeat, the later item wins: [{a,1},{a,2}] gives {a=2}.
     */
    private Map<String, String> getSettingsAsMap(Collection<BaseDocument.Item> items) {

        if (items == null || items.isEmpty()) {

            return new HashMap<>(0);
        } else {

            Map<String, String> result = new HashMap<>(items.size());

            for (BaseDocument.Item item : items) {

                result.put(item.name, item.value);
            }

            return result;
        }
    }

    /**
     * Rebuilds the map from database rows, replacing everything held. It advances with moveToNext,
     * so it reads from the cursor's current position; a fresh cursor starts at its first row. The
     * cursor is not closed here.
     */
    public void fillDataFromDB(Cursor cursor) {

        data.clear();

        while (cursor.moveToNext()) {

            String functionality = cursor.getString(cursor.getColumnIndex(Fields.Functionality));
            String settingName = cursor.getString(cursor.getColumnIndex(Fields.SettingName));
            String settingValue = cursor.getString(cursor.getColumnIndex(Fields.SettingValue));

            // Rows are grouped by their Functionality value: (Chat,a,1) and (Chat,b,2) give
            // {Chat={a=1,b=2}}. A repeated name within one functionality keeps the last row's
            // value.
            Map<String, String> tmp = data.get(functionality);

            if (tmp == null) {

                tmp = new HashMap<>();
            }

            tmp.put(settingName, settingValue);

            // Needed for a newly created inner map; for an existing one it just puts back the same
            // map.
            data.put(functionality, tmp);
        }
    }

    /**
     * Flattens the map into one row per setting, in HashMap iteration order, so the order is
     * unspecified. Categories with an empty inner map produce no rows, so a save and reload
     * through fillDataFromDB drops them.
     */
    public List<ContentValues> getDataAsContentValuesList() {

        List<ContentValues> result = new ArrayList<>();

        for (Map.Entry<String, Map<String, String>> e1 : data.entrySet()) {

            for (Map.Entry<String, String> e2 : e1.getValue().entrySet()) {

                ContentValues cv = new ContentValues();

                cv.put(Fields.Functionality, e1.getKey());
                cv.put(Fields.SettingName, e2.getKey());
                cv.put(Fields.SettingValue, e2.getValue());

                result.add(cv);
            }
        }

        return result;
    }

    /**
     * Returns null when the functionality is unknown, when the setting is missing, or when the
     * stored value is itself null; callers cannot tell these cases apart.
     */
    public String getSettingValue(String functionality, String settingName) {

        Map<String, String> tmp = data.get(functionality);

        return tmp != null ? tmp.get(settingName) : null;
    }

    /**
     * Merges settings into one functionality. Same-named keys are overwritten and other existing
     * keys are kept. An existing inner map is changed in place; a missing one is created.
     */
    private void addOrReplaceSettings(String functionality, Map<String, String> settings) {

        Map<String, String> tmp;

        if (data.containsKey(functionality)) {

            tmp = data.get(functionality);
        }
        else {

            tmp = new HashMap<>(settings.size());
        }

        tmp.putAll(settings);

        data.put(functionality, tmp);
    }

    /**
     * Merges only the corp card, free docs, service management and one-time service sections
     * without clearing, so settings from an earlier full fill that these sections do not name are
     * kept.
     */
    public void fillByServerResponse(final GetAvailableAccessResponse.UserSettings userSettings) {

        if (userSettings.corpCards != null) {

            addOrReplaceSettings(FUNCTIONALITY_CORP_CARD, getSettingsAsMap(userSettings.corpCards.settings));
        }

        if (userSettings.freeDocsToBank != null) {

            addOrReplaceSettings(FUNCTIONALITY_DOCS_FREE_DOC_TO_BANK, getSettingsAsMap(userSettings.freeDocsToBank.settings));
        }

        if (userSettings.serviceManagement != null) {

            addOrReplaceSettings(FUNCTIONALITY_SERVICE_MANAGEMENT, getSettingsAsMap(userSettings.serviceManagement.settings));
        }

        if (userSettings.onetimeservice != null) {

            addOrReplaceSettings(FUNCTIONALITY_ONE_TIME_SERVICE, getSettingsAsMap(userSettings.onetimeservice.settings));
        }
    }
}
