/*
 * Drives a collapsible horizontal block of currency account cards. drawValues stores the accounts
 * grouped by currency, builds one list per currency in the map's key order and sizes the cards for
 * the collapsed state. A snap helper keeps one card in place, and when scrolling settles the
 * snapped card's ISO code goes to the CurrencyListAnimator. The info icon toggles collapse, and
 * animate then resets padding, switches the card state, locks or unlocks scrolling and starts the
 * animation. Card actions open an account bottom sheet or the seizures screen, and a finished
 * rename rebuilds the lists.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import app.account.AccountRenameListener;
import app.resources.Dimens;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.adapters.AccountActionListener;
import com.valritix.mbcphone.adapters.AccountsBlockCollapsibleAdapter;
import com.valritix.mbcphone.dialogs.bottomsheet.AccountBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.presenter.AccountBottomFragmentPresenter;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.AccountsByCurrency;
import com.valritix.mbcphone.toolset.CustomSnapHelper;
import com.valritix.mbcphone.toolset.ScrollDisableLayoutManager;
import com.valritix.mbcphone.view.SimpleDividerDecoration;

import app.format.AccountUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountsBlockPresenter implements AccountRenameListener {

    private final DefaultFragment fragment;
    /**
     * Full screen width in pixels, used as the card width when expanded.
     */
    private final int expandedItemWidth;
    private final RecyclerView recyclerView;
    private final SnapHelper snapHelper;

    private int collapsedRecyclerPadding;
    private int collapsedItemWidth;

    /**
     * Target state: the trigger flips it before calling animate, which flips it back if the
     * animation cannot run.
     */
    private boolean isCollapsed = true;

    /**
     * Currency keys in the same order as the lists from createAccountItems, so adapter position i
     * belongs to isoCodes.get(i).
     */
    private List<String> isoCodes;
    private AccountsByCurrency masterAccount;
    private CurrencyListAnimator listener;

    public AccountsBlockPresenter(DefaultFragment fragment,
                                  RecyclerView recyclerView) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.expandedItemWidth = recyclerView.getContext().getResources()
                .getDisplayMetrics().widthPixels;

        // trigger is a field initializer, which Java runs before this constructor body, so the
        // adapter gets a non-null listener.
        recyclerView.setAdapter(new AccountsBlockCollapsibleAdapter(trigger, expandedItemWidth));

        snapHelper = new CustomSnapHelper();
        // Side padding applied to the list only while collapsed.
        this.collapsedRecyclerPadding = recyclerView.getResources()
                .getDimensionPixelOffset(Dimens.page_side_margin);

        SimpleDividerDecoration divider = new SimpleDividerDecoration(recyclerView.getContext(),
                Dimens.page_side_margin, false, 0);

        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.addItemDecoration(divider);
    }

    private final AccountActionListener trigger = new AccountActionListener() {
        @Override
        public void onAccountDetailsClick(int accId) {
            // Showing the sheet needs a fragment manager, which is null while the fragment is not
            // attached.
            if (fragment.getFragmentManager() == null) {
                return;
            }

            Bundle bundle = new Bundle(1);
            bundle.putInt("AccountID", accId);

            // This local variable shadows the presenter's fragment field, hence the qualified
            // AccountsBlockPresenter.this.fragment below.
            AccountBottomFragment fragment = new AccountBottomFragment();
            fragment.setArguments(bundle);

            // The presenter itself is handed over as the AccountRenameListener.
            fragment.setListener(new AccountBottomFragmentPresenter(AccountsBlockPresenter.this.fragment, AccountsBlockPresenter.this));
            fragment.show(AccountsBlockPresenter.this.fragment.getFragmentManager(), AccountBottomFragment.TAG);
        }

        @Override
        public void onAccountSeizuresClick(int accID) {
            // Opens ContainerActivity on the seizures screen for the given account.
            Intent intent = new Intent(fragment.getContext(), ContainerActivity.class);
            intent.putExtra("AccountID", accID);
            intent.putExtra("TARGET_FRAGMENT", ActivityScreen.SEIZURES);
            fragment.startActivity(intent);
        }

        @Override
        public void onCollapsibleTriggerClick(View iconInfo) {
            // Flipped first so that animate works from the target state.
            isCollapsed = !isCollapsed;
            animate(iconInfo);
        }
    };

    private void animate(View icon) {
        // Without a ready animator the toggle is undone and nothing changes on screen.
        if (listener == null || !listener.isAnimationReady()) {
            isCollapsed = !isCollapsed;
            return;
        }

        int position = 0;
        // Collapsing starts from the first visible child; expanding starts from the snapped card.
        ViewGroup item = (ViewGroup) (isCollapsed ? recyclerView.getChildAt(position) : snapHelper.findSnapView(recyclerView.getLayoutManager()));

        if (item == null) {
            return;
        }

        position = recyclerView.getChildAdapterPosition(item);
        AccountsBlockCollapsibleAdapter.AccountsViewHolder holder =
                (AccountsBlockCollapsibleAdapter.AccountsViewHolder) recyclerView.findContainingViewHolder(item);

        // A tap on an icon other than this card's info icon is ignored and the toggle is reverted.
        if (icon != holder.getIconInfo()) {
            isCollapsed = !isCollapsed;
            return;
        }

        setupRecyclerPadding();
        ((AccountsBlockCollapsibleAdapter) recyclerView.getAdapter()).switchItemViewState(holder, isCollapsed);

        // Keeps the toggled card in view after the padding and state change.
        recyclerView.scrollToPosition(position);

        ((ScrollDisableLayoutManager) recyclerView.getLayoutManager()).setScrollEnabled(isCollapsed);

        // The last argument is true when expanding.
        listener.runAnimation(recyclerView, position, !isCollapsed);
    }

    private List<List<Account>> createAccountItems() {
        // values() and keySet() of the same map iterate in the same order, which keeps these lists
        // aligned with isoCodes.
        List<List<Account>> accounts = new ArrayList<>(isoCodes.size());
        accounts.addAll(masterAccount.accountsByCurrency.values());
        return accounts;
    }

    private void setupRecyclerPadding() {
        // Padding applies only in the collapsed state; expanded cards use the full width with no
        // padding.
        int padding = isCollapsed ? collapsedRecyclerPadding : 0;
        recyclerView.setPadding(padding, recyclerView.getPaddingTop(),
                padding, recyclerView.getPaddingBottom());
    }

    public void drawValues(AccountsByCurrency accounts, final CurrencyListAnimator bannerClickListener) {
        this.masterAccount = accounts;
        this.listener = bannerClickListener;
        this.isoCodes = new ArrayList<String>(accounts.accountsByCurrency.keySet());
        boolean oneCurrency = isoCodes.size() == 1;
        // With one currency the card fills the width minus padding on both sides, for example 1080
        // - 2 × 48 = 984. With several currencies it is 85% of the width, so 918.
        collapsedItemWidth = oneCurrency
                ? expandedItemWidth - collapsedRecyclerPadding * 2
                : (int) (expandedItemWidth * 0.85f);
        AccountsBlockCollapsibleAdapter holderAdapter = (AccountsBlockCollapsibleAdapter) recyclerView.getAdapter();

        holderAdapter.setData(createAccountItems(), collapsedItemWidth, isCollapsed);
        recyclerView.getAdapter().notifyDataSetChanged();
        setupRecyclerPadding();

        // Initial scrolling and currency reporting apply only when there are several currencies.
        if (!oneCurrency) {
            int currentAccountPosition = isoCodes.indexOf(AccountUtils.getCurrentCurrency());
            // indexOf returns -1 for a current currency that is not in the list, and that case
            // falls back to the first card.
            int desirePosition = (currentAccountPosition != -1 && currentAccountPosition < isoCodes.size()) ? currentAccountPosition : 0;
            recyclerView.scrollToPosition(desirePosition);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Reports only once scrolling has stopped, when the snapped card is final.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (bannerClickListener != null) {
                            View view = snapHelper.findSnapView(recyclerView.getLayoutManager());
                            if (view == null) {
                                return;
                            }
                            int position = recyclerView.getChildAdapterPosition(view);
                            // Skips positions that have no matching currency, such as
                            // RecyclerView.NO_POSITION (-1).
                            if (position > -1 && position < isoCodes.size()) {
                                bannerClickListener.onCurrencySelected(isoCodes.get(position));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the lists from the stored accounts, keeping the current width and collapse state.
     */
    @Override
    public void onAccountRenameDone(int accountID) {
        ((AccountsBlockCollapsibleAdapter) recyclerView.getAdapter()).setData(createAccountItems(), collapsedItemWidth, isCollapsed);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * A failed rename changes nothing, so the list is left as it is.
     */
    @Override
    public void onAccountRenameFailed(int accountID) {
    }

}
