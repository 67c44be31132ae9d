/*
 * Checks a form field's value against its required flag, required length and maximum length, and
 * stores the first failing check as the field's error, or null when all pass. Messages come from
 * the field's tooltip when it supplies one, otherwise from localized templates. A new error copies
 * the collapsed state of the field's previous error, so revalidating keeps it open or closed as it
 * was.
 */
package com.valritix.mbcphone.widget.fields.validation;


import util.ValueParser;
import app.resources.StringIds;

import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.structures.Tooltip;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.regex.Pattern;

import app.validation.CollapsibleError;
import app.validation.ValidationSeverity;
import app.validation.FieldValidator;

public class FormFieldValidator implements FieldValidator {

    /**
     * Static finals are resolved once when the class initializes, so they keep the language in
     * effect at that moment.
     */
    private static final String IS_REQUIRED_ERROR = LocalizationUtils.getLocalizedString(
            MBSClient.getAppContext(), StringIds.fieldValidationErrorIsRequired);
    private static final String REQUIRED_LENGTH_ERROR = LocalizationUtils.getLocalizedString(
            MBSClient.getAppContext(), StringIds.fieldValidationErrorRequiredLengthTmpl);
    private static final String MAX_LENGTH_EXCEEDED_ERROR = LocalizationUtils.getLocalizedString(
            MBSClient.getAppContext(), StringIds.fieldValidationErrorMaxLengthExceededTmpl);

    /**
     * Matches whitespace-only strings as well as the empty string.
     */
    private static final Pattern EMPTY_STRING_PATTERN = Pattern.compile("^\\s*$");

    @Override
    public boolean needHighlightLabel() {
        return true;
    }

    @Override
    public boolean needHighlightUnderline() {
        return true;
    }

    @Override
    public boolean needHighlightError() {
        return true;
    }

    @Override
    public void validate(FormField field) {
        ValidationError validationError = null;

        if (field.isRequired()) {
            validationError = checkRequired(field.getInputFormat(), field.getValue(), field.getRequiredLength(), field.getTooltip());
        }

        // The length limit is checked only after the required check passes, and a max length of 0
        // or less means no limit.
        if (validationError == null && field.getMaxLength() > 0) {
            validationError = checkMaxLength(field.getValue(), field.getMaxLength(), field.getTooltip());
        }

        // Only a new error inherits the collapsed state; when validation passes, the old error is
        // replaced by null.
        if (validationError != null && field.getValidationError() != null) {
            validationError.setCollapsed(field.getValidationError().isCollapsed());
        }

        field.setValidationError(validationError);
    }

    /**
     * Treats the value as missing when it is null, empty, only whitespace, shorter than a positive
     * requiredLength, or an AMOUNT at or below zero. Example: requiredLength 10 and "12345" fail
     * on length, and without tooltip text the message is the length template filled with 10.
     */
    private ValidationError checkRequired(FormatType formatType, String value, int requiredLength, Tooltip tooltip) {
        // An empty value is left to the plain emptiness check, so only non-empty short values get
        // the length message.
        boolean isRequiredLengthError = requiredLength > 0 && !TextUtils.isEmpty(value) && value.length() < requiredLength;

        // An amount that is not positive counts as missing
        boolean isNonPositiveAmount = formatType == FormatType.AMOUNT
                && Double.compare(ValueParser.parseDouble(value, 0.0), 0.0) <= 0;

        if (isNonPositiveAmount || TextUtils.isEmpty(value) || EMPTY_STRING_PATTERN.matcher(value).matches()
                || isRequiredLengthError) {
            String validationErrorText = IS_REQUIRED_ERROR;

            // A tooltip's required-error text takes precedence over both the default and the
            // length message.
            if (tooltip != null && !TextUtils.isEmpty(tooltip.getRequiredError())) {
                validationErrorText = tooltip.getRequiredError();
            } else if (isRequiredLengthError) {
                validationErrorText = String.format(REQUIRED_LENGTH_ERROR, requiredLength);
            }

            return new ValidationError(validationErrorText, ValidationSeverity.ERROR);
        }
        return null;
    }

    /**
     * Null or empty values pass; otherwise, for example, maxLength 5 and "abcdef" (6 characters)
     * fail with the tooltip text or the template filled with 5.
     */
    private ValidationError checkMaxLength(String value, int maxLength, Tooltip tooltip) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        if (value.length() > maxLength) {
            String validationErrorText;

            if (tooltip != null && !TextUtils.isEmpty(tooltip.getMaxLengthError())) {
                validationErrorText = tooltip.getMaxLengthError();
            } else {
                validationErrorText = String.format(MAX_LENGTH_EXCEEDED_ERROR, maxLength);
            }

            return new ValidationError(validationErrorText, ValidationSeverity.ERROR);
        }
        return null;
    }

    /**
     * Starts collapsed; validate replaces that with the previous error's state when there was one.
     */
    public static class ValidationError implements CollapsibleError {

        private ValidationSeverity errorLevel;
        private String errorText;
        private boolean isCollapsed = true;

        public ValidationError(String errorText, ValidationSeverity errorLevel) {
            this.errorText = errorText;
            this.errorLevel = errorLevel;
        }

        @Override
        public ValidationSeverity getErrorLevel() {
            return errorLevel;
        }

        @Override
        public String getErrorText() {
            return errorText;
        }

        @Override
        public boolean isCollapsed() {
            return isCollapsed;
        }

        @Override
        public void setCollapsed(boolean collapsed) {
            isCollapsed = collapsed;
        }

        public void setErrorText(String errorText) {
            this.errorText = errorText;
        }
    }
}
