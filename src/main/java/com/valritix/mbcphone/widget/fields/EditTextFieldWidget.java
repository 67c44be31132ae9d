/*
 * Shows a form field's value in a styled text input, formatting it by the field's input format
 * (amount, account, phone, date, mask) and writing the unformatted value back into the field as
 * the user types. onAfterInflate finds the child views and calls syncFieldData, which fills the
 * text, applies amount or no-label setup and, through setupEditable, installs filters and
 * listeners. Typing then runs through onTextChanged, which reformats amounts and places the
 * cursor, and afterTextChanged, which applies masks, stores the value and fires the change
 * handler. Losing focus validates and highlights the field, and update refreshes it only when a
 * lite update is flagged. The selfChange flag is shared so that text the code writes itself is not
 * handled again as user input.
 */
package com.valritix.mbcphone.widget.fields;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.format.AccountUtils;
import app.format.AmountFormatter;
import app.format.DateUtils;
import app.format.DocumentHelper;
import parsing.ValueParser;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.toolset.FieldInputFilter;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.utils.mask.MaskNotations;
import com.valritix.mbcphone.toolset.utils.mask.MaskedInputListener;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;
import com.valritix.mbcphone.widget.fields.model.FormField;

import app.callbacks.Updatable;

import java.util.regex.Matcher;

/**
 * The widget registers itself as the input's text watcher and focus listener, as the click
 * listener of the warning and error views, and as the masked-input callback, so every callback
 * below acts on the same formField.
 */
public class EditTextFieldWidget extends FormFieldWidget implements TextWatcher, View.OnFocusChangeListener, Updatable, View.OnClickListener, MaskedInputListener.EditTextListener {
    /**
     * Digits kept after the decimal separator; used both by the formatter call in getFormattedText
     * and by the length limit in onTextChanged.
     */
    private static final int AMOUNT_MAX_FRACTION_LENGTH = 2;
    private static final int AMOUNT_MAX_LENGTH = 15;                    //Стандартное значение максимальной длины для поля суммы

    protected StyledAppCompatTextView errorTextView;
    protected StyledAppCompatTextView hint;
    protected StyledAppCompatTextView badge;
    protected StyledTextInputEditText valueTextView;
    protected StyledTextInputLayout inputLayout;
    protected ImageButton warningBtn;
    /**
     * Set true while the code rewrites the text itself, so onTextChanged and afterTextChanged
     * return early instead of reprocessing their own output.
     */
    private boolean selfChange;
    /**
     * Set in onAfterInflate and used only for MASKED_INPUT fields, whose formatting it handles in
     * place of this class's text watcher.
     */
    protected MaskNotations maskedInputProvider;

    public EditTextFieldWidget(Context context, FormField aField, IFieldViewListener fieldListener) {
        super(context, aField, fieldListener);
    }

    /**
     * A max length of 0 means unset and falls back to 15; for example, a field max length of 10
     * allows 10 integer digits.
     */
    private int getAmountMaxLength() {
        return (formField.getMaxLength() == 0) ? AMOUNT_MAX_LENGTH : formField.getMaxLength();
    }

