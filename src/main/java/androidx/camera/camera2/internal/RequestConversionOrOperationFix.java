package androidx.camera.camera2.internal;

import java.io.StringWriter;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.export.ExportFormat;
import app.rennetia.error.RenneTiaError;

import tech.brisavik.sdk.core.ApiTask;
import tech.brisavik.sdk.core.AutoSignTask;
import tech.brisavik.sdk.core.BatchMerger;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.PaymentProcessor;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.ResultListener;

/**
 * Holder of six values; with an {@link ExportFormat} in A, {@link #convert()} converts a request of the
 * data workers:
 * <ul>
 * <li>PropertiesToDocument: the request properties in z become a document in x,
 * {@code <R t n c v>} with the other properties as attributes of a {@code <p>} child;</li>
 * <li>XmlToString: the document source in y becomes its text in w.</li>
 * </ul>
 * On failure convert() returns false and leaves the error text in B. Other callers use the fields as a
 * plain holder.
 * <p>As the signing SDK's pending fix of operations (ResultListener), it holds the user in w, the
 * operation in x, the fallback and error entries in y and z, the BatchMerger in A and the
 * PaymentProcessor in B.
 */
public final class RequestConversionOrOperationFix implements ResultListener {

    public Object w;
    public Object x;
    public Object y;
    public Object z;
    public Object A;
    public Object B;

    public boolean convert() {
        try {
            if (A == ExportFormat.PropertiesToDocument) {
                x = toDocument((Properties) z);
                return true;
            }
            if (A == ExportFormat.XmlToString) {
                w = toText((Source) y);
                return true;
            }
            B = "Unknown conversion: " + A;
        } catch (Exception e) {
            B = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        return false;
    }

    /**
     * The user's API client is ready: the operations are delivered on it.
     */
    @Override
    public void onFailure(ApiTask worker) {
        PaymentProcessor.runAsync((PaymentProcessor) B, worker, (PcUser) w, new ApiTask(this, 17, worker, false));
    }

    /**
     * No API client could be had: the merge ends with the error.
     */
    @Override
    public void onResult(RenneTiaError error) {
        PCSDK.runCallback(new AutoSignTask((BatchMerger) A, error, 0));
    }

    private static Document toDocument(Properties properties) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = document.createElement("R");
        Element parameters = null;
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            String key = String.valueOf(entry.getKey());
            String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
            switch (key) {
                case "RequestType":
                    root.setAttribute("t", value);
                    break;
                case "RequestName":
                    root.setAttribute("n", value);
                    break;
                case "RequestContext":
                    root.setAttribute("c", value);
                    break;
                case "RequestVersion":
                    root.setAttribute("v", value);
                    break;
                case "RequestSID":
                    // The session goes in the SID header of the request, not in the document.
                    break;
                default:
                    if (parameters == null) {
                        parameters = document.createElement("p");
                    }
                    parameters.setAttribute(key, value);
                    break;
            }
        }
        if (parameters != null) {
            root.appendChild(parameters);
        }
        document.appendChild(root);
        return document;
    }

    private static String toText(Source source) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        StringWriter writer = new StringWriter();
        transformer.transform(source, new StreamResult(writer));
        return writer.toString();
    }
}
