package parsing;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.ControlType;
import com.valritix.mbcphone.structures.CustomField;

import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * Reads one additional parameter of a document, service or reference:
 * {@code <addparam id="..." v="value" name="label" hint="tooltip" control="spinner" order="2"
 * edit="1" parent="..." docType="..." group="..." mask="..." code="..."/>}. The control is one of
 * the {@link ControlType} names in any case; a missing or unknown one gives TEXT. The class cannot
 * be instantiated.
 */
public class CustomFieldParser {

    protected CustomFieldParser() {
    }

    /**
     * Returns null for a parameter without an id.
     */
    public static CustomField parseField(Attributes attributes) {
        String id = attributes.getValue("id");
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        CustomField field = new CustomField(id);
        field.setValue(attributes.getValue("v"));
        field.setLabel(attributes.getValue("name"));
        field.setTooltip(attributes.getValue("hint"));
        field.setType(parseControlType(attributes.getValue("control")));
        field.setOrder(ValueParser.parseInt(attributes.getValue("order"), 0));
        field.setEditable("1".equals(attributes.getValue("edit")));
        field.setParentId(attributes.getValue("parent"));
        field.setDocType(attributes.getValue("docType"));
        field.setFieldGroupId(attributes.getValue("group"));
        field.setMask(attributes.getValue("mask"));
        field.setCode(attributes.getValue("code"));
        return field;
    }

    private static ControlType parseControlType(String control) {
        if (!TextUtils.isEmpty(control)) {
            for (ControlType type : ControlType.values()) {
                if (type.name().equals(control.toUpperCase(Locale.ROOT))) {
                    return type;
                }
            }
        }
        return ControlType.TEXT;
    }

    /**
     * See {@link #parseField(Attributes)}.
     */
    public static CustomField parse(Attributes attributes) {
        return parseField(attributes);
    }
}
