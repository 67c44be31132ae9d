package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Answer to MyDevicesRequest: {@code <R><device name="..." imei="deviceId" uid="recordId" created="millis"/>...</R>}.
 */
@Root(name = "R", strict = false)
public class MyDevicesResponse extends BaseDocument {

    @ElementList(entry = "device", inline = true, required = false)
    public List<Device> devices = new ArrayList<>();

    @Root(strict = false)
    public static class Device {
        @Attribute(name = "name", required = false)
        public String name;

        /** Device id, compared with the id of this device. */
        @Attribute(name = "imei")
        public String imei;

        /** Bank record id of the binding, sent back to unbind the device. */
        @Attribute(name = "uid", required = false)
        public String uid;

        /** Time of binding, milliseconds. */
        @Attribute(name = "created", required = false)
        public String created = "0";
    }
}
