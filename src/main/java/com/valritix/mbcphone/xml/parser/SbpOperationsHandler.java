/*
 * Builds a paged list of operation groups from a SAX stream. A "DS" element carries the last-page
 * flag, each "M" element opens an AmountTotals group with its sums, and each nested "D" element
 * becomes an SbpOperation that is appended to that group when the element closes. Groups are added
 * to the list as their M element ends, so the list follows document order. The current group and
 * operation are kept in fields between callbacks, which requires D elements to sit inside an M.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.SbpOperation;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import util.ValueConverter;

public class SbpOperationsHandler extends ErrorResponseHandler {
	private AmountTotals groupHeader;
	private List<AmountTotals> groupHeaderList;
	/**
	 * Defaults to true, so a response without an l attribute on DS is treated as the last page;
	 * SbpMemberBankHandler's flag defaults to false instead.
	 */
	private boolean isLastPage = true;

	/**
	 * Operation built from the D start tag and held until its end tag adds it to the group.
	 */
	private SbpOperation sbpOperation;

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);
		// The operation is complete after its start tag, so children of D add nothing; the close
		// only moves it into the group.
		if (localName.equalsIgnoreCase("D")) {
			/*Завершилась позиция документа*/
			groupHeader.entries.add(sbpOperation);
			sbpOperation = null;
		} else if (localName.equalsIgnoreCase("M")) {
			/*Завершена группа*/
			if (groupHeaderList == null)
				groupHeaderList = new ArrayList<>();
			// The list is created lazily, so getGroupHeaderList returns null when the response has
			// no M elements.
			groupHeaderList.add(groupHeader);
			groupHeader = null;
		}
	}

	public List<AmountTotals> getGroupHeaderList() {
		return groupHeaderList;
	}

	public boolean isLastPage() {
		return isLastPage;
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if (localName.equalsIgnoreCase("DS")) {
			/*Тег начала страницы*/
			if (-1 != attributes.getIndex("l")) {
				// Set only when l is present; otherwise the earlier value is kept. l="0", or any
				// value other than "1", marks that more pages follow.
				isLastPage = "1".equals(attributes.getValue("l"));
			}

		} else if (localName.equalsIgnoreCase("D")) {
			/*Начало записи нужно создать объект record*/
			sbpOperation = parseSbpOperation(attributes);

		} else if (localName.equalsIgnoreCase("M")) {
			/*Начало группы нужно создать объект GroupHeader*/
			Double amountSum = ValueConverter.parseNullableDouble(attributes.getValue("c"), null);
			// Sums come from c (amount) and d (commission) of the M element, with null as the
			// default, so a missing sum stays null rather than becoming 0.
			Double commissionSum = ValueConverter.parseNullableDouble(attributes.getValue("d"), null);

			String groupName = attributes.getValue("n");
			// The second and fourth totals slots are left null; only these two sums and the name
			// in n are read when the group starts.
			groupHeader = new AmountTotals(amountSum, null, commissionSum, null, groupName);
		}

	}

	/**
	 * Same attribute table as in SbpOperationHandler, so an attribute must be added to both copies
	 * for both handlers to read it. Names are lowercased before matching and unknown ones are
	 * skipped.
	 */
	private static SbpOperation parseSbpOperation(Attributes attributes) {
		SbpOperation item = new SbpOperation();

		for (int i = 0; i < attributes.getLength(); i++) {
			String key = attributes.getLocalName(i).toLowerCase();
			String value = attributes.getValue(i);
			switch (key) {
				case "receiveruip": item.setReceiverUip(value); break;
				case "receiverorgname": item.setReceiverOrgName(value); break;
				case "surname": item.setContactorSurname(value); break;
				case "payerorgname": item.setPayerOrgName(value); break;
				case "payersbporgid": item.setPayerSbpOrgId(value); break;
				case "mcctsp": item.setMccTsp(value); break;
				case "operid": item.setOperationId(value); break;
				case "qrtype": item.setQrType(value); break;
				case "vatsum": item.setVatSum(ValueConverter.parseDouble(value,0.0)); break;
				case "commissionamount": item.setCommissionAmount(value); break;
				case "isresponseamount": item.setIsResponseAmount(value); break;
				case "a": item.setContractorAccount(value); break;
				case "c": item.setReceiverPhone(value); break;
				case "d": item.setGround(value); break;
				case "e": item.setContractorBankBic(value); break;
				case "f": item.setContractorBankName(value); break;
				case "i": item.setContractorInn(value); break;
				case "k": item.setContractorBankCorrAccount(value); break;
				case "m": item.setOperationType(value); break;
				case "n": item.setDocumentNumber(value); break;
				case "p": item.setAmount(ValueConverter.parseDouble(value, 0.0)); break;
				case "s": item.setAccountNumber(value); break;
				case "t": item.setDate(ValueConverter.parseDate(value, null)); break;
				case "ab": item.setTspBankAddress(value); break;
				case "bp": item.setPayerBic(value); break;
				case "cs": item.setCheckSum(value); break;
				case "id": item.setDocumentBankRecordId(value); break;
				case "nb": item.setTspBankName(value); break;
				case "st": item.setStatus(value); break;
				case "tb": item.setTspBankPhone(value); break;
				case "aid": item.setAgentId(value); break;
				case "iso": item.setIsoCode(value); break;
				case "itc": item.setIncomeTypeCode(value); break;
				case "nam": item.setMerchantName(value); break;
				case "nbp": item.setPayerBankName(value); break;
				case "nds": item.setNds(value); break;
				case "pam": item.setPam(value); break;
				case "idbr": item.setPayerBankId(value); break;
				case "idqr": item.setQrId(value); break;
				case "name": item.setContactorName(value); break;
				case "pbms": item.setMaxAmountForRefund(ValueConverter.parseDouble(value, 0.0)); break;
				case "pinn": item.setPayerInn(value); break;
				case "regn": item.setMerchantRegName(value); break;
				case "adtsp": item.setTspAddress(value); break;
				case "amtsp": item.setTspCount(value); break;
				case "merid": item.setMerchantId(value); break;
				case "namqr": item.setQrName(value); break;
				case "isresponseground": item.setIsResponseGround(value); break;
				case "vatrate": item.setVatRate(value); break;
				case "isresponsendssum": item.setIsResponseNDSsum(value); break;
				case "vatcalculationrule": item.setVatCalculationRule(value); break;
				case "voperid": item.setParentOperationId(value); break;
				case "receiversbporgid": item.setReceiverSbpOrgId(value); break;
				case "midname": item.setContactorMiddleName(value); break;
				case "payeruip": item.setPayerUip(value); break;
			}
		}

		return item;
	}

}
