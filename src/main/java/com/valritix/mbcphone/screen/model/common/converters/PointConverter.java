/*
 * Base reader for map points: subclasses call read(node, point) with a fresh instance, which
 * copies the common attributes and then collects every nested s element as a service before the
 * subclass adds its own fields.
 */
package com.valritix.mbcphone.screen.model.common.converters;

import parsing.ValueParser;

import android.text.TextUtils;

import com.valritix.mbcphone.screen.model.docs.bank.Point;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;

public abstract class PointConverter<T extends Point> implements Converter<T> {
    public T read(InputNode node, T point) throws Exception {
        point.address = getStringOrNull(node.getAttribute("a"));
        point.workingTime = getStringOrNull(node.getAttribute("w"));
        point.lat = getDoubleOrNull(node.getAttribute("t"));
        point.lon = getDoubleOrNull(node.getAttribute("g"));
        point.internationalName = getStringOrNull(node.getAttribute("o"));
        point.id = getStringOrNull(node.getAttribute("b"));
        // The node parameter is reused as the loop cursor, so parent keeps the original element;
        // getNext("s") returns each child named s in turn and null when none remain, appending
        // services in document order.
        InputNode parent = node;
        while ((node = parent.getNext("s")) != null) {
            Point.Service service = new Point.Service();
            service.id = getStringOrNull(node.getAttribute("i"));
            service.name = getStringOrNull(node.getAttribute("j"));
            service.internationalName = getStringOrNull(node.getAttribute("k"));
            point.services.add(service);
        }
        return point;
    }

    public String getStringOrNull(InputNode node) throws Exception {
        if (node == null || node.getValue() == null) {
            return null;
        }
        return ValueParser.parseString(node.getValue(), null);
    }

    /**
     * Unlike getStringOrNull, an empty value also maps to null here, so t="" leaves lat null
     * instead of reaching the parser.
     */
    public Double getDoubleOrNull(InputNode node) throws Exception {
        if (node == null || TextUtils.isEmpty(node.getValue())) {
            return null;
        }
        return ValueParser.parseDouble(node.getValue(), null);
    }
}