    /*
     * Метод возвращает внутреннее (неотформатированное) значение для поля,
     * в зависимости от установленного InputFormat.
     * */
    private String getInternalValue(String value) {
        // Stays empty when the value is empty or fails its pattern, so a partly typed phone or
        // account stores an empty value.
        String internalValue = "";

        switch (formField.getInputFormat()) {
            case AMOUNT: {
                if (!TextUtils.isEmpty(value)) {
                    // Stores the string form of the parsed number, not the grouped display text.
                    internalValue = ValueParser.parseAmount(value).toString();
                }
                break;
            }
            case ACCOUNT: {
                // Spaces and dots are stripped without an empty check, so for example "40817
                // 810.0" becomes "408178100".
                internalValue = value.replaceAll("[\\ \\.]", "");
                break;
            }
            case ACCOUNT_RUR: {
                if (!TextUtils.isEmpty(value)) {
                    // The four capture groups are joined, dropping whatever separators lie between
                    // them in the formatted text.
                    Matcher accountMatcher = AccountUtils.accountPattern.matcher(value);

                    if (accountMatcher.find())
                        internalValue = accountMatcher.group(1)
                                .concat(accountMatcher.group(2))
                                .concat(accountMatcher.group(3))
                                .concat(accountMatcher.group(4));
                }
                break;
            }
            case PHONE: {
                if (!TextUtils.isEmpty(value)) {
                    // The five capture groups of the formatted phone are joined in order, leaving
                    // only their contents.
                    Matcher phoneMatcher = DocumentHelper.FORMATTED_PHONE_PATTERN.matcher(value);

                    if (phoneMatcher.find())
                        internalValue = phoneMatcher.group(1)
                                .concat(phoneMatcher.group(2))
                                .concat(phoneMatcher.group(3))
                                .concat(phoneMatcher.group(4))
                                .concat(phoneMatcher.group(5));
                }
                break;
            }
            case ANY_PHONE: {
                if (!TextUtils.isEmpty(value)) {
                    // Foreign phones keep three capture groups joined together.
                    Matcher matcher = DocumentHelper.foreignPhonePattern.matcher(value);

                    if (matcher.find()) {
                        internalValue = matcher.group(1)
                                .concat(matcher.group(2))
                                .concat(matcher.group(3));
                    }
                }
                break;
            }
            case DATE: {
                // Only a date accepted by isValidDate is parsed with the "dd.MM.yyyy" pattern; the
                // stored value is the returned number as text, and an invalid date stores an empty
                // string.
                Long formattedDate = DateUtils.isValidDate(value) ?
                        DateUtils.parseServerDate(value, "dd.MM.yyyy") : null;

                if (formattedDate != null) {
                    internalValue = String.valueOf(formattedDate);
                }
                break;
            }
            default: {
                // Any other format stores the text exactly as displayed.
                internalValue = value;
                break;
            }
        }

        return internalValue;
    }

    /**
     * The right space reserved inside the input is the warning button width plus the badge width,
     * each counted only when its text is present.
     */
    private int getValueRightCustomPadding() {
        return getTooltipSize() + getHintSize();
    }

    private int getTooltipSize() {
        return !TextUtils.isEmpty(formField.getWarning()) ? warningBtn.getMinimumWidth() : 0;
    }

    private int getHintSize() {
        return (badge != null && !TextUtils.isEmpty(formField.getDescription())) ? badge.getMinWidth() : 0;
    }

    private boolean isAmountWithBadge() {
        return formField.getInputFormat() == FormatType.AMOUNT && badge != null && !TextUtils.isEmpty(formField.getDescription());
    }

    /**
     * Moves the badge next to the typed amount by setting its right margin to the unused text
     * width plus the warning button width. For example, view width 400, container paddings 16 and
     * 16, value left padding 8 and right padding 40 give 320; text 120 wide gives a margin of 200.
     */
    private void setupAmountBadgePosition(int viewWidth) {
        int currencyBadgeWidth = 0;

        int containerLeftPadding = getChildAt(0).getPaddingLeft();
        int containerRightPadding = getChildAt(0).getPaddingRight();
        int valueRightPadding = valueTextView.getPaddingLeft();
        int textContainerWidth = viewWidth - (containerLeftPadding + containerRightPadding + valueRightPadding + getValueRightPadding());
        int valueTextWidth = FormUiUtils.measureTextWidth(valueTextView);

        if (!TextUtils.isEmpty(formField.getWarning()))
            currencyBadgeWidth = warningBtn.getMinimumWidth();

        if (valueTextWidth < textContainerWidth)
            currencyBadgeWidth += (textContainerWidth - valueTextWidth);

        // The margin is changed in place on the badge's layout params; this runs from onMeasure,
        // onTextChanged and update.
        ViewGroup.MarginLayoutParams badgeLP = (ViewGroup.MarginLayoutParams) findViewById(ResourceIds.badge).getLayoutParams();

        badgeLP.rightMargin = currencyBadgeWidth;
    }

    /**
     * A value that is empty or unparseable (the fallback is 0.0) counts as zero, which leaves the
     * input empty and hides the badge.
     */
    private void setupAmountInput() {
        double value = TextUtils.isEmpty(formField.getValue()) ? 0 : androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.0, formField.getValue());
        String amountText = value == 0 ? null : AmountFormatter.format(value, null, -1, -1);

