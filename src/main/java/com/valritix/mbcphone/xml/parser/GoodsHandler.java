/*
 * Parses a paged goods dictionary. A "p" element sets the last-page flag. Each "r" element becomes
 * a Goods record, which is appended to the inherited dictionaryData. Element names and lowercased
 * attribute names are matched without regard to case. Any exception thrown inside startElement is
 * caught and dropped.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Goods;

import converters.ValueConverter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GoodsHandler extends BaseDictsHandler implements LastPageAware{
    /**
     * Set only from the "l" attribute of a "p" element; false until one arrives.
     */
    private boolean isLastPage;

    @Override
    public boolean isLastPage() {
        return isLastPage;
    }

    public GoodsHandler(BankDataIndex bankData) {
        super(bankData);
    }

    @Override
    public void  startElement(String namespace, String Name, String qName, Attributes atts) throws SAXException
    {
        super.startElement(namespace, Name, qName, atts);
        try{
            if(Name.equalsIgnoreCase("p")){ // проверка на последнюю страницу
                for (int i=0;i<atts.getLength();i++)
                {
                    String elementName = atts.getLocalName(i).toLowerCase();
                    switch (elementName){
                        // Only the exact value "1" means last page; "0", "true" or any other value
                        // gives false.
                        case "l" : isLastPage = "1".equals(atts.getValue(i)); break;
                    }
                }
            }
            else if(Name.equalsIgnoreCase("r"))
                                        {
                                            // Attributes not listed in the switch are ignored. A
                                            // field whose attribute is absent is simply not set on
                                            // the record.
                                            Goods data = new Goods();
                                            for (int i=0;i<atts.getLength();i++)
                                            {
                                                String elementName = atts.getLocalName(i).toLowerCase(); // привожу названия атрибутов в строчный вид
                                                switch (elementName){
                                                    case "i" :
                                                        data.setBankRecordID(atts.getValue(i)); // БанковскийID
                                                        break;

                                                    case "n" :
                                                        data.setValueByFieldName("Name",atts.getValue(i));
                                                        break;

                                                    case "nn":
                                                        // The VAT rate is read once with 0.0 as the
                                                        // fallback. The same value is stored as Nds and used
                                                        // to derive NdsType, so the two fields always agree.
                                                        Double nn = ValueConverter.toDouble(atts.getValue(i), 0.0);

                                                        data.setValueByFieldName("Nds",nn);
                                                        data.setValueByFieldName("NdsType",Goods.getNDSTypeByPercent(nn));
                                                        break;

                                                    case "o":
                                                        data.setValueByFieldName("CustomerBankRecordID", atts.getValue(i));
                                                        break;

                                                    case "p" :
                                                        // Price uses the same 0.0 fallback as the VAT rate.
                                                        data.setValueByFieldName("Price",ValueConverter.toDouble(atts.getValue(i), 0.0));
                                                        break;

                                                    case "u" :
                                                        data.setValueByFieldName("Units",atts.getValue(i));
                                                        break;
                                                }
                                            }
                                            // The record is added after all its attributes are
                                            // read. If an exception occurs partway through, the
                                            // catch below skips this add.
                                            dictionaryData.add(data);
                                        }
            }
        catch(Exception e){};
    }
}
