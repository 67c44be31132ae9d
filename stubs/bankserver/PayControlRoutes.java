// Replaces the bank server's PayControl part: the user's PayControl keys as the bank knows them
// (dictionary/keys|checkkey|add|delete/paycontrol), answered from the keys the app has reported, and keys
// issued by request (dictionary/createKey|regenKey/paycontrol), taken from the signing server (stubs/pcserver).
package bankserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.w3c.dom.Element;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The PayControl documents of the bank. The bank learns a user's keys when the app reports a
 * registered key ("add") and forgets them on "delete"; a key already reported by another user does
 * not pass the check.
 */
final class PayControlRoutes {

    /** How BankDispatcher registers a document of a signed-in session. */
    interface Registry {
        void add(String t, String n, String c, Answer answer);
    }

    /** Answers a document of the user (login) into the answer's root. */
    interface Answer {
        void answer(String login, Element request, Element answer) throws Exception;
    }

    /**
     * A key the bank knows: its record id, the user it belongs to, the bank's record of its issue and the
     * newest reissue petition of the key saved before this record (an earlier registration's), if any.
     */
    private static final class KeyRecord {
        final String id;
        final String login;
        final String issueId;
        final String earlierPetition;

        KeyRecord(String id, String login, String issueId, String earlierPetition) {
            this.id = id;
            this.login = login;
            this.issueId = issueId;
            this.earlierPetition = earlierPetition;
        }
    }

    private final Map<String, KeyRecord> keys = new LinkedHashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    /** {@code <payControl server passwordKey>} with the keys the bank issues, {@code <issue customer key system/>}. */
    private final Element payControl;

    /** The documents' part of the data: the users' signing keys ({@code <key t="4" k p/>}, the crypto profiles). */
    private final Element docflow;

    /** The customers ({@code <c i n/>}): the organisations the keys are issued for. */
    private final List<Element> customers;

    /** The documents the customers saved: the keys' reissue petitions (RegenReqPcKey). */
    private final DocumentRoutes documents;

    private PayControlRoutes(BankData data, DocumentRoutes documents) {
        payControl = data.payControl;
        docflow = data.docflow;
        customers = data.customers;
        this.documents = documents;
        // keys the bank learnt before: reported by the app of the older PayControl SDK
        for (Element known : BankData.children(payControl, "known")) {
            remember(known.getAttribute("k"), known.getAttribute("login"), "");
        }
    }

    private void remember(String keyId, String login, String issueId) {
        int number = counters.merge(login, 1, Integer::sum);
        String[] petition = documents.newest("RegenReqPcKey", "PCKeyUserId", keyId);
        keys.put(keyId, new KeyRecord(login + "-pc" + number, login, issueId, petition == null ? null : petition[0]));
    }

    static void register(BankData data, DocumentRoutes documents, Registry registry) {
        PayControlRoutes routes = new PayControlRoutes(data, documents);
        registry.add("dictionary", "createKey", "paycontrol", routes::createKey);
        registry.add("dictionary", "regenKey", "paycontrol", routes::regenKey);
        registry.add("dictionary", "sendakt", "paycontrol", routes::recognitionAct);
        registry.add("dictionary", "keys", "paycontrol", routes::keys);
        registry.add("dictionary", "checkkey", "paycontrol", routes::checkKey);
        registry.add("dictionary", "add", "paycontrol", routes::addKey);
        registry.add("dictionary", "delete", "paycontrol", routes::deleteKey);
    }

