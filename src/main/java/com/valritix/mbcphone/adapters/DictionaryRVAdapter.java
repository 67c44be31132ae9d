/*
 * Renders dictionary entries as RecyclerView rows, picking a row layout from the dictionary name
 * held by the DictionaryHolder built in the constructor. onCreateViewHolder makes either a
 * load-more row (view type 1) or a card wrapped in DictionaryViewHolder, which looks up the card's
 * child views and throws if any is absent. onBindViewHolder clears the card's item layout and
 * fills it, either with a per-dictionary sub-layout or, in the default case, with one text row per
 * visible field. It then wires click and edit handling by storing the position as a view tag.
 * Listener setters affect rows bound after the call, since binding reads them to wire clicks and
 * show or hide the edit button.
 */
package com.valritix.mbcphone.adapters;

import app.format.AmountFormatter;
import app.format.AmountViewFormatter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.CBCCodes;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.CustomDictionary;
import com.valritix.mbcphone.structures.DictionaryDescriptor;
import com.valritix.mbcphone.structures.DictionaryField;
import com.valritix.mbcphone.structures.Goods;
import com.valritix.mbcphone.structures.IncomeType;
import com.valritix.mbcphone.structures.PayUrgentType;
import com.valritix.mbcphone.toolset.DictionaryHolder;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledFrameLayout;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import com.google.firebase.messaging.MultiRoleBinding;

import androidx.viewbinding.ViewBinding;

import app.ui.binding.DictionaryItemBinding;

import app.callbacks.ItemClickListener;
import app.callbacks.ItemEditListener;

import R.AccountAccessChecker;

import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleRes;

import app.format.AccountUtils;

import views.ViewFinder;

import java.util.HashMap;

/**
 * Items are held as BaseDictionaryData; each named dictionary case in onBindViewHolder casts them
 * to a concrete type, so the item class must match the dictionary name or binding throws
 * ClassCastException.
 */
