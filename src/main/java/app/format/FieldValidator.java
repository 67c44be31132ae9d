/*
 * Checks and extracts payment-field identifiers with regular expressions. Full patterns, chosen by
 * field name in isValidId, check complete values, while partial patterns, chosen by FormatType in
 * validate, accept prefixes of them so input can be checked as it is typed;
 * getMaxLengthByFormatType gives the matching full lengths. extractIdNumber strips a leading
 * template match, then tries the text before "///" and then the text in a trailing angle-bracket
 * pair.
 */
package app.format;

import androidx.annotation.Nullable;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.toolset.StringResolver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Field values validation for payment field.
 */
public abstract class FieldValidator {

    /**
     * Matches runs of characters other than ';', so repeated find() calls step through
     * ';'-separated segments and skip empty ones.
     */
    public static final Pattern segmentPattern = Pattern.compile("[^;]+");
    /** The same pattern under the name the housing payment form reads it by. */
    public static final Pattern pattern = segmentPattern;
    public static final Pattern innPattern = Pattern.compile("^(\\d{12}|\\d{10})$");
    /**
     * Group 1 is the text before the first "///" and cannot contain any '/', so "12345///rest"
     * gives "12345" while "1/2///x" does not match.
     */
    public static final Pattern slashSeparatorPattern = Pattern.compile("^(?s)([^///]*)///.*");
    /**
     * Group 1 is the content of the angle-bracket pair that ends the text, so "abc <123>" gives
     * "123".
     */
    public static final Pattern angleBracketPattern = Pattern.compile("(?s).*<([^>]*)>$");
    /**
     * The layout is 2 digits, 2 Cyrillic letters, 6 digits, a hyphen, 2 digits, a hyphen, 1 digit,
     * a month 01 to 12 and 1 digit, 18 characters in all, matching getMaxLengthByFormatType.
     */
    public static final Pattern documentIdPattern = Pattern.compile("^\\d{2}[а-яА-Я]{2}\\d{6}-\\d{2}-\\d(01|02|03|04|05|06|07|08|09|10|11|12)\\d$");
    /**
     * Each alternative is one stage of typing; ^ binds only to the first and $ only to the last,
     * which does not matter because matches() needs the whole input anyway.
     */
    public static final Pattern partialDocumentIdPattern = Pattern.compile("^\\d{0,2}|\\d{2}[а-яА-Я]{0,2}|\\d{2}[а-яА-Я]{2}\\d{0,9}|\\d{2}[а-яА-Я]{2}\\d{0,9}(0|1)|\\d{2}[а-яА-Я]{2}\\d{0,9}(01|02|03|04|05|06|07|08|09|10|11|12)|\\d{2}[а-яА-Я]{2}\\d{0,9}(01|02|03|04|05|06|07|08|09|10|11|12)\\d|\\d{2}[а-яА-Я]{2}\\d{6}-\\d{0,3}|\\d{2}[а-яА-Я]{2}\\d{6}-\\d{2}-\\d?|\\d{2}[а-яА-Я]{2}\\d{6}-\\d{2}-\\d(0|1)|\\d{2}[а-яА-Я]{2}\\d{6}-\\d{2}-\\d(01|02|03|04|05|06|07|08|09|10|11|12)|\\d{2}[а-яА-Я]{2}\\d{6}-\\d{2}-\\d(01|02|03|04|05|06|07|08|09|10|11|12)\\d$");

    /**
     * 13 characters: 2 digits, 2 letters, 6 digits, a hyphen and 2 digits.
     */
    public static final Pattern zhkuIdPattern = Pattern.compile("^\\d{2}[а-яА-Я]{2}\\d{6}-\\d{2}$");
    public static final Pattern partialZhkuIdPattern = Pattern.compile("^\\d{0,2}|\\d{2}[а-яА-Я]{0,2}|\\d{2}[а-яА-Я]{2}\\d{0,8}|\\d{2}[а-яА-Я]{2}\\d{6}-\\d{0,2}$");

    public static final Pattern accountPattern = Pattern.compile("^\\d{2}[а-яА-Я]{2}\\d{6}$");
    public static final Pattern partialAccountPattern = Pattern.compile("^\\d{0,2}|\\d{2}[а-яА-Я]{0,2}|\\d{2}[а-яА-Я]{2}\\d{0,6}$");

    /**
     * 8-4-4-4-12 hex digits with hyphens, 36 characters.
     */
    public static final Pattern uuidPattern = Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");
    public static final Pattern partialUuidPattern = Pattern.compile("^[0-9a-fA-F]{0,32}|[0-9a-fA-F]{8}-[0-9a-fA-F]{0,24}|[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{0,20}|[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{0,16}|[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{0,4}-[0-9a-fA-F]{0,12}$");

