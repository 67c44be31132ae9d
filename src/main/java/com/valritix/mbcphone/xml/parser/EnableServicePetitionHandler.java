/*
 * Builds an EnableServicePetition, created in the constructor as mDocument, from SAX events. Each
 * "f" element sets one named field, "attachments" holds "attachment" blocks of "file" entries, and
 * "accounts" holds "account" numbers. The list fields are state shared between startElement and
 * endElement: an opening container tag creates its list, and the closing tag stores it in the
 * document and resets it to null. As a result, a nested element is ignored unless its parent
 * container is open.
 */
package com.valritix.mbcphone.xml.parser;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.ServiceDocsBlock;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import utils.ValueConverter;

public class EnableServicePetitionHandler extends BaseDocumentHandler {

	/**
	 * Non-null only between the start and end of an "attachments" element.
	 */
	private List<ServiceDocsBlock> docsBlocks;
	private List<DocumentAttachment> attachments;
	private List<String> accounts;
	/**
	 * Block currently being filled; it is set only for an "attachment" inside "attachments" and
	 * cleared at that attachment's end tag.
	 */
	private ServiceDocsBlock docsBlock;

	public EnableServicePetitionHandler() {
		mDocument = new EnableServicePetition();
	}

	/**
	 * Разбирает данные об одном пвложении
	 */
	private void parseAttachment(Attributes atts) {
		DocumentAttachment attachment = new DocumentAttachment();
		for (int i = 0; i < atts.getLength(); i++) {
			// Lower-casing lets "ID", "Name" and similar spellings match; any attribute not listed
			// below is skipped.
			String atributeName = atts.getLocalName(i).toLowerCase();
			String value = atts.getValue(i);
			
			switch (atributeName) {
				case "id":
					attachment.setValueByFieldName("AttachmentID", value);
					break;
				case "name":
					attachment.setValueByFieldName("FileName", value);
					break;
				case "comment":
					attachment.setValueByFieldName("Comment", value);
					break;
				case "skb":
					// The skb text is stored as a double in FileSize, with 0.0 as the fallback
					// passed to ValueConverter.
					attachment.setValueByFieldName("FileSize",
							ValueConverter.parseDoubleValue(value, 0.0));
					break;
				default: {
				};
			}
		}
		// The attachments list exists here because startElement creates it together with
		// docsBlock.
		attachments.add(attachment);
	}

	/**
	 * Разбирает данные об одном блоке приложений
	 */

	private void parseDocsBlock(Attributes atts) {
		String id = atts.getValue("id");
		String name = atts.getValue("name");
		// The new block is added to docsBlocks only when its closing tag arrives.
		docsBlock = new ServiceDocsBlock(id, name);
	}

	/**
	 * Разбирает данные сведения об услуге
	 */
	private void parseDocument(Attributes atts) {
		String name = atts.getValue("n");
		String value = atts.getValue("v");
		// Only the names listed below are copied, and any other field name is ignored.
		switch (name) {
			case "ContractID": // идентификатор договора, на основании которого
								// выпонлнена услуга
			case "ServiceId": // идентификатор услуги
			case "CustomerBankRecordID": // Идентификатор
								// ТербанкаРегистрационного номера Вкладчика в
								// РКЦ
			case "BranchBankRecordID": // Идентификатор
								// филиалаРегистрационный номер Подразделения
								// Банка плательщика (Подразделение, в котором
								// открыт вид вклада), по которому был передан
								// ДПО
			case "ServiceName": // наименование услуги (человеко-читаемое)
			case "ServiceDesc":
			case "ConText": // Описание услуги
			case "ServiceTypeName": // Тип услуги (Юридическое лицо,
												// Индивидуальный предприниматель
												// или Физическое лицо)
			case "ContactPersonName":
			case "ContactPersonPhone":
			case "BranchName":
			// Every case label above falls through to this line, so all of those fields get the
			// raw string value.
			case "ParamName": mDocument.setValueByFieldName(name, value); break;
			
			case "Tariff":
				// Stored as an Integer, with 0 as the fallback passed to
				// ValueConverter.parseInteger.
				Integer tariffValue = ValueConverter.parseInteger(value, 0);
				mDocument.setValueByFieldName(name, tariffValue);
				break;
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);

		// Closing an attachment moves its files into the block and clears both, so a "file" after
		// this point has no block to join.
		if (localName.equalsIgnoreCase("attachment")) {
			// сохраняем предыдущий блок приложений, если он был
			if (docsBlock != null) {
				docsBlock.setAttachments(attachments);
				docsBlocks.add(docsBlock);
			}
			docsBlock = null;
			attachments = null;
		} else if (localName.equalsIgnoreCase("attachments")) {
			// The list is stored even if it holds no blocks.
			mDocument.setValueByFieldName("Attachments", docsBlocks);
			docsBlocks = null;
		} else if (localName.equalsIgnoreCase("accounts")) {
			mDocument.setValueByFieldName("Accounts", accounts);
			accounts = null;
		} else if (localName.equalsIgnoreCase("addparams")) {
			// AddParams receives customFields inherited from BaseDocumentHandler.
			mDocument.setValueByFieldName("AddParams", customFields);
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {
		// The base handler sees every element before the petition-specific handling runs.
		super.startElement(uri, localName, name, atts);

		if (localName.equalsIgnoreCase("f")) {
			parseDocument(atts);
		} else if (localName.equalsIgnoreCase("attachments")) {
			docsBlocks = new ArrayList<ServiceDocsBlock>();
		} else if (localName.equalsIgnoreCase("attachment")) {
			// An "attachment" outside "attachments" creates no block, so its files are dropped.
			if (docsBlocks != null) {
				attachments = new ArrayList<DocumentAttachment>();
				parseDocsBlock(atts);
			}
		} else if (localName.equalsIgnoreCase("file")) {
			if (docsBlock != null) { // данный блок приложений обрабатывается
				parseAttachment(atts);
			}
		} else if (localName.equalsIgnoreCase("accounts")) {
			accounts = new ArrayList<String>();
		} else if (localName.equalsIgnoreCase("account")) {
			String accountNumber = atts.getValue("a");
			// An account with an empty or missing "a" is skipped, as is any account outside
			// "accounts".
			if (accounts != null && !TextUtils.isEmpty(accountNumber)) {
				accounts.add(accountNumber);
			}
		}
	}

}
