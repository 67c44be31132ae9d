package app.filter;

import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;

/**
 * Filter of the SBP QR codes list: payment type ("01" C2B, "02" B2B), QR type ("0" all, "01" to
 * "04"), status, trade point, period and amount range.
 */
public final class QrFilter {
    public String paymentType;
    public String qrType;
    public String qrStatus;
    public String tspId;
    public String tspName;
    public String period;
    public String periodStart;
    public String periodEnd;
    public String minAmount;
    public String maxAmount;
    /**Тип суммы; "2" - значение по умолчанию.*/
    public String typeOfAmount;

    /**Сбрасывает параметры фильтра.*/
    public final void reset() {
        paymentType = null;
        qrType = null;
        qrStatus = null;
        tspId = null;
        tspName = null;
        period = SelectDatePreset.PERIOD.toString();
        periodStart = null;
        periodEnd = null;
        minAmount = null;
        maxAmount = null;
        typeOfAmount = "2";
    }
}
