// Replaces the bank server's document service for the document jobs: numbers, saving, signing by a
// code the server sends, sending, lists, templates, history, print forms and attached files of the users' documents,
// their reference lists (banks, tooltips) and counterparties, from the <docflow> of bank-data.xml
// and the request; the documents a user saves are kept in memory and listed back.
package bankserver;

import org.w3c.dom.Element;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The documents of the bank's users. A document ({@code <doc type id g status date number><f n v/></doc>}
 * in the data file) is a map of its fields; the statuses it passes through are those of the data
 * file's {@code <flow>} (the statuses the app's structures map to the categories DRAFTS, NEW,
 * IN_PROCESS, COMPLETE and REJECTED), and each change is written to its history.
 */
final class DocumentRoutes {

    /** How BankDispatcher registers a document of a signed-in session. */
    interface Registry {
        void add(String t, String n, String c, Answer answer);
    }

    /** Answers a document of the signed-in user. */
    interface Answer {
        void answer(BankData.User user, BankDispatcher.Call call) throws Exception;
    }

    /** Lists of the customers' documents that other services keep, by type, joined to My documents. */
    interface Lister {
        /** The customer's documents of the type as rows {@code <D type><f n v/>...</D>}, the saved ones of the type among them. */
        List<Element> rows(BankData.User user, BankDispatcher.Call call, String type, String customer) throws Exception;
    }

    /** Rows of one page of a list. */
    private static final int PAGE = 20;

    /** Fields the request of a document carries that the server keeps itself. */
    private static final List<String> OWN_FIELDS = List.of("BankRecordID", "Status", "DocumentNumber", "DocumentDate");

    /** Fields of a document's request that ask for a template of it. */
    private static final List<String> TEMPLATE_FIELDS = List.of("SaveTemplate", "TemplateName");

    /** One document of a customer. */
    private static final class Doc {
        final String type;
        final String id;
        final String customer;
        final Map<String, String> fields = new LinkedHashMap<>();
        /** The goods lines of an invoice or act (its Products table), each as its fields. */
        final List<Map<String, String>> goods = new ArrayList<>();
        final List<String[]> history = new ArrayList<>();
        int status;
        String number;
        long date;
        /** The requested signing action (SIGN, SIGN_GO...) while a code is awaited. */
        String signing;
        String code;
        /** The PayControl key whose transaction (code) signs the document once its holder confirms it. */
        Element payControlKey;
        /** The key a code was sent by, and the data given to sign with it. */
        Element key;
        byte[] signData;
        /** A token's code checked: the key the app made of it, and the id of the check that its signature names. */
        BigInteger certifiedKey;
        String passwordId;
        int attemptsLeft;
        /** The template's name, for a template. */
        String templateName;
        /** The files attached: id, name and base64 content each. */
        final List<String[]> attachments = new ArrayList<>();
        /**
         * The blocks of files a credit application sends ({@code <attachments type><attachment id name><files>
         * <file name>base64</file>}), kept with each file's id and size in place of its content.
         */
        final List<Element> blocks = new ArrayList<>();

        Doc(String type, String id, String customer) {
            this.type = type;
            this.id = id;
            this.customer = customer;
        }
    }

    private final BankData data;
    private final Element flow;
    /** The confirmation codes the dispatcher sent, by login: the signing codes join them. */
    private final Map<String, String> sentCodes;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Doc> documents = new LinkedHashMap<>();
    /** The files uploaded and not yet attached, and the invoices' pictures taken for recognition, by their temporary id: name (a picture's format) and base64 content. */
    private final Map<String, String[]> uploads = new LinkedHashMap<>();
    private final Map<String, Doc> templates = new LinkedHashMap<>();
    /** The lists other services keep, by document type (AccountRoutes: the currency documents). */
    private final Map<String, Lister> lists = new LinkedHashMap<>();
    /** The payment orders sent to the bank that it executes when its day ends for their customer (dayEnded). */
    private final List<Doc> toExecute = new ArrayList<>();
    /** The documents each user chose in a list to sign at once, by login. */
    private final Map<String, Doc> chosenByLogin = new LinkedHashMap<>();
    /** The status of the document of the type whose field has the value, or -1 when there is none. */
    int statusOf(String type, String field, String value) {
        List<Doc> found = withField(type, field, value);
        return found.isEmpty() ? -1 : found.get(0).status;
    }

    /** The id and status of the newest document of the type whose field has the value, or null when there is none. */
    String[] newest(String type, String field, String value) {
        List<Doc> found = withField(type, field, value);
        Doc doc = found.isEmpty() ? null : found.get(found.size() - 1);
        return doc == null ? null : new String[]{doc.id, String.valueOf(doc.status)};
    }

    private List<Doc> withField(String type, String field, String value) {
        List<Doc> found = new ArrayList<>();
        for (Doc doc : documents.values()) {
            if (doc.type.equals(type) && value.equals(doc.fields.get(field))) {
                found.add(doc);
            }
        }
        return found;
    }

    /** Last number given per customer and document type. */
    private final Map<String, Integer> numbers = new LinkedHashMap<>();
    private int lastId;

    private DocumentRoutes(BankData data, Map<String, String> sentCodes) {
        this.data = data;
        this.sentCodes = sentCodes;
        Element docflow = data.docflow;
        flow = BankData.child(docflow, "flow");
        // the bank's documents of the data, the SBP ones of <products> too: one service saves, signs and sends them all
        List<Element> records = BankData.children(docflow, "doc");
        records.addAll(BankData.children(BankData.child(data.products, "documents"), "doc"));
        for (Element record : records) {
            Doc doc = fromRecord(record);
            documents.put(doc.id, doc);
        }
        for (Element record : BankData.children(docflow, "template")) {
            Doc template = fromRecord(record);
            template.templateName = record.getAttribute("name");
            templates.put(template.id, template);
        }
    }

    static DocumentRoutes register(BankData data, Map<String, String> sentCodes, Registry registry) {
        DocumentRoutes routes = new DocumentRoutes(data, sentCodes);
        for (Element type : BankData.children(data.docflow, "type")) {
            String name = type.getAttribute("n");
            registry.add("document", name, "documentnumber", routes::number);
            registry.add("document", name, "tooltip", routes::tooltips);
            registry.add("document", name, "put", routes::put);
            registry.add("document", name, "permissiontoprocess", routes::send);
            registry.add("document", name, "get", routes::get);
            registry.add("document", name, "history", routes::history);
            registry.add("document", name, "senddoc", routes::printForm);
            registry.add("document", name, "uids", routes::signers);
            registry.add("document", name, "removesign", routes::removeSign);
            registry.add("document", name, "verifysign", routes::verifySign);
            registry.add("document", name, "savetemplate", routes::saveTemplate);
            registry.add("document", name, "gettemplate", routes::getTemplate);
            registry.add("document", name, "deletetemplate", routes::deleteTemplate);
            registry.add("document", name, "attachment", routes::attachment);
        }
        registry.add("document", "PaymentOrder", "headersbyday", routes::payments);
        registry.add("document", "alldocs", "headers", routes::myDocuments);
        registry.add("document", "alldocsincoming", "headers", routes::myDocuments);
        registry.add("document", "alldocs", "countall", routes::counts);
        registry.add("document", "all", "templateheaders", routes::templateList);
        registry.add("dictionary", "bankru", "getfull", routes::bank);
        registry.add("dictionary", "conversation", "getdict", routes::conversation);
        registry.add("filesUpload", "attachment", "", routes::upload);
        registry.add("document", "CancellationRequest", "Available", routes::revokeAvailable);
        registry.add("data", "qr", "get", routes::qrPayment);
        registry.add("photopay", "start", "abbyy", routes::photoStart);
        registry.add("photopay", "check", "abbyy", routes::photoCheck);
        return routes;
    }

