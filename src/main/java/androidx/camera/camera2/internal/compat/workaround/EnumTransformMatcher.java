package androidx.camera.camera2.internal.compat.workaround;

import com.valritix.mbcphone.screen.model.docs.DocumentUtils;

import org.simpleframework.xml.transform.Matcher;
import org.simpleframework.xml.transform.Transform;

/**
 * The value matcher of the XML persister: enum types are read (kind 6) and written (kind 7)
 * through the documents' enum transform.
 */
public final class EnumTransformMatcher implements Matcher {

    public final int kind;

    public EnumTransformMatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public Transform match(Class type) {
        return kind == 6 ? DocumentUtils.documentEnumTransform(type) : DocumentUtils.xmlEnumTransform(type);
    }
}
