/*
 * Serializes and parses documents with the Simple XML Persister, using AnnotationStrategy so
 * per-class converter annotations apply. documentToString and stringToXml are the two directions,
 * and handleError builds on stringToXml to turn a server reply into a DocumentError, falling back
 * to a localized generic message. The enum transform helpers pass checked exceptions through
 * sneakyThrow so callers need not declare them.
 */
package com.valritix.mbcphone.screen.model.docs;

import app.resources.StringIds;

import androidx.camera.camera2.internal.compat.workaround.EnumTransformMatcher;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.common.converters.EnumTransform;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import java.io.StringWriter;
import java.io.Writer;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.Transform;

public final class DocumentUtils {

    private DocumentUtils() {
    }

    /**
     * Returns an EnumTransform for enum classes and null otherwise, which a Simple XML matcher
     * treats as no transform for that type.
     */
    public static Transform documentEnumTransform(Class type) {
        try {
            return createDocumentEnumTransform(type);
        } catch (Throwable t) {
            // sneakyThrow never returns; the throw keyword only tells the compiler that this
            // branch ends.
            throw sneakyThrow(t);
        }
    }

    public static Transform xmlEnumTransform(Class type) {
        try {
            return createXmlEnumTransform(type);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static Transform createDocumentEnumTransform(Class type) throws Exception {
        return type.isEnum() ? new EnumTransform(type) : null;
    }

    @SuppressWarnings("unchecked")
    private static Transform createXmlEnumTransform(Class type) throws Exception {
        return type.isEnum() ? new EnumTransform(type) : null;
    }

    public static String documentToString(BaseDocument document) throws Exception {
        Writer writer = new StringWriter();
        AnnotationStrategy strategy = new AnnotationStrategy();
        Persister persister = new Persister(strategy, new EnumTransformMatcher(7));
        // The writer is closed in finally whether writing succeeds or throws, and any exception
        // reaches the caller unchanged.
        try {
            persister.write(document, writer);
            writer.flush();
            return writer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            writer.close();
        }
    }

    public static <T> T stringToXml(String input, Class<T> documentClass) throws Exception {
        AnnotationStrategy strategy = new AnnotationStrategy();
        Persister persister = new Persister(strategy, new EnumTransformMatcher(6));
        return persister.read(documentClass, input);
    }

    public static DocumentError handleError(String cause) {
        try {
            // A reply that parses as a DocumentError is returned as is; any parse failure falls
            // through to the fallback below.
            return DocumentUtils.stringToXml(cause, DocumentError.class);
        } catch (Exception noXmlMalformed) {
            // CRLF line breaks are stripped before the raw text is embedded in the localized
            // unknown network error message, and a null cause is embedded as an empty string.
            cause = cause != null ? cause.replace("\r\n", "") : "";
            String message = LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), StringIds.errorNetworkUnknown, cause);
            return new DocumentError(message);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
