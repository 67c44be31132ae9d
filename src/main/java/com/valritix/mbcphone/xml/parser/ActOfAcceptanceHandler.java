package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.ActOfAcceptance;
import com.valritix.mbcphone.structures.Invoice;

/**
 * Класс обработчик XML ответа на запрос на получение списка актов выполненных работ
 */
public class ActOfAcceptanceHandler extends InvoiceHandler {

    @Override
    public Invoice createDocument() {
        ActOfAcceptance inv = new ActOfAcceptance();
        // Every act is created with status 3 before its fields are parsed.
        inv.setStatus(3);
        return inv;
    }

}