    /**
     * The user's keys: {@code <r id pcid keyId n obtaining nameCryptoProfile idRegenReq sRegenReq/>}: the bank's record
     * of the key's issue, the short name of the organisation the key is issued for (the customer of its
     * {@code <issue key customer>} or {@code <known k customer>}), how the key was obtained ({@code <obtained k way>}
     * of the data), the name of the user's signing profile of the key ({@code <key t="4" k p>} of the docflow) and the
     * newest reissue petition (RegenReqPcKey) of the key since this record, its id and status.
     */
    private synchronized void keys(String login, Element request, Element answer) {
        for (Map.Entry<String, KeyRecord> key : keys.entrySet()) {
            if (key.getValue().login.equals(login)) {
                Element row = add(answer, "r");
                row.setAttribute("id", key.getValue().id);
                row.setAttribute("pcid", key.getKey());
                row.setAttribute("keyId", key.getValue().issueId);
                List<String> organisation = new ArrayList<>();
                for (Element issue : BankData.children(payControl, "issue")) {
                    if (issue.getAttribute("key").equals(key.getKey())) {
                        organisation.add(issue.getAttribute("customer"));
                    }
                }
                for (Element known : BankData.children(payControl, "known")) {
                    if (known.getAttribute("k").equals(key.getKey())) {
                        organisation.add(known.getAttribute("customer"));
                    }
                }
                for (Element customer : BankData.select(customers, "i", organisation)) {
                    row.setAttribute("n", customer.getAttribute("n"));
                }
                for (Element obtained : BankData.children(payControl, "obtained")) {
                    if (obtained.getAttribute("k").equals(key.getKey())) {
                        row.setAttribute("obtaining", obtained.getAttribute("way"));
                    }
                }
                for (Element profile : BankData.children(docflow, "key")) {
                    if (profile.getAttribute("login").equals(login) && profile.getAttribute("k").equals(key.getKey())) {
                        row.setAttribute("nameCryptoProfile", profile.getAttribute("p"));
                    }
                }
                String[] petition = documents.newest("RegenReqPcKey", "PCKeyUserId", key.getKey());
                if (petition != null && !petition[0].equals(key.getValue().earlierPetition)) {
                    row.setAttribute("idRegenReq", petition[0]);
                    row.setAttribute("sRegenReq", petition[1]);
                }
            }
        }
    }

    /** Whether the key may be the user's: {@code <f r="1"/>} unless another user has it. */
    private synchronized void checkKey(String login, Element request, Element answer) {
        KeyRecord key = keys.get(param(request, "k"));
        add(answer, "f").setAttribute("r", key == null || key.login.equals(login) ? "1" : "0");
    }

    /**
     * The app registered the key {@code <p k o/>} (o: the bank's record of its issue) on the user's device: the bank
     * keeps it as the user's, under a new record each registration (the petitions of the record it replaces, a
     * reissued key's, stay with that record).
     */
    private synchronized void addKey(String login, Element request, Element answer) {
        String keyId = param(request, "k");
        KeyRecord key = keys.get(keyId);
        boolean free = key == null || key.login.equals(login);
        if (free) {
            remember(keyId, login, param(request, "o"));
        }
        add(answer, "f").setAttribute("r", free ? "1" : "0");
    }

    /** The app removed the key: the bank forgets it. */
    private synchronized void deleteKey(String login, Element request, Element answer) {
        KeyRecord key = keys.get(param(request, "k"));
        boolean own = key != null && key.login.equals(login);
        if (own) {
            keys.remove(param(request, "k"));
        }
        add(answer, "f").setAttribute("r", own ? "1" : "0");
    }

    /**
     * The recognition act of the user's key {@code <p pcid/>}: {@code <f r="1"/><a n t>base64</a>}, in the
     * first format {@code <a>} asks for (p pdf, w rtf, s xls, i png).
     */
    private synchronized void recognitionAct(String login, Element request, Element answer) throws Exception {
        String keyId = param(request, "pcid");
        KeyRecord key = keys.get(keyId);
        if (key == null || !key.login.equals(login)) {
            throw new BankDispatcher.Refusal("noRecord", keyId);
        }
        Element formats = BankData.child(request, "a");
        String format = "pdf";
        for (String[] name : new String[][]{{"i", "png"}, {"s", "xls"}, {"w", "rtf"}, {"p", "pdf"}}) {
            format = formats != null && "1".equals(formats.getAttribute(name[0])) ? name[1] : format;
        }
        add(answer, "f").setAttribute("r", "1");
        Element file = add(answer, "a");
        file.setAttribute("n", "act-" + keyId + "." + format);
        file.setAttribute("t", format);
        String act = "Акт признания ключа PayControl\nКлюч: " + keyId + "\nЗапись банка: " + key.id + "\nПользователь: " + login + "\n";
        file.setTextContent(java.util.Base64.getEncoder().encodeToString("pdf".equals(format)
                ? AccountRoutes.pdf(List.of(act.split("\n"))) : act.getBytes(StandardCharsets.UTF_8)));
    }

