/*
 * Lists a statement's operations under an optional summary row of period balances and credit and
 * debit totals. updateData appends each page of operations to the superclass's data list and
 * replaces the summary parameters. When the summary is present it takes position 0 and shifts
 * every operation down by one. getItemViewType picks among summary, date header (AmountTotals
 * items), empty label, load-more and operation rows, and onCreateViewHolder and onBindViewHolder
 * switch on the same types. The filter supplies the account id and the national-equivalent mode,
 * and bankData resolves that account's currency; both must be set before data arrives.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.AmountLabelBinding;
import app.ui.binding.ConstraintMaskedAmountPanel;
import app.ui.binding.ConstraintTextPanel;

import com.valritix.mbcphone.adapters.viewholders.StatementDocViewHolder;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.structures.StatementParams;
import com.valritix.mbcphone.threads.worker.StatementWithItems;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;

import app.filter.StatementFilter;
import app.format.AmountViewFormatter;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import views.ViewFinder;

import java.util.ArrayList;

/**
 * Адаптер для отображения операций в выписке
 */
public class StatementRVAdapter extends DateGroupingPagingListRVAdapter<Object> {

  /**
   * Adapter-specific view types. Type 1 is handled as the load-more row, and a superclass type 0
   * becomes a header when its item is AmountTotals, so these values must stay distinct from 0 and
   * 1.
   */
  private static final int ITEM_HEADER_TYPE  = 3;
  private static final int PARAMS_TYPE       = 2;
  private static final int EMPTY_LABEL_TYPE  = 4;

  /**
   * When non-null, an extra params row sits at position 0 and every data item shifts down by one.
   */
  private StatementParams statementParams;
  private StatementFilter filter;

  /**
   * Source of the account looked up by filter.accountId for currency on every header, doc and
   * first data load.
   */
  private BankDataIndex bankData;
  /**
   * Set only on the first updateData; it is null if the account was not found or has no currency.
   * The params row uses it.
   */
  private String   currencyISOCode;
  /**
   * When true, getItemCount adds one row for the empty label.
   */
  private boolean  showNoOperationsLabel;

  /**
   * Возвращает состояние параметра режима отображения сумм в нацэквиваленте
   *
   * @return true - отображать в нацэквиваленте, false - нет.
   */
  private boolean isNationalEquivalent() {
    // Only the exact string "1" turns the mode on; null or any other value turns it off. The
    // filter must be set before this is called.
    return "1".equals(filter.nationalEquivalentValue);
  }

