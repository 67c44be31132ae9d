/*
 * A form field for a date range: a horizontal strip of preset radio buttons plus two read-only
 * date boxes that open a picker on tap. syncFieldData builds the ordered preset set and one button
 * per preset, then checks the button for the stored value and replays onCheckedChanged by hand.
 * onCheckedChanged writes the start and end sub-fields as millisecond strings, refreshes the text
 * and reports the change through fieldListener. onAfterInflate must run before anything else,
 * because every other method dereferences the views it looks up. onLayout keeps the checked button
 * fully scrolled into view.
 */
package com.valritix.mbcphone.widget.fields;

import app.resources.StringIds;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledButtonsRadioGroup;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;
import com.valritix.mbcphone.widget.fields.model.PeriodField;
import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;

import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import app.format.DateUtils;
import parsing.ValueParser;

/**
 * Виджет поля "Период"
 * <p/>
 */
public class PeriodFieldWidget extends FormFieldWidget implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private StyledTextInputEditText startDateEditText;
    private StyledTextInputLayout     startDateInputLayout;
    private StyledTextInputEditText   endDateEditText;
    private StyledTextInputLayout     endDateInputLayout;
    /**
     * Ordered by the field's comparator or by preset order, and rebuilt on every sync; it sets the
     * button order and the fallback default, and presets that compare equal collapse into one.
     */
    private Set<SelectDatePreset>     periodTypes;
    private HorizontalScrollView      scrollView;
    private StyledButtonsRadioGroup   radioGroup;

    public PeriodFieldWidget(Context context, PeriodField formField, IFieldViewListener listener) {
        super(context, formField, listener);
    }

    /**
     * Sorts presets by ascending getOrder().
     */
    private static int compareByOrder(SelectDatePreset lhs, SelectDatePreset rhs) {
        return lhs.getOrder() - rhs.getOrder();
    }

    /**
     * Uses only year, month and day, so the time of day in the Calendar does not reach the stored
     * value.
     */
    private String getDateAsString(Calendar date) {
        long millis = DateUtils.toUtcMillis(
                date.get(Calendar.YEAR),
                date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));
        return String.valueOf(millis);
    }

    /**
     * Значение типа периода по умолчанию: "Не задан", "Период" или последний из доступных типов
     */
    private SelectDatePreset getDefaultPeriodType() {
        SelectDatePreset defaultValue = null;

        // The checks run in order, so NOT_SET wins over PERIOD when both are offered.
        if (periodTypes.contains(SelectDatePreset.NOT_SET)) {
            defaultValue = SelectDatePreset.NOT_SET;
        } else if (periodTypes.contains(SelectDatePreset.PERIOD)) {
            defaultValue = SelectDatePreset.PERIOD;
        }

        if (defaultValue == null) {
            // The loop keeps overwriting, leaving the last element; in the sorted set this is the
            // highest-ordered preset. The set is never empty after setupPeriodTypes, so the result
            // is not null there.
            for (SelectDatePreset preset : periodTypes) {
                defaultValue = preset;
            }
        }

        return defaultValue;
    }

    private Set<SelectDatePreset> getDefaultPeriodTypes() {
        Set<SelectDatePreset> defaultSet = new HashSet<>(4);
        defaultSet.add(SelectDatePreset.PERIOD);
        defaultSet.add(SelectDatePreset.DAY);
        defaultSet.add(SelectDatePreset.THREE_DAYS);
        defaultSet.add(SelectDatePreset.NOT_SET);

        return defaultSet;
    }

    private Comparator<SelectDatePreset> getDefaultPeriodTypesComparator() {
        return PeriodFieldWidget::compareByOrder;
    }

    /**
     * Reads the value as an integer preset order and finds the first enum constant with that
     * order; a non-numeric, empty or unknown value falls back to getDefaultPeriodType, so
     * periodTypes must already be built.
     */
    private SelectDatePreset getPeriodTypeByValue(String value) {
        SelectDatePreset result = null;

        Integer order = ValueParser.parseInteger(value, null);

        if (order != null) {
            SelectDatePreset[] values = SelectDatePreset.values();
            for (SelectDatePreset preset : values) {
                if (preset.getOrder() == order) {
                    result = preset;
                    break;
                }
            }
        }

        if (result == null) {
            result = getDefaultPeriodType();
        }

        return result;
    }

    /**
     * Empty strings make setWidgetText clear both date boxes.
     */
    private void resetPeriod() {
        ((PeriodField) formField).getStartDate().setValue("");
        ((PeriodField) formField).getEndDate().setValue("");
    }

    private void setMonth() {
        Calendar today = Calendar.getInstance();
        ((PeriodField) formField).getEndDate().setValue(getDateAsString(today));
        // Going back a month and forward a day gives an inclusive range ending today: on 15 March
        // the start is 16 February.
        today.add(Calendar.MONTH, -1);
        today.add(Calendar.DATE, 1);
        ((PeriodField) formField).getStartDate().setValue(getDateAsString(today));
    }

    private void setThreeDays() {
        Calendar today = Calendar.getInstance();
        ((PeriodField) formField).getEndDate().setValue(getDateAsString(today));
        // Two days back gives three days counting today: 13 to 15.
        today.add(Calendar.DATE, -2);
        ((PeriodField) formField).getStartDate().setValue(getDateAsString(today));
    }

    private void setToday() {
        ((PeriodField) formField).getStartDate().setValue(String.valueOf(DateUtils.todayMillis()));
        ((PeriodField) formField).getEndDate().setValue(String.valueOf(DateUtils.todayMillis()));
    }

    /**
     * Both ends come from DateUtils.todayMillis rather than getDateAsString.
     */
    private void setWeek() {
        Calendar today = Calendar.getInstance();
        ((PeriodField) formField).getEndDate().setValue(getDateAsString(today));
        // Back a week, then forward a day, gives seven inclusive days: ending on the 15th, the
        // start is the 9th.
        today.add(Calendar.WEEK_OF_YEAR, -1);
        today.add(Calendar.DATE, 1);
        ((PeriodField) formField).getStartDate().setValue(getDateAsString(today));
    }

    /**
     * Each date shows only if its stored string parses as a long; an empty or unparsable value
     * passes null, which clears that box.
     */
    private void setWidgetText() {
        String dateFrom = ((PeriodField) formField).getStartDate().getValue();
        String dateTo = ((PeriodField) formField).getEndDate().getValue();

        String formattedFrom = null;
        String formattedTo = null;

        if (!TextUtils.isEmpty(dateFrom)) {
            Long millisFrom = ValueParser.parseLong(dateFrom, null);
            if (millisFrom != null) {
                formattedFrom = DateUtils.formatDateOrPlaceholder(millisFrom);
            }
        }

        if (!TextUtils.isEmpty(dateTo)) {
            Long millisTo = ValueParser.parseLong(dateTo, null);
            if (millisTo != null) {
                formattedTo = DateUtils.formatDateOrPlaceholder(millisTo);
            }
        }

        startDateEditText.setText(formattedFrom);
        endDateEditText.setText(formattedTo);
    }

    private void setupPeriodTypes() {
        PeriodField periodField = (PeriodField) formField;
        // A comparator on the field replaces the default one, and a null or empty preset
        // collection on the field is replaced by the four default presets.
        Comparator<SelectDatePreset> comparator = periodField.getPeriodTypeComparator() == null
                ? getDefaultPeriodTypesComparator()
                : periodField.getPeriodTypeComparator();
        periodTypes = new TreeSet<>(comparator);
        periodTypes.addAll(periodField.getPeriodTypes() == null || periodField.getPeriodTypes().isEmpty()
                ? getDefaultPeriodTypes()
                : periodField.getPeriodTypes());
    }

    /**
     * getGlobalVisibleRect gives only the on-screen part, so measured width minus visible width is
     * the clipped amount. If the button's visible left edge touches the group's, it is cut off on
     * the left and the strip scrolls left; otherwise it scrolls right. Example: measured 120,
     * visible 80 gives a scroll of 40 in that direction; a fully visible button gives 0 and no
     * scroll.
     */
    private void showViewCompletelyIfNeeded(View v) {
        Rect rVisible = new Rect();
        v.getGlobalVisibleRect(rVisible);
        int vWidth = rVisible.right - rVisible.left;

        Rect rGroupVisible = new Rect();
        radioGroup.getGlobalVisibleRect(rGroupVisible);

        int multiplySign = rVisible.left == rGroupVisible.left ? -1 : 1;
        int delta = (v.getMeasuredWidth() - vWidth) * multiplySign;
        if (delta != 0) {
            scrollView.smoothScrollBy(delta, 0);
        }
    }

    public StyledTextInputEditText getEndDateEditText() {
        return endDateEditText;
    }

    public StyledTextInputLayout getEndDateInputLayout() {
        return endDateInputLayout;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_period;
    }

    public StyledButtonsRadioGroup getRadioGroup() {
        return radioGroup;
    }

    public StyledTextInputEditText getStartDateEditText() {
        return startDateEditText;
    }

    public StyledTextInputLayout getStartDateInputLayout() {
        return startDateInputLayout;
    }

    @Override
    public void onAfterInflate() {
        // The casts require the layout to hold these exact view types under these ids.
        startDateInputLayout = (StyledTextInputLayout) findViewById(ResourceIds.dateFromInputLayout);
        startDateEditText = (StyledTextInputEditText) findViewById(ResourceIds.dateFromEditText);
        endDateInputLayout = (StyledTextInputLayout) findViewById(ResourceIds.dateToInputLayout);
        endDateEditText = (StyledTextInputEditText) findViewById(ResourceIds.dateToEditText);
        scrollView = (HorizontalScrollView) findViewById(ResourceIds.scrollView);
        radioGroup = (StyledButtonsRadioGroup) findViewById(ResourceIds.radio_group);

        startDateInputLayout.setHint(LocalizationUtils.getString(getContext(), StringIds.periodFrom));
        endDateInputLayout.setHint(LocalizationUtils.getString(getContext(), StringIds.to));

        // The views must be assigned before syncing, since syncFieldData uses all of them.
        syncFieldData();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View selectedRadioButton = group.findViewById(checkedId);
        // A missing view, for example the -1 id after a cleared selection, is ignored.
        if (selectedRadioButton == null) return;

        showViewCompletelyIfNeeded(selectedRadioButton);

        boolean startEnabled = false;
        boolean endEnabled = false;

        // Only the selected button is made unclickable, so tapping it again does not reapply its
        // preset or fire another change.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setClickable(true);
        }
        selectedRadioButton.setClickable(false);

        SelectDatePreset selectedPeriodType = (SelectDatePreset) selectedRadioButton.getTag();

        // The date boxes can be edited only for a custom period; every other preset fills them
        // itself.
        startEnabled = selectedPeriodType == SelectDatePreset.PERIOD;
        endEnabled = selectedPeriodType == SelectDatePreset.PERIOD;
        startDateEditText.setEnabled(startEnabled);
        endDateEditText.setEnabled(endEnabled);

        switch (selectedPeriodType) {
            case PERIOD:
                // For a custom period, existing dates are kept as they are; the text is refreshed
                // only when either date is empty.
                if (TextUtils.isEmpty(((PeriodField) formField).getStartDate().getValue()) ||
                        TextUtils.isEmpty(((PeriodField) formField).getEndDate().getValue())) {
                    setWidgetText();
                }
                break;
            case DAY:
            case TODAY:
                setToday();
                break;
            case THREE_DAYS:
                setThreeDays();
                break;
            case WEEK:
                setWeek();
                break;
            case MONTH:
                setMonth();
                break;
            case NOT_SET:
                resetPeriod();
                break;
        }

        // A preset that is not PERIOD has just rewritten or cleared the dates, so the text is
        // refreshed. PERIOD refreshes only in the case above.
        if (selectedPeriodType != SelectDatePreset.PERIOD) {
            setWidgetText();
        }

        // The field value is the preset's toString() form, and the listener hears about every
        // selection, including the replay made by syncFieldData.
        formField.setValue(selectedPeriodType.toString());
        fieldListener.onChange(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.dateFromEditText) {
            // The targeted start or end sub-field is stored as a tag on this widget, so the
            // date-picker callback can tell which of the two dates to set.
            setTag(ResourceIds.fieldTag, ((PeriodField) formField).getStartDate());
            fieldListener.onCallDatePicker(this);
        } else if (id == ResourceIds.dateToEditText) {
            setTag(ResourceIds.fieldTag, ((PeriodField) formField).getEndDate());
            fieldListener.onCallDatePicker(this);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass because the checked button may lie outside the scroll viewport
        // on first layout, when the visible rectangles are not known yet.
        View focusedRadioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());

        if (focusedRadioButton != null) {
            showViewCompletelyIfNeeded(focusedRadioButton);
        }
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();

        setupPeriodTypes();
        if (formField.isEnabled()) {
            SelectDatePreset currentPeriodType = getPeriodTypeByValue(formField.getValue());
            // Buttons are rebuilt from scratch on each sync. RadioGroup assigns a generated id to
            // each added child that has none, and check() and findViewById below rely on that id.
            radioGroup.removeAllViews();

            for (SelectDatePreset type : periodTypes) {
                RadioButton radioButton = new RadioButton(getContext());
                radioButton.setText(LocalizationUtils.getString(MBSClient.getAppContext(), type.getTitleResId()));
                radioButton.setTag(type);
                radioGroup.addView(radioButton);
            }

            // The listener is detached so that check() does not call back. onCheckedChanged is
            // then called directly once, which applies the preset, writes the value and calls
            // fieldListener.onChange.
            radioGroup.setOnCheckedChangeListener(null);
            boolean startEnabled = false;
            boolean endEnabled = false;
            // With an empty value no button is checked and both date boxes stay disabled until the
            // user picks a preset.
            if (!TextUtils.isEmpty(formField.getValue())) {
                View selectedRadio = radioGroup.findViewWithTag(currentPeriodType);
                if (selectedRadio != null) {
                    radioGroup.check(selectedRadio.getId());
                    startEnabled = currentPeriodType == SelectDatePreset.PERIOD;
                    endEnabled = currentPeriodType == SelectDatePreset.PERIOD;
                    onCheckedChanged(radioGroup, selectedRadio.getId());
                }
            }
            radioGroup.setOnCheckedChangeListener(formField.isEnabled() ? this : null);
            startDateEditText.setEnabled(startEnabled);
            endDateEditText.setEnabled(endEnabled);

            startDateEditText.setOnClickListener(this);
            endDateEditText.setOnClickListener(this);
        } else {
            // A disabled field shows only the dates: the presets are hidden and the date boxes get
            // no click listener.
            radioGroup.setVisibility(View.GONE);
        }

        setWidgetText();
    }

}