    /** A new key for the customer {@code <createKey orgId/>}: {@code <s JSON jsonPassword keyId/>}. */
    private void createKey(String login, Element request, Element answer) throws Exception {
        Element ask = BankData.child(request, "createKey");
        issue(answer, "customer", ask == null ? "" : ask.getAttribute("orgId"));
    }

    /** The key {@code <p keyID/>} issued anew: {@code <s JSON jsonPassword keyId/>}. */
    private void regenKey(String login, Element request, Element answer) throws Exception {
        issue(answer, "key", param(request, "keyID"));
    }

    /**
     * Asks the signing server for the key of the first {@code <issue>} whose attribute has the value
     * and answers its JSON with its activation code, which the app decrypts: AES/ECB/PKCS5 under the
     * first 16 bytes of SHA-1 of the shared passwordKey, hexadecimal.
     */
    private void issue(Element answer, String attribute, String value) throws Exception {
        Element issue = null;
        for (Element candidate : BankData.children(payControl, "issue")) {
            issue = issue == null && candidate.getAttribute(attribute).equals(value) ? candidate : issue;
        }
        if (issue == null) {
            throw new BankDispatcher.Refusal("noRecord", value);
        }
        JsonObject key = signingServer(payControl, issue.getAttribute("system"), issue.getAttribute("key"), "key", null);
        byte[] secret = Arrays.copyOf(MessageDigest.getInstance("SHA-1")
                .digest(payControl.getAttribute("passwordKey").getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"));
        StringBuilder password = new StringBuilder();
        for (byte b : cipher.doFinal(key.get("activation_code").getAsString().getBytes(StandardCharsets.UTF_8))) {
            password.append(String.format("%02x", b));
        }
        Element s = add(answer, "s");
        s.setAttribute("JSON", key.get("key_json").getAsString());
        s.setAttribute("jsonPassword", password.toString());
        s.setAttribute("keyId", issue.getAttribute("id"));
    }

    /**
     * A transaction of the key (a signing key {@code <key t="4" k system>} or confirmation profile)
     * on the signing server for the user to confirm with PayControl: {@code <pc trid/>}; its id.
     */
    static String startTransaction(BankData data, Element key, String text, Element answer) throws Exception {
        if (key == null || !key.hasAttribute("k")) {
            throw new BankDispatcher.Refusal("unknownProfile");
        }
        JsonObject transaction = new JsonObject();
        transaction.addProperty("text", text);
        transaction.addProperty("snippet", text);
        String id = signingServer(data.payControl, key.getAttribute("system"), key.getAttribute("k"), "transactions",
                transaction).get("transaction_id").getAsString();
        Element pc = add(answer, "pc");
        pc.setAttribute("r", "1");
        pc.setAttribute("trid", id);
        return id;
    }

    /** Whether the user confirmed the transaction: {@code <pc r/>}, 1 confirmed, 2 declined, 0 pending. */
    static boolean checkTransaction(BankData data, Element key, String id, Element answer) throws Exception {
        if (key == null || id == null) {
            throw new BankDispatcher.Refusal("noCode");
        }
        String status = transactionStatus(data, key, id);
        add(answer, "pc").setAttribute("r", status.equals("confirmed") ? "1" : status.equals("declined") ? "2" : "0");
        return status.equals("confirmed");
    }

    /** The state of the key's transaction on the signing server: pending, confirmed or declined. */
    static String transactionStatus(BankData data, Element key, String id) throws Exception {
        return signingServer(data.payControl, key.getAttribute("system"), key.getAttribute("k"),
                "transactions/" + id, null).getAsJsonObject("transaction_status").get("status").getAsString();
    }

    /** The signing server's answer to the bank's request about the key (GET, or POST of the body). */
    private static JsonObject signingServer(Element payControl, String system, String key, String path, JsonObject body)
            throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(payControl.getAttribute("server")
                + "/system/" + system + "/users/" + key + "/" + path));
        request = body == null ? request.GET() : request.POST(HttpRequest.BodyPublishers.ofString(body.toString()));
        HttpResponse<String> response = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
        return JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonObject("answer");
    }

    private static String param(Element request, String name) {
        for (Element p : BankData.children(request, "p")) {
            if (p.hasAttribute(name)) {
                return p.getAttribute(name);
            }
        }
        return "";
    }

    private static Element add(Element parent, String name) {
        return (Element) parent.appendChild(parent.getOwnerDocument().createElement(name));
    }
}