    //MM.yyyy
    public static final Pattern monthYearPattern = Pattern.compile("(01|02|03|04|05|06|07|08|09|10|11|12)\\.\\d{4}$");

    /**
     * Length of a complete identifier of each ZHKU format type; 0 for any other type.
     */
    public static int getMaxLengthByFormatType(FormatType formatType) {
        switch (formatType) {
            case ZHKU_DOCUMENT_ID:
                return 18;
            case ZHKU_ID:
                return 13;
            case ZHKU_ACCOUNT:
                return 10;
            case ZHKU_PLACEMENT_ID:
                return 36;
            default:
                return 0;
        }
    }

    /**
     * Whether text being typed can still become an identifier of the ZHKU format type, checked
     * with the type's partial pattern; other types are not restricted here.
     */
    public static boolean validate(FormatType formatType, String text) {
        Pattern partialPattern;
        switch (formatType) {
            case ZHKU_DOCUMENT_ID:
                partialPattern = partialDocumentIdPattern;
                break;
            case ZHKU_ID:
                partialPattern = partialZhkuIdPattern;
                break;
            case ZHKU_ACCOUNT:
                partialPattern = partialAccountPattern;
                break;
            case ZHKU_PLACEMENT_ID:
                partialPattern = partialUuidPattern;
                break;
            default:
                // Other types pass without inspecting the text; for the four listed types the
                // empty string also passes, because each partial pattern's first alternative
                // matches it.
                return true;
        }
        return partialPattern.matcher(text).matches();
    }

    /**
     * See {@link #isValidId(String, String)}.
     */
    public static boolean validate(String idName, String value) {
        return isValidId(idName, value);
    }

    public static boolean isValidId(String idName, String value) {
        if (value == null)
            return false;
        Matcher matcher = null;
        // An idName not listed leaves matcher null, so the result is false; a null idName throws
        // NullPointerException in the switch.
        switch (idName) {
            case "LegalPersonINN":
                matcher = innPattern.matcher(value);
                break;
            case "DocumentId":
                matcher = documentIdPattern.matcher(value);
                break;
            case "CommonPersonalAccount":
                matcher = accountPattern.matcher(value);
                break;
            case "ZHKUId":
                matcher = zhkuIdPattern.matcher(value);
                break;
            case "PlacementUniqueId":
                matcher = uuidPattern.matcher(value);
                break;
        }
        return matcher != null && matcher.matches();
    }

    public static String extractIdNumber(String value) {
        Matcher matcher = DocumentHelper.voTemplatePattern.matcher(value);
        if (matcher.find()) {
            String vo = matcher.group(1);
            // Drops as many leading characters as group 1 holds, which assumes the template match
            // sits at the start of the value.
            value = value.substring(vo.length());
        }//try to find by pattern
        String matched = matchByKind(1, value);
        // The slash form wins over the angle-bracket form; null when neither matches.
        return matched != null ? matched : matchByKind(2, value);
    }

    @Nullable
    public static String matchByKind(int kind, String value) {
        Matcher matcher;
        switch (kind) {
            case 1:
                matcher = slashSeparatorPattern.matcher(value);
                break;
            case 2:
                matcher = angleBracketPattern.matcher(value);
                break;
            default:
                return null;
        }
        String idNumber = null;
        if (matcher.find()) {
            idNumber = matcher.group(1);
        }
        return idNumber;
    }

    /**
     * @param nodeName field to get label for
     * @return string for the field
     */
    public static String getZhkuFieldLabel(String nodeName) {
        // getIdentifier returns 0 for an unknown resource name, so an unlisted nodeName gives
        // null.
        int resId = MBSClient.getAppContext().getResources().getIdentifier("zhkuFieldPrefix".concat(nodeName), "string", MBSClient.getAppContext().getPackageName());
        return resId > 0 ? StringResolver.getLocalizedString(MBSClient.getAppContext(), resId) : null;
    }

    /**
     * See {@link #getZhkuFieldLabel(String)}.
     */
    public static String getFieldPrefix(String nodeName) {
        return getZhkuFieldLabel(nodeName);
    }

    /**
     * See {@link #matchByKind(int, String)}.
     */
    public static String extractGroup(int kind, String value) {
        return matchByKind(kind, value);
    }

    /**
     * See {@link #extractIdNumber(String)}.
     */
    public static String normalizeGround(String value) {
        return extractIdNumber(value);
    }
}
