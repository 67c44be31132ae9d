package com.valritix.mbcphone.xml.parser;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.ExchangeDealInfo;
import com.valritix.mbcphone.structures.ExchangeDealParams;
import com.valritix.mbcphone.structures.ExchangeRate;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import utils.ValueConverter;

public class ExchangeDealInfoHandler extends ErrorResponseHandler {

	private ExchangeDealInfo dealInfo;
	private List<ExchangeRate> rateList;
	private ExchangeRate dealRate; // текущий курс, котировка
	private String instrument;
	private String tenor;
	private String hashForm;
	private String currFirst;
	private String currSecond;
	private String warningText;
	private String tradeTerminalLimitMessage;
	private String warningCode;
	private Double calculatedDebitAmount;
	private Double calculatedCreditAmount;
	private String rateSource;
	private boolean availableRatesReceived;

	public ExchangeDealInfoHandler(ExchangeDealParams params) {
		super();
		dealInfo = new ExchangeDealInfo(params);
	}

	/**
	 * Читает данные по операции конвертации/обмена валют, в т.ч. значения
	 * рассчитанные по исходной котировке/курсу коноввертации/обмена, по которой
	 * производят рассчет по суммам сдеки
	 */
	private void parseDealData(Attributes atts) {
		String bid= null;
		String ask = null;
		Double askRate =null;
		Double bidRate =null;
		for (int i = 0; i < atts.getLength(); i++) {
			String localName = atts.getLocalName(i).toLowerCase();
			String value = atts.getValue(i);
			
			switch (localName) {
				case "instrument":
					instrument = value; 
					break;
				case "currfirst": // код ISO базовой валюты в паре (которая используется для покупки и продажи)
					currFirst = value; 
					break;
				case "currsecond":  // код ISO котируемой валюты в паре (которую покупаем и продаём за базовую валюту)
					currSecond = value; 
					break;
				case "hashform": // значение контрольной суммы.
					hashForm = value; 
					break;
				case "amountdebit": // рассчитанная по текущему курсу сумма к списанию со счета дебета заявки. 
					calculatedDebitAmount = ValueConverter.parseDouble(value, null); 
					break;
				case "amountcredit": // рассчитанная по текущему курсу сумма к зачислению на счет кредита заявки.
					calculatedCreditAmount = ValueConverter.parseDouble(value, null); 
					break;
				case "errormessage": // текстовое сообщение ошибки/предупреждения ExchOp.
					warningText = value;
					break;
				case "tradeterminallimitmessage": // сообщение о лимите спекуляций по таймфрейму
					tradeTerminalLimitMessage = value;
					break;					
				case "errorcode": // код предупреждения от ExchOp
					warningCode = value; 
					break;
				case "ratesource":  // номер источника, предоставившего котировку для текущего вызова ExchOp.				
					rateSource = value; 
					break;
				case "ratededit": // рассчитанное значение поля «Покупаю/RateDebit или Продаю/RateCredit»,  в зависимости от разметки в БС
					bidRate = ValueConverter.parseDouble(value, null); 
					break;
				case "ratededitiso":  // Числовой ISO код дебитуемой валюты, покупаемой (bid – курс закупки) или продаваемой (ask – курс продажи).
					bid = value; 
					break;
				case "ratecredit": // рассчитанное значение поля «Продаю/RateCredit или Покупаю/RateDebit»,  в зависимости от разметки в БС
					askRate = ValueConverter.parseDouble(value, null); 
					break;
				case "ratecreditiso": // Числовой ISO код кредитуемой валюты, покупаемой (bid – курс закупки) или продаваемой (ask – курс продажи).
					ask = value; 
					break;
				case "tenor": // сведения о первоначальном сроке торгового инструмента.
					tenor = value; 
					break;
			}
		}
		
		// сохранаем котировку, рассчитанную исходя из заданных данных
		if (TextUtils.isEmpty(bid) || TextUtils.isEmpty(ask) || bidRate == null || askRate == null) {
			return;
		}				
		// This replaces any list opened earlier with a fresh empty one. That empty list is what
		// makes the fallback at currentRate close use dealRate.
		rateList = new ArrayList<ExchangeRate>();
		dealRate = new ExchangeRate();
		dealRate.setFromCurrCodeISO(bid); 
		dealRate.setToCurrCodeISO(ask); 
		// The rate values are stored in the crossRate and rateScale slots: the debit rate in
		// crossRate, the credit rate in rateScale. parseExchangeRate uses the same pattern with
		// sumdebit and sumcredit.
		dealRate.setCrossRate(bidRate);
		dealRate.setRateScale(askRate);
	}

