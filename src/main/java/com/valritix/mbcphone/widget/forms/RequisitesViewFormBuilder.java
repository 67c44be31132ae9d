/*
 * Turns an account's customer and branch data into rows for a RecyclerView and passes long presses
 * on content rows to a listener. setFormView must be called before buildForm. buildForm wires the
 * list and its decoration, then createRequisitesItems picks a layout. A national currency account
 * gets six fixed rows and extra top padding. Any other account gets grouped rows: a receiver
 * title, the account, name, address and bank, then correspondent banks with splitter rows between
 * them. Rows carry a type (1 group title, 2 splitter, 3 content), and only type 3 rows are handed
 * out as (title, value) pairs.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.format.AccountUtils;
import app.resources.Dimens;
import app.resources.ResourceIds;
import app.resources.StringIds;
import com.valritix.mbcphone.adapters.RequisiteItem;
import com.valritix.mbcphone.adapters.RequisitesViewFormRVAdapter;
import com.valritix.mbcphone.structures.AddressDetails;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.CustomerAddress;
import com.valritix.mbcphone.structures.RelationLink;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class RequisitesViewFormBuilder implements View.OnLongClickListener
{

  /**
   * Set by buildForm; getRequisitesItems and onLongClick dereference it, so both need buildForm to
   * have run.
   */
  private RecyclerView recyclerView;

 /**
  * May be null; onLongClick then ignores presses.
  */
 private final OnItemLongClickListener itemLongClickListener;

 private View formView;

 public RequisitesViewFormBuilder(OnItemLongClickListener param)
 {
    itemLongClickListener = param;
 }

 /**
  * The AddressDetails fields are read in order country, region, city, street and shown as
  * correspondent bank name, SWIFT, address and account. Null details add no rows, and empty fields
  * are skipped one by one.
  */
 private void addCorrespondentBankItems(Context context, AddressDetails addressDetails, List<RequisiteItem> requisitesItems)
 {
     if(addressDetails !=null) {
         addNotEmptyItemValue(context, requisitesItems, StringIds.requisitesCurrCorrBank, addressDetails.country);
         addNotEmptyItemValue(context, requisitesItems, StringIds.requisitesCurrCorrBankSwift, addressDetails.region); //SWIFT
         addNotEmptyItemValue(context, requisitesItems, StringIds.requisitesCurrCorrBankAddress, addressDetails.city);
         addNotEmptyItemValue(context, requisitesItems, StringIds.requisitesCurrCorrBankAccount, addressDetails.street);
     }
 }


 private void addCurrReceiverAddressItem(Context context, Customer customer, List<RequisiteItem> requisiteItems)
 {
        // Only the customer's first address of kind "international" is used; if there is none, no
        // address row is added.
        CustomerAddress customerAddress = customer.getFirstAddress("international");
        if(customerAddress != null)
            addNotEmptyItemValue(context, requisiteItems, StringIds.requisitesCurrReceiverAddress, customerAddress.getFullAddress());
 }

 /**
  * branch must be non-null, and each of its three values is added only when it is non-empty.
  */
 private void addCurrReceiverBankItems(Context context, Branch branch, List<RequisiteItem> requisiteItems) {
     addNotEmptyItemValue(context, requisiteItems, StringIds.requisitesCurrReceiverBank, branch.getNameShortInt());
     addNotEmptyItemValue(context, requisiteItems, StringIds.requisitesCurrReceiverSwift, branch.getSWIFTcode());
     addNotEmptyItemValue(context, requisiteItems, StringIds.requisitesCurrReceiverBankAddress, branch.getAddressInt());
 }

 private void addNotEmptyItemValue(Context context, List<RequisiteItem> requiseItems, int resourceItemPlace, String value){
        // TextUtils.isEmpty is true for both null and "", so neither adds a row.
        if(!TextUtils.isEmpty(value))
          requiseItems.add(RequisiteItem.create(getString(context, resourceItemPlace), value));
 }

 private List<RequisiteItem> createRequisitesItems(Context context, BankDataIndex bankDataIndex, Account account)
 {
   // The customer and branch come from the relation link found by the account's context relation
   // id; the link, customer and branch are all dereferenced without checks.
   RelationLink relationLink    = bankDataIndex.getRelation(account.getContextRelationID());
   Customer customer            = relationLink.customer;
   Branch branch                = relationLink.branch;
   // A national currency account selects the six-row layout; every other currency uses the grouped
   // layout.
   boolean isPayer               = AccountUtils.isNationalCurrencyAccount(account);
   if(isPayer){
        // Only the top padding is replaced, and the other three sides are kept. The grouped layout
        // never changes the padding.
        int newTopPadding = context.getResources().getDimensionPixelSize(Dimens.medium_horizontal_padding);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), newTopPadding,
                recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
    }

    ArrayList<RequisiteItem> requisitesItems = new ArrayList<>();
    
    // These six rows are added even when a value is empty, unlike the grouped layout, where most
    // rows go through addNotEmptyItemValue.
    if(isPayer){
         requisitesItems.add(RequisiteItem.create(getString(context, StringIds.paymentAccount), account.getAccountNumber()));
         requisitesItems.add(RequisiteItem.create(getString(context, StringIds.inn), customer.getINN()));
         requisitesItems.add(RequisiteItem.create(getString(context, StringIds.kpp), customer.getKPP()));
         requisitesItems.add(RequisiteItem.create(getString(context, StringIds.bankName), branch.getPaymentName()));
         requisitesItems.add(RequisiteItem.create(getString(context, StringIds.bic), branch.getBIC()));
         requisitesItems.add(RequisiteItem.create(getString(context, StringIds.corrAccount), branch.getCorrAccount()));
     } else{

         // item type 1: group title
         requisitesItems.add(new RequisiteItem(1, getString(context, StringIds.receiver), null));
         requisitesItems.add(RequisiteItem.create(getString(context, StringIds.requisitesCurrPaymentAccount), account.getAccountNumber()));
         requisitesItems.add(RequisiteItem.create(getString(context, StringIds.requisitesCurrReceiver), customer.getNameShortInt()));
         addCurrReceiverAddressItem(context, customer, requisitesItems); //Получатель (Адрес получателя)

        addCurrReceiverBankItems(context, branch, requisitesItems); //Банк получателя

         // Correspondent banks are looked up by the account currency's ISO code; the returned list
         // is used without a null check.
         List<AddressDetails> correspondentBanks = branch.getCorrespondentBanks(account.getCurrency().getISOCode()); //Банк корреспондент

         // The group title is added only when at least one correspondent bank exists.
         if(!correspondentBanks.isEmpty()){
           requisitesItems.add(new RequisiteItem(1, getString(context, StringIds.requisitesCurrCorrBank), null));// Банк корреспондент заголовок
           for(int i = 0; i< correspondentBanks.size(); i++){
               AddressDetails correspondentBank = correspondentBanks.get(i);
               addCorrespondentBankItems(context, correspondentBank, requisitesItems);//Банки корреспонденты
                 // A splitter goes after every bank except the last, so 3 banks give 2 splitters.
                 // A bank whose fields are all empty still gets one.
                 if(i != correspondentBanks.size()-1){
                     // item type 2: splitter between banks
                     requisitesItems.add(new RequisiteItem(2, null, null));
                 }
           }
         }
             
     }
    return requisitesItems;
  }

    private static String getString(Context context, int stringKey) {
        return LocalizationUtils.getLocalizedString(context, stringKey);
    }

 /**
  * Each call sets a new adapter and adds another divider decoration; the controller's null-view
  * check keeps this to one call.
  */
 public void buildForm(BankDataIndex bankDataIndex, Account account)
 {
   recyclerView              = formView.findViewById(ResourceIds.recyclerView);
   recyclerView.setHasFixedSize(true);
   LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(formView.getContext());

   recyclerView.setLayoutManager(linearlayoutmanager);
   RequisitesViewFormRVAdapter requisitesviewformrvadapter = new RequisitesViewFormRVAdapter(this);
   recyclerView.setAdapter(requisitesviewformrvadapter);
   DividerDecoration.Builder decorbuilder = new DividerDecoration.Builder(recyclerView.getContext());
   // addToLastItem also spaces the last row, with spacing from the medium horizontal margin
   // resource.
   decorbuilder.spaceRes = Dimens.medium_horizontal_margin;
   decorbuilder.addToLastItem = true;
   DividerDecoration dividerdecoration = decorbuilder.build();

   recyclerView.addItemDecoration(dividerdecoration);

   // The rows are built after the adapter is attached, using the form view's context for strings
   // and dimensions.
   requisitesviewformrvadapter.updateData(createRequisitesItems(formView.getContext(), bankDataIndex, account));
 }

 public View getFormView()
 {
   return formView;
 }

 /**
  * Returns only type 3 rows, skipping group titles and splitters. The list is empty when the
  * adapter or its data is null.
  */
 public List<Pair<String, String>> getRequisitesItems() {
    RequisitesViewFormRVAdapter adaptor = ((RequisitesViewFormRVAdapter)recyclerView.getAdapter());
     List<Pair<String, String>> requisitesItems = new ArrayList<Pair<String, String>>();
        if(adaptor != null && adaptor.getData()!= null)
            for(RequisiteItem item : adaptor.getData()){
                // item type 3: content item
                if(item.type == 3){
                    requisitesItems.add(Pair.create(item.title, item.value));
                }
            }
        return requisitesItems;
 }

 @Override
 public boolean onLongClick(View paramView)
 {
     // NO_POSITION is returned when the pressed view is not bound to an adapter position.
     int position = recyclerView.getChildAdapterPosition(paramView);
     RequisitesViewFormRVAdapter adaptor = (RequisitesViewFormRVAdapter)recyclerView.getAdapter();
     if(position != RecyclerView.NO_POSITION && itemLongClickListener != null && adaptor != null){
         // The adapter position indexes the adapter's data list directly.
         RequisiteItem item = adaptor.getData().get(position);
         if(item.type == 3){
             Pair<String, String> requisiteItem = Pair.create(item.title, item.value);
             itemLongClickListener.onRequisitesItemLongClick(requisiteItem);
         }
     }
     // Returning false leaves the long press unconsumed.
     return false;
 }

 public void setFormView(View formView)
 {
   this.formView = formView;
 }

 /**
  * Receives the (title, value) pair of a long-pressed content row.
  */
 public interface OnItemLongClickListener {
   void onRequisitesItemLongClick( Pair<String, String> item);
 }


}
