/*
 * Displays a form field for a chosen account: its name or formatted number, an optional balance
 * with currency sign, an ISO code, a hint, a warning button and a select button. onAfterInflate
 * binds the child views and calls syncFieldData, which copies the AccountField model into those
 * views. On every measure pass, setupSizes runs before the normal measuring, caps the balance text
 * width and widens the description's right padding so both fit in one row. Clicks on the select
 * button or the description ask the listener to open the dictionary, the warning button opens a
 * tooltip, and the error text toggles its collapsed mode.
 */
package com.valritix.mbcphone.widget.fields;

import app.format.CurrencyFormatter;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.format.AccountUtils;
import app.format.AmountFormatter;
import parsing.ValueParser;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.toolset.utils.DialogUtils;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;
import com.valritix.mbcphone.widget.fields.model.AccountField;

public class AccountFieldWidget extends FormFieldWidget implements View.OnClickListener {
    /**
     * Этот множитель указывает, какая часть доступной ширины
     * может быть использована на текст остатка на счете
     */
    private static final float ACCOUNT_REST_WEIGHT = 0.6f;
    /**
     * Holds the account name or formatted number; setupSizes enlarges its right padding so the
     * text stays clear of the balance, currency and buttons.
     */
    private StyledTextInputEditText description;
    private TextView rest;
    private TextView currency;
    private TextView isoCode;
    private StyledTextInputLayout inputLayout;
    private ImageButton warningBtn;
    private ImageButton selectButton;
    private TextView hint;
    private StyledAppCompatTextView errorTextView;

    public AccountFieldWidget(Context context, AccountField formField, IFieldViewListener fieldListener) {
        super(context, formField, fieldListener);
    }

    /**
     * Обрезает длинный текст в rest. При этом текст должен попадать на экран
     */
    private void setupSizes(int parentWidth) {
        // Each width stays 0 unless its view has content or is visible, so hidden parts reserve no
        // space.
        int textViewWidth = 0;
        int currencyWidth = 0;
        int buttonWidth = 0;
        int buttonWarnWidth = 0;

        // Reads the horizontal padding of the first child, so the layout must have at least one
        // child when measuring starts.
        int padding = getChildAt(0).getPaddingLeft() + getChildAt(0).getPaddingRight();

        // An empty balance leaves textViewWidth at 0, which later gives rest a width of 0.
        if (!TextUtils.isEmpty(rest.getText())) {
            textViewWidth = FormUiUtils.measureTextWidth(rest)
                    + rest.getPaddingLeft()
                    + rest.getPaddingRight();
        }

        if (currency.getVisibility() == View.VISIBLE) {
            currencyWidth = currency.getMinWidth() + currency.getPaddingLeft() + currency.getPaddingRight();
        }

        if (selectButton.getVisibility() == View.VISIBLE) {
            buttonWidth = selectButton.getMinimumWidth();
        }

        if (warningBtn.getVisibility() == View.VISIBLE) {
            buttonWarnWidth = warningBtn.getMinimumWidth();
        }

        // Example: parentWidth 1000, padding 40, select button 100, warning hidden gives 860; 60%
        // of that is 516; a 30 px currency leaves 486; a balance text measuring 300 keeps 300,
        // because the width never exceeds what the text needs.
        int maxWidth = parentWidth - padding - buttonWidth - buttonWarnWidth;
        maxWidth = Math.round(maxWidth * ACCOUNT_REST_WEIGHT) - currencyWidth;
        maxWidth = Math.min(textViewWidth, maxWidth);
        maxWidth = Math.min(textViewWidth, maxWidth);
        rest.setWidth(maxWidth);

        // The right padding reserves room for the currency, both buttons and the capped balance
        // width; with the numbers above it becomes 30 + 100 + 0 + 300 = 430.
        description.setPadding(description.getPaddingLeft(),
                description.getPaddingTop(),
                currencyWidth + buttonWidth + buttonWarnWidth + maxWidth,
                description.getPaddingBottom());
    }

    @Override
    public StyledAppCompatTextView getErrorTextView() {
        return errorTextView;
    }

    @Override
    public StyledTextInputLayout getInputLayout() {
        return inputLayout;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_select_account;
    }