    /** The customer's documents of the type, each as {@code <d><f n v/></d>} under the parent (for other lists). */
    List<Element> listed(BankDispatcher.Call call, Element parent, String type, String customer) {
        for (Doc doc : documents.values()) {
            if (doc.type.equals(type) && doc.customer.equals(customer)) {
                fields(call, call.add(parent, "d"), doc);
            }
        }
        return BankData.children(parent, "d");
    }

    /** Joins the list of the type that another service keeps to My documents. */
    void lists(String type, Lister lister) {
        lists.put(type, lister);
    }

    /**
     * A document the bank makes or fills itself (an SBP B2B payment with the data found by its link):
     * the fields join the customer's document of the id, else a new one of the type, which takes the
     * status; answered as {@code <f s n i d/>}.
     */
    void keep(BankDispatcher.Call call, String type, String customer, String id, int status, Map<String, String> fields) {
        Doc doc = documents.get(id);
        if (doc == null || !doc.customer.equals(customer)) {
            doc = new Doc(type, type.toLowerCase() + "-" + (++lastId), customer);
            doc.date = System.currentTimeMillis();
            doc.number = String.valueOf(nextNumber(customer, type));
            documents.put(doc.id, doc);
        }
        doc.fields.putAll(fields);
        setStatus(doc, status);
        result(call, doc);
    }

    // --- the documents ---

    private Doc fromRecord(Element record) {
        Doc doc = new Doc(record.getAttribute("type"), record.getAttribute("id"), record.getAttribute("g"));
        doc.status = Integer.parseInt(record.getAttribute("status"));
        doc.number = record.getAttribute("number");
        doc.date = record.hasAttribute("date") ? Long.parseLong(record.getAttribute("date")) : data.loadTime;
        for (Element field : BankData.children(record, "f")) {
            doc.fields.put(field.getAttribute("n"), field.getAttribute("v"));
        }
        doc.history.add(new String[]{String.valueOf(doc.date), statusName(doc.status)});
        return doc;
    }

    /** A status of the flow by its role ("saved", "signed", "sent"...). */
    private int status(String role) {
        return Integer.parseInt(flow.getAttribute(role));
    }

    String statusName(int status) {
        for (Element name : BankData.children(flow, "status")) {
            if (name.getAttribute("v").equals(String.valueOf(status))) {
                return name.getAttribute("name");
            }
        }
        return String.valueOf(status);
    }

    private void setStatus(Doc doc, int status) {
        doc.status = status;
        doc.history.add(new String[]{String.valueOf(System.currentTimeMillis()), statusName(status)});
        Doc revoked = documents.get(doc.fields.getOrDefault("CancelDocBankRecordID", ""));
        if ("CancellationRequest".equals(doc.type) && status == status("sent") && revoked != null
                && revoked.customer.equals(doc.customer) && revoked.status == status("sent")) {
            // the bank takes the revoke request at once: the document it names is revoked
            setStatus(revoked, status("revoked"));
        }
        if ("PaymentOrder".equals(doc.type) && status == status("sent")) {
            toExecute.add(doc);
        }
        if ("RegenReqPcKey".equals(doc.type) && status == status("sent")
                && "1".equals(data.functionality("PayControl", "pcAutoProcessKeyRegenReq"))) {
            // the bank processes a PayControl key's reissue petition itself: its key may then be issued anew
            setStatus(doc, status("processed"));
        }
    }

    /** The user's document (or template) of the id; another customer's is not found. */
    private Doc own(BankData.User user, Map<String, Doc> store, String id) throws BankDispatcher.Refusal {
        Doc doc = store.get(id);
        if (doc == null || !user.customers.contains(doc.customer)) {
            throw new BankDispatcher.Refusal("noDocument", id);
        }
        return doc;
    }

    /** The id a document request names: {@code <p i>}, {@code <p a>} or {@code <p n="BankRecordID" v>}. */
    static String requestedId(BankDispatcher.Call call) {
        for (Element p : BankData.children(call.request, "p")) {
            if ("BankRecordID".equals(p.getAttribute("n"))) {
                return p.getAttribute("v");
            }
        }
        String id = call.param("i");
        return id.isEmpty() ? call.param("a") : id;
    }

