/*
 * Turns an XML element into an Office: PointConverter fills the shared location, hours, ids and
 * services, then p, n, f and l become phone, name, fiz and legal, each null when its attribute is
 * absent; write does nothing.
 */
package com.valritix.mbcphone.screen.model.common.converters;

import com.valritix.mbcphone.screen.model.docs.bank.Office;

import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class OfficeConverter extends PointConverter<Office> {

    @Override
    public void write(OutputNode node, Office value) throws Exception {
        // Not needed
    }

    @Override
    public Office read(InputNode node) throws Exception {
        Office office = read(node, new Office());
        office.phone = getStringOrNull(node.getAttribute("p"));
        office.name = getStringOrNull(node.getAttribute("n"));
        office.fiz = getStringOrNull(node.getAttribute("f"));
        office.legal = getStringOrNull(node.getAttribute("l"));
        return office;
    }
}