    /**
     * Views must be bound before syncFieldData runs, because it writes into every one of them;
     * onMeasure also relies on these fields being set.
     */
    @Override
    public void onAfterInflate() {
        description = (StyledTextInputEditText) findViewById(ResourceIds.account_description);
        rest = (TextView) findViewById(ResourceIds.account_rest);
        currency = (TextView) findViewById(ResourceIds.currency);
        isoCode = (TextView) findViewById(ResourceIds.isoCode);
        inputLayout = (StyledTextInputLayout) findViewById(ResourceIds.inputLayout);
        warningBtn = (ImageButton) findViewById(ResourceIds.warningBtn);
        selectButton = (ImageButton) findViewById(ResourceIds.selectButton);
        hint = (TextView) findViewById(ResourceIds.fieldHint);
        errorTextView = (StyledAppCompatTextView) findViewById(ResourceIds.fieldError);

        syncFieldData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ResourceIds.selectButton
                || id == ResourceIds.account_description) {
            // Casts the widget's context to Activity, so the widget must be hosted directly in an
            // Activity.
            Keyboard.clearFocusAndHideKeyboard((Activity) getContext());
            fieldListener.onCallDictionary(this);
        } else if (id == ResourceIds.warningBtn) {
            Keyboard.clearFocusAndHideKeyboard((AppCompatActivity) v.getContext());
            DialogUtils.showTooltipDialog((AppCompatActivity) v.getContext(),
                    formField.getLabel(),
                    formField.getWarning());
        } else if (id == ResourceIds.fieldError) {
            switchFieldErrorCollapsedMode();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizing runs before super.onMeasure so the new balance width and description padding are
        // applied in this same pass.
        setupSizes(MeasureSpec.getSize(widthMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();
        inputLayout.setHint(formField.getLabel());
        // The account name takes priority; when it is empty, the raw field value is formatted as
        // an account number instead.
        if (!TextUtils.isEmpty((((AccountField) formField).getAccountName()))) {
            description.setText((((AccountField) formField).getAccountName()));
        } else {
            String accountNoSyn = AccountUtils.formatAccountNumber(formField.getValue());
            description.setText(accountNoSyn);
        }

        if (!TextUtils.isEmpty(((AccountField) formField).getAccountRest())) {
            rest.setVisibility(View.VISIBLE);

            String restString;
            // A balance that parses as a number is reformatted as an amount; one that does not
            // parse is shown exactly as received.
            Double value = ValueParser.parseDouble(((AccountField) formField).getAccountRest(), null);
            if (value != null) {
                restString = AmountFormatter.formatAmount(value, null, -1, -1);
            } else {
                restString = ((AccountField) formField).getAccountRest();
            }
            rest.setText(restString);

            // We show Currency only if we show Rest
            if (!TextUtils.isEmpty(((AccountField) formField).getCurrencySignISOCode())) {
                currency.setText(CurrencyFormatter.getCurrencySign(((AccountField) formField).getCurrencySignISOCode()));
                currency.setVisibility(View.VISIBLE);
            } else {
                currency.setVisibility(View.GONE);
            }
        } else {
            rest.setVisibility(View.GONE);
            currency.setVisibility(View.GONE);
        }

        // The ISO code is shown only when present, regardless of whether the balance is visible.
        if (!TextUtils.isEmpty(((AccountField) formField).getAccountISOCode())) {
            isoCode.setText((((AccountField) formField).getAccountISOCode()));
            isoCode.setVisibility(View.VISIBLE);
        } else {
            isoCode.setVisibility(View.GONE);
        }

        // Without a custom icon, the select button exists only for enabled fields, and its
        // listener is removed when the field is disabled.
        if (formField.getButtonIconName() == null) {
            selectButton.setVisibility(formField.isEnabled() ? View.VISIBLE : View.GONE);
            selectButton.setOnClickListener(formField.isEnabled() ? this : null);
        } else {
            // The icon is looked up by name among the app's drawables; getIdentifier returns 0
            // when no such name exists, and in that case the button is left untouched.
            int iconId = getContext().getResources().getIdentifier(formField.getButtonIconName(), "drawable", getContext().getPackageName());
            if (iconId > 0) {
                // A button with a custom icon is shown but made non-clickable, and no click
                // listener is attached in this branch.
                selectButton.setClickable(false);
                selectButton.setImageDrawable(ThemeResources.resolveIconDrawable(getContext(), iconId));
                selectButton.setVisibility(View.VISIBLE);
            }
        }

        if (warningBtn != null) {
            if (TextUtils.isEmpty(formField.getWarning())) {
                warningBtn.setVisibility(View.GONE);
            } else {
                warningBtn.setVisibility(View.VISIBLE);
                warningBtn.setOnClickListener(this);
            }
        }

        if (!TextUtils.isEmpty(formField.getHint())) {
            hint.setText(formField.getHint());
            hint.setVisibility(View.VISIBLE);
        } else {
            hint.setVisibility(View.GONE);
        }

        if (((AccountField) formField).isHideUnderline()) {
            description.setBackground(null);
        }

        // The click listener is attached only while the field is enabled and cleared otherwise,
        // so a field that becomes disabled no longer opens the dictionary.
        description.setOnClickListener(formField.isEnabled() ? this : null);

        // The error text is always clickable so the user can expand or collapse a long message.
        errorTextView.setOnClickListener(this);
        setupFieldErrorIfNeeded();

        FormUiUtils.applyValidationHighlight(this);
    }

    @Override
    public StyledTextInputEditText getEditText() {
        return description;
    }
}
