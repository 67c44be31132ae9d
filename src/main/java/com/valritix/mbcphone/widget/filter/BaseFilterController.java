/*
 * Base for filter panels that switch between a collapsed view with chips and an expanded view
 * holding the field widgets, both created in the constructor inside the given container. buildView
 * asks the subclass for fields, builds and registers their widgets by name, then calls
 * applyMode(true). switchEditMode flips between the two views, runs validation only when
 * submitting, and is refused while a transition runs, which runningAnim tracks through the
 * transition callbacks. Date-picker and dictionary callbacks are routed here back to the matching
 * widgets, and subclasses supply the field setup, the two sync directions, validation and chip
 * closing.
 */
package com.valritix.mbcphone.widget.filter;

import app.resources.ResourceIds;
import app.resources.LayoutIds;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.CommonCalls;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionSet;
import androidx.transition.DelayedTransitions;

import app.format.DateUtils;

import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.DictionaryFieldWidget;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.PeriodField;

import app.callbacks.ButtonClickListener;
import app.callbacks.DictionaryCloseListener;

import views.ViewFinder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseFilterController implements
        IFieldViewListener, ButtonClickListener, DictionaryCloseListener, ChipCloseListener,
        Transition.TransitionListener {
    protected Fragment fragment;
    protected ViewGroup root;
    /**
     * Insertion-ordered, so iteration follows the order of setupFields; keys are field names and
     * values are the created widgets, which subclasses cast to FormFieldWidget or SubgroupWidget.
     */
    protected final Map<String, View> fieldWidgetMap;
    private final ViewGroup collapsedView;
    private final ViewGroup expandedView;
    private final FilterChipHelper chipHelper;
    protected FilterApplyListener applyFilterListener;
    /**
     * Starts false, so after buildView the collapsed chip view is the one shown.
     */
    protected boolean editMode;
    protected boolean runningAnim;
    private static final String DATE_PICKER_FRAGMENT_TAG = "DatePickerFragmentTag";

    public BaseFilterController(Fragment fragment, ViewGroup root,
                                ViewGroup expandedLayoutContainer) {
        this.fragment = fragment;
        this.root = root;
        fieldWidgetMap = new LinkedHashMap<>();
        // Inflated without attaching, then added explicitly below; both views stay GONE until
        // applyMode sets one visible.
        collapsedView = (ViewGroup) LayoutInflater.from(fragment.getContext())
                .inflate(LayoutIds.filter_collapsed_layout, expandedLayoutContainer, false);
        expandedView = new LinearLayout(fragment.getContext());
        ((LinearLayout) expandedView).setOrientation(LinearLayout.VERTICAL);
        collapsedView.setVisibility(View.GONE);
        expandedView.setVisibility(View.GONE);
        expandedLayoutContainer.addView(collapsedView);
        expandedLayoutContainer.addView(expandedView);
        chipHelper = new FilterChipHelper(root,
                collapsedView,
                this);
    }

    public abstract List<GroupedField> setupFields();

    public abstract List<FilterChip> syncFieldsDataWithFilter();

    public abstract void syncFilterDataWithFields();

    public abstract boolean validateFields();

    /**
     * Переключает текущий режим
     *
     * @param needToSubmit - применять ли фильтр
     */
    public void applyMode(boolean needToSubmit) {
        // Opening edit mode resets the widgets from the filter, discarding values left from a
        // cancelled edit. Submitting then reads the widgets back into the filter and rebuilds the
        // chips, so the submitted values win.
        Keyboard.hideKeyboard(root);
        if (editMode) {
            syncFilterDataWithFields();
        }
        if (needToSubmit) {
            List<FilterChip> filterChipList = syncFieldsDataWithFilter();
            chipHelper.show(filterChipList);
        }

        // This controller is the listener so runningAnim follows the animation; the apply listener
        // can add its own targets before the transition starts.
        TransitionSet set = new AutoTransition().addListener(this);
        if (applyFilterListener != null) {
            applyFilterListener.onBeforeApplyFilter(set);
        }
        // Visibility changes made after begin are the ones animated.
        DelayedTransitions.begin(set, root);
        collapsedView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        expandedView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The listener is told to apply only after the filter holds the submitted values and the
        // views are switched.
        if (needToSubmit) {
            if (applyFilterListener != null) {
                applyFilterListener.onApplyFilter();
            }
        }
    }

    @Override
    public abstract void onChipClose(String fieldName);

    @Override
    public void onSelectDate(Bundle bundle) {
        // "FieldName" is the period field's name put there by onCallDatePicker, not the name of
        // the start or end part.
        String periodPartFieldName = bundle.getString("FieldName");
        FormFieldWidget periodFieldWidget = (FormFieldWidget) fieldWidgetMap.get(periodPartFieldName);
        if (periodFieldWidget == null) {
            return;
        }

        long date = bundle.getLong("Date");
        PeriodField periodField = (PeriodField) periodFieldWidget.getFormField();
        if (periodField != null) {
            // The part from the bundle gets the picked milliseconds as a decimal string and is set
            // back on the period field, so the field holds the updated part.
            PeriodField.PeriodPartField periodPartField = bundle.getParcelable("Field");
            periodPartField.setValue(String.valueOf(date));
            if (periodPartField instanceof PeriodField.StartDateField) {
                periodField.setStartDate((PeriodField.StartDateField) periodPartField);
            } else if (periodPartField instanceof PeriodField.EndDateField) {
                periodField.setEndDate((PeriodField.EndDateField) periodPartField);
            }
            periodFieldWidget.syncFieldData();
        }
    }

    @Override
    public void onClearDate(Bundle bundle) {
        String periodPartFieldName = bundle.getString("FieldName");
        FormFieldWidget periodFieldWidget = (FormFieldWidget) fieldWidgetMap.get(periodPartFieldName);
        if (periodFieldWidget == null) {
            return;
        }

        PeriodField periodField = (PeriodField) periodFieldWidget.getFormField();
        if (periodField != null) {
            PeriodField.PeriodPartField periodPartField = bundle.getParcelable("Field");
            // A null value means that bound is unset; the same part type check as in onSelectDate
            // picks start or end.
            periodPartField.setValue(null);
            if (periodPartField instanceof PeriodField.StartDateField) {
                periodField.setStartDate((PeriodField.StartDateField) periodPartField);
            } else if (periodPartField instanceof PeriodField.EndDateField) {
                periodField.setEndDate((PeriodField.EndDateField) periodPartField);
            }
            periodFieldWidget.syncFieldData();
        }
    }

    @Override
    public void onCallDatePicker(View viewSender) {
        if (fragment.getActivity() == null) {
            return;
        }
        // The sender is the period widget; which part was tapped comes from the view tag under
        // ResourceIds.fieldTag.
        PeriodField periodField = (PeriodField) ((FormFieldWidget) viewSender).getFormField();
        Bundle arguments = new Bundle();
        PeriodField.PeriodPartField periodPartField =
                (PeriodField.PeriodPartField) viewSender.getTag(ResourceIds.fieldTag);
        // An existing value preselects the picker date.
        if (!TextUtils.isEmpty(periodPartField.getValue())) {
            arguments.putLong("Date",
                    Long.valueOf(periodPartField.getValue()));
        }
        arguments.putString("FieldName", periodField.getName());
        arguments.putParcelable("Field", periodPartField);

        // Start is capped by the end date or, with no end, by today; end is floored by the start
        // and always capped by today. With start 1000 and no end, the end picker gets MinDate 1000
        // and MaxDate today, so the range cannot invert or reach past today.
        if (periodPartField instanceof PeriodField.StartDateField) {
            if (!TextUtils.isEmpty(periodField.getEndDate().getValue())) {
                arguments.putLong("MaxDate",
                        Long.valueOf(periodField.getEndDate().getValue()));
            } else {
                arguments.putLong("MaxDate",
                        DateUtils.todayMillis());
            }
        } else {
            if (!TextUtils.isEmpty(periodField.getStartDate().getValue())) {
                arguments.putLong("MinDate",
                        Long.valueOf(periodField.getStartDate().getValue()));
            }
            arguments.putLong("MaxDate",
                    DateUtils.todayMillis());
        }

        showDatePicker(arguments);
    }

    @Override
    public void onCallDictionary(View dictionaryWidget) {
        FormFieldWidget currentField = (DictionaryFieldWidget) dictionaryWidget;
        String dictionaryName = currentField.getFormField().getDictionaryName();
        FormField currentFormField = currentField.getFormField();

        // The bundle carries the dictionary and field name; subclasses may add to it in
        // setupParamsForDictionary before it opens, and the result returns through
        // onDictionaryClosed on this listener.
        Bundle dictionaryBundle = CommonCalls.bundleOf("DictionaryName", dictionaryName);
        dictionaryBundle.putString("FieldName", currentFormField.getName());
        setupParamsForDictionary(currentFormField.getName(), dictionaryName, dictionaryBundle);
        FormUiUtils.openDictionaryFromFragment(fragment, dictionaryBundle, this, currentFormField);
    }

    /**
     * Empty by default; subclasses override it to add dictionary parameters.
     */
    public void setupParamsForDictionary(String fieldName, String dictionaryName, Bundle params) {
    }

    @Override
    public void onChange(View fieldWidget) {

    }

    @Override
    public void onClick(View fieldWidget) {

    }

    @Override
    public void onActionButtonClick(View v, int id) {

    }

    @Override
    public void onDeleteButtonClick(View v, int id) {

    }

    @Override
    public void onActionButtonClick(View v, int id, Bundle bundle) {

    }

    @Override
    public void onDeleteButtonClick(View v, int id, Bundle bundle) {

    }

    /**
     * Перестраивает поля фильтра и применяет фильтр
     */
    public void buildView() {
        // Old widgets and chips are cleared first; map entries with the same name are replaced by
        // put.
        expandedView.removeAllViews();
        chipHelper.show(null);
        List<GroupedField> fields = setupFields();
        for (GroupedField field : fields) {
            LinearLayout fieldWidget = FormUiUtils.createFieldView(collapsedView.getContext(),
                    field,
                    this, this);
            // Fields that get no widget are left out of the map, so subclasses must allow a null
            // lookup.
            if (fieldWidget != null) {
                ViewFinder.prepareView(fieldWidget);
                expandedView.addView(fieldWidget);
                fieldWidgetMap.put(field.getName(), fieldWidget);
            }
        }
        // editMode is unchanged, so the collapsed view shows with chips built from the new
        // widgets.
        applyMode(true);
    }

    /**
     * Удаляет фишки с уже заданными ключами
     *
     * @param args массив строк с названиями ключей
     */
    public void removeChips(String... args) {
        chipHelper.removeChips(args);
    }

    @Override
    public void onDictionaryClosed(Bundle bundle) {

    }

    @Override
    public void onDictionaryDismissed(Bundle bundle) {

    }

    public void setApplyFilterListener(FilterApplyListener listener) {
        this.applyFilterListener = listener;
    }

    /**
     * Переключает режим отображения фильтра и валидирует необходимые поля, если нужно
     *
     * @return true в случае успеха, false, если фильтр не должен закрываться
     */
    public boolean switchEditMode(boolean needToSubmit) {
        // A click during a transition is refused and reported as false.
        if (runningAnim) {
            return false;
        }
        // Validation runs only on submit, so cancelling always closes, even with invalid values.
        if (needToSubmit && !validateFields()) {
            return false;
        }
        // Flipped before applyMode, which reads the new mode to choose which view to show and
        // whether to reset widgets.
        editMode ^= true;
        applyMode(needToSubmit);
        return true;
    }

    public void showDatePicker(Bundle arguments) {
        // With the fragment detached nothing is shown.
        if (fragment.getActivity() == null) {
            return;
        }
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setArguments(arguments);
        datePickerFragment.setOnDateSetListener(this);
        datePickerFragment.show(fragment.getActivity().getSupportFragmentManager(),
                DATE_PICKER_FRAGMENT_TAG);
    }

    @Override
    public void onTransitionStart(Transition transition) {
        runningAnim = true;
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        runningAnim = false;
    }

    @Override
    public void onTransitionCancel(Transition transition) {

    }

    @Override
    public void onTransitionPause(Transition transition) {

    }

    @Override
    public void onTransitionResume(Transition transition) {

    }

    /**
     * Localized through the fragment's current context.
     */
    public String getString(int stringId) {
        return LocalizationUtils.getLocalizedString(fragment.getContext(), stringId);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isRunningAnim() {
        return runningAnim;
    }
}
