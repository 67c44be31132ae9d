package com.valritix.mbcphone.screen.model.docs.bank;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Answer to OfficeRequest: {@code <R><department .../>...</R>}, each element read by
 * OfficeConverter.
 */
@Root(name = "R", strict = false)
public class OfficeResponse extends BaseDocument {

    @ElementList(entry = "department", inline = true, required = false)
    public List<Office> offices = new ArrayList<>();
}
