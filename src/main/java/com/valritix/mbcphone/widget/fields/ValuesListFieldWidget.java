/*
 * Shows a single-choice field as a horizontally scrolling row of radio buttons, one per value
 * pair, with an error text below. syncFieldData rebuilds the buttons and checks the one tagged
 * with the field value while the listener is detached, then reattaches it for enabled fields and
 * refreshes the error. A user's pick stores the tag as the value, validates, updates the error and
 * highlight, and notifies the listener. After each pick and each layout pass, the checked button
 * is scrolled so it is fully visible.
 */
package com.valritix.mbcphone.widget.fields;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledButtonsRadioGroup;
import com.valritix.mbcphone.widget.fields.model.ValuesListField;

public class ValuesListFieldWidget extends FormFieldWidget implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Used as each button's maximum width in ems, so longer texts are cut off with an ellipsis at
     * the end.
     */
    private static final int MAX_SYMBOLS = 30;

    private HorizontalScrollView scrollView;
    private StyledButtonsRadioGroup radioGroup;
    private StyledAppCompatTextView errorTextView;

    public ValuesListFieldWidget(Context context, ValuesListField formField, IFieldViewListener listener) {
        super(context, formField, listener);
    }

    private void drawButtons() {
        // A null list keeps the existing buttons. Otherwise all buttons are rebuilt, which drops
        // the checked state, so syncFieldData sets it again afterwards.
        if (((ValuesListField)formField).getValuesList() == null) return;
        radioGroup.removeAllViews();
        for (Pair<String, String> item: ((ValuesListField)formField).getValuesList()) {
            RadioButton button = new RadioButton(getContext());
            button.setMaxEms(MAX_SYMBOLS);
            button.setEllipsize(TextUtils.TruncateAt.END);
            button.setTag(item.first);
            button.setText(item.second);
            if (!formField.isEnabled()) {
                button.setClickable(false);
            }
            radioGroup.addView(button);
        }
    }

    /**
     * Works out the scroll needed to show the whole view by comparing its visible rect with the
     * group's, both in screen coordinates. Example: a 200px button with 120px visible, whose left
     * edge is not at the group's left, gives 200 - 120 = 80 and scrolls right by 80. With its left
     * edge at the group's left, the same numbers give -80. A fully visible button has visible
     * width equal to its measured width, so delta is 0 and nothing scrolls.
     */
    private void showViewCompletelyIfNeeded(View view) {
        Rect childRect = new Rect();
        view.getGlobalVisibleRect(childRect);
        Rect scrollRect = new Rect();
        radioGroup.getGlobalVisibleRect(scrollRect);

        int delta = 0;

        if (childRect.left != scrollRect.left) {
            if (childRect.left < scrollRect.right) { // на экране видна только левая часть
                delta = childRect.right - childRect.left;
                delta = view.getMeasuredWidth() - delta;
            }else { // справа за экраном
                delta = childRect.left - scrollRect.right;
                delta = view.getMeasuredWidth() + delta;
            }
        }else { // слева за экраном
            if (childRect.left < scrollRect.right) {
                delta = childRect.right - childRect.left;
                delta = view.getMeasuredWidth() - delta;
            }else {
                delta = childRect.left - scrollRect.right;
                delta = view.getMeasuredWidth() + delta;
            }
            delta = -delta;
        }

        if (delta != 0) {
            scrollView.smoothScrollBy(delta, 0);
        }
    }

    @Override
    public StyledAppCompatTextView getErrorTextView() {
        return errorTextView;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_values_list;
    }

    @Override
    public void onAfterInflate() {
        scrollView = (HorizontalScrollView) findViewById(ResourceIds.scrollView);
        radioGroup = (StyledButtonsRadioGroup) findViewById(ResourceIds.radio_group);
        errorTextView = (StyledAppCompatTextView) findViewById(ResourceIds.fieldError);
        syncFieldData();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View checkedView = group.findViewById(checkedId);
        if (checkedView == null) return;

        showViewCompletelyIfNeeded(checkedView);

        // All buttons are made clickable again and then the checked one is not, so tapping the
        // current choice does nothing.
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setClickable(true);
        }
        checkedView.setClickable(false);

        formField.setValue((String) checkedView.getTag());

        // Validation runs on every pick, so an error shown earlier clears or changes at once.
        formField.validate();
        setupFieldErrorIfNeeded();
        FormUiUtils.applyValidationHighlight(this);
        // onChange is sent only when the field names an on-change handler.
        if (!TextUtils.isEmpty(formField.getOnChangeHandlerName())) {
            fieldListener.onChange(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the error text toggles it between its collapsed and expanded forms.
        if (v.getId() == ResourceIds.fieldError) {
            switchFieldErrorCollapsedMode();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Positions are only known after layout, so a button checked during sync is brought into
        // view here, once the layout pass has placed it.
        View checkedView = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        if (checkedView != null) {
            showViewCompletelyIfNeeded(checkedView);
        }
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();
        drawButtons();

        // Detaching the listener keeps the programmatic check from validating, scrolling, or
        // sending onChange.
        radioGroup.setOnCheckedChangeListener(null);
        if (!TextUtils.isEmpty(formField.getValue())) {
            View button = radioGroup.findViewWithTag(formField.getValue());
            if (button != null) {
                radioGroup.check(button.getId());
            }
        }
        radioGroup.setOnCheckedChangeListener(formField.isEnabled() ? this : null);
        errorTextView.setOnClickListener(this);
        setupFieldErrorIfNeeded();
        FormUiUtils.applyValidationHighlight(this);
    }

}