public class DictionaryRVAdapter
      extends RemovableItemsListRVAdapter<BaseDictionaryData> {

   /**
    * Built once per adapter and shared by every row; its dictionary's name is read on each bind to
    * choose the row layout.
    */
   private DictionaryHolder dictionaryDrawer;
   /**
    * Null until setOnItemClickListener is called; while null, binding leaves the item layout
    * without a click handler.
    */
   private ItemClickListener onItemClickListener;
   /**
    * Null until setOnItemEditListener is called; while null, binding hides the edit button.
    */
   private ItemEditListener onItemEditListener;

   public DictionaryRVAdapter(DictionaryDescriptor baseDictionary) {
      super();
      dictionaryDrawer = new DictionaryHolder(baseDictionary);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // view type 1 is the "load more" row
      if(viewType == 1) {
         // Inflated with attachToRoot false so the RecyclerView, not the inflater, attaches the
         // row.
         View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
         return new PagingListRVAdapter.LoadMoreViewHolder(v);
      }

      View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.dictionary_list_item_card, parent, false);
      return new DictionaryViewHolder(v);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {

      // Load-more rows are not DictionaryViewHolder instances, so the cast below would fail;
      // returning here also skips the superclass bind for them.
      if(getItemViewType(position) == 1)
         return;

      BaseDictionaryData data = getItem(position);

      DictionaryHolder dictDrawer = dictionaryDrawer;
      DictionaryViewHolder holder = (DictionaryViewHolder)baseHolder;
      DictionaryItemBinding binding = holder.binding;
      LinearLayout listLayout = binding.dictItemLayout;
      DictionaryDescriptor dict = dictDrawer.dictionary;

      // Each named case inflates its own sub-layout; any other name falls to the default case,
      // which builds rows from the descriptor's visible fields.
      switch(dict.dictionaryName) {
         case "GoodsService": {
            // Holders are recycled, so views added by an earlier bind must be removed or rows
            // would stack up inside the same card.
            listLayout.removeAllViews();
            View itemView = LayoutInflater.from(listLayout.getContext())
                  .inflate(LayoutIds.dictionary_goods_list_item, listLayout, false);
            // missingId always holds the ID looked up last, so the exception after the nested
            // checks names the first view that was absent; e.g. description found but name missing
            // gives the name ID.
            int missingId = ResourceIds.description;
            TextView descriptionView = (StyledAppCompatTextView)ViewFinder.findChildViewById(missingId, itemView);
            if(descriptionView != null) {
               missingId = ResourceIds.name;
               TextView nameView = (StyledAppCompatTextView)ViewFinder.findChildViewById(missingId, itemView);
               if(nameView != null) {
                  ConstraintLayout itemRoot = (ConstraintLayout)itemView;
                  Goods goods = (Goods)data;
                  nameView.setText(goods.getStringValueByName("Name"));
                  descriptionView.setText(goods.getDescription());
                  listLayout.addView(itemRoot);
                  // Leaves the switch on success, skipping the exception below.
                  break;
               }
            }
            // Reached only when one of the lookups above returned null.
            String resourceName = itemView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
         }
         case "Contractors": {
            listLayout.removeAllViews();
            View itemView = LayoutInflater.from(listLayout.getContext())
                  .inflate(LayoutIds.dictionary_contractor_list_item, listLayout, false);
            int missingId = ResourceIds.account;
            TextView accountView = (StyledAppCompatTextView)ViewFinder.findChildViewById(missingId, itemView);
            if(accountView != null) {
               missingId = ResourceIds.name;
               TextView nameView = (StyledAppCompatTextView)ViewFinder.findChildViewById(missingId, itemView);
               if(nameView != null) {
                  ConstraintLayout itemRoot = (ConstraintLayout)itemView;
                  Contractor contractor = (Contractor)data;
                  nameView.setText(contractor.getNameShort());
                  accountView.setText(contractor.getAccount());
                  listLayout.addView(itemRoot);
                  break;
               }
            }
            String resourceName = itemView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
         }
         // Both account dictionaries share this rendering; the entry's value must be a numeric
         // account ID.
         case "Account":
         case "AccountForInvestment": {
            listLayout.removeAllViews();
            CustomDictionary customDict = (CustomDictionary)data;
            // A non-numeric value throws NumberFormatException here.
            int accId = Integer.parseInt(customDict.getValue());
            LayoutInflater inflater = LayoutInflater.from(listLayout.getContext());
            ViewBinding accountBinding;
            // Labeled block: every success path breaks out of it with accountBinding assigned, and
            // every failure path throws, so addView after the block always has a binding.
            accountItem:
            {
               // The all-accounts ID skips the lookup; both that case and an ID not found in bank
               // data leave account null and use the all-accounts layout below.
               Account account = AccountUtils.isAllAccounts(accId) ? null
                     : MBSClient.getAppContext().getMainDataManager().bankData.findAccountById(accId);
               if(account != null) {

                  // A seizure counts when either the seizure amount or the whole seizure amount is
                  // nonzero; e.g. 0.0 and 0 give false, 0.0 and 1 give true.
                  boolean seizure = (Double.compare(account.getSeizureAmount(), 0.0) != 0) ||
                        (account.getSeizureWholeAmount() != 0);

                  View itemView = inflater.inflate(LayoutIds.dictionary_accounts_list_item, listLayout, false);
                  int missingId = ResourceIds.account;
                  StyledAppCompatTextView accountView =
                        (StyledAppCompatTextView)ViewFinder.findChildViewById(missingId, itemView);
                  if(accountView != null) {
                     missingId = ResourceIds.balance;
                     StyledAppCompatTextView balanceView =
                           (StyledAppCompatTextView)ViewFinder.findChildViewById(missingId, itemView);
                     if(balanceView != null) {
                        missingId = ResourceIds.icon_alert;
                        StyledImageView iconAlert = (StyledImageView)ViewFinder.findChildViewById(missingId, itemView);
                        if(iconAlert != null) {
                           missingId = ResourceIds.label_corp_card_count;
                           StyledAppCompatTextView labelCorpCardCount =
                                 (StyledAppCompatTextView)ViewFinder.findChildViewById(missingId, itemView);
                           if(labelCorpCardCount != null) {
                              accountBinding = new MultiRoleBinding((ConstraintLayout)itemView,
                                                       accountView,
                                                       balanceView,
                                                       labelCorpCardCount,
                                                       iconAlert);
                              accountView.setText(customDict.getDescription());

                              // Only used to gate the alert icon together with the seizure flag.
                              boolean isCorp = AccountAccessChecker.getInstance().isRestrictionsAllowed(account);

                              // Theme colors are resolved on every bind and passed to the amount
                              // formatter, which colors the current balance using the account's
                              // currency ISO code.
                              int primaryColor = ThemeResources.getThemeColor(listLayout.getContext(),
                                                                              StringIds.key_primaryTextColor,
                                                                              ColorRes.primary_text_color);
                              int secondaryColor = ThemeResources.getThemeColor(listLayout.getContext(),
                                                                                StringIds.key_secondaryTextColor,
                                                                                ColorRes.secondary_text_color);
                              AmountViewFormatter.setAmountColored(
                                    balanceView,
                                    account.getCurrentRest(),
                                    null,
                                    account.getCurrency().getISOCode(),
                                    primaryColor,
                                    secondaryColor
                              );
                              // The alert icon is shown only for an account that both has a
                              // seizure and passes the restrictions check.
                              iconAlert.setVisibility(seizure && isCorp ? View.VISIBLE : View.GONE);

                              // The count fills the localized template; e.g. 3 shows the label
                              // with 3, while 0 hides it.
                              final int corpCardReferenceCount = AccountUtils.countCorpCards(account);
                              labelCorpCardCount.setText(
                                    LocalizationUtils.formatLocalizedString(
                                          listLayout.getContext(),
                                          StringIds.xMarkCountTemplate,
                                          corpCardReferenceCount
                                    )
                              );
                              labelCorpCardCount.setVisibility(
                                    corpCardReferenceCount > 0 ? View.VISIBLE : View.GONE
                              );
                              // Jumps past the failure path to the shared addView.
                              break accountItem;
                           }
                        }
                     }
                  }
                  // Reached only when a lookup inside the account layout returned null.
                  String resourceName = itemView.getResources().getResourceName(missingId);
                  throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
               }
               // Reached when account is null, i.e. the all-accounts ID or an unknown account ID.
               View itemView = inflater.inflate(LayoutIds.dictionary_all_accounts_list_item, listLayout, false);
               if(itemView == null) {
                  throw new NullPointerException("rootView");
               }
               // The all-accounts layout's root is itself the text view, so it serves as both
               // binding root and label.
               StyledAppCompatTextView allAccountsView = (StyledAppCompatTextView)itemView;
               accountBinding = new MultiRoleBinding(allAccountsView, allAccountsView);
               allAccountsView.setText(customDict.getDescription());
            }
            // Adds the root of whichever layout the labeled block chose.
            listLayout.addView(accountBinding.getRoot());

            break;
         }
         case "IncomeType": {
            listLayout.removeAllViews();
            View itemView = LayoutInflater.from(listLayout.getContext())
                  .inflate(LayoutIds.dictionary_incometype_list_item, listLayout, false);
            int missingId = ResourceIds.code;
            TextView codeView = (StyledAppCompatTextView)ViewFinder.findChildViewById(missingId, itemView);
            if(codeView != null) {
               missingId = ResourceIds.description;
               TextView descriptionView = (StyledAppCompatTextView)ViewFinder.findChildViewById(missingId, itemView);
               if(descriptionView != null) {
                  ConstraintLayout itemRoot = (ConstraintLayout)itemView;
                  IncomeType incomeType = (IncomeType)data;
                  codeView.setText(incomeType.getCode());
                  descriptionView.setText(incomeType.getDescription());
                  listLayout.addView(itemRoot);
                  break;
               }
            }
            String resourceName = itemView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
         }
         case "CBCCodes": {
            listLayout.removeAllViews();
            View itemView = LayoutInflater.from(listLayout.getContext())
                  .inflate(LayoutIds.dictionary_cbccodes_list_item, listLayout, false);
            int missingId = ResourceIds.code;
            TextView codeView = (StyledAppCompatTextView)ViewFinder.findChildViewById(missingId, itemView);
            if(codeView != null) {
               missingId = ResourceIds.comment;
               TextView commentView = (StyledAppCompatTextView)ViewFinder.findChildViewById(missingId, itemView);
               if(commentView != null) {
                  missingId = ResourceIds.enp;
                  View enpView = (StyledAppCompatTextView)ViewFinder.findChildViewById(missingId, itemView);
                  if(enpView != null) {
                     ConstraintLayout itemRoot = (ConstraintLayout)itemView;
                     CBCCodes cbcCodes = (CBCCodes)data;
                     codeView.setText(cbcCodes.getCBCcode());
                     commentView.setText(cbcCodes.getCBCComment());
                     // The ENP marker is shown only when the value is exactly "1"; null or any
                     // other value hides it, and calling equals on the literal keeps a null value
                     // from throwing.
                     enpView.setVisibility("1".equals(cbcCodes.getEnp()) ? View.VISIBLE : View.GONE);
                     listLayout.addView(itemRoot);
                     break;
                  }
               }
            }
            String resourceName = itemView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
         }
         case "PayUrgentType": {
            listLayout.removeAllViews();
            View itemView = LayoutInflater.from(listLayout.getContext())
                  .inflate(LayoutIds.dictionary_payurgenttype_list_item, listLayout, false);
            int missingId = ResourceIds.code;
            TextView codeView = (StyledAppCompatTextView)ViewFinder.findChildViewById(missingId, itemView);
            if(codeView != null) {
               missingId = ResourceIds.description;
               TextView descriptionView = (StyledAppCompatTextView)ViewFinder.findChildViewById(missingId, itemView);
               if(descriptionView != null) {
                  ConstraintLayout itemRoot = (ConstraintLayout)itemView;
                  PayUrgentType payUrgentType = (PayUrgentType)data;
                  codeView.setText(payUrgentType.getCode());
                  descriptionView.setText(payUrgentType.getDescription());
                  listLayout.addView(itemRoot);
                  break;
               }
            }
            String resourceName = itemView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
         }
         // Generic fallback: one masked text row per visible field of the descriptor.
         default:
            listLayout.removeAllViews();
            // Values come back keyed by field name and are looked up per field below.
            HashMap<String, String> fieldsMap = data.getFieldValues(dict.getVisibleFields());
            // The index i counts visible fields, not added rows, and decides which row gets the
            // title style.
            for(int i = 0, fieldsCount = dict.getVisibleFields().size(); i < fieldsCount; i++) {
               final DictionaryField field = (DictionaryField) dict.getVisibleFields().get(i);

               // Empty or missing values are skipped, except for CustomDictionary entries, which
               // get a row for every visible field even when blank.
               if(!TextUtils.isEmpty(fieldsMap.get(field.getFieldName()))
                     || (data instanceof CustomDictionary)) {

                  final LayoutInflater inflater = LayoutInflater.from(listLayout.getContext());
                  View fieldView = inflater.inflate(LayoutIds.dictionary_list_field, listLayout, false);
                  if(fieldView == null) {
                     throw new NullPointerException("rootView");
                  }
                  final TextViewMasked field_tv = (TextViewMasked)fieldView;
                  // Only the first visible field is styled as a title; if that field is skipped
                  // for being empty, no added row gets the title style.
                  if(i == 0) {
                     field_tv.setTextAppearance(listLayout.getContext(),
                                                StyleRes.textBase_Title);
                     field_tv.setTextColor(ThemeResources.getThemeColor(listLayout.getContext(),
                                                                        StringIds.key_primaryTextColor,
                                                                        ColorRes.primary_text_color));
                  }
                  field_tv.setDataType(field.getDataAppearance());
                  field_tv.setTextMasked(fieldsMap.get(field.getFieldName()));
                  // A check icon is placed at the end of each field row of a selected
                  // CustomDictionary entry; all other rows have their compound drawables cleared.
                  if((data instanceof CustomDictionary) && ((CustomDictionary)data).isSelected()) {
                     field_tv.setCompoundDrawablesWithIntrinsicBounds(
                           null,
                           null,
                           ThemeResources.resolveIconDrawable(inflater.getContext(),
                                                              Drawables.ic_rounded_check),
                           null
                     );
                  }
                  else { field_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null); }
                  // The inflated field layout's root is the TextViewMasked itself, so it is added
                  // directly.
                  listLayout.addView(field_tv);
               }
            }
      }

      // The bind-time position is stored as a tag so the one shared click listener can tell which
      // row was tapped.
      if(onItemClickListener != null) {
         holder.binding.dictItemLayout.setTag(ResourceIds.ITEM_INDEX, position);
         holder.binding.dictItemLayout.setOnClickListener(onItemViewClickListener);
      }

      // The edit button is visible only while an edit listener is set; otherwise it is hidden so
      // recycled rows don't keep it.
      if(onItemEditListener != null) {
         holder.binding.editBtnLayout.setTag(ResourceIds.ITEM_INDEX, position);
         holder.binding.editBtnLayout.setOnClickListener(onItemEditViewClickListener);
         holder.binding.editBtnLayout.setVisibility(View.VISIBLE);
      }
      else {
         holder.binding.editBtnLayout.setVisibility(View.GONE);
      }

      // Runs after the row content and listeners are set, for every non-load-more row.
      super.onBindViewHolder(holder, position);
   }

   /**
    * One listener instance serves all rows; it reads the position from the ITEM_INDEX tag, which
    * onBindViewHolder sets before attaching it.
    */
   private View.OnClickListener onItemViewClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         int itemIndex = Integer.valueOf((int)v.getTag(ResourceIds.ITEM_INDEX));
         // Checked again because the listener field can be cleared after a row was bound; the row
         // keeps this handler but then does nothing.
         if(onItemClickListener != null) {
            onItemClickListener.onItemClick(itemIndex);
         }
      }
   };

   /**
    * Same pattern as the item click listener, but reads the tag from the edit button layout and
    * reports through the edit listener.
    */
   private View.OnClickListener onItemEditViewClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         int itemIndex = Integer.valueOf((int)v.getTag(ResourceIds.ITEM_INDEX));
         if(onItemEditListener != null) {
            onItemEditListener.onItemEdit(itemIndex);
         }
      }
   };

   /**
    * Takes effect on rows bound afterwards; rows already bound pick up a newly set listener only
    * once they are rebound.
    */
   public void setOnItemClickListener(ItemClickListener onItemClickListener) {
      this.onItemClickListener = onItemClickListener;
   }

   /**
    * Also controls edit button visibility, which is applied only when a row is next bound.
    */
   public void setOnItemEditListener(ItemEditListener onItemEditListener) {
      this.onItemEditListener = onItemEditListener;
   }

   /**
    * Verifies six child views of the card and keeps four of them in the binding; the edit image,
    * delete icon and item content are only checked for presence.
    */
   public static class DictionaryViewHolder
         extends RecyclerView.ViewHolder
         implements SwipeItemLayouts {

      private final DictionaryItemBinding binding;

      public DictionaryViewHolder(View itemView) {
         super(itemView);
         // Same missingId pattern as the row layouts: the exception names the first child that was
         // not found.
         int missingId = ResourceIds.delete_dict_item_btn;
         StyledLinearLayout deleteDictItemBtn = (StyledLinearLayout)ViewFinder.findChildViewById(missingId, itemView);
         if(deleteDictItemBtn != null) {
            missingId = ResourceIds.dict_item_layout;
            LinearLayout dictItemLayout = (LinearLayout)ViewFinder.findChildViewById(missingId, itemView);
            if(dictItemLayout != null) {
               missingId = ResourceIds.edit_btn_image;
               if((StyledImageView)ViewFinder.findChildViewById(missingId, itemView) != null) {
                  missingId = ResourceIds.edit_btn_layout;
                  LinearLayout editBtnLayout = (LinearLayout)ViewFinder.findChildViewById(missingId, itemView);
                  if(editBtnLayout != null) {
                     missingId = ResourceIds.icon_delete;
                     if((StyledImageView)ViewFinder.findChildViewById(missingId, itemView) != null) {
                        missingId = ResourceIds.item_content;
                        if((LinearLayout)ViewFinder.findChildViewById(missingId, itemView) != null) {
                           // The card root must be a StyledFrameLayout for this cast to succeed;
                           // returning here skips the exception.
                           this.binding = new DictionaryItemBinding((StyledFrameLayout)itemView,
                                                                    deleteDictItemBtn,
                                                                    dictItemLayout,
                                                                    editBtnLayout);
                           return;
                        }
                     }
                  }
               }
            }
         }
         String resourceName = itemView.getResources().getResourceName(missingId);
         throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
      }

      /**
       * Supplies the delete button view to the swipe handling declared by SwipeItemLayouts.
       */
      @Override
      public View getDeleteBtnLayout() {
         return binding.deleteDictItemBtn;
      }

      /**
       * Supplies the item layout that the bind fills, as the swipeable content view.
       */
      @Override
      public View getItemContentLayout() {
         return binding.dictItemLayout;
      }
   }
}
