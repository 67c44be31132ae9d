/*
 * Builds a list of free-form bank documents from a paged SAX response. Each "d" element creates a
 * document of the requested direction and appends it to the list at once. The "f" elements that
 * follow fill fields on that newest document. The "s" elements add attachments to it. A "ds"
 * element reports whether this page is the last one. Customer and branch bank IDs are resolved to
 * local IDs through the BankDataIndex passed to the constructor.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.FreeDocumentFromBank;
import com.valritix.mbcphone.structures.FreeDocumentToBank;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FreeDocumentListHandler extends ErrorResponseHandler {
    /**
     * Documents in the order their "d" elements started; returned as this same list by
     * getDocuments.
     */
    private ArrayList<BaseDocument> mDocuments;
    /**
     * Stays false unless a "ds" element carries l="1".
     */
    private boolean mIsLastPage;
    private BankDataIndex mBankData;
    private String mDocumentType;
    /**
     * Document that later "f" elements write to; it is already in mDocuments, so writes show up in
     * the list.
     */
    private BaseDocument mDocument;
    /**
     * The same list object handed to the current document under "Attachments"; replaced for each
     * new "d".
     */
    private ArrayList<DocumentAttachment> mAttachments;

    /**
     * documentType picks the document class for every "d" on this page; bankData is read when
     * resolving customer and branch IDs.
     */
    public FreeDocumentListHandler(BankDataIndex bankData, String documentType) {
        super();
        mBankData = bankData;
        mDocumentType = documentType;
        mDocuments = new ArrayList<>();
    }

    public ArrayList<BaseDocument> getDocuments() {
        return mDocuments;
    }

    public boolean isLastPage() {
        return mIsLastPage;
    }

    public void startElement(String Namespace, String Name, String qName, Attributes atts) throws SAXException {
        super.startElement(Namespace, Name, qName, atts);
        // Element names are lowercased first, so "DS", "Ds" and "ds" all match the same case.
        String name = Name.toLowerCase();

        switch (name) {
            case "ds":
                // проверяем, что это последняя страница
                int lastPageIndex = atts.getIndex("l");
                // If the "l" attribute is absent, the flag keeps its earlier value; for example,
                // l="0" sets it to false.
                if (lastPageIndex >= 0)
                    mIsLastPage = atts.getValue(lastPageIndex).equals("1");

                break;
            case "s":
                // извлекаем атрибуты сводной информации по вложению и сохраняем
                String attachmentID = atts.getValue("j");
                String fileName = atts.getValue("i");
                // An "s" element is skipped unless it has both "j" and "i".
                if (attachmentID != null && fileName != null) {
                    DocumentAttachment attachment = new DocumentAttachment();
                    attachment.setValueByFieldName("AttachmentID", attachmentID);
                    attachment.setValueByFieldName("FileName", fileName);
                    mAttachments.add(attachment);
                }
                break;
            case "d":
                // создаем новый документ и добавляем в список документов
                mDocument = "FreeDocFromBank".equals(mDocumentType) ? new FreeDocumentFromBank() : new FreeDocumentToBank();
                // Stamped with the parse time in epoch milliseconds.
                mDocument.setValueByFieldName("DateTimeLastUpdate", System.currentTimeMillis());

                // A fresh list is made for each document, so attachments never carry over to the
                // next one.
                mAttachments = new ArrayList<>();
                mDocument.setValueByFieldName("Attachments", mAttachments);

                mDocuments.add(mDocument);
                break;
            case "f":
                // Each "f" holds one field: "n" is its name, matched without regard to case, and
                // "v" is its value. Names not listed below are ignored. DocumentDate goes through
                // Long.valueOf and Status through Integer.valueOf, so a non-numeric value for
                // either throws NumberFormatException out of startElement. The remaining fields
                // are stored as raw strings.
                String filed = atts.getValue("n");
                String value = atts.getValue("v");

                if ("CustomerBankRecordID".equalsIgnoreCase(filed)) { // ID клиента
                    // The raw bank ID is always kept. The local customer ID is set from the first
                    // customer whose bank ID matches without regard to case; with no match it
                    // stays unset.
                    mDocument.setCustomerBankRecordID(value);
                    // ищем клиента по банковскому ID
                    for (Customer customer : mBankData.customers)
                        if (customer.getBankRecordID().equalsIgnoreCase(value)) {
                            mDocument.setCustomerID(customer.getID());
                            break;
                        }
                } else if ("BranchBankRecordID".equalsIgnoreCase(filed)) { // ID отделения
                    // Same lookup as for customers: the first branch whose bank ID matches gives
                    // the local branch ID, and with no match that ID stays unset.
                    mDocument.setBranchBankRecordID(value);
                    // ищем отделения по банковскому ID
                    for (Branch branch : mBankData.branches)
                        if (branch.getBankRecordID().equalsIgnoreCase(value)) {
                            mDocument.setBranchID(branch.getID());
                            break;
                        }
                } else if ("DocumentDate".equalsIgnoreCase(filed)) // дата документа
                    mDocument.setDocumentDate(Long.valueOf(value));
                else if ("DocumentNumber".equalsIgnoreCase(filed)) // номер документа
                    mDocument.setDocumentNumber(value);
                else if ("BankRecordID".equalsIgnoreCase(filed)) // ID документа
                    mDocument.setBankRecordID(value);
                else if ("Title".equalsIgnoreCase(filed)) // заголовок
                    mDocument.setValueByFieldName("Title", value);
                else if ("Message".equalsIgnoreCase(filed)) // тело сообщения
                    mDocument.setValueByFieldName("Message", value);
                else if ("Status".equalsIgnoreCase(filed)) // статус
                    mDocument.setStatus(Integer.valueOf(value));
                else if ("Favorite".equalsIgnoreCase(filed)) // избранное
                    mDocument.setValueByFieldName("Favorite", value);
                else if (filed.equalsIgnoreCase("MustRead")) // обязательное чтение
                    mDocument.setValueByFieldName("MustRead", value);
                else if (filed.equalsIgnoreCase("MessageType")) // тип сообщения
                    mDocument.setValueByFieldName("MessageType", value);
                else if (filed.equalsIgnoreCase("WasRead")) // прочитано
                    mDocument.setValueByFieldName("WasRead", value);
                else if (filed.equalsIgnoreCase("NoteFromBank")) // примечание от банка
                    mDocument.setValueByFieldName("NoteFromBank", value);
                else if (filed.equalsIgnoreCase("ConversationID")) // беседа
                    mDocument.setValueByFieldName("ConversationID", value);
                else if (filed.equalsIgnoreCase("BranchName")) // имя подразделения
                    mDocument.setValueByFieldName("BranchName", value);
                break;
        }
    }
}
