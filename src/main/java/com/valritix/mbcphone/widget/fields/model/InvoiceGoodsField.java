/*
 * Form field carrying a list of invoice goods and a divider flag that starts true.
 */
package com.valritix.mbcphone.widget.fields.model;

import com.valritix.mbcphone.structures.InvoiceGoods;

import java.util.ArrayList;

public class InvoiceGoodsField extends FormField {

	private ArrayList<InvoiceGoods> invoiceGoodsList;
	private boolean showGoodsDividers = true;
	
	public ArrayList<InvoiceGoods> getInvoiceGoodsList() {
		return invoiceGoodsList;
	}

	public boolean isShowGoodsDividers() {
		return showGoodsDividers;
	}

	public void setInvoiceGoodsList(ArrayList<InvoiceGoods> invoiceGoodsList) {
			this.invoiceGoodsList = invoiceGoodsList;
	}

	public void setShowGoodsDividers(boolean showGoodsDividers) {
		this.showGoodsDividers = showGoodsDividers;
	}

	@Override
	public InvoiceGoodsField clone() {
		InvoiceGoodsField result = (InvoiceGoodsField) super.clone();
		result.invoiceGoodsList = new ArrayList<InvoiceGoods>();
		return result;
	}

}
