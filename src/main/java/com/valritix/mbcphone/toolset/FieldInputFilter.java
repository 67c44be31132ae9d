/*
 * Decides for each edit Android proposes to a text field whether to keep the inserted text, block
 * it or replace it, based on the format type given at construction. The line count matters only
 * for types that fall to the default branch. Several checks build the text as it would read after
 * the edit and match the whole of it against a shared pattern or validator.
 */
package com.valritix.mbcphone.toolset;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.valritix.mbcphone.structures.FormatType;

import app.format.AccountUtils;
import app.format.DateUtils;
import java.text.DecimalFormatSymbols;
import app.format.DocumentHelper;
import app.format.FieldValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Фильтр для управления возможным содержимым в полях ввода по типу формата поля.
 */
public class FieldInputFilter implements InputFilter {

    private FormatType  mFormatType;
    private int         mLines;

    public FieldInputFilter(FormatType formatType, int linesCount) {
        mFormatType = formatType;
        mLines = linesCount;
    }

    /**
     * Follows the InputFilter contract: returning null keeps source between start and end as it
     * is, returning an empty string blocks the edit, and any other string is inserted in its
     * place.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int maxLength;
        String destinationString;

        // отсекаем все лишние
        switch (mFormatType) {
            case DIGITS_PLUS:
                if (source.length() > 0) {
                    // find() succeeds when any one character of source is a digit or a plus, so
                    // the whole insertion is kept if at least one character matches.
                    Pattern p = Pattern.compile("[0-9+]");
                    Matcher m = p.matcher(source);
                    if (!m.find())
                        return "";
                }
                break;
            case LETTERS_DIGITS_SPACE:
                if (source.length() > 0) {
                    Pattern p = Pattern.compile("[a-zA-Z\u0430-\u044f\u0410-\u042f0-9 ]");
                    Matcher m = p.matcher(source);
                    if (!m.find())
                        return "";
                }
                break;
            case LETTERS_SPACE_DASH:
                if (source.length() > 0) {
                    Pattern p = Pattern.compile("[a-zA-Z\u0430-\u044f\u0410-\u042f- ]+");
                    Matcher m = p.matcher(source);
                    if (!m.find())
                        return "";
                }
                break;
            case NO_SPACE:
                // Only the range being inserted is scanned, and one whitespace character blocks
                // the whole insertion.
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }
                break;
            case NO_SEMICOLON:
                if (source.length() > 0) {
                    Pattern p = Pattern.compile("^[^;]*$");
                    Matcher m = p.matcher(source);
                    if (!m.find())
                        return "";
                }
                break;
            case ACCOUNT:
                maxLength = 23;
                // The edit must start before position 23 and may add at most 23 characters net,
                // where net means the inserted length minus the replaced length.
                if (dstart < maxLength && end - start - (dend - dstart) <= maxLength) {
                    // The anchors require all of source to be digits and spaces.
                    Pattern p = Pattern.compile("^[0-9 ]*$");
                    Matcher m = p.matcher(source);
                    if (source.length() > 0 && !m.find()) {
                        return "";
                    }
                } else
                    return "";
                break;
            case ACCOUNT_RUR:
                maxLength = 23;
                if (dstart < maxLength && end - start - (dend - dstart) <= maxLength) {
                    Pattern p = AccountUtils.partialRurAccountPattern;
                    if (source.length() > 0) {
                        // Checks the full resulting text, not only the insertion: with dest
                        // "40702" and "8" typed at the end, "407028" is what gets matched.
                        final String currentText = new SpannableStringBuilder(dest).replace(dstart, dend, source, start, end).toString();
                        if (!p.matcher(currentText).matches()) {
                            return "";
                        }
                    }
                } else
                    return "";
                break;
            case AMOUNT:
                // Both '.' and ',' become the default locale's decimal separator, and the
                // replacement keeps the length the same, so start and end still point at the same
                // characters.
                destinationString = new SpannableStringBuilder(
                                        source.toString().replace('.', DecimalFormatSymbols.getInstance().getDecimalSeparator()).replace(',', DecimalFormatSymbols.getInstance().getDecimalSeparator())
                                    , start, end).toString();
                String decimalSeparator = String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
                final String destText = dest.toString();
                // A second separator is blocked unless it goes where the existing one is: with
                // dest "12,5" and ',' as separator, a '.' typed at position 4 is rejected, while
                // one typed at position 2 is accepted.
                if (destinationString.equals(decimalSeparator) && destText.contains(decimalSeparator)) { // если в исходной строке уже содержался десятичный сепаратор
                    if (dstart != destText.indexOf(DecimalFormatSymbols.getInstance().getDecimalSeparator()))
                        return "";
                }
                // AMOUNT always returns the converted text, so no other rule applies to it.
                return destinationString;

            case DATE:
            case TAX_DATE:
                maxLength = 10;
                // An edit starting at position 10 or later, or adding more than 10 characters net,
                // is blocked.
                if (dstart >= maxLength || (end - start) - (dend - dstart) > maxLength) {
                    return "";
                }
                Pattern tmpPattern = mFormatType == FormatType.DATE ? DateUtils.partialDatePattern
                        : DateUtils.partialDateZeroPattern;
                if (source.length() > 0) {
                    final String currentText = new SpannableStringBuilder(dest).replace(dstart, dend, source, start, end).toString();
                    Matcher tmpMatcher = tmpPattern.matcher(currentText);
                    if (!tmpMatcher.matches()) {
                        return "";
                    }
                }
                break;

            case PHONE:
            case ANY_PHONE:
                // The limit is the length of this phone type's mask template, and the full
                // resulting text must match that type's pattern.
                final int lettersInMaskTemplate = DocumentHelper.getMaskTemplate(mFormatType).length();
                if (dstart < lettersInMaskTemplate && end - start - (dend - dstart) <= lettersInMaskTemplate) {
                    tmpPattern =  mFormatType == FormatType.PHONE ? DocumentHelper.partialPhonePattern : DocumentHelper.phoneInputPattern;
                    if (source.length() > 0) {
                        final String currentText = new SpannableStringBuilder(dest).replace(dstart, dend, source, start, end).toString();
                        Matcher tmpMatcher = tmpPattern.matcher(currentText);
                        if (!tmpMatcher.matches()) {
                            return "";
                        }
                    }
                } else
                    return "";
                break;

            case ZHKU_DOCUMENT_ID:
            case ZHKU_ID:
            case ZHKU_ACCOUNT:
            case ZHKU_PLACEMENT_ID:
                // Each of these types gets both its length limit and its full-text check from
                // FieldValidator.
                maxLength = FieldValidator.getMaxLengthByFormatType(mFormatType);
                if (dstart < maxLength && end - start - (dend - dstart) <= maxLength) {
                    if (source.length() > 0) {
                        final String currentText = new SpannableStringBuilder(dest).replace(dstart, dend, source, start, end).toString();
                        if (!FieldValidator.validate(mFormatType, currentText))
                            return "";
                    }
                } else
                    return "";
                break;
            default:
                // A single-line field blocks any insertion that contains a line feed, such as
                // pasted multi-line text.
                if (mLines == 1 && Pattern.compile("\n", Pattern.MULTILINE).matcher(source).find())
                    return "";
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    // Surrogate halves and other-symbol characters are blocked, so emoji cannot be
                    // typed. The numero sign U+2116 is also an other-symbol character but is let
                    // through.
                    if ((type == Character.SURROGATE || type == Character.OTHER_SYMBOL) && source.charAt(i) != '\u2116') {
                        return "";
                    }
                }
                break;
        }
        return null;
    }
}