    /**
     * The fields of a document in the request: {@code <p n v/>} elements; a card's limits petition
     * keeps the sum of each limit by the limit's record ("LimitSum.ccl2").
     */
    private static Map<String, String> requestFields(BankDispatcher.Call call) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (Element p : BankData.children(call.request, "p")) {
            if (p.hasAttribute("n") && p.hasAttribute("v")) {
                fields.put(p.getAttribute("n"), p.getAttribute("v"));
            }
        }
        for (Map<String, String> limit : rows(call, "Limits")) {
            fields.put("LimitSum." + limit.get("TableRecordID"), limit.get("LimitSum"));
        }
        return fields;
    }

    /** The rows of a table of the document in the request ({@code <p n><row><field n v/></row></p>}), each as its fields. */
    private static List<Map<String, String>> rows(BankDispatcher.Call call, String table) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Element p : BankData.children(call.request, "p")) {
            for (Element row : table.equals(p.getAttribute("n")) ? BankData.children(p, "row") : List.<Element>of()) {
                Map<String, String> fields = new LinkedHashMap<>();
                for (Element field : BankData.children(row, "field")) {
                    fields.put(field.getAttribute("n"), field.getAttribute("v"));
                }
                rows.add(fields);
            }
        }
        return rows;
    }

    /** {@code <f s n i d/>}: the document's status, number, id and the id of the operation. */
    private static void result(BankDispatcher.Call call, Doc doc) {
        call.add(call.answer, "f", "s", String.valueOf(doc.status), "n", doc.number, "i", doc.id, "d", doc.id);
    }

    /** The document's fields as {@code <f n v/>} under the parent. */
    private static void fields(BankDispatcher.Call call, Element parent, Doc doc) {
        call.add(parent, "f", "n", "BankRecordID", "v", doc.id);
        call.add(parent, "f", "n", "Status", "v", String.valueOf(doc.status));
        call.add(parent, "f", "n", "DocumentNumber", "v", doc.number);
        call.add(parent, "f", "n", "DocumentDate", "v", String.valueOf(doc.date));
        call.add(parent, "f", "n", "CustomerBankRecordID", "v", doc.customer);
        for (Map.Entry<String, String> field : doc.fields.entrySet()) {
            if (!OWN_FIELDS.contains(field.getKey()) && !"CustomerBankRecordID".equals(field.getKey())) {
                call.add(parent, "f", "n", field.getKey(), "v", field.getValue());
            }
        }
    }

    /** The next number of a document of the customer: {@code <r n/>}. */
    private void number(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        String customer = customer(user, call.param("b"));
        call.add(call.answer, "r", "n", String.valueOf(nextNumber(customer, call.request.getAttribute("n"))));
    }

    /** The field of the last saved document of the type, null when none. */
    String savedField(String type, String field) {
        Doc last = lastSaved(type);
        return last == null ? null : last.fields.get(field);
    }

    /** The goods lines of the last saved document of the type, empty when none. */
    List<Map<String, String>> savedGoods(String type) {
        Doc last = lastSaved(type);
        return last == null ? List.of() : new ArrayList<>(last.goods);
    }

    private Doc lastSaved(String type) {
        Doc last = null;
        for (Doc doc : documents.values()) {
            last = doc.type.equals(type) && doc.status != 0 ? doc : last;
        }
        return last;
    }

    private int nextNumber(String customer, String type) {
        String key = customer + "/" + type;
        int first = Integer.parseInt(flow.getAttribute("firstNumber"));
        return numbers.merge(key, first, (last, one) -> last + 1);
    }

    /** The customer a request names, which must be one of the user's; none named: the user's first. */
    static String customer(BankData.User user, String id) throws BankDispatcher.Refusal {
        if (id.isEmpty()) {
            return user.customers.get(0);
        }
        if (!user.customers.contains(id)) {
            throw new BankDispatcher.Refusal("noCustomer");
        }
        return id;
    }

    /** The hints and checks of a document's fields: {@code <f n v required requiredError maxLength maxLengthError/>}. */
    private void tooltips(BankData.User user, BankDispatcher.Call call) {
        for (Element field : tooltipsOf(call.request.getAttribute("n"))) {
            call.copy(call.answer, field);
        }
    }

    private List<Element> tooltipsOf(String type) {
        for (Element tooltips : BankData.children(data.docflow, "tooltips")) {
            if (tooltips.getAttribute("doc").equals(type)) {
                return BankData.children(tooltips, "f");
            }
        }
        return new ArrayList<>();
    }

    /**
     * The checks of the bank: each required field of the type's tooltips must be filled, each field
     * no longer than its maximum; the amount, if the document has one, must be above zero.
     */
    private List<String[]> controls(Doc doc) {
        List<String[]> errors = new ArrayList<>();
        for (Element tooltip : tooltipsOf(doc.type)) {
            String name = tooltip.getAttribute("n");
            String value = doc.fields.getOrDefault(name, "");
            if ("1".equals(tooltip.getAttribute("required")) && value.trim().isEmpty()) {
                errors.add(new String[]{name, tooltip.getAttribute("requiredError")});
            } else if (!tooltip.getAttribute("maxLength").isEmpty()
                    && value.length() > Integer.parseInt(tooltip.getAttribute("maxLength"))) {
                errors.add(new String[]{name, tooltip.getAttribute("maxLengthError")});
            }
        }
        // a new B2B payment (its step one, the link alone) has no amount yet: the link's data or step two gives it
        boolean b2bLinkOnly = "SystemFastB2BPay".equals(doc.type) && "0".equals(doc.fields.get("Status"));
        String amount = b2bLinkOnly ? null : doc.fields.get("Amount");
        if (amount != null && !(parseAmount(amount) > 0)) {
            errors.add(new String[]{"Amount", data.message("badAmount").getTextContent().trim()});
        }
        return errors;
    }

    private static double parseAmount(String text) {
        try {
            return Double.parseDouble(text.replace(',', '.').replace(" ", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The document service's put, by the requested action: a document's body saved (SAVE) or saved
     * to be signed (SIGN, SIGN_GO...), with the bank's checks and the user's signing keys; the data
     * to sign and a code sent by the chosen key (DATAFORSIGN); the code checked (CHECKCODE), which
     * signs the document (and sends it for SIGN_GO); FORCE repeats the answer after the user has seen
     * the checks.
     */
    private void put(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element requested = BankData.child(call.request, "RequestedAction");
        String action = requested == null ? "" : requested.getAttribute("v");
        switch (action) {
            case "DATAFORSIGN":
                sendCode(user, call, own(user, documents, requested.getAttribute("DocID")));
                break;
            case "CHECKCODE":
                checkCode(user, call, own(user, documents, requested.getAttribute("DocID")));
                break;
            case "PC_INTERNAL_CHECK": {
                // the PayControl transaction of DATAFORSIGN confirmed on the signing server signs the document
                Doc doc = own(user, documents, requested.getAttribute("DocID"));
                if (PayControlRoutes.checkTransaction(data, signingKey(user, call), doc.code, call.answer)) {
                    doc.code = null;
                    signed(doc);
                }
                result(call, doc);
                break;
            }
            case "SIGNATURE": {
                // the signature by the key of the token's code checked (CHECKCODE) of the data given to sign
                Doc doc = own(user, documents, requested.getAttribute("DocID"));
                Element sign = BankData.child(call.request, "sign");
                if (doc.certifiedKey == null || sign == null || !CodeSignature.verifies(sign.getTextContent().trim(), doc.signData,
                        doc.key.getAttribute("u"), doc.key.getAttribute("token") + "|" + doc.passwordId, doc.certifiedKey)) {
                    throw new BankDispatcher.Refusal("badSignature");
                }
                doc.code = null;
                doc.certifiedKey = null;
                signed(doc);
                result(call, doc);
                break;
            }
            case "FORCE": {
                Doc doc = own(user, documents, requested.getAttribute("DocID"));
                result(call, doc);
                if (doc.signing != null) {
                    keys(user, call);
                }
                break;
            }
            case "MULTI_SIGN":
            case "MULTI_SIGN_GO":
            case "MULTI_ACCEPTSIGN":
                chooseForSigning(user, call, action.substring("MULTI_".length()));
                break;
            case "MULTI_DATA_FOR_SIGN":
                sendCode(user, call, chosen(user));
                break;
            case "MULTI_CHECKCODE":
                checkCodeOfChosen(user, call);
                break;
            case "MULTI_SEND":
            case "MULTI_PAM":
            case "MULTI_FDFB_READ":
                actOnChosen(user, call, action);
                break;
            default:
                saveAndCheck(user, call, action, requested == null ? "" : requested.getAttribute("SavedDocID"));
                break;
        }
    }

    private void saveAndCheck(BankData.User user, BankDispatcher.Call call, String action, String savedId) throws Exception {
        Map<String, String> body = requestFields(call);
        String id = !savedId.isEmpty() ? savedId : body.getOrDefault("BankRecordID", "");
        Doc doc;
        if (!id.isEmpty() && documents.containsKey(id)) {
            doc = own(user, documents, id);
        } else {
            String type = call.request.getAttribute("n");
            String customer = customer(user, body.getOrDefault("CustomerBankRecordID", ""));
            doc = new Doc(type, type.toLowerCase() + "-" + (++lastId), customer);
            doc.status = 0;
            doc.date = System.currentTimeMillis();
        }
        Doc checked = new Doc(doc.type, doc.id, doc.customer);
        checked.fields.putAll(doc.fields);
        checked.fields.putAll(body);
        List<String[]> errors = controls(checked);
        if (goodsSum(call) != null && Math.abs(goodsSum(call) - parseAmount(checked.fields.getOrDefault("DocSum", ""))) > 0.005) {
            errors.add(new String[]{"DocSum", data.message("badGoodsSum").getTextContent().trim()});
        }
        if (!errors.isEmpty()) {
            Element list = call.add(call.answer, "errorList");
            StringBuilder text = new StringBuilder();
            for (String[] error : errors) {
                call.add(list, "error", "field", error[0], "message", error[1], "type", "ERROR");
                text.append(text.length() == 0 ? "" : "\n").append(error[1]);
            }
            call.add(call.answer, "f", "s", String.valueOf(doc.status), "n", doc.number, "i", "", "d", "");
            call.add(call.answer, "C", "ce", "1").setTextContent(text.toString());
            return;
        }
        if (doc.status == 0 || !body.isEmpty()) {
            doc.fields.putAll(body);
            if (goodsSum(call) != null) {
                doc.goods.clear();
                doc.goods.addAll(rows(call, "Products"));
            }
            doc.fields.keySet().removeAll(OWN_FIELDS);
            // "Add as template" (SaveTemplate, TemplateName) asks for a template, it is no field of the document
            doc.fields.keySet().removeAll(TEMPLATE_FIELDS);
            if (doc.number == null || doc.number.isEmpty()) {
                String number = body.getOrDefault("DocumentNumber", "");
                doc.number = number.isEmpty() ? String.valueOf(nextNumber(doc.customer, doc.type)) : number;
            }
            if (!body.getOrDefault("DocumentDate", "").isEmpty()) {
                doc.date = Long.parseLong(body.get("DocumentDate"));
            }
            if (!documents.containsKey(doc.id)) {
                documents.put(doc.id, doc);
            }
            if (doc.type.endsWith("QR") && doc.fields.getOrDefault("QrcId", "").isEmpty()) {
                registerQr(doc);
            }
            attach(call, doc);
            if ("1".equals(body.get("SaveTemplate")) && !body.getOrDefault("TemplateName", "").trim().isEmpty()) {
                keepTemplate(doc, new Doc(doc.type, "template-" + (++lastId), doc.customer), body.get("TemplateName").trim());
            }
            // a B2B payment with its link's data (39) that the payer saved on step two is a draft to sign
            if (doc.status == 0 || doc.status == status("saved") || doc.status == 39 && "SystemFastB2BPay".equals(doc.type)) {
                setStatus(doc, status("saved"));
            }
        }
        if ("SEND_NO_SIGN".equals(action)) {
            setStatus(doc, status("sent"));
        }
        boolean signing = action.startsWith("SIGN") || "ACCEPTSIGN".equals(action) || "CONFIRM".equals(action);
        doc.signing = signing ? action : null;
        result(call, doc);
        if (signing) {
            keys(user, call);
        }
    }

    /**
     * A customer's new QR code (SystemFastPayQR, SystemFastPayB2BQR) registered at the SBP when it
     * is saved: its id (A/B for C2B/B2B, S/D for a static 01 or dynamic 02 code, the number), its
     * link with the type, the bank's SBP member id and the amount in kopecks, active from now.
     */
    private void registerQr(Doc doc) {
        String type = doc.fields.getOrDefault("QrcType", "01");
        String id = (doc.type.contains("B2B") ? "B" : "A") + ("01".equals(type) ? "S" : "D") + "2" + doc.number;
        long sum = Math.round(parseAmount(doc.fields.getOrDefault("Amount", "0")) * 100);
        String link = "https://qr.nspk.ru/" + id + "?type=" + type + "&bank=" + flow.getAttribute("sbpMember")
                + (sum > 0 ? "&sum=" + sum + "&cur=RUB" : "");
        doc.fields.put("QrcId", id);
        doc.fields.put("Payload", link + "&crc=" + String.format("%04X", link.hashCode() & 0xFFFF));
        doc.fields.put("QRStatus", "ACTIVE");
        doc.fields.put("DateTimeQRCreate", String.valueOf(System.currentTimeMillis()));
    }

    /** The user's signing keys: {@code <K u p n t k/>} (t 1 SMS, 3 token, 4 PayControl). */
    private void keys(BankData.User user, BankDispatcher.Call call) {
        int number = 0;
        for (Element key : keysOf(user)) {
            call.add(call.answer, "K", "u", key.getAttribute("u"), "p", key.getAttribute("p"),
                    "n", String.valueOf(++number), "t", key.getAttribute("t"),
                    "k", key.hasAttribute("k") ? key.getAttribute("k") : null);
        }
    }

    private List<Element> keysOf(BankData.User user) {
        return BankData.select(BankData.children(data.docflow, "key"), "login", List.of(user.login));
    }

    /** The data to sign and a code sent by the chosen key: {@code <S v=phone/><p a b c/><d>data</d>}. */
    private void sendCode(BankData.User user, BankDispatcher.Call call, Doc doc) throws Exception {
        Element key = signingKey(user, call);
        if (key == null || doc.signing == null) {
            throw new BankDispatcher.Refusal("unknownProfile");
        }
        if ("4".equals(key.getAttribute("t"))) {
            // PayControl: a transaction on the signing server for the user to confirm, {@code <pc r trid/>}
            doc.code = PayControlRoutes.startTransaction(data, key, String.format(data.payControl.getAttribute("signText"),
                    doc.number, doc.fields.getOrDefault("Amount", "")), call.answer);
            doc.payControlKey = key;
            return;
        }
        String length = data.functionality("SMSCrypto", "passLength");
        StringBuilder code = new StringBuilder();
        for (int i = length.isEmpty() ? 6 : Integer.parseInt(length); i > 0; i--) {
            code.append(random.nextInt(10));
        }
        doc.code = code.toString();
        doc.attemptsLeft = data.setting("codeAttempts", 3);
        doc.key = key;
        doc.signData = (doc.type + "|" + doc.id + "|" + doc.number + "|" + doc.fields).getBytes(StandardCharsets.UTF_8);
        sentCodes.put(user.login.toLowerCase(), doc.code);
        String to = key.hasAttribute("phone") ? key.getAttribute("phone") : key.getAttribute("token");
        long now = System.currentTimeMillis();
        call.add(call.answer, "S", "v", to);
        // the certificate of a key made of the code: its hash and key algorithms, valid while the code is
        call.add(call.answer, "p", "a", to, "b", UUID.randomUUID().toString(), "c", flow.getAttribute("codeTimeout"),
                "f", key.getAttribute("token"), "i", flow.getAttribute("hashAlgorithm"), "j", flow.getAttribute("keyAlgorithm"),
                "k", String.valueOf(now), "l", String.valueOf(now + 1000 * Long.parseLong(flow.getAttribute("codeTimeout"))));
        call.add(call.answer, "d").setTextContent(Base64.getEncoder().encodeToString(doc.signData));
    }

    /** The user's signing key chosen in the request ({@code <u>}), or null. */
    private Element signingKey(BankData.User user, BankDispatcher.Call call) {
        Element keyUid = BankData.child(call.request, "u");
        Element key = null;
        for (Element candidate : keysOf(user)) {
            if (keyUid != null && candidate.getAttribute("u").equals(keyUid.getTextContent().trim())) {
                key = candidate;
            }
        }
        return key;
    }

    /**
     * The code sent by sendCode: the right one signs the document, a wrong one costs an attempt. A token's
     * code comes as the certificate of the key the app makes of it: the one of the code's key is answered
     * with the check's id, and the document is signed by its signature with that key (SIGNATURE).
     */
    private void checkCode(BankData.User user, BankDispatcher.Call call, Doc doc) throws BankDispatcher.Refusal {
        Element code = BankData.child(call.request, "c");
        if (doc.code == null) {
            throw new BankDispatcher.Refusal("noCode");
        }
        String typed = code == null ? "" : code.getTextContent().trim();
        boolean token = doc.key != null && "3".equals(doc.key.getAttribute("t"));
        BigInteger codeKey = token ? CodeSignature.publicKey(doc.code) : null;
        if (token && codeKey.equals(CodeSignature.certifiedKey(typed, doc.key.getAttribute("u")))) {
            doc.certifiedKey = codeKey;
            doc.passwordId = UUID.randomUUID().toString();
            call.add(call.answer, "S", "v", "1", "i", doc.passwordId);
        } else if (!token && doc.code.equals(typed)) {
            doc.code = null;
            signed(doc);
            call.add(call.answer, "S", "v", "1");
            result(call, doc);
        } else if (--doc.attemptsLeft <= 0) {
            doc.code = null;
            throw new BankDispatcher.Refusal("noAttempts");
        } else {
            call.add(call.answer, "S", "v", "0", "p", String.valueOf(doc.attemptsLeft));
        }
    }

    /**
     * Documents chosen in a list to be signed at once ({@code <a id/>} each; SIGN, SIGN_GO or
     * ACCEPTSIGN): the user's signing keys; the code sent for them (MULTI_DATA_FOR_SIGN) and checked
     * (MULTI_CHECKCODE) signs them all. The choice is kept by login as a document holding the ids.
     */
    private void chooseForSigning(BankData.User user, BankDispatcher.Call call, String action) throws BankDispatcher.Refusal {
        Doc chosen = null;
        for (Element a : BankData.children(call.request, "a")) {
            Doc doc = own(user, documents, a.getAttribute("id"));
            chosen = chosen != null ? chosen : new Doc(doc.type, "chosen-" + user.login.toLowerCase(), doc.customer);
            chosen.fields.put(doc.id, doc.number);
        }
        if (chosen == null) {
            throw new BankDispatcher.Refusal("noDocument", "");
        }
        chosen.signing = action;
        chosenByLogin.put(user.login.toLowerCase(), chosen);
        keys(user, call);
    }

    private Doc chosen(BankData.User user) throws BankDispatcher.Refusal {
        Doc chosen = chosenByLogin.get(user.login.toLowerCase());
        if (chosen == null) {
            throw new BankDispatcher.Refusal("noDocument", "");
        }
        return chosen;
    }

    /** The code for the chosen documents: the right one signs each, with the counts {@code <c all success fail signed send/>}. */
    private void checkCodeOfChosen(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        Doc chosen = chosen(user);
        String action = chosen.signing;
        checkCode(user, call, chosen);
        if (chosen.code != null) {
            return;
        }
        chosenByLogin.remove(user.login.toLowerCase());
        int sent = 0;
        for (String id : chosen.fields.keySet()) {
            Doc doc = own(user, documents, id);
            doc.signing = action;
            signed(doc);
            sent += doc.status == status("sent") ? 1 : 0;
        }
        String all = String.valueOf(chosen.fields.size());
        call.add(call.answer, "c", "all", all, "success", all, "fail", "0", "signed", all, "unsigned", "0",
                "send", String.valueOf(sent), "unsend", String.valueOf(chosen.fields.size() - sent));
    }

    /**
     * An action on documents chosen in a list ({@code <a id/>} each): MULTI_SEND and MULTI_PAM send the signed ones
     * (no PAM is asked of the SBP here), MULTI_FDFB_READ marks the letters from the bank read; the counts {@code <c all success fail/>}.
     */
    private void actOnChosen(BankData.User user, BankDispatcher.Call call, String action) throws BankDispatcher.Refusal {
        List<Element> chosen = BankData.children(call.request, "a");
        int done = 0;
        for (Element a : chosen) {
            Doc doc = own(user, documents, a.getAttribute("id"));
            if (("MULTI_SEND".equals(action) || "MULTI_PAM".equals(action)) && doc.status == status("signed")) {
                setStatus(doc, status("sent"));
            } else if ("MULTI_FDFB_READ".equals(action) && "FreeDocFromBank".equals(doc.type)) {
                doc.fields.put("WasRead", "1");
            } else {
                continue;
            }
            done++;
        }
        call.add(call.answer, "c", "all", String.valueOf(chosen.size()), "success", String.valueOf(done),
                "fail", String.valueOf(chosen.size() - done));
    }

    /** A signed document: sent at once when it was signed to go (SIGN_GO). */
    private void signed(Doc doc) {
        setStatus(doc, status("signed"));
        if ("SIGN_GO".equals(doc.signing)) {
            setStatus(doc, status("sent"));
        }
        doc.signing = null;
    }

    /**
     * A document awaiting the PayControl transaction of its signing (the app signs offline when the key is
     * on another device): the signing server's word signs it once the key's holder has confirmed it.
     */
    private void settle(Doc doc) {
        try {
            if (doc.payControlKey != null && doc.code != null
                    && "confirmed".equals(PayControlRoutes.transactionStatus(data, doc.payControlKey, doc.code))) {
                doc.code = null;
                doc.payControlKey = null;
                signed(doc);
            }
        } catch (Exception unreachable) {
            // the signing server does not answer: the document waits for the next look
        }
    }

    /** Sends a signed document to the bank: {@code <f s/>}. */
    private void send(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        Doc doc = own(user, documents, requestedId(call));
        if (doc.status != status("signed")) {
            throw new BankDispatcher.Refusal("notSigned");
        }
        setStatus(doc, status("sent"));
        result(call, doc);
    }

    /** One document: its fields {@code <f n v/>} (root R, no {@code <D>}, as the app's get handlers read). */
    private void get(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        Doc doc = own(user, documents, requestedId(call));
        settle(doc);
        fields(call, call.answer, doc);
        for (String[] file : doc.attachments) {
            call.add(call.answer, "s", "j", file[0], "i", file[1], "skb", sizeKb(file[2]));
        }
        for (Element block : doc.blocks) {
            call.copy(call.answer, block);
        }
    }

    private static String sizeKb(String base64) {
        return String.valueOf(Base64.getDecoder().decode(base64).length / 1024.0);
    }

    /** A file uploaded ({@code <s i="name">base64</s>}), kept until a document takes it: {@code <s n i="temporary id" r="1"/>}. */
    private void upload(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        Element file = BankData.child(call.request, "s");
        if (file == null || file.getTextContent().trim().isEmpty()) {
            throw new BankDispatcher.Refusal("noRecord", "s");
        }
        String id = "upload-" + (++lastId);
        uploads.put(id, new String[]{file.getAttribute("i"), file.getTextContent().trim()});
        call.add(call.answer, "s", "n", file.getAttribute("i"), "i", id, "r", "1");
    }

    /**
     * The saved document's files: those it keeps ({@code <s j="id"/>}) and the uploads it takes
     * ({@code <s f="temporary id"/>}).
     */
    private void attach(BankDispatcher.Call call, Doc doc) {
        List<String[]> files = new ArrayList<>();
        for (Element s : BankData.children(call.request, "s")) {
            String[] kept = kept(doc, s.getAttribute("j"));
            if (kept != null) {
                files.add(kept);
            }
            String[] upload = uploads.remove(s.getAttribute("f"));
            if (s.getAttribute("j").isEmpty() && upload != null) {
                files.add(new String[]{"attachment-" + (++lastId), upload[0], upload[1]});
            }
        }
        List<Element> blocks = BankData.children(call.request, "attachments");
        if (!blocks.isEmpty()) {
            doc.blocks.clear();
        }
        for (Element block : blocks) {
            Element copy = (Element) data.docflow.getOwnerDocument().importNode(block, true);
            for (Element attachment : BankData.children(copy, "attachment")) {
                attachment.setAttribute("n", attachment.getAttribute("name"));
                Element list = BankData.child(attachment, "files");
                for (Element file : list == null ? List.<Element>of() : BankData.children(list, "file")) {
                    // a new file comes uploaded (tempId) or with its content, a kept one by its id
                    String[] upload = uploads.remove(file.getAttribute("tempId"));
                    String content = upload != null ? upload[1] : file.getTextContent().trim();
                    String[] old = kept(doc, file.getAttribute("id"));
                    if (content.isEmpty() && old != null) {
                        content = old[2];
                    }
                    if (!content.isEmpty()) {
                        file.setAttribute("id", file.getAttribute("id").isEmpty() ? "attachment-" + (++lastId) : file.getAttribute("id"));
                        files.add(new String[]{file.getAttribute("id"), file.getAttribute("name"), content});
                    }
                    file.setTextContent("");
                    file.setAttribute("skb", content.isEmpty() ? "0" : sizeKb(content));
                }
            }
            doc.blocks.add(copy);
        }
        doc.attachments.clear();
        doc.attachments.addAll(files);
    }

    /** A file of a document ({@code <p a="document id" c="file id"/>}): {@code <a n t>base64</a>}. */
    private void attachment(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        String[] file = kept(own(user, documents, call.param("a")), call.param("c"));
        if (file == null) {
            throw new BankDispatcher.Refusal("noRecord", call.param("c"));
        }
        call.add(call.answer, "a", "n", file[1], "t", file[1].substring(file[1].lastIndexOf('.') + 1))
                .setTextContent(file[2]);
    }

    /** The file the document keeps under the id ({@code id, name, base64}), or null. */
    private static String[] kept(Doc doc, String id) {
        for (String[] file : doc.attachments) {
            if (file[0].equals(id)) {
                return file;
            }
        }
        return null;
    }

    /** The document's history: {@code <D hd="time in milliseconds" hi="status"/>}. */
    private void history(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        for (String[] entry : own(user, documents, requestedId(call)).history) {
            call.add(call.answer, "D", "hd", entry[0], "hi", entry[1]);
        }
    }

    /**
     * The print form of a document in the asked format ({@code <a s w p i>}: XLS, RTF, PDF, PNG):
     * {@code <f r="1"/><a n t>base64</a>}, a small file made of the document's fields.
     */
    private void printForm(BankData.User user, BankDispatcher.Call call) throws Exception {
        Doc doc = own(user, documents, requestedId(call));
        StringBuilder text = new StringBuilder(doc.type).append(" № ").append(doc.number).append('\n');
        for (Map.Entry<String, String> field : doc.fields.entrySet()) {
            text.append(field.getKey()).append(": ").append(field.getValue()).append('\n');
        }
        file(call, doc.type + "-" + doc.number, format(BankData.child(call.request, "a")), text.toString());
    }

    /** The first format the request's {@code <a>} asks for ("1"), pdf when none. */
    static String format(Element formats) {
        String[][] names = {{"p", "pdf"}, {"w", "rtf"}, {"s", "xls"}, {"i", "png"}, {"l", "xml"}, {"c", "txt"}};
        for (String[] name : names) {
            if (formats != null && "1".equals(formats.getAttribute(name[0]))) {
                return name[1];
            }
        }
        return "pdf";
    }

    static void file(BankDispatcher.Call call, String name, String extension, String text) throws java.io.IOException {
        if (List.of("pdf", "rtf", "xls").contains(extension)) {
            AccountRoutes.file(call, name, List.of(text.split("\n")));
            return;
        }
        call.add(call.answer, "f", "r", "1");
        call.add(call.answer, "a", "n", name + "." + extension, "t", extension)
                .setTextContent(Base64.getEncoder().encodeToString("png".equals(extension) ? image(text) : text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The text drawn line by line on a white page, as PNG (the print form shown as a picture). */
    private static byte[] image(String text) throws java.io.IOException {
        String[] lines = text.split("\n");
        java.awt.image.BufferedImage page = new java.awt.image.BufferedImage(800, 40 + 20 * lines.length, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = page.createGraphics();
        graphics.setColor(java.awt.Color.WHITE);
        graphics.fillRect(0, 0, page.getWidth(), page.getHeight());
        graphics.setColor(java.awt.Color.BLACK);
        for (int i = 0; i < lines.length; i++) {
            graphics.drawString(lines[i], 20, 30 + 20 * i);
        }
        graphics.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(page, "png", png);
        return png.toByteArray();
    }

    /** The keys that may sign the document (to remove a signature): {@code <K/>}. */
    private void signers(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        own(user, documents, requestedId(call));
        keys(user, call);
    }

    /** Removes the signature: the document is a draft again. */
    private void removeSign(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        Doc doc = own(user, documents, requestedId(call));
        if (doc.status != status("signed")) {
            throw new BankDispatcher.Refusal("notSigned");
        }
        setStatus(doc, status("saved"));
        result(call, doc);
    }

    /** The signatures of the document: {@code <D>text</D>} per signature. */
    private void verifySign(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        Doc doc = own(user, documents, requestedId(call));
        for (String[] entry : doc.history) {
            if (entry[1].equals(statusName(status("signed")))) {
                call.add(call.answer, "D").setTextContent(String.format(data.message("signature").getTextContent().trim(),
                        user.element.getAttribute("fullName"),
                        new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(Long.parseLong(entry[0])))));
            }
        }
    }

    /** The receiver's bank by its BIC ({@code <p d/>}): {@code <r d x h ...><corraccounts><corracc a/></corraccounts></r>}. */
    private void bank(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        String bic = call.param("d");
        for (Element bank : BankData.children(data.docflow, "bank")) {
            if (bank.getAttribute("d").equals(bic)) {
                Element row = call.add(call.answer, "r");
                for (int i = 0; i < bank.getAttributes().getLength(); i++) {
                    row.setAttribute(bank.getAttributes().item(i).getNodeName(), bank.getAttributes().item(i).getNodeValue());
                }
                Element accounts = call.add(row, "corraccounts");
                for (Element account : BankData.children(bank, "corracc")) {
                    call.add(accounts, "corracc", "a", account.getAttribute("a"));
                }
                return;
            }
        }
        throw new BankDispatcher.Refusal("noBank", bic);
    }

    // --- templates ---

    /** Keeps a document as a template under a name ({@code <p a n i/>}): {@code <S v="1"/>}. */
    private void saveTemplate(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        Doc doc = own(user, documents, call.param("a"));
        String name = call.param("n").trim();
        if (name.isEmpty()) {
            throw new BankDispatcher.Refusal("noTemplateName");
        }
        String id = call.param("i");
        keepTemplate(doc, id.isEmpty() ? new Doc(doc.type, "template-" + (++lastId), doc.customer) : own(user, templates, id), name);
        call.add(call.answer, "S", "v", "1");
    }

    /** Keeps the document's fields as the template under the name. */
    private void keepTemplate(Doc doc, Doc template, String name) {
        template.fields.clear();
        template.fields.putAll(doc.fields);
        template.templateName = name;
        template.date = System.currentTimeMillis();
        template.number = "";
        templates.put(template.id, template);
    }

    /** A template as a document to fill in: its fields. */
    private void getTemplate(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        Doc template = own(user, templates, requestedId(call));
        for (Map.Entry<String, String> field : template.fields.entrySet()) {
            call.add(call.answer, "f", "n", field.getKey(), "v", field.getValue());
        }
        call.add(call.answer, "f", "n", "TemplateName", "v", template.templateName);
        call.add(call.answer, "f", "n", "CustomerBankRecordID", "v", template.customer);
    }

    private void deleteTemplate(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        templates.remove(own(user, templates, call.param("a")).id);
        call.add(call.answer, "f", "r", "1");
    }

    /**
     * The templates of the customer ({@code <p p><f t><g g/><t n/>...<a a/></f></p>}: page, payment
     * type (0 all), customer, document types, payer accounts): {@code <ds l><d><f n v/></d></ds>}.
     */
    private void templateList(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        Element filter = BankData.child(BankData.child(call.request, "p"), "f");
        Element group = BankData.child(filter, "g");
        String customer = customer(user, group == null ? "" : group.getAttribute("g"));
        List<String> types = new ArrayList<>();
        for (Element type : BankData.children(filter, "t")) {
            types.add(type.getAttribute("n"));
        }
        List<String> accounts = new ArrayList<>();
        for (Element account : BankData.children(filter, "a")) {
            accounts.add(account.getAttribute("a"));
        }
        String paymentType = filter == null ? "0" : filter.getAttribute("t");
        List<Doc> found = new ArrayList<>();
        for (Doc template : templates.values()) {
            if (template.customer.equals(customer) && (types.isEmpty() || types.contains(template.type))
                    && (accounts.isEmpty() || accounts.contains(template.fields.get("PayerAccount")))
                    && (paymentType.isEmpty() || "0".equals(paymentType) || paymentType.equals(template.fields.get("PaymentType")))) {
                found.add(template);
            }
        }
        Element list = page(call, found);
        for (Doc template : pageOf(call, found)) {
            Element d = call.add(list, "d");
            call.add(d, "f", "n", "BankRecordID", "v", template.id);
            call.add(d, "f", "n", "TemplateType", "v", template.type);
            call.add(d, "f", "n", "TemplateName", "v", template.templateName);
            call.add(d, "f", "n", "CustomerBankRecordID", "v", template.customer);
            for (String name : new String[]{"Amount", "Receiver", "ReceiverAccount", "PayerAccount", "PaymentType"}) {
                if (template.fields.containsKey(name)) {
                    call.add(d, "f", "n", name, "v", template.fields.get(name));
                }
            }
            call.add(d, "f", "n", "INN", "v", template.fields.getOrDefault("ReceiverINN", ""));
            call.add(d, "f", "n", "KPP", "v", template.fields.getOrDefault("ReceiverKPP", ""));
            call.add(d, "f", "n", "BIC", "v", template.fields.getOrDefault("ReceiverBIC", ""));
            call.add(d, "f", "n", "BankName", "v", template.fields.getOrDefault("ReceiverBankName", ""));
        }
    }

    // --- lists ---

    /** {@code <ds l>}: "1" on the last page of the request's {@code <p p>}. */
    private static Element page(BankDispatcher.Call call, List<?> all) {
        int page = parseInt(call.param("p"));
        return call.add(call.answer, "ds", "l", (page + 1) * PAGE >= all.size() ? "1" : "0");
    }

    private static <T> List<T> pageOf(BankDispatcher.Call call, List<T> all) {
        int page = parseInt(call.param("p"));
        return all.subList(Math.min(all.size(), page * PAGE), Math.min(all.size(), (page + 1) * PAGE));
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseLong(String text, long otherwise) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Whether the document's date is within the filter's {@code b}..{@code e} (milliseconds, either may be empty). */
    private static boolean inPeriod(Doc doc, Element filter) {
        return inPeriod(doc.date, filter);
    }

    private static boolean inPeriod(long date, Element filter) {
        if (filter == null) {
            return true;
        }
        long from = parseLong(filter.getAttribute("b"), Long.MIN_VALUE);
        long to = parseLong(filter.getAttribute("e"), Long.MAX_VALUE);
        return date >= from && date <= to;
    }

    /** Status filters {@code <a s/>} of an element; none: all statuses. */
    private static List<Integer> statuses(Element parent) {
        List<Integer> statuses = new ArrayList<>();
        for (Element status : BankData.children(parent, "a")) {
            statuses.add(parseInt(status.getAttribute("s")));
        }
        return statuses;
    }

    /**
     * The documents of the customer by type and status ({@code <p p g><t n><a s/></t>...<f b e/></p>}),
     * newest first, by day: {@code <ds l><M n="day"><D type><f n v/></D></M></ds>}; incoming lists
     * (alldocsincoming) hold the documents from the bank; the types another service keeps come from its list.
     */
    private void myDocuments(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element p = BankData.child(call.request, "p");
        String customer = customer(user, call.param("g"));
        Map<String, List<Integer>> types = new LinkedHashMap<>();
        for (Element type : BankData.children(p, "t")) {
            types.put(type.getAttribute("n"), statuses(type));
        }
        boolean incoming = "alldocsincoming".equals(call.request.getAttribute("n"));
        Element rows = call.document.createElement("ds");
        for (Doc doc : documents.values()) {
            settle(doc);
            List<Integer> statuses = types.get(doc.type);
            if (doc.customer.equals(customer) && statuses != null && incoming == isIncoming(doc.type) && !lists.containsKey(doc.type)) {
                Element row = call.document.createElement("D");
                row.setAttribute("type", doc.type);
                fields(call, (Element) rows.insertBefore(row, rows.getFirstChild()), doc);
            }
        }
        for (Map.Entry<String, Lister> list : lists.entrySet()) {
            if (types.containsKey(list.getKey()) && incoming == isIncoming(list.getKey())) {
                for (Element row : list.getValue().rows(user, call, list.getKey(), customer)) {
                    rows.appendChild(row);
                }
            }
        }
        List<Element> found = new ArrayList<>();
        for (Element row : BankData.children(rows, "D")) {
            List<Integer> statuses = types.get(row.getAttribute("type"));
            if ((statuses.isEmpty() || statuses.contains(parseInt(AccountRoutes.field(row, "Status"))))
                    && inPeriod(parseLong(AccountRoutes.field(row, "DocumentDate"), 0), BankData.child(p, "f"))) {
                found.add(row);
            }
        }
        found.sort(java.util.Comparator.comparingLong((Element row) -> parseLong(AccountRoutes.field(row, "DocumentDate"), 0)).reversed());
        rowsByDay(call, found);
    }

    /**
     * The letters of a conversation, oldest first, a page ({@code <p p i o t/>}: a letter's id, the
     * customer): the customer's letters to and from the bank with that letter's ConversationID,
     * {@code <r i d t ti s ty tm ci r a o/>} each.
     */
    private void conversation(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        String customer = customer(user, call.param("o"));
        Doc letter = documents.get(call.param("i"));
        if (letter == null || !letter.customer.equals(customer)) {
            throw new BankDispatcher.Refusal("noRecord", call.param("i"));
        }
        String conversation = letter.fields.getOrDefault("ConversationID", "");
        List<Doc> found = new ArrayList<>();
        for (Doc doc : documents.values()) {
            if (doc.customer.equals(customer) && doc.type.startsWith("FreeDoc") && !conversation.isEmpty()
                    && conversation.equals(doc.fields.get("ConversationID"))) {
                found.add(doc);
            }
        }
        found.sort(java.util.Comparator.comparingLong(doc -> doc.date));
        List<Doc> page = pageOf(call, found);
        call.add(call.answer, "p", "l", page.size() + parseInt(call.param("p")) * PAGE >= found.size() ? "1" : "0");
        for (Doc doc : page) {
            call.add(call.answer, "r", "i", doc.id, "d", String.valueOf(doc.date), "t", doc.fields.getOrDefault("Message", ""),
                    "ti", doc.fields.getOrDefault("Title", ""), "s", String.valueOf(doc.status), "ty", doc.type,
                    "tm", doc.fields.getOrDefault("MessageType", ""), "ci", conversation,
                    "r", doc.fields.getOrDefault("CanReply", "0"), "a", doc.fields.containsKey("AttachmentID") ? "1" : "0",
                    "o", customer);
        }
    }

    private boolean isIncoming(String type) {
        for (Element declared : BankData.children(data.docflow, "type")) {
            if (declared.getAttribute("n").equals(type)) {
                return "1".equals(declared.getAttribute("incoming"));
            }
        }
        return false;
    }

    /** A page of documents grouped by their day, each group with the sum of its amounts. */
    private void byDay(BankDispatcher.Call call, List<Doc> found) {
        Element rows = call.document.createElement("ds");
        for (Doc doc : found) {
            fields(call, call.add(rows, "D", "type", doc.type), doc);
        }
        rowsByDay(call, BankData.children(rows, "D"));
    }

    /** A page of the rows of documents ({@code <D type><f n v/></D>}) grouped by their day, each group with the sum of its amounts. */
    private void rowsByDay(BankDispatcher.Call call, List<Element> found) {
        Element list = page(call, found);
        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
        Element group = null;
        double sum = 0;
        for (Element row : pageOf(call, found)) {
            String name = day.format(new Date(parseLong(AccountRoutes.field(row, "DocumentDate"), 0)));
            if (group == null || !group.getAttribute("n").equals(name)) {
                group = call.add(list, "M", "n", name);
                sum = 0;
            }
            sum += parseAmount(AccountRoutes.field(row, "Amount"));
            group.setAttribute("c", String.format(java.util.Locale.ROOT, "%.2f", sum));
            group.appendChild(row);
        }
    }

    /**
     * The payment orders of the customer ({@code <p p g><a s/>...<f s t b e m w v c><s a k/></f></p>}:
     * statuses, payment type (0 all), period, receiver, amounts from and to ("30000.00"), payer accounts) by day.
     */
    private void payments(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        Element p = BankData.child(call.request, "p");
        Element filter = BankData.child(p, "f");
        String customer = customer(user, call.param("g"));
        List<Integer> statuses = statuses(p);
        List<String> accounts = new ArrayList<>();
        for (Element account : BankData.children(filter, "s")) {
            accounts.add(account.getAttribute("a"));
        }
        String paymentType = filter == null ? "0" : filter.getAttribute("t");
        String receiver = filter == null ? "" : filter.getAttribute("m").toLowerCase();
        String min = filter == null ? "" : filter.getAttribute("w");
        String max = filter == null ? "" : filter.getAttribute("v");
        List<Doc> found = new ArrayList<>();
        for (Doc doc : documents.values()) {
            double amount = parseAmount(doc.fields.getOrDefault("Amount", "0"));
            if ("PaymentOrder".equals(doc.type) && doc.customer.equals(customer)
                    && (statuses.isEmpty() || statuses.contains(doc.status))
                    && (accounts.isEmpty() || accounts.contains(doc.fields.get("PayerAccount")))
                    && ("0".equals(paymentType) || paymentType.isEmpty() || paymentType.equals(doc.fields.get("PaymentType")))
                    && doc.fields.getOrDefault("Receiver", "").toLowerCase().contains(receiver)
                    && (min.isEmpty() || amount >= Double.parseDouble(min))
                    && (max.isEmpty() || amount <= Double.parseDouble(max))
                    && inPeriod(doc, filter)) {
                found.add(0, doc);
            }
        }
        byDay(call, found);
    }

    /**
     * The bank's day has ended for the user's customers (the user signs in anew): it executes their payment
     * orders sent to it that are still with it (not revoked meanwhile); until then a sent order can be revoked.
     */
    void dayEnded(BankData.User user) {
        for (java.util.Iterator<Doc> sent = toExecute.iterator(); sent.hasNext(); ) {
            Doc doc = sent.next();
            if (user.customers.contains(doc.customer)) {
                if (doc.status == status("sent")) {
                    setStatus(doc, status("executed"));
                }
                sent.remove();
            }
        }
    }

    /**
     * How many documents of each type the customer has per status ({@code <p><f g><s a/></f><t n/>...</p>}):
     * {@code <d type><c s v/></d>}.
     */
    private void counts(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        Element p = BankData.child(call.request, "p");
        Element filter = BankData.child(p, "f");
        String customer = customer(user, filter == null ? "" : filter.getAttribute("g"));
        for (Element type : BankData.children(p, "t")) {
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            for (Doc doc : documents.values()) {
                if (doc.type.equals(type.getAttribute("n")) && doc.customer.equals(customer)) {
                    counts.merge(doc.status, 1, Integer::sum);
                }
            }
            Element d = call.add(call.answer, "d", "type", type.getAttribute("n"));
            for (Map.Entry<Integer, Integer> count : counts.entrySet()) {
                call.add(d, "c", "s", String.valueOf(count.getKey()), "v", String.valueOf(count.getValue()));
            }
        }
    }

    // --- revoke ---

    /**
     * Whether the document ({@code <p b a/>}: type, id) may be revoked, that is it is with the bank
     * (sent): {@code <F v="1" m/>}, m the requisites the revoke request names; else {@code <F v="0"/>}.
     */
    private void revokeAvailable(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        Doc doc = own(user, documents, call.param("a"));
        boolean withTheBank = doc.type.equals(call.param("b")) && doc.status == status("sent");
        call.add(call.answer, "F", "v", withTheBank ? "1" : "0", "m", withTheBank
                ? String.format("%s № %s, %s", doc.type, doc.number, doc.fields.getOrDefault("Amount", "")) : null);
    }

    // --- invoices and acts ---

    /** The sum of the goods lines of an invoice or act ({@code <p n="Products"><row><field n="Sum" v/></row></p>}), null when it has none. */
    private static Double goodsSum(BankDispatcher.Call call) {
        Double sum = null;
        for (Map<String, String> row : rows(call, "Products")) {
            if (row.containsKey("Sum")) {
                sum = (sum == null ? 0 : sum) + parseAmount(row.get("Sum"));
            }
        }
        return sum;
    }

    /** The payment order's fields named by the keys of a payment QR code (ST0001x|key=value|...). */
    private static final Map<String, String> QR_FIELDS = Map.of("Name", "Receiver", "PersonalAcc", "ReceiverAccount",
            "BankName", "ReceiverBankName", "BIC", "ReceiverBIC", "CorrespAcc", "ReceiverCorrAccount",
            "PayeeINN", "ReceiverINN", "KPP", "ReceiverKPP", "Purpose", "Ground", "Sum", "Amount");

    /**
     * A payment order of the customer ({@code <p orgid qrdata/>}) filled from the requisites of a payment
     * QR code (qrOrder): its fields {@code <f n v/>}; a code without the receiver's name, account and BIC is refused.
     */
    private void qrPayment(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        String customer = customer(user, call.param("orgid"));
        Map<String, String> order = qrOrder(call.param("qrdata"));
        if (order == null) {
            throw new BankDispatcher.Refusal("badQr");
        }
        order.put("CustomerBankRecordID", customer);
        for (Map.Entry<String, String> field : order.entrySet()) {
            call.add(call.answer, "f", "n", field.getKey(), "v", field.getValue());
        }
    }

    /**
     * The payment order's fields the requisites of a payment QR code give (ST0001x|key=value|...): the sum is
     * in kopecks, the VAT amount (NDS) follows the rate the purpose names ("НДС 20%"); null for a text that
     * is not such a code or lacks the receiver's name, account and BIC.
     */
    private static Map<String, String> qrOrder(String qrdata) {
        Map<String, String> order = new LinkedHashMap<>();
        String[] parts = qrdata == null ? new String[]{""} : qrdata.split("\\|");
        for (int i = 1; parts[0].startsWith("ST0001") && i < parts.length; i++) {
            int equals = parts[i].indexOf('=');
            String name = equals > 0 ? QR_FIELDS.get(parts[i].substring(0, equals)) : null;
            if (name != null) {
                order.put(name, parts[i].substring(equals + 1));
            }
        }
        if (!order.keySet().containsAll(List.of("Receiver", "ReceiverAccount", "ReceiverBIC"))) {
            return null;
        }
        if (order.containsKey("Amount")) {
            order.put("Amount", String.valueOf(parseLong(order.get("Amount"), 0) / 100.0));
        }
        Matcher vat = Pattern.compile("НДС (\\d+)%").matcher(order.getOrDefault("Ground", ""));
        if (vat.find() && order.containsKey("Amount")) {
            int rate = Integer.parseInt(vat.group(1));
            order.put("NDS", String.valueOf(Math.round(Double.parseDouble(order.get("Amount")) * rate / (100 + rate) * 100) / 100.0));
        }
        return order;
    }

    /** A picture of an invoice ({@code <p fileInBase64 f/>}) taken for recognition: its id, {@code <s v="0" i t/>}. */
    private void photoStart(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        String picture = call.param("fileInBase64").replaceAll("\\s", "");
        if (picture.isEmpty()) {
            throw new BankDispatcher.Refusal("noRecord", "fileInBase64");
        }
        String id = "photo-" + (++lastId);
        uploads.put(id, new String[]{call.param("f"), picture});
        call.add(call.answer, "s", "v", "0", "i", id, "t", "1");
    }

    /** The requisites recognition reads ({@code <p n v/>}) by the payment order's fields they fill. */
    private static final Map<String, String> PHOTO_FIELDS = Map.of("Receiver", "VendorName", "ReceiverINN", "VendorINN",
            "ReceiverKPP", "VendorKPP", "ReceiverAccount", "VendorAccount", "ReceiverBIC", "VendorBIK",
            "Amount", "Amount", "NDS", "TaxSum");

    /**
     * The requisites read from the invoice whose picture has the id ({@code <p i/>}): those of the payment QR
     * code the picture shows (qrOrder), as {@code <s v="1"/>} and {@code <p n v/>}; a picture with no such
     * code read from it is refused.
     */
    private void photoCheck(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        String[] picture = uploads.get(call.param("i"));
        Map<String, String> order = picture == null ? null : qrOrder(qrText(picture[1]));
        if (order == null) {
            throw new BankDispatcher.Refusal("badPhoto");
        }
        call.add(call.answer, "s", "v", "1", "i", call.param("i"));
        for (Map.Entry<String, String> field : order.entrySet()) {
            if (PHOTO_FIELDS.containsKey(field.getKey())) {
                call.add(call.answer, "p", "n", PHOTO_FIELDS.get(field.getKey()), "v", field.getValue());
            }
        }
    }

    /** The text of the QR code a picture (an image file in base64) shows, read with ZXing; null where none is read. */
    private static String qrText(String base64) {
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(Base64.getDecoder().decode(base64)));
            if (image == null) {
                return null;
            }
            int width = image.getWidth();
            int height = image.getHeight();
            com.google.zxing.LuminanceSource pixels = new com.google.zxing.RGBLuminanceSource(width, height,
                    image.getRGB(0, 0, width, height, null, 0, width));
            Map<com.google.zxing.DecodeHintType, Object> hints = Map.of(com.google.zxing.DecodeHintType.TRY_HARDER, Boolean.TRUE,
                    com.google.zxing.DecodeHintType.CHARACTER_SET, "UTF-8");
            return new com.google.zxing.qrcode.QRCodeReader().decode(
                    new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(pixels)), hints).getText();
        } catch (IllegalArgumentException | java.io.IOException | com.google.zxing.ReaderException unread) {
            return null;
        }
    }
}
