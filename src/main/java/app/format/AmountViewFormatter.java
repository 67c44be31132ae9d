/*
 * Writes monetary amounts into Android TextViews. AmountFormatter.format builds the number text,
 * setAmountText sets the font and appends a currency symbol or code, and colorizeLastPart splits
 * the shown text at the last decimal separator to color and shrink the fraction. Symbols and code
 * conversions come from the CurrencyDictionary singleton, except "RUR", which is built from an
 * HTML entity. Most public methods forward their arguments unchanged to one of a few core methods,
 * so behavior changes belong in those. Coloring reads the text back from the view, so the text
 * must be set before colorizeLastPart runs.
 */
package app.format;

import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.toolset.CurrencyDictionary;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.resources.StringIds;

import java.util.regex.Pattern;

/** Android-only helpers for formatting monetary amounts on views. */
public abstract class AmountViewFormatter {

    /**
     * Matches "<", then any mix of double-quoted runs, single-quoted runs or characters other than
     * quotes and ">", then ">"; a ">" inside quotes does not close the tag, so <a title="x>y"> is
     * one match.
     */
    public static final Pattern tagPattern = Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>");

    /**
     * A null or empty separator makes the result "" whatever the elements are; otherwise null and
     * empty elements are skipped, so join(", ", "a", null, "", "b") gives "a, b".
     */
    public static String join(String separator, String... elements) {
        if (TextUtils.isEmpty(separator)) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (String s : elements) {
                if (!TextUtils.isEmpty(s)) {
                    // The separator is written only once something precedes it, so there is no
                    // leading separator and skipped elements leave no doubled separators.
                    if (sb.length() > 0) {
                        sb.append(separator);
                    }
                    sb.append(s);
                }
            }
            return sb.toString();
        }
    }

    /**
     * See {@link #currencySymbol(String)}.
     */
    public static String getCurrencySymbol(String currencyCode) {
        return currencySymbol(currencyCode);
    }

    /**
     * "RUR" is handled before the dictionary lookup; any other code gets whatever the dictionary's
     * symbol table yields, and setAmountText treats a null result as having no symbol.
     */
    public static String currencySymbol(String currencyCode) {
        String displaySymbol;
        if ("RUR".equals(currencyCode)) {
            // Html.fromHtml decodes the entity and toString drops any spans, leaving a plain
            // string.
            displaySymbol = Html.fromHtml("&#x20bd", Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            // The cast expects the table to hold String values; any other value type would throw
            // ClassCastException.
            String symbol = (String) CurrencyDictionary.getInstance().currencySymbols.get(currencyCode);
            displaySymbol = symbol;
        }
        return displaySymbol;
    }

    /**
     * Numeric code of a currency given by its letter code: "USD" gives "840"; null when unknown.
     */
    public static String getCurrencyCode(String alphaCode) {
        return CurrencyDictionary.getInstance().toNumericCode(alphaCode);
    }

    /**
     * Letter code of a currency given by its numeric code: "840" gives "USD"; null when unknown.
     */
    public static String getAlphaCode(String numericCode) {
        return (String) CurrencyDictionary.getInstance().numericToAlphaCode.get(numericCode);
    }

    /**
     * find() looks for a tag anywhere in the text rather than requiring the whole text to be one
     * tag.
     */
    public static boolean containsHtmlTag(String text) {
        return tagPattern.matcher(text).find();
    }

    public static void setTextOrDash(StyledAppCompatTextView view, String value) {
        // Only null and "" become "-"; a whitespace-only value is shown as given.
        String text = value == null || "".equals(value) ? "-" : value;
        view.setText(text);
    }

    /**
     * Looks up two theme colors from the view's context by key, each with a color resource as the
     * other argument, and passes them as color ints, so the fraction gets the secondary color at
     * the fixed 0.64 scale.
     */
    public static void setAmountWithDefaultColors(TextView tv, double amount, String facePrefix, String iso4217code) {
        setAmountColored(tv, amount, facePrefix, iso4217code,
                ThemeResources.getThemeColor(tv.getContext(), StringIds.key_primaryTextColor, app.resources.ColorRes.primary_text_color),
                ThemeResources.getThemeColor(tv.getContext(), StringIds.key_secondaryTextColor, app.resources.ColorRes.secondary_text_color));
    }

    /**
     * A null currency leaves the code null, so setAmountText appends nothing after the number.
     */
    public static void setCurrencyAmount(TextView tv, double amount, String facePrefix, Currency currency) {
        String text = AmountFormatter.format(amount, facePrefix, -1, -1);
        setAmountText(tv, text,
                currency != null ? currency.getISOCode() : null);
    }

    /**
     * See {@link #setAmountWithCode(TextView, double, String, String)}.
     */
    public static void setAmount(TextView tv, double amount, String facePrefix, String iso4217code) {
        setAmountWithCode(tv, amount, facePrefix, iso4217code);
    }

    /**
     * See {@link #setAmountWithCode(TextView, double, String, String)}.
     */
    public static void setSignedAmount(TextView tv, double amount, String facePrefix, String iso4217code) {
        // This overload adds no sign of its own; any sign comes from facePrefix and
        // AmountFormatter, the same as with setAmount.
        setAmountWithCode(tv, amount, facePrefix, iso4217code);
    }

    /**
     * Formats first and then hands the finished text to setAmountText, which adds the currency
     * suffix.
     */
    public static void setAmountWithCode(TextView tv, double amount, String facePrefix, String iso4217code) {
        String text = AmountFormatter.format(amount, facePrefix, -1, -1);
        setAmountText(tv, text, iso4217code);
    }

    public static void setAmountText(TextView tv, String formatAmount, String iso4217code) {
        // The typeface is loaded from the app assets on every call, replacing any font the view
        // had before.
        tv.setTypeface(Typeface.createFromAsset(MBSClient.getAppContext().getAssets(), "fonts/roboto_regular.ttf"));
        String symbol = null;
        if (!TextUtils.isEmpty(iso4217code)) {
            symbol = currencySymbol(iso4217code);
        }
        // A known symbol is preferred; when the lookup yields none, the ISO code itself is
        // appended, so "12.00" with an unlisted code "XYZ" shows "12.00 XYZ". A null or empty code
        // leaves the text unchanged.
        if (symbol != null) {
            formatAmount = formatAmount.concat(" ").concat(symbol);
        } else if (!TextUtils.isEmpty(iso4217code)) {
            formatAmount = formatAmount.concat(" ").concat(iso4217code);
        }
        tv.setText(formatAmount);
    }

    public static void setAmountWithColor(StyledAppCompatTextView view, double amount, String facePrefix,
                                          Currency currency, @ColorRes int colorId) {
        // The text is set first and then one resolved color is applied to the whole view, with no
        // split at the decimal separator.
        setCurrencyAmount(view, amount, facePrefix, currency);
        view.setTextColor(ThemeResources.resolveTextColor(view.getContext(), colorId));
    }

    /**
     * Despite their names, colorId0 and colorId1 are used directly as color values, not as
     * resource ids, both in the spans and in setTextColor.
     */
    public static void colorizeLastPart(TextView tv, int colorId0, int colorId1, float proportion) {
        CharSequence chars = tv.getText();
        // Rebuilding from the plain string drops any spans the view's text already carried.
        String text = chars.toString();
        int partPos = text.lastIndexOf(AmountFormatter.decimalSeparator);
        // With no separator, or with it as the last character, the whole view simply takes
        // colorId0 and no scaling is applied.
        if (partPos == -1 || partPos == text.length() - 1) {
            tv.setTextColor(colorId0);
            return;
        }

        SpannableString ss = new SpannableString(text);
        // The whole part gets colorId0, the separator and everything after it get colorId1, and
        // only the characters after the separator are scaled. With "12,50 USD" and "," as the
        // separator, partPos is 2: "12" takes color0, ",50 USD" takes color1, and "50 USD" is
        // scaled, so a currency suffix counts as part of the fraction.
        ss.setSpan(new ForegroundColorSpan(colorId0), 0, partPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(colorId1), partPos, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(proportion), partPos + 1, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
    }

    public static void setSignedAmount(StyledAppCompatTextView sumOut, int sign, double amount, Currency currency) {
        // Sign 1 gives a "+" prefix in green and 0 gives "-" in red; any other value passes a null
        // prefix and uses gray.
        switch (sign) {
            case 1:
                setAmountWithColor(sumOut, amount, "+", currency, app.resources.ColorRes.text_green);
                break;
            case 0:
                setAmountWithColor(sumOut, amount, "-", currency, app.resources.ColorRes.text_red);
                break;
            default:
                setAmountWithColor(sumOut, amount, null, currency, app.resources.ColorRes.text_gray);
                break;
        }
    }

    public static void setAmountColored(TextView tv, double amount, String myFacePrefix, String iso4217code,
                                        int colorId0, int colorId1) {
        // Fixes the fraction's scale at 0.64 of the normal text size.
        setAmountColoredSized(tv, amount, myFacePrefix, iso4217code, colorId0, colorId1, 0.64f);
    }

    public static void setAmountColoredSized(TextView tv, double amount, String myFacePrefix, String iso4217code,
                                             int colorId0, int colorId1, float proportion) {
        // The text is set before colorizeLastPart reads it back; swapping these two calls would
        // style the old text.
        setAmountText(tv, AmountFormatter.format(amount, myFacePrefix, -1, -1), iso4217code);
        colorizeLastPart(tv, colorId0, colorId1, proportion);
    }

    /**
     * See {@link #join(String, String...)}.
     */
    public static String joinWith(String separator, String... elements) {
        // Shares join's rule that an empty separator returns "".
        return join(separator, elements);
    }

    /**
     * See {@link #containsHtmlTag(String)}.
     */
    public static boolean isHtml(String text) {
        return containsHtmlTag(text);
    }

    /**
     * See {@link #setCurrencyAmount(TextView, double, String, Currency)}.
     */
    public static void setSignedAmount(TextView tv, double amount, String facePrefix, Currency currency) {
        // Same effect as setAmount and showSignedAmount with a Currency; no color is applied.
        setCurrencyAmount(tv, amount, facePrefix, currency);
    }

    /**
     * See {@link #setCurrencyAmount(TextView, double, String, Currency)}.
     */
    public static void setAmount(TextView tv, double amount, String facePrefix, Currency currency) {
        setCurrencyAmount(tv, amount, facePrefix, currency);
    }

    /**
     * See {@link #setCurrencyAmount(TextView, double, String, Currency)}.
     */
    public static void showSignedAmount(TextView tv, double amount, String facePrefix, Currency currency) {
        setCurrencyAmount(tv, amount, facePrefix, currency);
    }

    /**
     * See {@link #setAmountColored(TextView, double, String, String, int, int)}.
     */
    public static void setAmount(TextView tv, double amount, String myFacePrefix, String iso4217code,
            int colorId0, int colorId1) {
        setAmountColored(tv, amount, myFacePrefix, iso4217code, colorId0, colorId1);
    }

    /**
     * See {@link #setAmountColored(TextView, double, String, String, int, int)}.
     */
    public static void setAmountWithColors(TextView tv, double amount, String myFacePrefix, String iso4217code,
            int colorId0, int colorId1) {
        setAmountColored(tv, amount, myFacePrefix, iso4217code, colorId0, colorId1);
    }

    /**
     * See {@link #setAmountColored(TextView, double, String, String, int, int)}.
     */
    public static void formatAmount(TextView tv, double amount, String myFacePrefix, String iso4217code,
            int colorId0, int colorId1) {
        setAmountColored(tv, amount, myFacePrefix, iso4217code, colorId0, colorId1);
    }

    /**
     * See {@link #setAmountColoredSized(TextView, double, String, String, int, int, float)}.
     */
    public static void setFormattedAmount(TextView tv, double amount, String myFacePrefix, String iso4217code,
            int colorId0, int colorId1, float proportion) {
        setAmountColoredSized(tv, amount, myFacePrefix, iso4217code, colorId0, colorId1, proportion);
    }

    /**
     * See {@link #setAmountColoredSized(TextView, double, String, String, int, int, float)}.
     */
    public static void setFormattedAmountWithScale(TextView tv, double amount, String myFacePrefix, String iso4217code,
            int colorId0, int colorId1, float proportion) {
        setAmountColoredSized(tv, amount, myFacePrefix, iso4217code, colorId0, colorId1, proportion);
    }

    /**
     * See {@link #setAmountWithCode(TextView, double, String, String)}.
     */
    public static void setSignedAmountWithCode(TextView tv, double amount, String facePrefix, String iso4217code) {
        setAmountWithCode(tv, amount, facePrefix, iso4217code);
    }

    /**
     * See {@link #setCurrencyAmount(TextView, double, String, Currency)}.
     */
    public static void formatAmountWithCurrency(TextView tv, double amount, String facePrefix, Currency currency) {
        setCurrencyAmount(tv, amount, facePrefix, currency);
    }

    /**
     * See {@link #setAmountColored(TextView, double, String, String, int, int)}.
     */
    public static void formatAmountColored(TextView tv, double amount, String myFacePrefix, String iso4217code,
            int colorId0, int colorId1) {
        setAmountColored(tv, amount, myFacePrefix, iso4217code, colorId0, colorId1);
    }

    /**
     * See {@link #colorizeLastPart(TextView, int, int, float)}.
     */
    public static void styleAmount(TextView tv, int colorId0, int colorId1, float proportion) {
        colorizeLastPart(tv, colorId0, colorId1, proportion);
    }

    /**
     * See {@link #setAmountWithCode(TextView, double, String, String)}.
     */
    public static void formatAmount(TextView tv, double amount, String facePrefix, String iso4217code) {
        setAmountWithCode(tv, amount, facePrefix, iso4217code);
    }

    /**
     * See {@link #setAmountWithCode(TextView, double, String, String)}.
     */
    public static void setAmountText(TextView tv, double amount, String facePrefix, String iso4217code) {
        // Unlike the String-taking setAmountText, this overload formats the raw amount first.
        setAmountWithCode(tv, amount, facePrefix, iso4217code);
    }

    /**
     * See {@link #setAmountWithCode(TextView, double, String, String)}.
     */
    public static void setDocSumText(TextView tv, double amount, String facePrefix, String iso4217code) {
        setAmountWithCode(tv, amount, facePrefix, iso4217code);
    }

    /**
     * See {@link #setAmountWithCode(TextView, double, String, String)}.
     */
    public static void setCurrencyAmount(TextView tv, double amount, String facePrefix, String iso4217code) {
        // The String-code overload of setCurrencyAmount; the Currency overload reads the ISO code
        // from the object, and both end in setAmountText.
        setAmountWithCode(tv, amount, facePrefix, iso4217code);
    }

    /**
     * See {@link #setAmountWithCode(TextView, double, String, String)}.
     */
    public static void setCurrencyAmountWithPrefix(TextView tv, double amount, String facePrefix, String iso4217code) {
        setAmountWithCode(tv, amount, facePrefix, iso4217code);
    }

    /**
     * See {@link #setAmountWithCode(TextView, double, String, String)}.
     */
    public static void formatAmountSigned(TextView tv, double amount, String facePrefix, String iso4217code) {
        setAmountWithCode(tv, amount, facePrefix, iso4217code);
    }

    /**
     * See {@link #setAmountWithColor(StyledAppCompatTextView, double, String, Currency, int)}.
     */
    public static void formatSignedAmount(StyledAppCompatTextView view, double amount, String facePrefix,
                                          Currency currency, @ColorRes int colorId) {
        setAmountWithColor(view, amount, facePrefix, currency, colorId);
    }

    /**
     * See {@link #setAmountColoredSized(TextView, double, String, String, int, int, float)}.
     */
    public static void setColoredAmount(TextView tv, double amount, String myFacePrefix, String iso4217code, int colorId0, int colorId1, float proportion) {
        setAmountColoredSized(tv, amount, myFacePrefix, iso4217code, colorId0, colorId1, proportion);
    }

    /**
     * See {@link #setAmountWithColor(StyledAppCompatTextView, double, String, Currency, @ColorRes int)}.
     */
    public static void showColoredAmount(StyledAppCompatTextView view, double amount, String facePrefix, Currency currency, @ColorRes int colorId) {
        setAmountWithColor(view, amount, facePrefix, currency, colorId);
    }

    /**
     * See {@link #setTextOrDash(StyledAppCompatTextView, String)}.
     */
    public static void setDate(StyledAppCompatTextView view, String value) {
        // A null or empty date shows "-".
        setTextOrDash(view, value);
    }

    /**
     * See {@link #setTextOrDash(StyledAppCompatTextView, String)}.
     */
    public static void setDateText(StyledAppCompatTextView view, String value) {
        setTextOrDash(view, value);
    }

    /**
     * See {@link #setAmountWithColor(StyledAppCompatTextView, double, String, Currency, @ColorRes int)}.
     */
    public static void formatAmountWithColor(StyledAppCompatTextView view, double amount, String facePrefix, Currency currency, @ColorRes int colorId) {
        setAmountWithColor(view, amount, facePrefix, currency, colorId);
    }

    /**
     * See {@link #setAmountWithColor(StyledAppCompatTextView, double, String, Currency, @ColorRes int)}.
     */
    public static void formatAmount(StyledAppCompatTextView view, double amount, String facePrefix, Currency currency, @ColorRes int colorId) {
        setAmountWithColor(view, amount, facePrefix, currency, colorId);
    }

    /**
     * See {@link #setAmountWithCode(TextView, double, String, String)}.
     */
    public static void setFormattedAmount(TextView tv, double amount, String facePrefix, String iso4217code) {
        setAmountWithCode(tv, amount, facePrefix, iso4217code);
    }

    /**
     * See {@link #setAmountColored(TextView, double, String, String, int, int)}.
     */
    public static void setFormattedAmount(TextView tv, double amount, String myFacePrefix, String iso4217code,
            int colorId0, int colorId1) {
        setAmountColored(tv, amount, myFacePrefix, iso4217code, colorId0, colorId1);
    }

    /**
     * See {@link #setAmountColored(TextView, double, String, String, int, int)}.
     */
    public static void setAmountText(TextView tv, double amount, String myFacePrefix, String iso4217code,
            int colorId0, int colorId1) {
        setAmountColored(tv, amount, myFacePrefix, iso4217code, colorId0, colorId1);
    }

    /**
     * See {@link #setAmountColoredSized(TextView, double, String, String, int, int, float)}.
     */
    public static void setAmountWithColors(TextView tv, double amount, String myFacePrefix, String iso4217code,
            int colorId0, int colorId1, float proportion) {
        setAmountColoredSized(tv, amount, myFacePrefix, iso4217code, colorId0, colorId1, proportion);
    }

    /**
     * See {@link #setSignedAmount(StyledAppCompatTextView, int, double, Currency)}.
     */
    public static void setAmountText(StyledAppCompatTextView sumOut, int sign, double amount, Currency currency) {
        // Chooses the prefix and color from sign exactly as setSignedAmount does.
        setSignedAmount(sumOut, sign, amount, currency);
    }

    /**
     * See {@link #setSignedAmount(StyledAppCompatTextView, int, double, Currency)}.
     */
    public static void setOperationAmount(StyledAppCompatTextView sumOut, int sign, double amount, Currency currency) {
        setSignedAmount(sumOut, sign, amount, currency);
    }

    /**
     * See {@link #setSignedAmount(StyledAppCompatTextView, int, double, Currency)}.
     */
    public static void showOperationAmount(StyledAppCompatTextView sumOut, int sign, double amount, Currency currency) {
        setSignedAmount(sumOut, sign, amount, currency);
    }

    /**
     * See {@link #join(String, String...)}.
     */
    public static String joinWithSeparator(String separator, String... elements) {
        return join(separator, elements);
    }

    /**
     * See {@link #containsHtmlTag(String)}.
     */
    public static boolean containsHtml(String text) {
        return containsHtmlTag(text);
    }

    /**
     * See {@link #setAmountWithCode(TextView, double, String, String)}.
     */
    public static void setAmountValue(TextView tv, double amount, String facePrefix, String iso4217code) {
        setAmountWithCode(tv, amount, facePrefix, iso4217code);
    }

    /**
     * See {@link #currencySymbol(String)}.
     */
    public static String findCurrencyLabel(String currencyCode) {
        return currencySymbol(currencyCode);
    }

    /**
     * See {@link #currencySymbol(String)}.
     */
    public static String getCurrencyLabel(String currencyCode) {
        return currencySymbol(currencyCode);
    }

    /**
     * See {@link #currencySymbol(String)}.
     */
    public static String getDisplayName(String currencyCode) {
        return currencySymbol(currencyCode);
    }

    /**
     * See {@link #containsHtmlTag(String)}.
     */
    public static boolean containsMarkup(String text) {
        return containsHtmlTag(text);
    }

    /**
     * See {@link #currencySymbol(String)}.
     */
    public static String getCurrencySign(String currencyCode) {
        // Returns the currency symbol, or the dictionary's result for unlisted codes, not a plus
        // or minus sign.
        return currencySymbol(currencyCode);
    }
}
