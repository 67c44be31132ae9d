/*
 * Turns an XML element into an Atm: the shared PointConverter read fills address, coordinates, ids
 * and services, then the p attribute becomes the name, and write does nothing.
 */
package com.valritix.mbcphone.screen.model.common.converters;

import com.valritix.mbcphone.screen.model.docs.bank.Atm;

import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class AtmConverter extends PointConverter<Atm> {
    @Override
    public void write(OutputNode node, Atm value) throws Exception {
        // Not needed
    }

    @Override
    public Atm read(InputNode node) throws Exception {
        Atm atm = read(node, new Atm());
        atm.name = getStringOrNull(node.getAttribute("p"));
        return atm;
    }
}