	/**
	 * Читает данные одной доступной котировки
	 */
	private void parseExchangeRate(Attributes atts) {
		// A rate is kept only while a list exists, that is, inside availableRates or after
		// currentRate built a deal rate.
		if (rateList == null) {
			return;
		}
		
		ExchangeRate exchangeRate = new ExchangeRate();
		
		for (int i = 0; i < atts.getLength(); i++) {
			String localName = atts.getLocalName(i).toLowerCase();
			String value = atts.getValue(i);
			switch (localName) {
			case "ratededitiso": // ISO код дебитуемой валюты, покупаемой (bid – курс закупки) или продаваемой (ask – курс
									// продажи).
				exchangeRate.setFromCurrCodeISO(value);
				break;
			case "ratecreditiso": // ISO код кредитуемой валюты, покупаемой (bid – курс закупки) или продаваемой (ask – курс
								// продажи).
				exchangeRate.setToCurrCodeISO(value);
				break;
			
			case "sumdebit": // сумма до конвертации, для которой действует курс
				// A missing or unparsable sum becomes 0.0, while minsum and maxsum stay null.
				exchangeRate.setCrossRate(ValueConverter.parseDouble(value, 0.0)); 
				break;
			case "sumcredit": // сумма после конвертации, для которой действует курс
				exchangeRate.setRateScale(ValueConverter.parseDouble(value, 0.0)); 
				break;
			case "minsum": // минимальная сумма конвертации по данному курсу по валюте сделки
				exchangeRate.setAmountFrom(ValueConverter.parseDouble(value, null)); 
				break;
			case "maxsum": // максимальная сумма конвертации по данному курсу по валюте сделки
				exchangeRate.setAmountTo(ValueConverter.parseDouble(value, null)); 
				break;
			}
		}
		
		rateList.add(exchangeRate);
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes atts) throws SAXException {
		super.startElement(uri, localName, name, atts);

		if (localName.equalsIgnoreCase("availableRates")) { // список доступных котировок
			rateList = new ArrayList<ExchangeRate>();
		} else if (localName.equalsIgnoreCase("rate")) { // данные по курсу/котировке, доступному в рамках сделки
			parseExchangeRate(atts);
		} else if (localName.equalsIgnoreCase("currentRate")) { // текущий курс, по которому рассчитаны суммы в атрибутах
			parseDealData(atts);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);
		if (localName.equalsIgnoreCase("availableRates")) { // список доступных котировок
			dealInfo.setRateList(rateList);
			availableRatesReceived = rateList != null && !rateList.isEmpty();
			// The list is handed to dealInfo and the field is cleared, so rates after this element
			// are dropped.
			rateList = null;
		} else if (localName.equalsIgnoreCase("currentRate")) { // текущий курс, по которому рассчитаны суммы в атрибутах
			// если банк не вернул список котировок, но вернул текущий курс, то его помещаем
			// явно в список котировок
			if ((rateList == null || rateList.isEmpty()) && !availableRatesReceived && dealRate != null) {
				List<ExchangeRate> rates = new ArrayList<ExchangeRate>();
				if (rateSource == null) { // источник котировок в этом случае не задан - используем стандартный
					rateSource = "";
				}
				
				dealRate.setRateSource(rateSource);
				dealRate.setInstrument(instrument);
				dealRate.setTenor(tenor);
				dealRate.setCurrFirst(currFirst);
				dealRate.setCurrSecond(currSecond);
				// These fixed values mark the rate as built locally from currentRate.
				dealRate.setCreatedInMobileApp("1");
				dealRate.setExchangeType("3");
				rates.add(dealRate); // добавляем в список
				dealInfo.setRateList(rates);
			}

			dealInfo.setHashForm(hashForm);
			dealInfo.setDealRate(dealRate);
			dealInfo.setWarningText(warningText);
			// An empty message does not overwrite one already set on dealInfo. The other fields
			// are always overwritten, even with null.
			if (!TextUtils.isEmpty(tradeTerminalLimitMessage)) {
				dealInfo.setTradeTerminalLimitMessage(tradeTerminalLimitMessage);
			}
			dealInfo.setWarningCode(warningCode);
			dealInfo.setCalculatedDebitAmount(calculatedDebitAmount);
			dealInfo.setCalculatedCreditAmount(calculatedCreditAmount);
			// готовимся к получению данных по следующей сделке
			dealRate = null;
			warningText = null;
			tradeTerminalLimitMessage = null;
			warningCode = null;
			calculatedDebitAmount = null;
			calculatedCreditAmount = null;
		}
	}

	/**
	 * Возвращает структуру, в которой сохранены данные
	 */
	public ExchangeDealInfo getDealInfo() {
		return dealInfo;
	}

}