        valueTextView.setText(amountText);
        badge.setText(formField.getDescription());
        badge.setVisibility(amountText == null ? View.GONE : View.VISIBLE);
    }

    /**
     * syncFieldData removes the text watcher and focus listener before calling this, so the null
     * check lets them be added once per sync, while a call from update finds the focus listener
     * set and adds nothing.
     */
    private void setupEditable() {
        valueTextView.setEnabled(formField.isEditable());

        if (formField.isEditable()) {
            // Masked-input fields get no length or format filters; their mask controls the
            // characters.
            if (formField.getInputFormat() != FormatType.MASKED_INPUT) setupFilters();

            if (formField.isNeedRequestFocus()) {
                valueTextView.requestFocus();

                // The flag is cleared so that later syncs and updates do not pull focus back to
                // this field.
                formField.setNeedRequestFocus(false);
            }

            if (valueTextView.getOnFocusChangeListener() == null) {
                if (formField.getInputFormat() == FormatType.MASKED_INPUT) {
                    maskedInputProvider.initMaskedInputForEditText(valueTextView, formField.getMask(), this);
                } else {
                    valueTextView.addTextChangedListener(this);
                    valueTextView.setOnFocusChangeListener(this);
                }
            }
        }

        // Focusability follows editability so a read-only field cannot take focus by touch either.
        valueTextView.setFocusable(formField.isEditable());
        valueTextView.setFocusableInTouchMode(formField.isEditable());
    }

    /**
     * Builds up to two filters: a length filter when a max length is set and the format is not
     * AMOUNT, and a FieldInputFilter for every format except DIGITS.
     */
    private void setupFilters() {
        InputFilter[] filters;
        InputFilter.LengthFilter lengthFilter = null;
        FieldInputFilter formatFilter = null;
        int filtersCounter = 0;

        if (formField.getMaxLength() > 0 && formField.getInputFormat() != FormatType.AMOUNT) {
            lengthFilter = new InputFilter.LengthFilter(formField.getMaxLength());

            filtersCounter++;
        }

        switch (formField.getInputFormat()) {
            case DIGITS: {
                // DIGITS only switches the keyboard to numbers and adds no format filter.
                valueTextView.setInputType(InputType.TYPE_CLASS_NUMBER);

                break;
            }
            case DIGITS_PLUS: {
                valueTextView.setInputType(InputType.TYPE_CLASS_PHONE);

                // The filter gets a line count of 1 for single-line fields, otherwise the
                // configured count.
                formatFilter = new FieldInputFilter(
                        formField.getInputFormat(),
                        formField.isSingleLine() ? 1 : formField.getLinesCount()
                );

                filtersCounter++;

                break;
            }
            default: {
                formatFilter = new FieldInputFilter(
                        formField.getInputFormat(),
                        formField.isSingleLine() ? 1 : formField.getLinesCount()
                );

                filtersCounter++;

                break;
            }
        }

        // With both filters the array has two slots, length at 0 and format at 1; with one, it
        // sits at 0. With none, the input's current filters are left unchanged.
        if (filtersCounter > 0) {
            filters = new InputFilter[filtersCounter];

            if (lengthFilter != null) filters[0] = lengthFilter;

            if (formatFilter != null) filters[--filtersCounter] = formatFilter;

            valueTextView.setFilters(filters);
        }
    }

    private void setupHint() {
        // The hint view may be missing from the inflated layout, and with no hint text it is
        // hidden.
        if (hint != null) {
            if (TextUtils.isEmpty(formField.getHint())) {
                hint.setVisibility(View.GONE);
            } else {
                hint.setText(formField.getHint());
                hint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * For NO_LABEL fields the floating label is turned off and the label becomes the empty-input
     * placeholder; a ConstraintLayout root gets min height 0 so the row can shrink.
     */
    private void setupLabel() {
        inputLayout.setHintEnabled(false);
        valueTextView.setHint(formField.getLabel());

        if (getChildAt(0) instanceof ConstraintLayout) {
            ((ConstraintLayout) getChildAt(0)).setMinHeight(0);
        }
    }

    private void setupWarningButton() {
        // The click listener is attached only when there is warning text to show.
        if (warningBtn != null) {
            if (TextUtils.isEmpty(formField.getWarning())) {
                warningBtn.setVisibility(View.GONE);
            } else {
                warningBtn.setVisibility(View.VISIBLE);
                warningBtn.setOnClickListener(this);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (selfChange) return;

        // For mask-formatted types the Editable is rewritten with the formatted text; that replace
        // calls the watcher again, which returns at once because selfChange is set.
        if (DocumentHelper.isMaskedInputType(formField.getInputFormat())) {
            selfChange = true;
            String formatting = DocumentHelper.formatByMask(formField.getInputFormat(), s.toString());

            // A null result from formatByMask leaves the typed text as it is.
            if (formatting != null) s.replace(0, s.toString().length(), formatting);

            selfChange = false;
            String internalValue = getInternalValue(s.toString());

            // The value is stored only when the extracted value differs from the current one.
            if (!internalValue.equals(formField.getValue())) {
                formField.setValue(internalValue);
            }
        } else if (formField.getInputFormat() != FormatType.AMOUNT) {
            formField.setValue(s.toString());
        }

        // The change handler runs whenever a handler name is set, amount fields included.
        if (!TextUtils.isEmpty(formField.getOnChangeHandlerName())) fieldListener.onChange(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public StyledAppCompatTextView getBadgeTextView() {
        return badge;
    }

    @Override
    public EditText getEditText() {
        return valueTextView;
    }

    @Override
    public StyledAppCompatTextView getErrorTextView() {
        return errorTextView;
    }

    /**
     * Derives the display text from the stored value, so the stored value stays unformatted.
     */
    public String getFormattedText() {
        String formattedText = "";

        switch (formField.getInputFormat()) {
            case AMOUNT: {
                // The stored amount is parsed with a 0.0 fallback and formatted with the
                // configured integer length and 2 fraction digits; an empty value gives "".
                formattedText =
                        !TextUtils.isEmpty(formField.getValue()) ?
                                AmountFormatter.format(
                                        androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.0, formField.getValue()),
                                        null,
                                        getAmountMaxLength(),
                                        AMOUNT_MAX_FRACTION_LENGTH
                                )
                                : formattedText;
                break;
            }
            case ACCOUNT:
            case ACCOUNT_RUR: {
                formattedText = !TextUtils.isEmpty(formField.getValue()) ? AccountUtils.formatAccount(formField.getValue()) : formattedText;
                break;
            }
            case PHONE:
            case ANY_PHONE: {
                formattedText = !TextUtils.isEmpty(formField.getValue()) ? DocumentHelper.formatByMask(formField.getInputFormat(), formField.getValue()) : formattedText;
                break;
            }
            case TAX_DATE: {
                // TAX_DATE is masked only when it is a valid tax period; otherwise the raw value
                // is shown.
                formattedText = DocumentHelper.isValidTaxPeriod(formField.getValue()) ? DocumentHelper.formatByMask(formField.getInputFormat(), formField.getValue()) : formField.getValue();
                break;
            }
            default: {
                formattedText = formField.getValue();
                break;
            }
        }

        return formattedText;
    }

    @Override
    public StyledAppCompatTextView getHintTextView() {
        return hint;
    }

    @Override
    public StyledTextInputLayout getInputLayout() {
        return inputLayout;
    }

    @Override
    public int getLayoutID() {
        // Formats not listed here, ACCOUNT_RUR and DATE among them, use the generic edit-text
        // layout.
        switch (formField.getInputFormat()) {
            case AMOUNT:
                return LayoutIds.field_amount;
            case ACCOUNT:
                return LayoutIds.field_account;
            case PHONE:
            case ANY_PHONE:
                return LayoutIds.field_phone;
            case EMAIL:
                return LayoutIds.field_email;
            case PASSWORD_TOGGLE:
                return LayoutIds.field_password_toggle;
            default:
                return LayoutIds.field_edit_text;
        }
    }

    public int getValueBottomPadding() {
        return valueTextView.getPaddingBottom();
    }

    /**
     * Uses the warning and badge widths when either applies, otherwise the input's own right
     * padding; for example, widths 48 and 60 give 108.
     */
    public int getValueRightPadding() {
        int customPadding = getValueRightCustomPadding();

        return customPadding > 0 ? customPadding : valueTextView.getPaddingRight();
    }

    @Override
    public void onAfterInflate() {
        // The views are looked up before syncFieldData, which reads them; the hint, warning and
        // error views are null-checked because a layout may lack them.
        valueTextView = findViewById(ResourceIds.fieldValue);
        warningBtn = findViewById(ResourceIds.warningBtn);
        badge = findViewById(ResourceIds.badge);
        inputLayout = findViewById(ResourceIds.inputLayout);
        hint = findViewById(ResourceIds.fieldHint);
        errorTextView = findViewById(ResourceIds.fieldError);
        maskedInputProvider = MaskNotations.INSTANCE;

        syncFieldData();
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();

        // The keyboard is hidden before the tooltip opens; the dialog is titled with the field
        // label and shows the warning text.
        if (viewID == ResourceIds.warningBtn) {
            Keyboard.clearFocusAndHideKeyboard((AppCompatActivity) view.getContext());

            DialogHelper.showTooltipDialog(
                    (AppCompatActivity) view.getContext(),
                    formField.getLabel(),
                    formField.getWarning()
            );
        } else if (viewID == ResourceIds.fieldError) {
            switchFieldErrorCollapsedMode();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any fragment tagged "TooltipDialog" is dismissed when the widget leaves the window.
        DialogHelper.dismissFragmentByTag((AppCompatActivity) getContext(), "TooltipDialog");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // For masked formats the mask template is shown as a placeholder only while focused; the
        // hint change is posted to run after the current focus handling.
        if (DocumentHelper.isMaskedInputType(formField.getInputFormat()) || formField.getInputFormat() == FormatType.MASKED_INPUT) {
            String hintText;

            if (formField.getInputFormat() == FormatType.MASKED_INPUT) {
                hintText = formField.getMask();
            } else {
                hintText = DocumentHelper.getMaskTemplate(formField.getInputFormat());
            }

            v.post(() -> valueTextView.setHint(hasFocus ? hintText : null));

            if (hasFocus) {
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else if (TextUtils.isEmpty(formField.getValue())) {
                // On blur with an empty stored value, leftover mask characters are cleared from
                // the input.
                valueTextView.setText("");
            }
        }

        // Validation, error text and highlight run only on blur, not on each keystroke.
        if (!hasFocus) {
            formField.validate();

            setupFieldErrorIfNeeded();
            FormUiUtils.applyValidationHighlight(this);
        }

        if (fieldListener instanceof IFieldAdvancedListener) {
            // The lost-focus handler needs both an advanced listener and a handler name, and runs
            // only on blur.
            if (!TextUtils.isEmpty(formField.getOnLostFocusHandlerName())) {
                if (!hasFocus) {
                    ((IFieldAdvancedListener) fieldListener).onLostFocus(this);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The right padding is recomputed on each measure so the warning and badge space follows
        // the current texts.
        valueTextView.setPadding(
                valueTextView.getPaddingLeft(),
                valueTextView.getPaddingTop(),
                getValueRightPadding(),
                getValueBottomPadding()
        );

        // The amount widths are set before super.onMeasure so the new minimum widths count in this
        // pass.
        if (formField.getInputFormat() == FormatType.AMOUNT) {
            int viewWidth = MeasureSpec.getSize(widthMeasureSpec);

            setupAmountInput(viewWidth);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (selfChange) return;

        if (formField.getInputFormat() == FormatType.AMOUNT) {
            String value = s.toString();
            int newTextLength = value.length();
            int maxValueLengths = getAmountMaxLength();
            StringBuilder newTextBuilder = new StringBuilder(s);
            int cursorPosition = start;

            // Text longer than the integer limit plus separator plus 2 digits is trimmed: a
            // character typed at the limit positions is removed; otherwise the separator is
            // dropped, the character at index length minus 2 is removed and the separator is put
            // back after the integer limit. With a limit of 15 this starts at 19 characters.
            if (newTextLength - 1 > maxValueLengths + AMOUNT_MAX_FRACTION_LENGTH) {
                if (cursorPosition == maxValueLengths + AMOUNT_MAX_FRACTION_LENGTH + 1) {
                    newTextBuilder.deleteCharAt(cursorPosition);
                } else if (cursorPosition == maxValueLengths) {
                    newTextBuilder.deleteCharAt(cursorPosition);
                } else {
                    char decimalSeparator = AmountFormatter.decimalSeparator;

                    newTextBuilder.deleteCharAt(newTextBuilder.indexOf(String.valueOf(decimalSeparator)));
                    newTextBuilder.deleteCharAt(newTextLength - 2);
                    newTextBuilder.insert(maxValueLengths, decimalSeparator);
                }
            } else if (value.contains("..")) {
                newTextBuilder.deleteCharAt(newTextBuilder.indexOf(".."));
            } else if (value.contains(".")) {
                // Both "." and "," split the fraction. A third fraction digit typed at the end is
                // removed. A digit typed inside the fraction removes the one after it, so "12.45"
                // with "3" typed at index 3 becomes "12.35". A one-digit fraction gets a "0"
                // inserted at the cursor.
                String[] floatPoints = value.split("[\\.,\\,]");

                if (floatPoints.length > 1) {
                    int charecterDecimalPartQty = floatPoints[1].length();

                    if (charecterDecimalPartQty == 3 && cursorPosition == (newTextLength - 1)) {
                        newTextBuilder.deleteCharAt(newTextLength - 1);
                    } else {
                        if (cursorPosition >= (newTextLength - charecterDecimalPartQty) &&
                                (cursorPosition + 1) < (newTextLength)
                        ) {
                            newTextBuilder.deleteCharAt(cursorPosition + 1);
                        } else if (charecterDecimalPartQty == 1) {
                            newTextBuilder.insert(cursorPosition, "0");
                        }
                    }
                }
            } else if (before != 0 && newTextLength >= 2) {
                newTextBuilder.insert(newTextLength - 2, AmountFormatter.decimalSeparator);
            }

            // The previous formatted value, kept as the system value, is used to detect the "0."
            // and "0.00" cases below.
            String oldValue = formField.getSystemValue();

            // A digit typed in front of a previous "0.xx" value replaces the zero, so "30.50"
            // becomes "3.50".
            if (oldValue != null && oldValue.startsWith("0.") && value.length() == 5 && start == 0 && before == 0) {
                newTextBuilder.deleteCharAt(1);
            }

            // A lone "." or a deletion that leaves ".00" (or follows "0.00") clears the value and
            // resets the system value to "0.0".
            if (".".equals(s.toString()) ||
                    (".00".equals(s.toString()) || "0.00".equals(oldValue)) && s.length() == 3 && count == 0
            ) {
                formField.setValue("");
                formField.setSystemValue("0.0");

                value = "";
            } else {
                // Otherwise the internal value is stored and the formatted text becomes both the
                // system value and the text to display.
                formField.setValue(getInternalValue(newTextBuilder.toString()));
                formField.setSystemValue(getFormattedText());

                value = getFormattedText();
            }

            newTextLength = value.length();

            // A leading "0" not followed by "." moves the cursor back one, since the parsed number
            // is shown without that zero.
            if (s.length() > 1 && s.charAt(0) == '0' && s.charAt(1) != '.') {
                cursorPosition = valueTextView.getSelectionStart() - 1;
            } else {
                // On a pure deletion the cursor keeps the input's current selection.
                if (count == 0 && before != 0) {
                    cursorPosition = valueTextView.getSelectionStart();
                } else {
                    cursorPosition = valueTextView.getSelectionStart();

                    // Сдвиг курсора на разницу в количестве пробелов-разделителей разрядов
                    String reformattedText = value;
                    // Example: typing makes "1234" display as "1 234", one more space than the
                    // typed text, so the cursor moves right by one.
                    int countAmountSeparatorDiff = reformattedText.length() - reformattedText.replace(String.valueOf(' '), "").length();

                    cursorPosition += countAmountSeparatorDiff;
                    reformattedText = s.toString();
                    countAmountSeparatorDiff = reformattedText.length() - reformattedText.replace(String.valueOf(' '), "").length();

                    cursorPosition -= countAmountSeparatorDiff;
                }
            }

            // The watcher is removed around setText so the rewrite does not run onTextChanged
            // again; the cursor is then clamped between 0 and the new length.
            valueTextView.removeTextChangedListener(this);
            valueTextView.setText(value);
            valueTextView.addTextChangedListener(this);
            valueTextView.setSelection(Math.max(Math.min(cursorPosition, newTextLength), 0));
            // After this line the field holds the internal value of the displayed text.
            formField.setValue(getInternalValue(value));

            // The badge is repositioned using the last measured width and shown only while there
            // is text.
            if (isAmountWithBadge()) {
                int viewWidth = getMeasuredWidth();

                setupAmountBadgePosition(viewWidth);

                badge.setVisibility(newTextLength > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();

        inputLayout.setHint(formField.getLabel());
        // Both listeners are removed before setText so filling the text fires no handlers;
        // setupEditable adds them back.
        valueTextView.removeTextChangedListener(this);
        valueTextView.setOnFocusChangeListener(null);
        valueTextView.setText(getFormattedText());

        // AMOUNT fields then overwrite the text with setupAmountInput's own formatting and badge
        // state.
        if (formField.getInputFormat() == FormatType.AMOUNT) {
            setupAmountInput();
        } else if (formField.getInputFormat() == FormatType.NO_LABEL) {
            setupLabel();
        }

        setupEditable();
        setupWarningButton();
        setupHint();

        if (errorTextView != null) {
            errorTextView.setOnClickListener(this);
        }

        setupFieldErrorIfNeeded();
        FormUiUtils.applyValidationHighlight(this);

        // The after-sync handler needs an advanced listener and a handler name.
        if (fieldListener instanceof IFieldAdvancedListener) {
            if (!TextUtils.isEmpty(formField.getOnAfterSyncHandlerName())) {
                ((IFieldAdvancedListener) fieldListener).onAfterSync(this);
            }
        }
    }

    @Override
    public boolean update() {
        // Only a flagged lite update is handled here; otherwise false is returned and the field is
        // left unchanged.
        if (formField.isLiteUpdate()) {
            setupEditable();
            setupWarningButton();
            setupHint();

            String currentValue = valueTextView.getText().toString();

            // The text is replaced only when it differs from the formatted value, under selfChange
            // so the watcher ignores it; the flag is then cleared so the next lite update must set
            // it again.
            if (!getFormattedText().equals(currentValue)) {
                selfChange = true;
                currentValue = getFormattedText();

                valueTextView.setText(currentValue);

                if (isAmountWithBadge()) {
                    int viewWidth = getMeasuredWidth();

                    setupAmountBadgePosition(viewWidth);

                    badge.setVisibility(currentValue.length() > 0 ? View.VISIBLE : View.GONE);
                }

                selfChange = false;
            }

            setVisibility(formField.isVisible() ? View.VISIBLE : View.GONE);

            formField.setLiteUpdate(false);

            setupFieldErrorIfNeeded();
            FormUiUtils.applyValidationHighlight(this);

            return true;
        }

        return false;
    }

    /**
     * Gives the input and its layout a minimum width of the view width minus the container
     * paddings, for example 400 − 32 = 368.
     */
    private void setupAmountInput(int viewWidth) {
        int containerLeftPadding = getChildAt(0).getPaddingLeft();
        int containerRightPadding = getChildAt(0).getPaddingRight();
        int inputWidth = viewWidth - (containerLeftPadding + containerRightPadding);

        inputLayout.setMinimumWidth(inputWidth);
        valueTextView.setMinimumWidth(inputWidth);

        if (isAmountWithBadge()) {
            setupAmountBadgePosition(viewWidth);
        }
    }

    @Override
    public void onTextChanged(boolean extracted, String output, String formattedOutput) {
        // When the mask callback reports no extracted value, the field stores an empty string
        // instead of the output.
        formField.setValue(!extracted ? "" : output);
    }
}
