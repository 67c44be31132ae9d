/*
 * Shows one contractor group in a bottom sheet: its INN, KPP, legal address and an optional
 * traffic-light rating. Action taps are forwarded to a ContractorActionsListener. The group is
 * read in onCreate from saved state or arguments under CONTRACTORS_GROUP and saved back in
 * onSaveInstanceState; without it no content is built. setupView fills the form once the binding
 * exists. onClick maps each action id to a listener call and dismisses the sheet for every action
 * except the full report.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valritix.mbcphone.R;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import R.AccountAccessChecker;
import app.format.AccountUtils;
import app.ui.binding.ScrollFormBinding;
import parsers.ValueParser;

public class ContractorBottomFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener {
    public static final String TAG = ContractorBottomFragment.class.getSimpleName() + "_TAG";

    private ScrollFormBinding binding;
    private ContractorsGroup group;
    private ContractorActionsListener listener;

    private void setupView() {
        // Shows a fixed "absent" text when the INN is empty, otherwise formats the INN into a
        // template.
        String inn = TextUtils.isEmpty(group.getINN())
                ? LocalizationUtils.getString(getContext(), R.string.innAbsent)
                : LocalizationUtils.format(getContext(), R.string.innTmpl, group.getINN());

        binding.headerText.setText(group.getName());
        binding.detailText1.setText(inn);

        // The rating parts appear only when the current customer may see traffic lights; each
        // rating view below checks this same flag.
        boolean hasAccess = AccountAccessChecker.getInstance().isTrafficLightAllowed(AccountUtils.getCustomerBankRecordId());

        int vg = View.GONE;

        // The icon stays GONE unless access is granted and the colour code parses; a code that
        // does not parse gives null.
        if (hasAccess) {
            Integer trafficLightCode = ValueParser.parseColor(group.getTrafficLightColorCode());

            if (trafficLightCode != null) {
                binding.iconImage.getDrawable().setTint(trafficLightCode);
                vg = View.VISIBLE;
            }
        }

        binding.iconImage.setVisibility(vg);

        if (hasAccess && !TextUtils.isEmpty(group.getTrafficLightShortReportText())) {
            binding.detailText10.setText(group.getTrafficLightShortReportText());
        } else {
            binding.detailText10.setVisibility(View.GONE);
        }

        // The full report button gets a click listener only when it is shown, that is with access
        // and a colour code that marks a full report as available.
        if (hasAccess && ValueParser.hasFullReport(group.getTrafficLightColorCode())) {
            binding.submitButton.setOnClickListener(this);
        } else {
            binding.submitButton.setVisibility(View.GONE);
        }

        // Each optional field hides both its value view and its caption view when it is empty.
        if (!TextUtils.isEmpty(group.getKPP())) {
            binding.detailText6.setText(group.getKPP());
        } else {
            binding.detailText7.setVisibility(View.GONE);
            binding.detailText6.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(group.getLegalAddress())) {
            binding.detailText9.setText(group.getLegalAddress());
        } else {
            binding.detailText8.setVisibility(View.GONE);
            binding.detailText9.setVisibility(View.GONE);
        }

        // The divider is dropped only when both the KPP and the legal address were hidden above.
        if (binding.detailText6.getVisibility() == View.GONE && binding.detailText9.getVisibility() == View.GONE) {
            binding.dividerView.setVisibility(View.GONE);
        }

        // The four action rows all lead into onClick; the full report button was wired above only
        // when it is shown.
        binding.detailText4.setOnClickListener(this);
        binding.detailText5.setOnClickListener(this);
        binding.detailText3.setOnClickListener(this);
        binding.detailText2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener every tap is ignored, including the dismiss steps.
        if (listener == null) {
            return;
        }

        int id = v.getId();

        // The full report tap leaves the sheet open.
        if (id == R.id.full_report_link) {
            listener.onTrafficLightFullReportClick(group);
        }

        else if (id == R.id.item_action_payment_requisites) {
            // Most actions dismiss before notifying the listener, so the sheet is already closing
            // when the listener runs. Settlements notifies first and dismisses afterwards.
            dismiss();
            listener.onPaymentRequisitesClick(group);
        }

        else if (id == R.id.item_action_settlements) {
            listener.onSettlementsClick(group);
            dismiss();
        }

        else if (id == R.id.item_action_edit) {
            dismiss();
            listener.onEditContractorClick(group);
        }

        else if (id == R.id.item_action_delete) {
            dismiss();
            listener.onDeleteContractorClick(group);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            group = savedInstanceState.getParcelable("CONTRACTORS_GROUP");
        } else if (getArguments() != null) {
            group = getArguments().getParcelable("CONTRACTORS_GROUP");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no group there is nothing to show, and the base class leaves its container empty.
        if (group == null) {
            return null;
        }

        View rootView = inflater.inflate(R.layout.bottom_fragment_contractor, container, false);

        binding = ScrollFormBinding.bind(rootView);
        setupView();

        // Returns the scroll root, which the base class adds to its content container.
        return binding.scrollRoot;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that onCreate reads; the listener is not saved here and has to be
        // set again through setListener.
        outState.putParcelable("CONTRACTORS_GROUP", group);
    }

    public void setListener(ContractorActionsListener listener) {
        this.listener = listener;
    }
}
