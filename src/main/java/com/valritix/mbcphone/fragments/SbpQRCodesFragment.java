/*
 * Lists QR codes for one payment type, with a two-button toggle that switches the QR type inside
 * that payment type and a filter panel from SbpQRCodesFilterController. onCreate builds a QrFilter
 * from the "PaymentType" argument, which defaults to "01". createContentView sets the title, the
 * toggle and the list presenter, and onActivityCreated does the first load. A toggle change resets
 * the filter, keeps paymentType, stores the new qrType and rebuilds the filter panel.
 * onApplyFilter moves the toggle to match qrType and reloads the list.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.transition.Transition;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.filter.BaseFilterController;
import com.valritix.mbcphone.widget.filter.SbpQRCodesFilterController;
import com.valritix.mbcphone.widget.presenter.SbpQRCodesListPresenter;

import app.callbacks.AppKillStateHolder;
import app.filter.QrFilter;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

public class SbpQRCodesFragment extends BaseFilterFragment {

    /**
     * The same object is passed to SbpQRCodesFilterController in createFilterController, so the
     * controller and this fragment read and write one set of fields.
     */
    private QrFilter filter;
    private SbpQRCodesListPresenter presenter;
    private RadioGroup group;
    private BankDataIndex bankData;
    /**
     * Kept in a field so onApplyFilter can detach and reattach this same listener around its own
     * programmatic check.
     */
    private RadioGroup.OnCheckedChangeListener groupListener = new RadioCheckedListener(11, this);

    // Entry point used by the checked-change dispatcher.
    public static void onToggleChecked(SbpQRCodesFragment fragment, RadioGroup radioGroup, int buttonId) {
        fragment.applyToggleChecked(radioGroup, buttonId);
    }

    private RadioButton createToggleButton(int id) {
        RadioButton b = new RadioButton(getContext());
        b.setId(id);
        b.setAllCaps(true);
        return b;
    }

    private void applyToggleChecked(RadioGroup radioGroup, int checkedId) {
        String paymentType = filter.paymentType;
        // btn_two maps paymentType "01" to "01" and any other payment type to "03". Any other
        // button maps "01" to "02" and the rest to "04". For example, paymentType "05" with
        // btn_one gives "04".
        String operationType = ResourceIds.btn_two == checkedId ?
                "01".equals(paymentType) ? "01" : "03"
                :
                "01".equals(paymentType) ? "02" : "04";
        // Re-selecting the current type returns here, so the filter is not reset and the panel is
        // not rebuilt.
        if (operationType.equals(filter.qrType)) return;
        // paymentType was read into a local before reset and is written back after it, so only the
        // QR type changes across the reset.
        filter.reset();
        filter.paymentType = paymentType;
        filter.qrType = operationType;
        filterController.buildView();
    }

    
    public static SbpQRCodesFragment newInstance(boolean b) {
        SbpQRCodesFragment fragment = new SbpQRCodesFragment();
        fragment.setArguments(DefaultFragment.getNewArgs(b));
        return fragment;
    }

    /**
     * removeAllViews lets this run again on a recreated view without duplicating buttons.
     */
    private void setupToggleGroup(RadioGroup radioGroup) {
        radioGroup.removeAllViews();
        TextView createToggleButton = createToggleButton(ResourceIds.btn_one);
        createToggleButton.setText(LocalizationUtils.getLocalizedString(radioGroup.getContext(), StringIds.singleQrLabel));
        radioGroup.addView(createToggleButton);
        TextView createToggleButton2 = createToggleButton(ResourceIds.btn_two);
        createToggleButton2.setText(LocalizationUtils.getLocalizedString(radioGroup.getContext(), StringIds.multiQrLabel));
        radioGroup.addView(createToggleButton2);
        radioGroup.setShowDividers(RadioGroup.SHOW_DIVIDER_MIDDLE);
        // The initial check comes before the listener is set, so it does not call
        // applyToggleChecked. btn_one matches the "02" or "04" chosen in onCreate.
        radioGroup.check(ResourceIds.btn_one);
        radioGroup.setOnCheckedChangeListener(groupListener);
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(LayoutIds.fragment_sbp_qr_codes, viewGroup, false);
        // The title uses qrC2B for paymentType "01" and qrB2B for anything else.
        // updateViewByFilter repeats the same choice.
        boolean isC2B = "01".equals(filter.paymentType);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(getContext(), isC2B
                ? StringIds.qrC2B
                : StringIds.qrB2B
        ));
        // Stored for onApplyFilter, which checks it for null because it stays unset until this
        // method runs.
        group = inflate.findViewById(ResourceIds.toggle_list_type_container).findViewById(ResourceIds.btn_container);
        setupToggleGroup(group);
        TextView actionButton = inflate.findViewById(ResourceIds.actionButton);
        TextView textView = inflate.findViewById(android.R.id.empty);
        // presenter is null until this point, which is why onApplyFilter and onBeforeApplyFilter
        // check it before use.
        presenter = new SbpQRCodesListPresenter(this, bankData);
        presenter.setEmptyView(textView);
        presenter.setActionButton(actionButton);
        ((ViewGroup) inflate.findViewById(ResourceIds.documents)).addView(presenter.drawView());
        return inflate;
    }

    @Override
    public BaseFilterController createFilterController(Fragment fragment, ViewGroup viewGroup, ViewGroup viewGroup2) {
        return new SbpQRCodesFilterController(this, viewGroup, viewGroup2, filter);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        presenter.refreshList(filter);
    }

    @Override
    public void onApplyFilter() {
        if (group != null) {
            // A qrType of "0" hides the toggle. Otherwise "01" or "03" checks btn_two and any
            // other value checks btn_one, mirroring the mapping in applyToggleChecked.
            if ("0".equals(filter.qrType)) {
                group.setVisibility(View.GONE);
            } else {
                group.setVisibility(View.VISIBLE);
                // Without detaching the listener, this check would run applyToggleChecked and
                // reset the filter that was just applied.
                group.setOnCheckedChangeListener(null);
                group.check("01".equals(filter.qrType) || "03".equals(filter.qrType) ? ResourceIds.btn_two : ResourceIds.btn_one);
                group.setOnCheckedChangeListener(groupListener);
            }
        }
        if (presenter != null) {
            presenter.refreshList(filter);
        }
    }

    @Override
    public void onBeforeApplyFilter(Transition transition) {
        if (presenter != null && presenter.getRecyclerView() != null) {
            // The list and its rows are left out of the filter transition, so they are not
            // animated when the panel changes.
            transition.excludeTarget(presenter.getRecyclerView(), true);
            transition.excludeChildren(presenter.getRecyclerView(), true);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When the activity reports the app was killed, this returns before bankData and filter
        // are assigned. The cast requires the activity to implement AppKillStateHolder.
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return;
        }
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        String paymentType = getArguments().getString("PaymentType", "01");

        QrFilter qrFilter = new QrFilter();
        qrFilter.reset();
        qrFilter.paymentType = paymentType;
        // Both starting values, "02" and "04", are the ones btn_one produces, so the filter agrees
        // with the toggle's initial check.
        qrFilter.qrType = "01".equals(paymentType) ? "02" : "04";
        filter = qrFilter;
    }

    @Override
    public void updateViewByFilter(boolean stopEditMode) {
        super.updateViewByFilter(stopEditMode);
        // INVISIBLE rather than GONE keeps the toggle's space in the layout while the filter is
        // being edited.
        oFragmentView.findViewById(ResourceIds.toggle_list_type_container).setVisibility(
                filterController.isEditMode()
                        ? View.INVISIBLE
                        : View.VISIBLE
        );
        // The title is set again only when edit mode is being stopped and the controller confirms
        // it is no longer editing.
        if (stopEditMode && !filterController.isEditMode()) {
            boolean isC2B = "01".equals(filter.paymentType);
            toolbarTitle.setText(LocalizationUtils.getLocalizedString(getContext(), isC2B
                    ? StringIds.qrC2B
                    : StringIds.qrB2B
            ));
        }
    }

}