  /**
   * Обновляет представление дат
   *
   * @param holder       ссылка на {@link androidx.recyclerview.widget.RecyclerView.ViewHolder}
   * @param itemPosition позиция элемента в {@link android.widget.Adapter}
   */
  private void setupDocHeaderItem(RecyclerView.ViewHolder holder, int itemPosition) {
    // National rows start hidden, so a recycled holder does not keep them from an earlier bind
    // when the mode is off.
    int creditNatarVisibility = View.GONE;
    int debitNatarVisibility = View.GONE;

    // Looked up on every bind and dereferenced for its currency, so filter.accountId must resolve
    // in bankData.
    Account acc = bankData.findAccountById(filter.accountId);

    DocItemHeaderViewHolder accItemH = (DocItemHeaderViewHolder) holder;
    // getItemViewType chose the header type only for an AmountTotals item, so this cast holds.
    AmountTotals amountTotals = (AmountTotals) getItem(itemPosition);

    AmountViewFormatter.setDateText(DocItemHeaderViewHolder.getBinding(accItemH).dateText, amountTotals.key);

    // The credit total is shown only when isFirstPositive holds. It is printed as the absolute
    // value of sumFirst with a "+" prefix in the account currency.
    int creditVisibility = amountTotals.isFirstPositive()
        ? View.VISIBLE
        : View.GONE;

    if (amountTotals.isFirstPositive()) {
      AmountViewFormatter.setSignedAmount(DocItemHeaderViewHolder.getBinding(accItemH).creditMasked, Math.abs(amountTotals.sumFirst), "+", acc.getCurrency());
    }
    // Visibility is set on every bind, so a recycled header loses a credit line from its previous
    // item.
    DocItemHeaderViewHolder.getBinding(accItemH).creditMasked.setVisibility(creditVisibility);

    // Debit mirrors credit using sumThird and "-": because of Math.abs, both 250.0 and -250.0
    // print as 250.0 after the "-" prefix.
    int debitVisibility = amountTotals.isThirdPositive()
        ? View.VISIBLE
        : View.GONE;

    if (amountTotals.isThirdPositive()) {
      AmountViewFormatter.setSignedAmount(DocItemHeaderViewHolder.getBinding(accItemH).debitMasked, Math.abs(amountTotals.sumThird), "-", acc.getCurrency());
    }
    DocItemHeaderViewHolder.getBinding(accItemH).debitMasked.setVisibility(debitVisibility);

    if (isNationalEquivalent()) {
      creditNatarVisibility = View.GONE;
      debitNatarVisibility = View.GONE;

      // National credit needs a non-null sumSecond strictly above zero. For example, 12.5 shows
      // "+" 12.5 in national currency, while null, 0.0 or a negative value keeps the row hidden.
      if ((amountTotals.sumSecond != null) &&
          (Double.compare(amountTotals.sumSecond, 0.0d) > 0)) {
        creditNatarVisibility = View.VISIBLE;
        AmountViewFormatter.setSignedAmount(DocItemHeaderViewHolder.getBinding(accItemH).creditNatMasked, Math.abs(amountTotals.sumSecond), "+", Currency.NATIONAL);
      }

      // Same rule for national debit with sumFourth and a "-" prefix.
      if ((amountTotals.sumFourth != null) &&
          (Double.compare(amountTotals.sumFourth, 0.0d) > 0)) {
        debitNatarVisibility = View.VISIBLE;
        AmountViewFormatter.setSignedAmount(DocItemHeaderViewHolder.getBinding(accItemH).debitNatMasked, Math.abs(amountTotals.sumFourth), "-", Currency.NATIONAL);
      }
    }

    // Applied after the branch, so both national rows reset to GONE whenever the mode is off.
    DocItemHeaderViewHolder.getBinding(accItemH).creditNatMasked.setVisibility(creditNatarVisibility);
    DocItemHeaderViewHolder.getBinding(accItemH).debitNatMasked.setVisibility(debitNatarVisibility);

  }

  /**
   * Отображает на экране информацию о текущей операции
   *
   * @param holder       ссылка на {@link androidx.recyclerview.widget.RecyclerView.ViewHolder}
   * @param itemPosition позиция элемента в {@link android.widget.Adapter}
   */
  private void setupStatementDoc(RecyclerView.ViewHolder holder, int itemPosition) {
    // The account must resolve, because its currency is handed to the holder, which formats the
    // operation and its national amount itself.
    Account acc = bankData.findAccountById(filter.accountId);

    StatementDocViewHolder documentViewHolder = (StatementDocViewHolder) holder;
    StatementDoc statementDoc = (StatementDoc) getItem(itemPosition);

    documentViewHolder.bind(statementDoc, acc.getCurrency(), isNationalEquivalent());
  }


  private void setupStatementParams(ParamsViewHolder holder) {
    // Both colors are resolved through ThemeUtils from a theme key and a color resource, using the
    // context of the first text view.
    int primaryTextColor = ThemeUtils.getColor(ParamsViewHolder.getBinding(holder).firstText.getContext(),
        StringIds.key_primaryTextColor, ColorRes.primary_text_color);
    int secondaryTextColor = ThemeUtils.getColor(ParamsViewHolder.getBinding(holder).firstText.getContext(),
        StringIds.key_secondaryTextColor, ColorRes.secondary_text_color);

    // The outgoing (end of period) balance goes to thirdPlainText and the incoming (start) balance
    // to firstPlainText. Both use the ISO code cached by the first updateData.
    AmountViewFormatter.setAmountWithColors(ParamsViewHolder.getBinding(holder).thirdPlainText, statementParams.getEndPeriodRest(), null, currencyISOCode, primaryTextColor, secondaryTextColor);
    AmountViewFormatter.setAmountWithColors(ParamsViewHolder.getBinding(holder).firstPlainText, statementParams.getStartPeriodRest(), null, currencyISOCode, primaryTextColor, secondaryTextColor);

    // Totals are printed with an explicit sign: credit with "+" into firstText, debit with "-"
    // into thirdText.
    AmountViewFormatter.setSignedAmountWithCode(ParamsViewHolder.getBinding(holder).firstText, statementParams.getCredit(), "+", currencyISOCode);
    AmountViewFormatter.setSignedAmountWithCode(ParamsViewHolder.getBinding(holder).thirdText, statementParams.getDebit(), "-", currencyISOCode);

    // The four national views share one visibility. They are filled and shown only in
    // national-equivalent mode; otherwise they are hidden without being rewritten.
    int visibility = View.GONE;
    if (isNationalEquivalent()) {

      visibility = View.VISIBLE;
      AmountViewFormatter.setAmountWithColors(ParamsViewHolder.getBinding(holder).fourthPlainText, statementParams.getEndPeriodNationalRest(), null, Currency.NATIONAL.getISOCode(), primaryTextColor, secondaryTextColor);
      AmountViewFormatter.setAmountWithColors(ParamsViewHolder.getBinding(holder).secondPlainText, statementParams.getStartPeriodNationalRest(), null, Currency.NATIONAL.getISOCode(), primaryTextColor, secondaryTextColor);

      AmountViewFormatter.setSignedAmount(ParamsViewHolder.getBinding(holder).secondText, statementParams.getCreditNational(), "+", Currency.NATIONAL);
      AmountViewFormatter.setSignedAmount(ParamsViewHolder.getBinding(holder).fourthText, statementParams.getDebitNational(), "-", Currency.NATIONAL);
    }

    ParamsViewHolder.getBinding(holder).fourthPlainText.setVisibility(visibility);
    ParamsViewHolder.getBinding(holder).secondPlainText.setVisibility(visibility);
    ParamsViewHolder.getBinding(holder).secondText.setVisibility(visibility);
    ParamsViewHolder.getBinding(holder).fourthText.setVisibility(visibility);
  }

