package com.valritix.mbcphone.screen.model.docs.bank;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Answer to AtmRequest: {@code <R><atm .../>...</R>}, each element read by AtmConverter.
 */
@Root(name = "R", strict = false)
public class AtmResponse extends BaseDocument {

    @ElementList(entry = "atm", inline = true, required = false)
    public List<Atm> atms = new ArrayList<>();
}
