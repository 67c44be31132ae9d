/*
 * Renders groups of accounts as cards: each inner list becomes one card showing a summed balance,
 * a currency sign taken from the first account, and a title. Multi-account cards also get one
 * detail row per account in the details container. Width and the collapsed or expanded look come
 * from setData and switchItemViewState. Clicks on the trigger icon, detail rows and restriction
 * icons all go through one shared listener, which tells them apart by view id and tag before
 * calling AccountActionListener. Binding uses the padding, colours and drawables loaded in
 * onAttachedToRecyclerView and the items set by setData, so both must come first.
 */
package com.valritix.mbcphone.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.DelayedTransitions;

import R.AccountAccessChecker;

import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.toolset.CurrencyDictionary;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.toolset.utils.TouchAreaExpander;
import com.valritix.mbcphone.view.transition.Rotate;

import app.format.AccountUtils;
import app.format.AmountViewFormatter;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.util.List;

public class AccountsBlockCollapsibleAdapter extends RecyclerView.Adapter {
    /**
     * This alpha fraction is applied to the primary text colour to make the divider colour, which
     * also tints the currency sign background.
     */
    private static final float DIVIDER_OPACITY = 0.1F;
    /**
     * Detail rows draw their amounts at full scale; the card total uses 0.64 instead.
     */
    private static final float DETAILS_AMOUNT_DECIMAL_SIZE_PERCENT = 1.0F;

    public static class AccountsViewHolder extends RecyclerView.ViewHolder {
        private View contentContainer;
        private TextView currencySign;
        private TextView title;
        private TextView amount;
        private TextView corpCardCount;
        private LinearLayout detailsContainer;
        private ImageView iconInfo;

        public AccountsViewHolder(View itemView, View.OnClickListener triggerClickListener) {
            super(itemView);

            contentContainer = itemView.findViewById(ResourceIds.content_container);
            currencySign = (TextView) itemView.findViewById(ResourceIds.currency);
            title = (TextView) itemView.findViewById(ResourceIds.title);
            amount = (TextView) itemView.findViewById(ResourceIds.amount);
            corpCardCount = (TextView) itemView.findViewById(ResourceIds.label_corp_card_count);
            detailsContainer = (LinearLayout) itemView.findViewById(ResourceIds.details_container);
            iconInfo = (ImageView) itemView.findViewById(ResourceIds.icon_info);

            iconInfo.setOnClickListener(triggerClickListener);
            // The expander is posted to run later on the UI thread rather than being applied
            // during construction.
            iconInfo.post(new TouchAreaExpander(iconInfo, -100, -100, 100));
        }

        public static TextView getAmount(AccountsViewHolder holder) {
            return holder.amount;
        }

        public static View getContentContainer(AccountsViewHolder holder) {
            return holder.contentContainer;
        }

        public static TextView getCorpCardCount(AccountsViewHolder holder) {
            return holder.corpCardCount;
        }

        public static TextView getCurrencySign(AccountsViewHolder holder) {
            return holder.currencySign;
        }

        public static LinearLayout getDetailsContainer(AccountsViewHolder holder) {
            return holder.detailsContainer;
        }

        public static ImageView getIconInfoView(AccountsViewHolder holder) {
            return holder.iconInfo;
        }

        public static TextView getTitle(AccountsViewHolder holder) {
            return holder.title;
        }

        public ImageView getIconInfo() {
            return iconInfo;
        }
    }

