package com.valritix.mbcphone.dialogs.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ScrollListBinding;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import viewutils.ViewLookup;

import com.valritix.mbcphone.adapters.TariffsAccountAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;

import java.util.ArrayList;

public class TariffsAccountBottomFragment extends BaseBottomSheetDialogFragment {
    public static final String TAG = TariffsAccountBottomFragment.class.getSimpleName() + "_TAG";

    private ScrollListBinding binding;

    private BankDataIndex bankData;
    private String title;
    private String subTitle;
    private int[] accountIds;
//*************************************************************
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bankData = MBSClient.getAppContext().getMainDataManager().bankData;

        // Missing arguments leave the title, subtitle and account IDs null. In that case setupView
        // fails when it loops over `accountIds`.
        if (getArguments() != null) {
            this.title = getArguments().getString("Title");
            this.subTitle = getArguments().getString("SubTitle");
            this.accountIds = getArguments().getIntArray("AccountsIds");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.bottom_fragment_tariff_account, container, false);

        // ищем все обязательные элементы разметки; при отсутствии любого из них - ошибка
        int id = ResourceIds.divider;
        missingView:
        {
            // Each view is checked in turn. `id` keeps the ID of the last one tried, so the error
            // message can name whichever view is missing.
            if ((StyledView) ViewLookup.findChildViewById(id, view) == null) break missingView;
            id = ResourceIds.recyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewLookup.findChildViewById(id, view);
            if (recyclerView == null) break missingView;
            id = ResourceIds.subtitle;
            StyledAppCompatTextView subtitleView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (subtitleView == null) break missingView;
            id = ResourceIds.title;
            StyledAppCompatTextView titleView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (titleView == null) break missingView;

            // The root is cast to NestedScrollView, so the layout's top element must be one.
            binding = new ScrollListBinding((NestedScrollView) view, recyclerView, subtitleView, titleView);

            setupView();

            return binding.root;
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private void setupView() {
        binding.title.setText(title);
        binding.subtitle.setText(subTitle);
        ArrayList<Account> accounts = new ArrayList<>();
        for (int id: accountIds) {
            // An ID that is not found may add null to the list. The adapter then receives one
            // entry per ID, in the same order.
            Account account = bankData.findAccountById(id);
            accounts.add(account);
        }
        TariffsAccountAdapter adapter = new TariffsAccountAdapter();
        adapter.setAccounts(accounts);
        binding.recyclerView.setAdapter(adapter);
    }
    //*************************************************************
}
