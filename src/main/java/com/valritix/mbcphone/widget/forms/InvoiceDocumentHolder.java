/*
 * Creates or prepares an Invoice for a given form mode and fills it with the data of the current
 * customer and account. The Invoice is a Bill when the type is OutgoingInvoice and an
 * ActOfAcceptance otherwise. createDocument picks the instance by mode and stores it. For every
 * mode except EDIT it then resets the status, number and date and writes the customer in as
 * receiver. Bank details are added only for a Bill outside the NEW_FROM_TEMPLATE and ADD modes.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.ActOfAcceptance;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Bill;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.CustomerAddress;
import com.valritix.mbcphone.structures.Invoice;
import com.valritix.mbcphone.structures.RelationLink;

import app.format.AccountUtils;

public class InvoiceDocumentHolder implements IDocumentHolder<Invoice> {
    private Invoice document;

    public Invoice createDocument(Invoice document, String documentType, String documentNumber, final long docDate, BankDataIndex bankData, String mode) {

        // Card accounts are not looked up, so for a card the branch and receiver account fields
        // fall back to empty strings.
        boolean isCard = AccountUtils.isCard(AccountUtils.getAccountId());
        final Account account = !isCard ?
                bankData.findAccountById(AccountUtils.getAccountId()) : null;

        RelationLink relation = null;
        Branch branch = null;
        if (account != null)
            relation = bankData.getRelation(account.getContextRelationID());
        if (relation != null)
            branch = relation.branch;

        Customer customer = bankData.findCustomer(AccountUtils.getCustomerBankRecordId());

        // EDIT keeps the passed document as it is. NEW, or a null document, yields a fresh
        // instance. Any other mode with a document copies it through the copy constructor of the
        // type chosen by documentType.
        if (!"EDIT".equals(mode)
                && ("NEW".equals(mode)
                || document == null)) {
            if ("OutgoingInvoice".equals(documentType)) {
                document = new Bill();
            } else {
                document = new ActOfAcceptance();
            }
        } else if (!"EDIT".equals(mode)) {
            // The cast relies on the passed document matching documentType, so OutgoingInvoice
            // needs a Bill.
            if ("OutgoingInvoice".equals(documentType))
                document = new Bill((Bill) document);
            else
                document = new ActOfAcceptance((ActOfAcceptance) document);
        }

        setDocument(document);

        // Example: NEW_FROM_TEMPLATE with an existing Bill copies it and sets Status 0, the
        // number, the date and the receiver fields, but leaves the template's bank fields
        // untouched.
        if (!"EDIT".equals(mode)) {
            getDocument().setValueByFieldName("Status", 0);
            // A null number is stored as an empty string.
            getDocument().setValueByFieldName("DocumentNumber", documentNumber != null ? documentNumber : "");
            getDocument().setValueByFieldName("CustomerBankRecordID", customer.getBankRecordID());
            getDocument().setValueByFieldName("DocumentDate", docDate);

            getDocument().setValueByFieldName("ReceiverINN", customer.getINN());
            getDocument().setValueByFieldName("ReceiverKPP", customer.getKPP());
            getDocument().setValueByFieldName("ReceiverName", customer.getNameShort());
            CustomerAddress address = customer.getFirstAddress("juridical");
            // When the customer has no juridical address, ReceiverJurAddress is left empty.
            String addressString = (address == null) ? "" : address.getFullAddress();
            getDocument().setValueByFieldName("ReceiverJurAddress", addressString);

            if (this.document instanceof Bill && !"NEW_FROM_TEMPLATE".equals(mode)
                    && !"ADD".equals(mode)) {
                getDocument().setValueByFieldName("BranchBankRecordID", branch != null ? branch.getBankRecordID() : "");

                getDocument().setValueByFieldName("ReceiverBankBic", branch != null ? branch.getBIC() : "");
                getDocument().setValueByFieldName("ReceiverBankCorrAccount", branch != null ? branch.getCorrAccount() : "");
                getDocument().setValueByFieldName("ReceiverBankName", branch != null ? branch.getPaymentName() : "");
                getDocument().setValueByFieldName("ReceiverAccount", account != null ? account.getAccountNumber() : "");
            }
        }

        return getDocument();
    }

    @Override
    public Invoice getDocument() {
        return document;
    }

    @Override
    public void setDocument(Invoice document) {
        this.document = document;
    }
}