  @Override
  public void clear() {
    // Reset before the superclass clears, so a cleared adapter no longer reports a params row at
    // position 0.
    statementParams = null;
    super.clear();
  }

  @Override
  public Object getItem(int position) {
    // With params present, data items shift by one: position 3 returns data.get(2). A null or
    // empty data list yields null for every position except the params one.
    if (statementParams != null) {
      if (position == 0) {
        return statementParams;
      } else {
        return data != null && !data.isEmpty()
            ? data.get(position - 1)
            : null;
      }
    }
    return data != null && !data.isEmpty()
        ? data.get(position)
        : null;
  }

  @Override
  public int getItemCount() {
    // Each flag adds exactly one row to the superclass count: a count of 5 with both the empty
    // label and the params row becomes 7.
    int size = super.getItemCount();
    if (showNoOperationsLabel) {
      size++;
    }
    return statementParams != null
        ? size + 1
        : size;
  }

  @Override
  public int getItemViewType(int position) {
    // Checked first, so position 0 stays the params row even when there are no operations.
    if (position == 0 && statementParams != null) {
      return PARAMS_TYPE;
    }
    // With no operations, every other position is the empty label.
    if (data == null || data.size() == 0) {
      return EMPTY_LABEL_TYPE;
    }
    // Only superclass type 0 is re-examined: an AmountTotals item there becomes a date header, and
    // any other item keeps 0 and binds as an operation through the default branch.
    int viewType = super.getItemViewType(position);
    if (viewType == 0 &&
        getItem(position) instanceof AmountTotals) {

      return ITEM_HEADER_TYPE;
    }
    return viewType;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Dispatch recomputes the type, so it must match the type that created this holder; the casts
    // in the setup methods depend on that.
    switch (getItemViewType(position)) {
      case PARAMS_TYPE:
        setupStatementParams((ParamsViewHolder) holder);
        break;
      case ITEM_HEADER_TYPE:
        setupDocHeaderItem(holder, position);
        break;
      case EMPTY_LABEL_TYPE:
        String statementEmptyMessage = LocalizationUtils.getLocalizedString(holder.itemView.getContext(),
            StringIds.statementEmptyMessage);
        ViewHolderEmptyItem.getBinding((ViewHolderEmptyItem) holder).label.setText(statementEmptyMessage);
        break;
      // The load-more row has nothing to bind.
      case 1:
        break;
      default:
        setupStatementDoc(holder, position);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Each case inflates the layout for its type. Everything not listed, including 0, becomes an
    // operation row.
    switch (viewType) {
      case PARAMS_TYPE:
        View layout = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.statement_doc_params_list_item,
            parent, false);
        return new ParamsViewHolder(layout);
      case ITEM_HEADER_TYPE:
        View accItemHeadLayout = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.statement_doc_header_list_item,
            parent, false);
        return new DocItemHeaderViewHolder(accItemHeadLayout);
      case 1:
        View loadMoreLayout = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more,
            parent, false);
        return new PagingListRVAdapter.LoadMoreViewHolder(loadMoreLayout);
      case EMPTY_LABEL_TYPE:
        View emptyLayout = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.statement_list_item_empty,
            parent, false);
        return new ViewHolderEmptyItem(emptyLayout);
      default:
        View docLayout = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.statement_doc_list_item,
            parent, false);
        return new StatementDocViewHolder(docLayout);
    }
  }

  /**
   * This and setFilter must be called before updateData or any row bind, since both references are
   * dereferenced without checks.
   */
  public void setBankData(BankDataIndex bankData) {
    this.bankData = bankData;
  }

  public void setFilter(StatementFilter filter) {
    this.filter = filter;
  }

  /**
   * Any value set here is overwritten by the next updateData, which recomputes the flag.
   */
  public void showNoOperationsLabel(boolean showNoOperationsLabel){
    this.showNoOperationsLabel = showNoOperationsLabel;
  }

  @Override
  public void updateData(Object object) {
    // The argument must be a StatementWithItems, otherwise the cast throws.
    StatementWithItems statementWithOperations = (StatementWithItems) object;
    ArrayList<?> operations = statementWithOperations.items;
    // Assumes nothing to show until items arrive. With null operations, the flag stays true
    // whatever data already holds.
    showNoOperationsLabel = true;
    // Only on the first call: creates the list and fixes the currency code. Later calls append to
    // the same list, so pages accumulate.
    if (data == null) {
      data = new ArrayList<>();
      Account acc = bankData.findAccountById(filter.accountId);
      if (acc != null) {
        // An account without a currency gives a null code. A missing account leaves the code
        // unset.
        currencyISOCode = acc.getCurrency() != null
            ? acc.getCurrency().getISOCode()
            : null;
      }
    }

    if (operations != null) {
      data.addAll(operations);
      // The label is shown only if the list is still empty after appending this page.
      showNoOperationsLabel = data.size() == 0;
    }

    // Replaced on every call, so a page without params removes the params row.
    statementParams = statementWithOperations.statementParams;

    // A full refresh, since rows may have been added and the params row may have appeared or gone.
    notifyDataSetChanged();
  }

  public static class DocItemHeaderViewHolder extends RecyclerView.ViewHolder {
    // region Поля
    private final ConstraintMaskedAmountPanel binding;
    // endregion

    public DocItemHeaderViewHolder(View itemView) {
      super(itemView);
      // The panel is bound once per holder, and getBinding returns it for every later bind.
      binding = ConstraintMaskedAmountPanel.bind(itemView);
    }

    // region Методы доступа к view
    public static ConstraintMaskedAmountPanel getBinding(DocItemHeaderViewHolder holder) {
      return holder.binding;
    }
    // endregion
  }

  public static class ViewHolderEmptyItem extends RecyclerView.ViewHolder {
    // region Поля
    private final AmountLabelBinding binding;
    // endregion

    public ViewHolderEmptyItem(View itemView) {
      super(itemView);
      // The inflated root must itself be a StyledAppCompatTextView; it is passed as both arguments
      // of the binding.
      StyledAppCompatTextView textView = (StyledAppCompatTextView) itemView;
      binding = new AmountLabelBinding(textView, textView);
    }

    // region Методы доступа к view
    public static AmountLabelBinding getBinding(ViewHolderEmptyItem holder) {
      return holder.binding;
    }
    // endregion
  }

  public static class ParamsViewHolder extends RecyclerView.ViewHolder {
    // region Поля
    private final ConstraintTextPanel binding;
    // endregion

    public ParamsViewHolder(View itemView) {
      super(itemView);

      // Each required view is looked up, and if one is absent a NullPointerException names its
      // resource. A layout that lacks any of them therefore fails when the holder is created, not
      // on bind.
      StyledAppCompatTextView credit = (StyledAppCompatTextView) ViewFinder.findView(ResourceIds.credit, itemView);
      if (credit == null) {
        throw new NullPointerException("Missing required view with ID: "
                                           + itemView.getResources().getResourceName(ResourceIds.credit));
      }
      StyledAppCompatTextView creditNat = (StyledAppCompatTextView) ViewFinder.findView(ResourceIds.creditNat, itemView);
      if (creditNat == null) {
        throw new NullPointerException("Missing required view with ID: "
                                           + itemView.getResources().getResourceName(ResourceIds.creditNat));
      }
      StyledAppCompatTextView debit = (StyledAppCompatTextView) ViewFinder.findView(ResourceIds.debit, itemView);
      if (debit == null) {
        throw new NullPointerException("Missing required view with ID: "
                                           + itemView.getResources().getResourceName(ResourceIds.debit));
      }
      StyledAppCompatTextView debitNat = (StyledAppCompatTextView) ViewFinder.findView(ResourceIds.debitNat, itemView);
      if (debitNat == null) {
        throw new NullPointerException("Missing required view with ID: "
                                           + itemView.getResources().getResourceName(ResourceIds.debitNat));
      }
      StyledView divider = (StyledView) ViewFinder.findView(ResourceIds.divider, itemView);
      if (divider == null) {
        throw new NullPointerException("Missing required view with ID: "
                                           + itemView.getResources().getResourceName(ResourceIds.divider));
      }
      StyledView divider2 = (StyledView) ViewFinder.findView(ResourceIds.divider2, itemView);
      if (divider2 == null) {
        throw new NullPointerException("Missing required view with ID: "
                                           + itemView.getResources().getResourceName(ResourceIds.divider2));
      }
      Guideline guideline5 = (Guideline) ViewFinder.findView(ResourceIds.guideline5, itemView);
      if (guideline5 == null) {
        throw new NullPointerException("Missing required view with ID: "
                                           + itemView.getResources().getResourceName(ResourceIds.guideline5));
      }
      TextView incomingRest = (TextView) ViewFinder.findView(ResourceIds.incoming_rest, itemView);
      if (incomingRest == null) {
        throw new NullPointerException("Missing required view with ID: "
                                           + itemView.getResources().getResourceName(ResourceIds.incoming_rest));
      }
      TextView incomingRestNat = (TextView) ViewFinder.findView(ResourceIds.incoming_rest_nat, itemView);
      if (incomingRestNat == null) {
        throw new NullPointerException("Missing required view with ID: "
                                           + itemView.getResources().getResourceName(ResourceIds.incoming_rest_nat));
      }
      StyledAppCompatTextView labelCredit = (StyledAppCompatTextView) ViewFinder.findView(ResourceIds.label_credit, itemView);
      if (labelCredit == null) {
        throw new NullPointerException("Missing required view with ID: "
                                           + itemView.getResources().getResourceName(ResourceIds.label_credit));
      }
      StyledAppCompatTextView labelDebit = (StyledAppCompatTextView) ViewFinder.findView(ResourceIds.label_debit, itemView);
      if (labelDebit == null) {
        throw new NullPointerException("Missing required view with ID: "
                                           + itemView.getResources().getResourceName(ResourceIds.label_debit));
      }
      StyledAppCompatTextView labelIncomingRest = (StyledAppCompatTextView) ViewFinder.findView(ResourceIds.label_incoming_rest, itemView);
      if (labelIncomingRest == null) {
        throw new NullPointerException("Missing required view with ID: "
                                           + itemView.getResources().getResourceName(ResourceIds.label_incoming_rest));
      }
      StyledAppCompatTextView labelOutgoingRest = (StyledAppCompatTextView) ViewFinder.findView(ResourceIds.label_outgoing_rest, itemView);
      if (labelOutgoingRest == null) {
        throw new NullPointerException("Missing required view with ID: "
                                           + itemView.getResources().getResourceName(ResourceIds.label_outgoing_rest));
      }
      TextView outgoingRest = (TextView) ViewFinder.findView(ResourceIds.outgoing_rest, itemView);
      if (outgoingRest == null) {
        throw new NullPointerException("Missing required view with ID: "
                                           + itemView.getResources().getResourceName(ResourceIds.outgoing_rest));
      }
      TextView outgoingRestNat = (TextView) ViewFinder.findView(ResourceIds.outgoing_rest_nat, itemView);
      if (outgoingRestNat == null) {
        throw new NullPointerException("Missing required view with ID: "
                                           + itemView.getResources().getResourceName(ResourceIds.outgoing_rest_nat));
      }
      // The root must be a ConstraintLayout. The text views are passed in the order credit, credit
      // national, debit, debit national, incoming, incoming national, outgoing, outgoing national.
      binding = new ConstraintTextPanel((ConstraintLayout) itemView,
                          credit,
                          creditNat,
                          debit,
                          debitNat,
                          incomingRest,
                          incomingRestNat,
                          outgoingRest,
                          outgoingRestNat);
    }

    // region Методы доступа к view
    public static ConstraintTextPanel getBinding(ParamsViewHolder holder) {
      return holder.binding;
    }
    // endregion
  }
}
