/*
 * Shows the list of services for the current customer, filtered by customer and, when branch
 * selection is enabled, by branch. onCreate builds a ServiceFilter and hands it to a
 * ServiceListPresenter. onCreateView inflates the layout, attaches the presenter's view and empty
 * label, and then runs initForm to pick a branch. onViewCreated triggers the first refresh. The
 * filter object is shared by reference with the presenter, so later writes to its branchId take
 * effect on the next refreshList or reloadData. These writes come from the branch dictionary or
 * from the reset broadcast, which is listened for only while the fragment is resumed.
 */
package com.valritix.mbcphone.fragments;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.presenter.ServiceListPresenter;

import R.AccountAccessChecker;
import app.callbacks.AppKillStateHolder;
import app.callbacks.DictionaryCloseListener;
import app.filter.ServiceFilter;
import app.format.AccountUtils;
import app.resources.Dimens;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.util.List;

public class ServicesFragment extends DefaultFragment implements DictionaryCloseListener, View.OnClickListener {

    /**
     * Action name of the local broadcast that puts the branch back to the first one and reloads
     * the data; the receiver is registered only between onResume and onPause.
     */
    public static final String RESET_FORM_TO_INITIAL_STATE = "ResetFormToInitialState";

    private BankDataIndex bankData;
    private ServiceListPresenter presenter;
    /**
     * Given to the presenter through setFilter in onCreate, so assigning branchId here changes
     * what the presenter queries without calling setFilter again.
     */
    private ServiceFilter filter;

    public static ServicesFragment newInstance(boolean slidingAnimation) {
        ServicesFragment fragment = new ServicesFragment();
        fragment.setArguments(getNewArgs(slidingAnimation));
        return fragment;
    }

    /**
     * When branch selection is enabled for the customer, the first branch becomes the filter's
     * branch. The picker row is shown only with two or more branches, so a single-branch customer
     * gets the filter set but no picker. When selection is disabled, branchId keeps its value,
     * which is null after onCreate. The branch list must be non-empty in the enabled case, because
     * get(0) is called unconditionally. The reset receiver also runs this, restoring the first
     * branch after the user picked another.
     */
    private void initForm() {
        final String customerId = AccountUtils.getCurrentCustomerId();
        List<Branch> branches = bankData.findCustomer(customerId).getBranches();
        if (AccountAccessChecker.getInstance().isBranchSelectionEnabled(customerId)) {
            Branch branch = branches.get(0);
            filter.branchId = branch.getBankRecordID();
            if (branches.size() > 1) {
                setupBranchLayout(branch);
            }
        }
    }

    private void setupBranchLayout(Branch branch) {
        setupBranchName(branch.getNameShort());
        oFragmentView.findViewById(ResourceIds.selectBranchBtn).setOnClickListener(this);
        oFragmentView.findViewById(ResourceIds.branchLayout).setVisibility(View.VISIBLE);
    }

    /**
     * Truncates the name with a trailing ellipsis, measured with the field's own paint. The
     * available width is the screen width minus two page side margins and one mini icon. For
     * example, a 1080 px screen with 48 px margins and a 72 px icon leaves 1080 - 96 - 72 = 912
     * px.
     */
    private void setupBranchName(String branchName) {
        EditText branchNameView = (EditText) oFragmentView.findViewById(ResourceIds.branchName);
        Resources resources = oFragmentView.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int branchNameViewWidth = metrics.widthPixels
                - oFragmentView.getResources().getDimensionPixelOffset(Dimens.page_side_margin) * 2
                - oFragmentView.getResources().getDimensionPixelOffset(Dimens.icon_mini);
        CharSequence ellipsizedText = TextUtils.ellipsize(branchName, branchNameView.getPaint(), branchNameViewWidth, TextUtils.TruncateAt.END);
        branchNameView.setText(ellipsizedText);
    }

    /**
     * Receives the branch chosen in the dictionary that onClick opened. Its Description is
     * displayed and its Value becomes the filter's branchId before the list is refreshed.
     */
    @Override
    public void onDictionaryClosed(Bundle bundle) {
        ContentValues record = bundle.getParcelable("DictionaryItemData");
        String branchName = record.getAsString("Description");
        setupBranchName(branchName);
        String branchId = record.getAsString("Value");
        filter.branchId = branchId;
        presenter.refreshList();
    }

    @Override
    public void onDictionaryDismissed(Bundle extraArgs) {
    }

    /**
     * Only the branch select button is wired to this listener, so every click opens the Branches
     * dictionary with this fragment as the close listener.
     */
    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        args.putString("DictionaryName", "Branches");
        FormUiUtils.openDictionaryFromFragment(this, args, this, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.refreshList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After an app kill, setup stops here and the fields stay null. onCreateView then returns
        // null, so onViewCreated is not called and never touches the null presenter.
        if (((AppKillStateHolder)getActivity()).isAppWasKilled())
            return;
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;

        ServiceFilter newFilter = new ServiceFilter();
        newFilter.customerId = AccountUtils.getCurrentCustomerId();
        // Starts unset; initForm fills it in later if branch selection is enabled.
        newFilter.branchId = null;
        filter = newFilter;

        presenter = new ServiceListPresenter(this, bankData);
        presenter.setFilter(filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((AppKillStateHolder)getActivity()).isAppWasKilled())
            return null;
        oFragmentView = inflater.inflate(LayoutIds.fragment_services, container, false);
        setSupportActionBar();

        TextView title = (TextView) oFragmentView.findViewById(ResourceIds.title);
        title.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.services));
        TextView emptyView = (TextView) oFragmentView.findViewById(android.R.id.empty);
        presenter.setEmptyView(emptyView);
        ViewGroup content = (ViewGroup) oFragmentView.findViewById(ResourceIds.content);
        content.addView(presenter.drawView());

        // Runs after the presenter's view is attached and before onViewCreated's first refresh, so
        // the initial list already uses the chosen branch.
        initForm();
        return oFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and paired with the unregister in onPause, so reset
        // broadcasts reach the form only while it is in the foreground.
        androidx.mediarouter.media.CommonCalls.registerReceiver(RESET_FORM_TO_INITIAL_STATE, LocalBroadcastManager.getInstance(getActivity()),
                resetFormListener);
    }

    private final BroadcastReceiver resetFormListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initForm();
            // Reloads after initForm has rewritten branchId, so the data matches the restored
            // branch.
            presenter.reloadData();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(resetFormListener);
    }

}
