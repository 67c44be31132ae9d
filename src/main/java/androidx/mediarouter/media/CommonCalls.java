package androidx.mediarouter.media;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valritix.mbcphone.application.DataManager;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseMetaField;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.List;
import java.util.Map;

import app.format.ActionFlow;
import app.format.DateUtils;
import parsing.ValueParser;

/**
 * Common calls of forms, presenters, parsers and workers: settings lookups, number parsing,
 * argument bundles, receiver registration, worker tags, form fields and request XML.
 */
public final class CommonCalls {

    private CommonCalls() {
    }

    /**
     * The functionality settings of the running application.
     */
    public static FunctionalitySettings functionalitySettings() {
        return MBSClient.getAppContext().getSettings().getFunctionalitySettings();
    }

    /**
     * True when the setting under section holds exactly the expected value; a missing setting
     * gives false.
     */
    public static boolean settingEquals(SettingKey key, FunctionalitySettings settings, String section, String expected) {
        return expected.equals(settings.getSettingValue(section, key.toString()));
    }

    /**
     * The builder's text followed by a random UUID, so every call gives a distinct worker tag.
     */
    public static String workerTag(StringBuilder prefix) {
        return ActionFlow.appendUuid(prefix.toString());
    }

    /**
     * Registers the receiver for one local broadcast action.
     */
    public static void registerReceiver(String action, LocalBroadcastManager broadcastManager, BroadcastReceiver receiver) {
        broadcastManager.registerReceiver(receiver, new IntentFilter(action));
    }

    /**
     * A bundle holding one string.
     */
    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * A bundle holding two strings.
     */
    public static Bundle bundleOf(String key1, String value1, String key2, String value2) {
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);
        return bundle;
    }

    /**
     * A bundle sized for the entries the caller adds, starting with one string.
     */
    public static Bundle sizedBundleOf(int capacity, String key, String value) {
        Bundle bundle = new Bundle(capacity);
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Puts the string into the worker arguments and returns the data manager that starts the
     * worker.
     */
    public static DataManager putAndGetDataManager(Bundle bundle, String key, String value) {
        bundle.putString(key, value);
        return MBSClient.getAppContext().getMainDataManager();
    }

    /**
     * The text as an int, or the default when it is empty or not a number.
     */
    public static int parseIntOr(int defaultValue, String text) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The text as a double, or the default when it is empty or not a number. An amount field
     * holds its shown text ("600 000,00"), which reads as 600000.0.
     */
    public static double parseDoubleOr(double defaultValue, String text) {
        return ValueParser.parseDouble(text, defaultValue);
    }

    /**
     * The meta field's value as a double, or the default.
     */
    public static double fieldValueAsDouble(double defaultValue, BaseMetaField field) {
        return field.getValueAsDouble(defaultValue);
    }

    /**
     * The meta field's value as an int, or the default.
     */
    public static int fieldValueAsInt(int defaultValue, BaseMetaField field) {
        return field.getValueAsInteger(defaultValue);
    }

    /**
     * A date stored as epoch milliseconds in text, formatted for display.
     */
    public static String formatDateMillis(String millis) {
        return DateUtils.formatDateOrPlaceholder(Long.valueOf(millis));
    }

    /**
     * A new form field with the given name.
     */
    public static FormField newFormField(String name) {
        FormField field = new FormField();
        field.setName(name);
        return field;
    }

    /**
     * Sets how the field is drawn and edited.
     */
    public static void setWidget(FormField field, WidgetType widgetType, boolean enabled, boolean editable, boolean singleLine) {
        field.setWidgetType(widgetType);
        field.setEnabled(enabled);
        field.setEditable(editable);
        field.setSingleLine(singleLine);
    }

    /**
     * Fills field from the chosen dictionary item's key and returns the form's field named
     * nextFieldName, which the caller fills from the item too.
     */
    public static Object fillFieldAndGetNext(ContentValues item, String key, FormField field, Map<String, FormField> fieldsMap,
                           String nextFieldName) {
        field.setValue(item.getAsString(key));
        return fieldsMap.get(nextFieldName);
    }

    /**
     * Adds a row of a localized label and its value.
     */
    public static void addLabeledRow(Context context, int labelId, String value, List<Pair<String, String>> rows) {
        rows.add(Pair.create(LocalizationUtils.getLocalizedString(context, labelId), value));
    }

    /**
     * Sets the attribute on element and appends node to the request's root element.
     */
    public static void setAttributeAndAppend(Element element, String name, String value, Document document, Node node) {
        element.setAttribute(name, value);
        document.getDocumentElement().appendChild(node);
    }
}
