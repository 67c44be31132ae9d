// Replaces the bank server's settings and communication services: the user's bound devices and their
// binding, push registration and push settings, the messages behind pushes, default signature, the
// last-sign-in notice, control question, news with attachments, offices and ATMs, letters to the
// bank; answered from the <settingsData> and <news> of bank-data.xml and the request, what a user
// changes kept in memory.
package bankserver;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The settings and communication documents of the bank. Binding or unbinding a device and turning
 * the pushes with codes on or off are confirmed by a code: the operation waits in the session until
 * the code sent by the chosen method comes back right.
 */
final class SettingsRoutes {

    /** How BankDispatcher registers a document: of a signed-in session, or open to anybody. */
    interface Registry {
        void add(String t, String n, String c, boolean session, Answer answer);
    }

    /** Answers a document; the call's session is null for a document open to anybody. */
    interface Answer {
        void answer(BankDispatcher.Call call) throws Exception;
    }

    /** A device registered for pushes: the user who signed in on it last and its switches. */
    private static final class PushDevice {
        final String deviceId;
        String pushId;
        String login;
        boolean infoOn = true;
        boolean codeOn;

        PushDevice(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    private final BankData data;
    private final BankDispatcher dispatcher;
    /** Devices bound by the users ({@code <device login name imei uid created/>}). */
    private final List<Element> devices;
    /** Operations waiting for their confirmation code, by session. */
    private final Map<BankDispatcher.Session, Runnable> pending = new HashMap<>();
    private final Map<String, PushDevice> pushDevices = new LinkedHashMap<>();
    /** The name the user gave the device to bind, sent with the code request, by session. */
    private final Map<BankDispatcher.Session, String> deviceNames = new HashMap<>();
    /** Default signature of a user for a customer: "login/customer" -> profile id. */
    private final Map<String, String> defaultSignatures = new HashMap<>();
    /** Letters the users sent to the bank: login, e address, s subject, t text. */
    private final List<Map<String, String>> letters = new ArrayList<>();

    private SettingsRoutes(BankData data, BankDispatcher dispatcher) {
        this.data = data;
        this.dispatcher = dispatcher;
        devices = BankData.children(BankData.child(data.settingsData, "devices"), "device");
    }

    static SettingsRoutes register(BankData data, BankDispatcher dispatcher, Registry registry) {
        SettingsRoutes routes = new SettingsRoutes(data, dispatcher);
        registry.add("dictionary", "devices", "user", true, routes::devices);
        registry.add("managedevice", "bind", "", true, routes::bindDevice);
        registry.add("managedevice", "unbind", "", true, routes::unbindDevice);
        registry.add("managepush", "code", "push", true, routes::changeCodePush);
        for (String type : new String[]{"managedevice", "managepush"}) {
            registry.add(type, "code", "cryptoprofiles", true, call -> dispatcher.profiles(call, "S"));
            registry.add(type, "code", "sms", true, routes::sendCode);
            registry.add(type, "code", "etokenpass", true, routes::sendTokenCode);
            registry.add(type, "code", "send", true, routes::confirm);
        }
        registry.add("managepush", "bind", "push", false, routes::registerDevice);
        registry.add("push", "settings", "get", true, routes::pushSettings);
        registry.add("push", "settings", "put", true, routes::setInfoPush);
        registry.add("push", "confirm", "", false, routes::pushMessage);
        registry.add("dictionary", "cryptoprofile", "getdict", true, routes::signatures);
        registry.add("dictionary", "cryptoprofile", "setdefault", true, routes::setDefaultSignature);
        registry.add("dictionary", "lastauth", "save", true, routes::showLastAuth);
        registry.add("current", "forgotpassword", "question", true, routes::controlQuestion);
        registry.add("choose", "forgotpassword", "question", true, routes::chooseControlQuestion);
        registry.add("dictionary", "News", "getdict", true, routes::news);
        registry.add("dictionary", "News", "read", true, routes::readNews);
        registry.add("document", "News", "attachment", true, routes::newsAttachment);
        registry.add("dictionary", "department", "getdict", false, call -> routes.points(call, "offices"));
        registry.add("dictionary", "atm", "getdict", false, call -> routes.points(call, "atms"));
        registry.add("email", "send", "", true, routes::sendLetter);
        return routes;
    }

    /** The push ids of the registered devices. */
    List<String> pushIds() {
        List<String> ids = new ArrayList<>();
        for (PushDevice device : pushDevices.values()) {
            ids.add(device.pushId);
        }
        return ids;
    }

    /** The letters the user sent to the bank, in order. */
    List<Map<String, String>> letters(String login) {
        List<Map<String, String>> sent = new ArrayList<>();
        for (Map<String, String> letter : letters) {
            if (login.equals(letter.get("login"))) {
                sent.add(letter);
            }
        }
        return sent;
    }

    /** Whether pushes with codes are on for a device the user signed in on last. */
    boolean codePushOn(String login) {
        for (PushDevice device : pushDevices.values()) {
            if (login.equals(device.login) && device.codeOn) {
                return true;
            }
        }
        return false;
    }

    /** Whether the user has read the news item (the "readNews" ids kept on the user). */
    static boolean isRead(BankData.User user, Element item) {
        return List.of(user.element.getAttribute("readNews").split(" ")).contains(item.getAttribute("id"));
    }

    // --- devices ---

    private List<Element> devicesOf(String login) {
        return BankData.select(devices, "login", List.of(login));
    }

    /** The devices bound by the user: {@code <device name imei uid created/>}. */
    private void devices(BankDispatcher.Call call) {
        for (Element device : devicesOf(call.session.user.login)) {
            call.copy(call.answer, device).removeAttribute("login");
        }
    }

    /**
     * Binding of this device ({@code <p i="device id"/>}, the session's device when not sent): waits
     * for the code; the answer offers the choice of a confirmation method ({@code <a v="10"/>}), none
     * when the user has no method.
     */
    private void bindDevice(BankDispatcher.Call call) throws BankDispatcher.Refusal {
        String login = call.session.user.login;
        String deviceId = call.param("i").isEmpty() ? call.session.deviceId : call.param("i");
        if (!BankData.select(devicesOf(login), "imei", List.of(deviceId)).isEmpty()) {
            throw new BankDispatcher.Refusal("deviceBound");
        }
        pending.put(call.session, () -> {
            Element device = call.document.createElement("device");
            device.setAttribute("login", login);
            String name = deviceNames.getOrDefault(call.session, "");
            device.setAttribute("name", name.isEmpty() ? data.setting("deviceName") : name);
            device.setAttribute("imei", deviceId);
            device.setAttribute("uid", UUID.randomUUID().toString());
            device.setAttribute("created", String.valueOf(System.currentTimeMillis()));
            devices.add(device);
        });
        offerMethods(call);
    }

    /** Unbinding of one of the user's devices by its record id ({@code <p a="uid"/>}). */
    private void unbindDevice(BankDispatcher.Call call) throws BankDispatcher.Refusal {
        List<Element> device = BankData.select(devicesOf(call.session.user.login), "uid", List.of(call.param("a")));
        if (device.isEmpty()) {
            throw new BankDispatcher.Refusal("unknownDevice");
        }
        pending.put(call.session, () -> devices.remove(device.get(0)));
        offerMethods(call);
    }

    /** Pushes with codes on ("1") or off for the device of the push id ({@code <p i v/>}). */
    private void changeCodePush(BankDispatcher.Call call) throws BankDispatcher.Refusal {
        PushDevice device = pushDevice(call.param("i"));
        if (device == null) {
            throw new BankDispatcher.Refusal("noPushDevice");
        }
        boolean on = "1".equals(call.param("v"));
        pending.put(call.session, () -> device.codeOn = on);
        offerMethods(call);
    }

    /** Sends the code of the waiting operation by the chosen method, keeping the device name ({@code <p n/>}). */
    private void sendCode(BankDispatcher.Call call) throws BankDispatcher.Refusal {
        deviceNames.put(call.session, call.param("n"));
        dispatcher.sendCode(call);
    }

    /** The same by the user's token: the token's number as the token step reads it, {@code <s c/>}. */
    private void sendTokenCode(BankDispatcher.Call call) throws BankDispatcher.Refusal {
        sendCode(call);
        BankDispatcher.tokenStep(call);
    }

    private void offerMethods(BankDispatcher.Call call) {
        if (!call.session.user.profiles.isEmpty()) {
            call.add(call.answer, "a", "v", "10");
        }
    }

    /**
     * The code of the waiting operation: the right one carries it out, and the answer tells the
     * device state (z: 1, nothing asked of the user).
     */
    private void confirm(BankDispatcher.Call call) throws BankDispatcher.Refusal {
        dispatcher.checkCode(call);
        Element result = BankData.child(call.answer, "S");
        Runnable operation = pending.get(call.session);
        if ("1".equals(result.getAttribute("v")) && operation != null) {
            pending.remove(call.session);
            operation.run();
            result.setAttribute("z", "1");
        }
    }

    // --- pushes ---

    private PushDevice pushDevice(String pushId) {
        for (PushDevice device : pushDevices.values()) {
            if (pushId.equals(device.pushId)) {
                return device;
            }
        }
        return null;
    }

    /** Registration of the device for pushes (before the sign-in): result "1". */
    private void registerDevice(BankDispatcher.Call call) throws BankDispatcher.Refusal {
        String deviceId = call.param("d");
        if (deviceId.isEmpty() || call.param("pushId").isEmpty()) {
            throw new BankDispatcher.Refusal("noPushDevice");
        }
        pushDevices.computeIfAbsent(deviceId, PushDevice::new).pushId = call.param("pushId");
        call.add(call.answer, "registration", "result", "1");
    }

    /**
     * The push settings of the device of the push id ({@code <p u/>}), which the user now signs in on,
     * with the texts of its state: info pushes on, codes not by push.
     */
    private void pushSettings(BankDispatcher.Call call) {
        PushDevice device = pushDevice(call.param("u"));
        if (device != null) {
            device.login = call.session.user.login;
        }
        boolean infoOn = device != null && device.infoOn;
        boolean codeOn = device != null && device.codeOn;
        Element texts = BankData.child(data.settingsData, "pushTexts");
        call.add(call.answer, "settings", "pushOn", data.serverSettings.getAttribute("pushOn"),
                "registered", device != null ? "1" : "0",
                "infoPushOn", infoOn ? "1" : "0",
                "codePushOn", codeOn ? "1" : "0",
                "infoPushText", infoOn ? texts.getAttribute("info") : null,
                "codePushWarning", codeOn ? null : texts.getAttribute("codeOff"));
    }

    /** Informational pushes on or off ({@code <p u v/>}), changed without a signature (mode 0). */
    private void setInfoPush(BankDispatcher.Call call) throws BankDispatcher.Refusal {
        PushDevice device = pushDevice(call.param("u"));
        if (device == null) {
            throw new BankDispatcher.Refusal("noPushDevice");
        }
        device.infoOn = "1".equals(call.param("v"));
        call.add(call.answer, "sign", "mode", "0");
    }

    /**
     * The message behind a push ({@code <p u="message id"/>}): its text and what its kind carries; a
     * code message carries the last code sent to its user.
     */
    private void pushMessage(BankDispatcher.Call call) throws BankDispatcher.Refusal {
        List<Element> push = BankData.select(BankData.children(BankData.child(data.settingsData, "pushes"), "push"),
                "id", List.of(call.param("u")));
        if (push.isEmpty()) {
            throw new BankDispatcher.Refusal("noPush", call.param("u"));
        }
        Element message = call.copy(call.answer, push.get(0));
        message.removeAttribute("id");
        message.removeAttribute("type");
        message.removeAttribute("login");
        if ("CODE".equals(push.get(0).getAttribute("type"))) {
            message.setAttribute("code", dispatcher.lastCode(push.get(0).getAttribute("login")));
        }
    }

    // --- security ---

    /** The user's confirmation methods that sign documents of the customer ({@code <p g/>}). */
    private void signatures(BankDispatcher.Call call) {
        String chosen = defaultSignatures.get(call.session.user.login + "/" + call.param("g"));
        for (Element profile : call.session.user.profiles) {
            String id = profile.getAttribute("u");
            call.add(call.answer, "S", "u", id, "p", profile.getAttribute("p"), "n", profile.getAttribute("p"),
                    "t", profile.getAttribute("t"), "d", id.equals(chosen) ? "1" : "0");
        }
    }

    /** The default signature for a customer ({@code <p u g/>}); an empty id drops it. */
    private void setDefaultSignature(BankDispatcher.Call call) throws BankDispatcher.Refusal {
        String id = call.param("u");
        if (!id.isEmpty() && call.session.user.profile(id) == null) {
            throw new BankDispatcher.Refusal("unknownProfile");
        }
        defaultSignatures.put(call.session.user.login + "/" + call.param("g"), id);
        call.add(call.answer, "result", "v", "1");
    }

    /** Whether the notice of the last sign-in is shown ({@code <p v="1|0"/>}), read by auth/access. */
    private void showLastAuth(BankDispatcher.Call call) {
        call.session.user.element.setAttribute("showLastAuth", "1".equals(call.param("v")) ? "1" : "0");
    }

    /** The user's control question and its answer: {@code <f q a/>}. */
    private void controlQuestion(BankDispatcher.Call call) {
        Element user = call.session.user.element;
        call.add(call.answer, "f", "q", user.getAttribute("question"), "a", user.getAttribute("answer"));
    }

    /** A new control question and answer ({@code <p q a/>}), asked when access is restored. */
    private void chooseControlQuestion(BankDispatcher.Call call) throws BankDispatcher.Refusal {
        if (call.param("q").isEmpty() || call.param("a").trim().isEmpty()) {
            throw new BankDispatcher.Refusal("noQuestion");
        }
        call.session.user.element.setAttribute("question", call.param("q"));
        call.session.user.element.setAttribute("answer", call.param("a").trim());
        call.add(call.answer, "f", "r", "1");
    }

    // --- news, offices, letters ---

    /** News of the user's customers: {@code <news id title created read priority><content/><a id name/></news>}. */
    private void news(BankDispatcher.Call call) {
        BankData.User user = call.session.user;
        for (Element item : data.news) {
            String customer = item.getAttribute("g");
            if (!"News".equals(item.getAttribute("type")) || !customer.isEmpty() && !user.customers.contains(customer)) {
                continue;
            }
            Element news = call.add(call.answer, "news", "id", item.getAttribute("id"), "title", item.getAttribute("title"),
                    "created", item.getAttribute("date"), "read", isRead(user, item) ? "1" : "0",
                    "priority", item.getAttribute("o"));
            Element content = BankData.child(item, "content");
            if (content != null) {
                call.add(news, "content").appendChild(call.document.createCDATASection(content.getTextContent().trim()));
            }
            for (Element attachment : BankData.children(item, "a")) {
                call.add(news, "a", "id", attachment.getAttribute("id"), "name", attachment.getAttribute("n"));
            }
        }
    }

    private Element newsItem(BankData.User user, String id) throws BankDispatcher.Refusal {
        for (Element item : data.news) {
            String customer = item.getAttribute("g");
            if (item.getAttribute("id").equals(id) && (customer.isEmpty() || user.customers.contains(customer))) {
                return item;
            }
        }
        throw new BankDispatcher.Refusal("noRecord", id);
    }

    /** The user has read the news item ({@code <p id/>}): {@code <success/>}. */
    private void readNews(BankDispatcher.Call call) throws BankDispatcher.Refusal {
        BankData.User user = call.session.user;
        Element item = newsItem(user, call.param("id"));
        if (!isRead(user, item)) {
            user.element.setAttribute("readNews", (user.element.getAttribute("readNews") + " " + item.getAttribute("id")).trim());
        }
        call.add(call.answer, "success");
    }

    /** An attachment of a news item ({@code <p a="attachment id" c="news id"/>}): {@code <a n t>base64</a>}. */
    private void newsAttachment(BankDispatcher.Call call) throws BankDispatcher.Refusal {
        List<Element> attachment = BankData.select(BankData.children(newsItem(call.session.user, call.param("c")), "a"),
                "id", List.of(call.param("a")));
        if (attachment.isEmpty()) {
            throw new BankDispatcher.Refusal("noRecord", call.param("a"));
        }
        Element file = call.copy(call.answer, attachment.get(0));
        file.removeAttribute("id");
    }

    /** Offices ({@code <department/>}) or ATMs ({@code <atm/>}) of the bank; a count above 0 limits them. */
    private void points(BankDispatcher.Call call, String section) {
        int count = call.param("count").isEmpty() ? 0 : Integer.parseInt(call.param("count"));
        List<Element> points = BankData.children(BankData.child(data.settingsData, section), null);
        for (int i = 0; i < points.size() && (count <= 0 || i < count); i++) {
            call.copy(call.answer, points.get(i));
        }
    }

    /** A letter to the bank ({@code <p e="reply address" s="subject" t="text"/>}): {@code <f r="1"/>}. */
    private void sendLetter(BankDispatcher.Call call) throws BankDispatcher.Refusal {
        if (call.param("t").trim().isEmpty() || call.param("s").trim().isEmpty()) {
            throw new BankDispatcher.Refusal("emptyLetter");
        }
        Map<String, String> letter = new LinkedHashMap<>();
        letter.put("login", call.session.user.login);
        for (String name : new String[]{"e", "s", "t"}) {
            letter.put(name, call.param(name));
        }
        letters.add(letter);
        call.add(call.answer, "f", "r", "1");
    }
}
