/*
 * Drives the cancel, select-all and clear-selection buttons of a multi-select list and keeps them
 * in step with a picker. The picker reports its selection size through onSelectionSizeChanged,
 * which updates the counter and action button and swaps cancel for clear-selection. switchEditMode
 * flips the edit flag, enables picking and notifies the listener. itemPicker is not assigned in
 * this class, so subclasses set it after the super call, and each picker call here checks it for
 * null.
 */
package com.valritix.mbcphone.widget.multiaction;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.transition.DelayedTransitions;

import app.picker.ItemPicker;
import app.picker.OnSelectionSizeListener;
import app.resources.ResourceIds;

public abstract class BaseSelectionController implements OnSelectionSizeListener {

    protected Fragment fragment;
    protected ItemPicker itemPicker;
    protected ViewGroup controlsContainer;
    protected TextView buttonCancel;
    protected TextView buttonSelectAll;
    protected TextView buttonClearSelection;
    protected ViewGroup actionsButton;
    protected SelectionEditModeListener onSelectionEditModeListener;
    /**
     * Starts false, so the first switchEditMode call turns edit mode on.
     */
    protected boolean isEditMode = false;

    public BaseSelectionController(Fragment fragment,
                                   ViewGroup controlsContainer,
                                   ViewGroup actionsButton) {
        this.fragment = fragment;
        this.controlsContainer = controlsContainer;
        buttonCancel = controlsContainer.findViewById(ResourceIds.btn_cancel);
        buttonClearSelection = controlsContainer.findViewById(ResourceIds.btn_clear_selection);
        buttonSelectAll = controlsContainer.findViewById(ResourceIds.btn_select_all);
        this.actionsButton = actionsButton;
        // setupButtons runs inside this constructor, so an override runs before the subclass
        // constructor has assigned its own fields.
        setupButtons();
    }

    void onSelectAllClick(View v) {
        if (itemPicker != null) itemPicker.selectAll();
    }

    /**
     * <p> Обработчик нажатий на кнопку "Отменить" </p>
     *
     * @param v - нажатая кнопка
     */
    void onCancelClick(View v) {
        switchEditMode();
        if (onSelectionEditModeListener != null) {
            onSelectionEditModeListener.OnSelectionEditModeChanged(isEditMode);
        }
    }

    /**
     * <p>Обработчик нажатий на кнопку "Снять выбор"</p>
     *
     * @param v - нажатая кнопка
     */
    void onClearSelectionClick(View v) {
        if (itemPicker != null) itemPicker.deselectAll();
        onDeselectAll();
    }

    /**
     * Показать кнопку "Снять выбор" вместо кнопки "Отменить"
     */
    private void onSelectItem() {
        // Checking GONE first means that selections after the first one leave the buttons and the
        // transition alone.
        if (buttonClearSelection.getVisibility() == View.GONE) {
            DelayedTransitions.begin(null, controlsContainer);
            buttonCancel.setVisibility(View.GONE);
            buttonClearSelection.setVisibility(View.VISIBLE);
        }
    }

    public boolean isPickAllowed() {
        // Returns false while no picker is set, so callers need no null check of their own.
        return itemPicker != null && itemPicker.isPickAllowed();
    }

    public void onDeselectAll() {
        if (buttonClearSelection.getVisibility() == View.VISIBLE) {
            DelayedTransitions.begin(null, controlsContainer);
            buttonClearSelection.setVisibility(View.GONE);
            buttonCancel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSelectionSizeChanged(int count, boolean allowed) {
        ((TextView) actionsButton.findViewById(ResourceIds.counter)).setText(String.valueOf(count));
        // INVISIBLE rather than GONE keeps the action button's space in the layout while nothing
        // is selected.
        actionsButton.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        // At any positive count the button stays visible but can be clicked only when the picker
        // passes allowed as true.
        actionsButton.findViewById(ResourceIds.button).setEnabled(allowed);
        // Example: going from 0 to 1 selected item puts clear-selection in place of cancel; going
        // back to 0 restores cancel.
        if (count > 0) {
            onSelectItem();
        } else {
            onDeselectAll();
        }
    }

    /**
     * Установка поведения кнопок. Можно переопределить в производных
     */
    public void setupButtons() {
        // Each lambda calls the matching package-private handler, so a subclass in this package
        // that overrides a handler changes what the button does.
        buttonCancel.setOnClickListener(view -> onCancelClick(view));
        buttonSelectAll.setOnClickListener(view -> onSelectAllClick(view));
        buttonClearSelection.setOnClickListener(view -> onClearSelectionClick(view));
    }

    public void setOnSelectionEditModeListener(SelectionEditModeListener onSelectionEditModeListener) {
        this.onSelectionEditModeListener = onSelectionEditModeListener;
    }

    /**
     * Переключить режим выбора документов
     */
    public void switchEditMode() {
        // The new value is passed to the picker and to the listener, so both see the same mode as
        // isEditMode.
        isEditMode = !isEditMode;
        if (itemPicker != null) {
            itemPicker.setPickEnabled(isEditMode);
        }
        if (onSelectionEditModeListener != null) {
            onSelectionEditModeListener.OnSelectionEditModeChanged(isEditMode);
        }
    }
}