    /**
     * The info icon has two roles, set by its tag in onBindViewHolder. A null tag marks a
     * multi-account card, so the click toggles collapsing. Otherwise the tag holds the single
     * account's ID, and the click opens that account's details.
     */
    private final View.OnClickListener triggerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            final int viewId = v.getId();
            if (viewId == ResourceIds.icon_info) {
                if (v.getTag() == null) {
                    listener.onCollapsibleTriggerClick(v);
                } else {
                    listener.onAccountDetailsClick((Integer) v.getTag());
                }
            } else if (viewId == ResourceIds.account_details_item_container) {
                final Integer accountId = (Integer) v.getTag();
                if (accountId != null) {
                    listener.onAccountDetailsClick(accountId);
                }
            } else if (viewId == ResourceIds.icon_restrictions) {
                // Restriction icons on reserved rows are never tagged, and rows are freshly
                // inflated on each bind, so clicks on them are ignored.
                final Integer accountId = (Integer) v.getTag();
                if (accountId != null) {
                    listener.onAccountSeizuresClick(accountId);
                }
            }
        }
    };

    /**
     * Each inner list is one card. Binding reads element 0 unconditionally, so an empty inner list
     * would throw.
     */
    private List<List<Account>> items;
    private final AccountActionListener listener;
    /**
     * Read by setupItemWidth on each bind; switchItemViewState also updates it, so cards rebound
     * afterwards take the new state.
     */
    private boolean isCollapsed;
    /**
     * Set by setData. It is also the basis for the content container width in both states.
     */
    private int collapsedItemWidth;
    private final int expandedItemWidth;
    private float collapsedCardCornerRadius;
    private int containerSidePadding;
    private int dividerColor;
    private Drawable detailsDivider;
    private Drawable arrowIcon;
    private Drawable infoIcon;

    public AccountsBlockCollapsibleAdapter(AccountActionListener l, int expandedItemWidth) {
        this.listener = l;
        this.expandedItemWidth = expandedItemWidth;
    }

    /**
     * Only accounts in RUR, or accounts with full access, are added; others count as zero.
     * Example: RUR 100 plus USD 50 without full access gives 100.
     */
    private double calculateAmountSum(List<Account> accounts) {
        double amountSum = 0;
        for (Account account : accounts) {
            if ("RUR".equals(account.getCurrency().getISOCode())
                    || AccountAccessChecker.getInstance().hasFullAccess(account)) {
                amountSum += account.getCurrentRest();
            }
        }
        return amountSum;
    }

    /**
     * New row views are inflated on every call; rows are never reused between binds.
     */
    private RowViews[] createDetailsHolders(ViewGroup parent, int size) {
        RowViews[] holders = new RowViews[size];
        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.account_card_details_item, parent, false);
            RowViews rowViews = new RowViews();
            rowViews.rootView = view;
            rowViews.primaryText = (TextView) view.findViewById(ResourceIds.title);
            rowViews.secondaryText = (TextView) view.findViewById(ResourceIds.amount);
            // The amountText field is bound to the corporate card count label and is used as that
            // label in setupDetailsForMultipleAccounts.
            rowViews.amountText = (TextView) view.findViewById(ResourceIds.label_corp_card_count);
            rowViews.iconView = (ImageView) view.findViewById(ResourceIds.icon_restrictions);
            holders[i] = rowViews;
        }
        return holders;
    }

    private void setupCorpCardCountView(TextView cardCountView, Account account) {
        // The count text is set even when it is zero; the view is then hidden.
        int cardCount = AccountUtils.countCorpCards(account);
        cardCountView.setText(LocalizationUtils.formatLocalizedString(
                cardCountView.getContext(),
                StringIds.xMarkCountTemplate,
                cardCount));
        cardCountView.setVisibility(cardCount > 0 ? View.VISIBLE : View.GONE);
    }

    private void setupDetailsForMultipleAccounts(ViewGroup container, List<Account> accounts) {
        RowViews[] holders = createDetailsHolders(container, accounts.size());
        for (int i = 0; i < accounts.size(); i++) {
            Account account = accounts.get(i);
            RowViews holder = holders[i];
            // This single check controls both the seizure icon on normal rows and the
            // waiting-status icon on reserved rows.
            boolean hasAccessToViewAmountAndRestrictions = AccountAccessChecker.getInstance().canViewCorpCards(account);
            double accountAmount = account.getCurrentRest();
            holder.primaryText.setText(AccountUtils.getAccountTitle(account));
            holder.rootView.setTag(account.getID());
            int status = account.getStatus();
            TextView corpCardCountView = holder.amountText;
            ImageView restrictionsIcon = holder.iconView;
            // Status 5 is shown as a reserved account
            if (status != 5) {
                String isoCode = account.getCurrency().getISOCode();
                // The seizure icon shows only when the account has seizures and the user may view
                // restrictions.
                restrictionsIcon.setVisibility(account.hasAnySeizures() && hasAccessToViewAmountAndRestrictions ? View.VISIBLE : View.GONE);
                int defaultColor = holder.secondaryText.getTextColors().getDefaultColor();
                AmountViewFormatter.setFormattedAmountWithScale(holder.secondaryText, accountAmount, null,
                        isoCode, defaultColor, defaultColor, DETAILS_AMOUNT_DECIMAL_SIZE_PERCENT);
                setupCorpCardCountView(corpCardCountView, account);
                // The tag lets the shared click listener report which account's seizures were
                // tapped.
                restrictionsIcon.setTag(account.getID());
            } else {
                holder.secondaryText.setText(LocalizationUtils.getLocalizedString(
                        holder.secondaryText.getContext(), StringIds.reserved));
                restrictionsIcon.setImageDrawable(ContextCompat.getDrawable(holder.secondaryText.getContext(),
                        Drawables.ic_credit_waiting_status_icon));
                restrictionsIcon.setVisibility(hasAccessToViewAmountAndRestrictions ? View.VISIBLE : View.GONE);
                corpCardCountView.setVisibility(View.GONE);
            }
        }
        // The rows are attached only after all of them are filled in.
        addAccountsDetails(container, holders);
    }

    private void setupItemWidth(AccountsViewHolder holder) {
        // The content container stays at the collapsed width minus padding on both sides. For
        // example, a width of 300 with padding 16 gives 268, so the content keeps the same layout
        // when the card widens.
        holder.itemView.getLayoutParams().width = isCollapsed ? collapsedItemWidth : expandedItemWidth;
        AccountsViewHolder.getContentContainer(holder).getLayoutParams().width = collapsedItemWidth - containerSidePadding * 2;
    }

    @Override
    public int getItemCount() {
        // items is dereferenced without a null check, so setData must have been called first.
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView parent) {
        super.onAttachedToRecyclerView(parent);

        // Resources are resolved once per attach and then shared by every bind.
        containerSidePadding = parent.getResources()
                .getDimensionPixelSize(Dimens.medium_horizontal_padding);
        collapsedCardCornerRadius = parent.getResources().getDimension(Dimens.card_radius);
        int primaryContentColor = ThemeResources.getThemeColor(parent.getContext(),
                StringIds.key_accountCardPrimaryTextColor, ColorRes.account_card_primary_text_color);
        dividerColor = ThemeResources.withScaledAlpha(DIVIDER_OPACITY, primaryContentColor);
        // mutate() gives this drawable its own state, so the tint does not spread to other users
        // of the same drawable resource.
        detailsDivider = ContextCompat.getDrawable(parent.getContext(), Drawables.divider).mutate();
        detailsDivider.setTint(dividerColor);
        arrowIcon = ContextCompat.getDrawable(parent.getContext(), Drawables.ic_arrow_down);
        if (arrowIcon != null) {
            arrowIcon.setTint(primaryContentColor);
        }
        infoIcon = ContextCompat.getDrawable(parent.getContext(), Drawables.ic_info);
        if (infoIcon != null) {
            infoIcon.setTint(primaryContentColor);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
        onBindViewHolder((AccountsViewHolder) genericHolder, position);
    }

    @Override
    public AccountsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.account_card_item, parent, false);
        return new AccountsViewHolder(view, triggerClickListener);
    }

    /**
     * Stores the values that binding reads. width is the collapsed card width.
     */
    public void setData(List<List<Account>> items, int width, boolean isCollapsed) {
        this.items = items;
        this.collapsedItemWidth = width;
        this.isCollapsed = isCollapsed;
    }

    /**
     * Updates the adapter-wide state but changes only the given holder; other bound cards keep
     * their old look until they are rebound.
     */
    public void switchItemViewState(RecyclerView.ViewHolder genericHolder, boolean toCollapsedState) {
        this.isCollapsed = toCollapsedState;
        AccountsViewHolder holder = (AccountsViewHolder) genericHolder;

        // Animate the trigger icon rotation within the card
        DelayedTransitions.begin(new Rotate()
                .addTarget(AccountsViewHolder.getIconInfoView(holder))
                .setDuration(300L), (ViewGroup) holder.itemView);
        // A rotation of 0 means collapsed and 180 means expanded, matching the arrow's direction.
        AccountsViewHolder.getIconInfoView(holder).setRotation(toCollapsedState ? 0 : 180);

        // width = collapsed/expanded
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.width = toCollapsedState ? collapsedItemWidth : expandedItemWidth;
        // radius = card radius/0
        ((CardView) holder.itemView).setRadius(toCollapsedState ? collapsedCardCornerRadius : 0);
        // details container visibility = gone/visible
        AccountsViewHolder.getDetailsContainer(holder).setVisibility(toCollapsedState ? View.GONE : View.VISIBLE);
    }

    public void onBindViewHolder(AccountsViewHolder holder, int position) {
        // Width is applied before content so a recycled holder picks up the current collapsed
        // state.
        setupItemWidth(holder);
        List<Account> accounts = items.get(position);
        boolean isSignleAccount = accounts.size() == 1;
        Account singleAccount = accounts.get(0);
        final String originalIsoCode = singleAccount.getCurrency().getISOCode();
        // Falls back to the original ISO code when the dictionary has no entry for it.
        final String localizedIsoCode = (String) CurrencyDictionary.getInstance().numericToExtraCode.get(originalIsoCode);
        double overallBalanceSum = calculateAmountSum(accounts);
        AccountsViewHolder.getCurrencySign(holder).setText(localizedIsoCode != null ? localizedIsoCode : originalIsoCode);
        if (AccountsViewHolder.getCurrencySign(holder).getBackground() != null) {
            AccountsViewHolder.getCurrencySign(holder).getBackground().setTint(dividerColor);
        }

        TextView amountView = AccountsViewHolder.getAmount(holder);
        int defaultColor = amountView.getTextColors().getDefaultColor();
        // A null currency is passed, so the sum is shown without a code; the currency sign view
        // shows the currency instead.
        AmountViewFormatter.setFormattedAmountWithScale(amountView, overallBalanceSum,
                null, null, defaultColor, defaultColor, 0.64f);

        if (isSignleAccount) {
            AccountsViewHolder.getTitle(holder).setText(AccountUtils.getAccountTitle(singleAccount));
            setupCorpCardCountView(AccountsViewHolder.getCorpCardCount(holder), singleAccount);
            // Passing an empty array still clears detail rows left over from a recycled
            // multi-account card.
            addAccountsDetails(AccountsViewHolder.getDetailsContainer(holder), new RowViews[0]);
        } else {
            AccountsViewHolder.getTitle(holder).setText(LocalizationUtils.getLocalizedString(
                    AccountsViewHolder.getTitle(holder).getContext(), StringIds.balanceOnAllAccounts));
            setupDetailsForMultipleAccounts(AccountsViewHolder.getDetailsContainer(holder), accounts);
            AccountsViewHolder.getCorpCardCount(holder).setVisibility(View.GONE);
        }

        AccountsViewHolder.getIconInfoView(holder).setImageDrawable(isSignleAccount ? infoIcon : arrowIcon);
        // The tag decides what the shared click listener does with the info icon: the account ID
        // opens details, and null toggles collapsing.
        AccountsViewHolder.getIconInfoView(holder).setTag(isSignleAccount ? singleAccount.getID() : null);
        // The details divider is set only for multi-account cards.
        if (!isSignleAccount) AccountsViewHolder.getDetailsContainer(holder).setDividerDrawable(detailsDivider);
    }

    /**
     * Removes every child after the first, then adds the new rows with the shared listener on each
     * row and its icon. For example, with 4 children, views 1 to 3 are removed before adding.
     */
    private void addAccountsDetails(ViewGroup container, RowViews[] rowViews) {
        // Keep the first child and replace the previously added detail rows
        if (container.getChildCount() > 1) {
            container.removeViews(1, container.getChildCount() - 1);
        }
        for (RowViews holder : rowViews) {
            holder.rootView.setOnClickListener(triggerClickListener);
            holder.iconView.setOnClickListener(triggerClickListener);
            container.addView(holder.rootView);
        }
    }
}
