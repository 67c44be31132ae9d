// Replaces the bank server's document service: answers the app's <R t n c v> documents (both client
// stacks) by type, name and context, from BankData and the request, and keeps the sessions.
package bankserver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The document service. Each request is dispatched on its (t, n, c); the answer is an
 * {@code <answer>} (the access rights an {@code <A>}) with the request's t, n, c and v, or an
 * {@code <answer>} holding {@code <e N="code" L="level">text</e>}, which both the SAX
 * ErrorResponseHandler and DocumentError read. The root is not named "r" (the SAX handlers take any
 * "r", case aside, as a row) nor "R" (PushHistoryItemHandler's item). The session comes from the SID header
 * ("SID=id"), the session cookie or the root's "s".
 */
final class BankDispatcher {

    /** The root of every answer but the access rights. */
    static final String ROOT = "answer";

    /** What a request needs: nothing, a session in sign-in (confirmation pending) or an open one. */
    private enum Need { NOTHING, SIGN_IN, SESSION }

    private interface Handler {
        void answer(Call call) throws Exception;
    }

    private static final class Route {
        final Need need;
        final Handler handler;

        Route(Need need, Handler handler) {
            this.need = need;
            this.handler = handler;
        }
    }

    /** A session: open once the sign-in needs no more confirmation. */
    static final class Session {
        final String id = UUID.randomUUID().toString();
        final BankData.User user;
        final String deviceId;
        boolean open;
        /** Time of the user's sign-in before this one, or null. */
        Long previousSignIn;
        String code;
        int codeAttemptsLeft;
        /** The PayControl transaction confirming the sign-in or an operation. */
        String payControlTransaction;
        /** The PayControl profile of the operation's confirmation (confirm/start/user), whose transaction pccheck asks for. */
        Element confirmProfile;

        Session(BankData.User user, String deviceId) {
            this.user = user;
            this.deviceId = deviceId;
        }
    }

    /** A request being answered. */
    static final class Call {
        final Element request;
        final Document document;
        final Element answer;
        Session session;

        Call(Element request) throws Exception {
            this.request = request;
            document = BankData.newDocument();
            answer = document.createElement(ROOT);
            for (String name : new String[]{"t", "n", "c", "v"}) {
                answer.setAttribute(name, request.getAttribute(name));
            }
            document.appendChild(answer);
        }

        /** The attribute of the first {@code <p>} of the request that has it, or "". */
        String param(String name) {
            for (Element p : BankData.children(request, "p")) {
                if (p.hasAttribute(name)) {
                    return p.getAttribute(name);
                }
            }
            return "";
        }

        /** The attribute of a {@code <p>}, or the text of the request's element of the same name. */
        String paramOrText(String name) {
            Element element = BankData.child(request, name);
            return element != null ? element.getTextContent().trim() : param(name);
        }

        Element add(Element parent, String name, String... attributes) {
            Element element = document.createElement(name);
            for (int i = 0; i + 1 < attributes.length; i += 2) {
                if (attributes[i + 1] != null) {
                    element.setAttribute(attributes[i], attributes[i + 1]);
                }
            }
            parent.appendChild(element);
            return element;
        }

        /** Adds a copy of a data record (with its children) to the parent. */
        Element copy(Element parent, Element record) {
            Element element = (Element) document.importNode(record, true);
            parent.appendChild(element);
            return element;
        }
    }

    /** A refused request: the message id of BankData and the values of its text. */
    static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;

        final String messageId;
        final Object[] values;

        Refusal(String messageId, Object... values) {
            super(messageId);
            this.messageId = messageId;
            this.values = values;
        }
    }

    /** An answer and the session a sign-in opened with it (null when none). */
    static final class Reply {
        final String body;
        final String newSessionId;

        Reply(String body, String newSessionId) {
            this.body = body;
            this.newSessionId = newSessionId;
        }
    }

    private final BankData data;
    /** The server's own address, before the data's addresses that start with "/". */
    private final String baseUrl;
    private final SrpServer srp = new SrpServer();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Long> lastSignIn = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    /** The settings routes: the devices registered for pushes. */
    private SettingsRoutes settings;
    private DocumentRoutes documents;
    /** Banners a user hid ("login/banner id") with the reason and its explanation. */
    private final Map<String, String> hiddenBanners = new HashMap<>();
    /** Taps on each banner's link, by banner id. */
    private final Map<String, Integer> bannerClicks = new HashMap<>();
    /** What the bank sent by e-mail, by address. */
    private final Map<String, List<String>> mail = new HashMap<>();
    /** The accounts ({@code <f><s a/>}) the last list of the currency documents of a type was asked for, by type. */
    private final Map<String, List<String>> listedAccounts = new HashMap<>();
    /** Open restorations of access by their temporary id: the user and the answers left. */
    private final Map<String, Restore> restores = new HashMap<>();

    private static final class Restore {
        final BankData.User user;
        int attemptsLeft;

        Restore(BankData.User user, int attemptsLeft) {
            this.user = user;
            this.attemptsLeft = attemptsLeft;
        }
    }

    BankDispatcher(BankData data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
        route("dictionary", "versionsinfo", "getdict", Need.NOTHING, this::versions);
        route("dictionary", "bank", "getdict", Need.NOTHING, this::bank);
        route("dictionary", "style", "getdict", Need.NOTHING, this::style);
        route("dictionary", "style40", "", Need.NOTHING, this::style);
        route("dictionary", "localization", "getdict", Need.NOTHING, this::localization);
        route("auth", "prelogin", "", Need.NOTHING, this::preLogin);
        route("auth", "login", "", Need.NOTHING, this::signIn);
        route("auth", "demo", "", Need.NOTHING, this::demoSignIn);
        route("auth", "pinsalt", "", Need.NOTHING, this::pinSignIn);
        route("auth", "pinsalt", "delete", Need.NOTHING, this::deletePin);
        route("auth", "checksession", "", Need.NOTHING, this::checkSession);
        route("auth", "closesession", "", Need.NOTHING, this::closeSession);
        route("auth", "macip", "", Need.SIGN_IN, this::deviceInfo);
        route("auth", "code", "cryptoprofiles", Need.SIGN_IN, call -> profiles(call, "S"));
        route("auth", "code", "sms", Need.SIGN_IN, this::sendCode);
        route("auth", "code", "etokenpass", Need.SIGN_IN, this::sendCode);
        route("auth", "code", "send", Need.SIGN_IN, this::checkCode);
        route("dictionary", "confirmcryptoprofile", "getdict", Need.SIGN_IN, call -> profiles(call, "K"));
        route("auth", "start", "paycontrol", Need.SIGN_IN, call -> call.session.payControlTransaction = PayControlRoutes.startTransaction(
                data, call.session.user.profile(call.paramOrText("u")), String.format(data.payControl.getAttribute("authText"),
                        call.session.user.login), call.answer));
        route("auth", "check", "paycontrol", Need.SIGN_IN, call -> call.session.open |= PayControlRoutes.checkTransaction(
                data, call.session.user.profile(call.paramOrText("u")), call.session.payControlTransaction, call.answer));
        route("confirm", "start", "user", Need.SIGN_IN, this::startConfirmation);
        route("confirm", "pccheck", "user", Need.SIGN_IN, call -> PayControlRoutes.checkTransaction(
                data, call.session.confirmProfile, call.session.payControlTransaction, call.answer));
        route("confirm", "check", "user", Need.SIGN_IN, this::checkCode);
        route("auth", "passchange", "", Need.SIGN_IN, this::changePassword);
        route("allowed", "forgotpassword", "", Need.NOTHING, this::restoreAllowed);
        route("check", "forgotpassword", "", Need.NOTHING, this::restoreCheck);
        route("auth", "pinsalt", "create", Need.SESSION, this::createPin);
        route("auth", "access", "", Need.SESSION, this::access);
        route("dictionary", "filter", "user", Need.SESSION, this::customersAndBranches);
        route("dictionary", "account", "user", Need.SESSION, this::accounts);
        route("dictionary", "banner", "", Need.SESSION, this::banners);
        route("dictionary", "banner", "siteclick", Need.SESSION, this::bannerClick);
        route("dictionary", "banner", "dontshow", Need.SESSION, this::hideBanner);
        route("count", "mandatory", "notification", Need.SESSION, this::mustReadCount);
        route("dictionary", "fraudblocking", "user", Need.SESSION, this::fraudBlocking);
        settings = SettingsRoutes.register(data, this, (t, n, c, session, answer) -> route(t, n, c, session ? Need.SESSION : Need.NOTHING, answer::answer));
        documents = DocumentRoutes.register(data, sentCodes, (t, n, c, answer) -> route(t, n, c, Need.SESSION, call -> answer.answer(call.session.user, call)));
        ProductRoutes.register(data, mail, documents, (t, n, c, answer) -> route(t, n, c, Need.SESSION, call -> answer.answer(call.session.user, call)));
        AccountRoutes.register(data, mail, listedAccounts, documents, (t, n, c, session, answer) -> route(t, n, c, session ? Need.SESSION : Need.NOTHING, call -> answer.answer(call.session != null ? call.session.user : null, call)));
        ServiceRoutes.register(data, documents, (t, n, c, answer) -> route(t, n, c, Need.SESSION, call -> answer.answer(call.session.user, call)));
        PayControlRoutes.register(data, documents, (t, n, c, answer) -> route(t, n, c, Need.SESSION, call -> answer.answer(call.session.user.login, call.request, call.answer)));
        ContractorRoutes.register(data, this, (t, n, c, answer) -> route(t, n, c, Need.SESSION, call -> answer.answer(call.session.user, call)));
        for (String name : data.dictionaries.keySet()) {
            routes.putIfAbsent(key("dictionary", name, "getdict"), new Route(Need.SESSION, this::dictionary));
        }
    }

    private void route(String t, String n, String c, Need need, Handler handler) {
        routes.put(key(t, n, c), new Route(need, handler));
    }

    private static String key(String t, String n, String c) {
        return t + "/" + n + "/" + c;
    }

    /** The status of the document of the type whose field has the value, or -1 when there is none. */
    synchronized int documentStatus(String type, String field, String value) {
        return documents.statusOf(type, field, value);
    }

    /** The push ids of the devices registered for pushes. */
    synchronized List<String> pushIds() {
        return settings.pushIds();
    }

    /** The letters the user sent to the bank, in order. */
    synchronized List<Map<String, String>> letters(String login) {
        return settings.letters(login);
    }

    /** Whether pushes with codes are on for a device the user signed in on. */
    synchronized boolean codePushOn(String login) {
        return settings.codePushOn(login);
    }

    /** Text of the last confirmation code sent to the user, null when none was sent. */
    synchronized String lastCode(String login) {
        return sentCodes.get(login.toLowerCase());
    }

    /** Whether the session of the id is open (true), still being confirmed (false) or gone (false). */
    synchronized boolean isOpen(String sessionId) {
        Session session = sessions.get(sessionId);
        return session != null && session.open;
    }

    /**
     * The config.xml the app reads before anything else: the service suffix and the name of the
     * session header.
     */
    String config() throws Exception {
        Document document = BankData.newDocument();
        Element config = document.createElement("config");
        document.appendChild(config);
        Element url = (Element) config.appendChild(document.createElement("url"));
        ((Element) url.appendChild(document.createElement("info"))).setAttribute("value", data.setting("suffix"));
        Element headers = (Element) config.appendChild(document.createElement("httpHeaders"));
        ((Element) headers.appendChild(document.createElement("info"))).setAttribute("name", data.setting("sidHeader"));
        return BankData.toText(document);
    }

    /**
     * Answers one posted document. sidHeader is the value of the session header, cookies the Cookie
     * header; either may be null.
     */
    synchronized Reply post(byte[] body, String sidHeader, String cookies) throws Exception {
        Call call;
        try {
            call = new Call(BankData.parse(body).getDocumentElement());
        } catch (Exception e) {
            return new Reply(refusal(BankData.newDocument(), new Refusal("badRequest", e.getMessage())), null);
        }
        Element request = call.request;
        String key = key(request.getAttribute("t"), request.getAttribute("n"), request.getAttribute("c"));
        Route route = routes.get(key);
        call.session = findSession(sessionId(sidHeader, cookies, request.getAttribute("s")));
        String newSessionId = null;
        try {
            if (route == null) {
                throw new Refusal("unknownRequest", key);
            }
            if (route.need != Need.NOTHING && (call.session == null
                    || (route.need == Need.SESSION && !call.session.open))) {
                throw new Refusal("session");
            }
            Session before = call.session;
            route.handler.answer(call);
            if (call.session != null && call.session != before) {
                newSessionId = call.session.id;
            }
        } catch (Refusal refusal) {
            return new Reply(refusal(call.document, refusal), null);
        }
        return new Reply(BankData.toText(call.document), newSessionId);
    }

    /** The session id from the header ("SID=id"), else the session cookie, else the root's "s". */
    private String sessionId(String sidHeader, String cookies, String rootSession) {
        if (sidHeader != null && sidHeader.startsWith("SID=") && sidHeader.length() > 4) {
            return sidHeader.substring(4);
        }
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(data.setting("cookie")) && !pair[1].isEmpty()) {
                    return pair[1];
                }
            }
        }
        return rootSession;
    }

    private Session findSession(String id) {
        return id == null ? null : sessions.get(id);
    }

    /** An address of the data: one that starts with "/" is on this server. */
    String absolute(String url) {
        return url.startsWith("/") ? baseUrl + url : url;
    }

    /** Replaces the answer by the error of the refusal. */
    private String refusal(Document document, Refusal refusal) throws Exception {
        Element message = data.message(refusal.messageId);
        Element root = document.getDocumentElement();
        if (root == null) {
            root = (Element) document.appendChild(document.createElement(ROOT));
        }
        while (root.getFirstChild() != null) {
            root.removeChild(root.getFirstChild());
        }
        if (!ROOT.equals(root.getNodeName())) {
            root = (Element) document.renameNode(root, null, ROOT);
        }
        Element error = (Element) root.appendChild(document.createElement("e"));
        error.setAttribute("N", message.getAttribute("N"));
        error.setAttribute("L", message.getAttribute("L"));
        error.setTextContent(String.format(message.getTextContent().trim(), refusal.values));
        return BankData.toText(document);
    }

    // --- start-up ---

    /** Every (t, n, c) the server answers, at the server's document version. */
    private void versions(Call call) {
        Element request = call.add(call.answer, "request");
        for (String key : routes.keySet()) {
            String[] tnc = key.split("/", -1);
            call.add(request, "doc", "t", tnc[0], "n", tnc[1], "c", tnc[2], "v", data.setting("version"));
        }
        // documents served at a later version too (<version t n c v/> of the settings)
        for (Element version : BankData.children(data.settings, "version")) {
            call.document.renameNode(call.copy(request, version), null, "doc");
        }
    }

    private void bank(Call call) {
        Element bank = call.copy(call.answer, data.bank);
        bank.setAttribute("updated", String.valueOf(data.loadTime));
        for (Element service : BankData.children(bank, "service")) {
            service.setAttribute("url", absolute(service.getAttribute("url")));
        }
        call.copy(call.answer, data.serverSettings);
        call.copy(call.answer, data.functionality);
    }

    /** The styles, unless the app already holds the ones of the hash it sent. */
    private void style(Call call) {
        if (data.style == null || data.styleHash.equals(call.param("hash"))) {
            return;
        }
        call.add(call.answer, "hash", "v", data.styleHash);
        for (Element page : BankData.children(data.style, null)) {
            call.copy(call.answer, page);
        }
    }

    /** The languages, and the strings of the asked one (the default for an empty id) unless unchanged. */
    private void localization(Call call) throws Exception {
        Element languages = call.add(call.answer, "languages");
        for (Element language : data.languages) {
            call.add(languages, "lang", "id", language.getAttribute("id"), "hash", BankData.languageHash(language),
                    "name", language.getAttribute("name"), "shortName", language.getAttribute("shortName"),
                    "systemName", language.getAttribute("systemName"), "intName", language.getAttribute("intName"),
                    "default", "1".equals(language.getAttribute("default")) ? "1" : "0");
        }
        Element selected = data.language(call.param("id"));
        if (selected != null && !BankData.languageHash(selected).equals(call.param("hash"))) {
            for (Element page : BankData.children(selected, "page")) {
                call.copy(call.answer, page);
            }
        }
    }

    // --- sign-in ---

    /** First step of the password sign-in: the SRP salt and the server's public value B. */
    private void preLogin(Call call) throws Refusal {
        String login = call.param("login");
        if (login.isEmpty()) {
            throw new Refusal("badRequest", "login");
        }
        BankData.User user = data.user(login);
        boolean known = user != null && user.verifier != null;
        SrpServer.Challenge challenge = srp.open(known ? user.login : login,
                known ? user.salt : null, known ? user.verifier : null);
        call.add(call.answer, "p", "id", challenge.id, "login", challenge.login,
                "salt", SrpServer.hex(challenge.salt), "b", SrpServer.hex(challenge.publicValue),
                "cs", known ? user.clientSalt : null);
    }

    /** Second step: the client's A and evidence M1 against the pre-login's challenge. */
    private void signIn(Call call) throws Refusal {
        String login = srp.verify(call.param("id"), call.param("a"), call.param("m"));
        if (login == null || !login.equalsIgnoreCase(call.param("login"))) {
            throw new Refusal("badLogin");
        }
        signedIn(call, data.user(login), call.param("d"));
    }

    private void demoSignIn(Call call) throws Refusal {
        BankData.User user = data.demoUser();
        if (user == null) {
            throw new Refusal("noDemo");
        }
        signedIn(call, user, call.param("d"));
    }

    /** Sign-in by a device's PIN (or the fingerprint's stored hash of it). */
    private void pinSignIn(Call call) throws Refusal {
        String deviceId = call.param("d");
        BankData.Pin pin = data.pins.get(deviceId);
        if (pin == null) {
            throw new Refusal("noPin");
        }
        BankData.User user = data.user(pin.login);
        if ("TouchID".equals(call.param("t")) && !user.touch) {
            throw new Refusal("noTouch");
        }
        if (!pin.pinHash.equals(call.param("pin")) || !pin.saltHash.equals(call.param("salt"))) {
            pin.attemptsLeft--;
            if (pin.attemptsLeft <= 0) {
                data.pins.remove(deviceId);
                throw new Refusal("noAttempts");
            }
            throw new Refusal("badPin", pin.attemptsLeft);
        }
        pin.attemptsLeft = data.setting("pinAttempts", 3);
        signedIn(call, user, deviceId);
    }

    /**
     * Opens the session of a signed-in user, whose next step is the device step (auth/macip); the
     * session is open at once, or after a confirmation code ("code"), or after the confirmation of
     * the sign-in ("auth").
     */
    private void signedIn(Call call, BankData.User user, String deviceId) {
        Session session = new Session(user, deviceId);
        session.open = user.confirm.isEmpty();
        session.previousSignIn = lastSignIn.put(user.login, System.currentTimeMillis());
        documents.dayEnded(user);
        sessions.put(session.id, session);
        call.session = session;
        call.add(call.answer, "v", "sessionId", session.id, "nextStep", "5",
                "confirmAuth", "auth".equals(user.confirm) ? "1" : "0",
                "allowTouchIdForUser", user.touch ? "1" : "0", "changePassword", user.mustChangePassword ? "1" : "0");
    }

    /** A new password for the signed-in user, who gives the current one. */
    private void changePassword(Call call) throws Refusal {
        BankData.User user = call.session.user;
        if (user.verifier == null || !SrpServer.verifier(user.salt, call.param("pass")).equals(user.verifier)) {
            throw new Refusal("badPassword");
        }
        if (call.param("newpass").isEmpty() || call.param("newpass").equals(call.param("pass"))) {
            throw new Refusal("samePassword");
        }
        user.verifier = SrpServer.verifier(user.salt, call.param("newpass"));
        user.mustChangePassword = false;
        call.add(call.answer, "nextStep", "v", "0");
    }

    /**
     * First step of restoring access: a login with the INN of one of its customers gets its
     * control question under a temporary id.
     */
    private void restoreAllowed(Call call) throws Refusal {
        BankData.User user = data.user(call.param("l"));
        boolean innOfUser = user != null && !BankData.select(BankData.select(data.customers, "i", user.customers),
                "a", List.of(call.param("i"))).isEmpty();
        if (!innOfUser || !user.element.hasAttribute("question")) {
            throw new Refusal("noRestore");
        }
        String tempId = UUID.randomUUID().toString();
        restores.put(tempId, new Restore(user, data.setting("codeAttempts", 3)));
        call.add(call.answer, "s", "q", user.element.getAttribute("question"), "ti", tempId,
                "aac", String.valueOf(data.setting("codeAttempts", 3)), "sac", String.valueOf(data.setting("pinAttempts", 3)));
    }

    /**
     * Second step: the right answer gives the user a one-time password, sent by SMS (here: kept for
     * lastCode), to be changed at the sign-in; a wrong one costs an attempt.
     */
    private void restoreCheck(Call call) throws Refusal {
        Restore restore = restores.get(call.param("ti"));
        if (restore == null) {
            throw new Refusal("noRestore");
        }
        BankData.User user = restore.user;
        boolean right = user.element.getAttribute("answer").equalsIgnoreCase(call.param("a").trim());
        if (right) {
            restores.remove(call.param("ti"));
            StringBuilder password = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                password.append("abcdefghkmnpqrstuvwxyz23456789".charAt(random.nextInt(30)));
            }
            user.verifier = SrpServer.verifier(user.salt, password.toString());
            user.mustChangePassword = true;
            sentCodes.put(user.login.toLowerCase(), password.toString());
        } else if (--restore.attemptsLeft <= 0) {
            restores.remove(call.param("ti"));
        }
        call.add(call.answer, "s", "v", right ? "1" : "0", "e", right ? null : data.message("badAnswer").getTextContent(),
                "ti", call.param("ti"), "aac", String.valueOf(restore.attemptsLeft),
                "sac", String.valueOf(data.setting("pinAttempts", 3)));
    }

    /** The device step: the next step is the confirmation code when the sign-in still needs one. */
    private void deviceInfo(Call call) {
        List<Element> profiles = call.session.user.profiles;
        String nextStep = "0";
        if (!call.session.open && "code".equals(call.session.user.confirm) && !profiles.isEmpty()) {
            nextStep = profiles.size() > 1 ? "2" : profiles.get(0).getAttribute("t");
        }
        // the app confirms PayControl itself when the bank runs PayControl inside the app (setting pcinternal)
        call.add(call.answer, "v", "nextStep", nextStep, "pcInternal", data.functionality("PayControl", "pcinternal").isEmpty() ? "0" : "1");
    }

    /** The user's confirmation methods, as S (sign-in) or K (confirmation of the sign-in) elements. */
    void profiles(Call call, String element) {
        for (Element profile : call.session.user.profiles) {
            call.add(call.answer, element, "u", profile.getAttribute("u"), "p", profile.getAttribute("p"),
                    "t", profile.getAttribute("t"), "k", profile.hasAttribute("k") ? profile.getAttribute("k") : null);
        }
    }

    /** Makes a confirmation code and sends it by the chosen method (here: keeps it for lastCode). */
    void sendCode(Call call) throws Refusal {
        BankData.User user = call.session.user;
        Element profile = user.profile(call.paramOrText("u"));
        if (profile == null) {
            throw new Refusal("unknownProfile");
        }
        String length = data.functionality("SMSCrypto", "passLength");
        StringBuilder code = new StringBuilder();
        for (int i = length.isEmpty() ? 6 : Integer.parseInt(length); i > 0; i--) {
            code.append(random.nextInt(10));
        }
        call.session.code = code.toString();
        call.session.codeAttemptsLeft = data.setting("codeAttempts", 3);
        sentCodes.put(user.login.toLowerCase(), call.session.code);
        call.add(call.answer, "S", "v", profile.hasAttribute("phone") ? profile.getAttribute("phone") : null,
                "c", profile.hasAttribute("token") ? profile.getAttribute("token") : null);
    }

    /**
     * A token's code as the token step of binding or of an operation's confirmation reads it:
     * sendCode's {@code <S c/>} as {@code <s c/>} (the sign-in reads {@code <S>}).
     */
    static void tokenStep(Call call) {
        call.document.renameNode(BankData.child(call.answer, "S"), null, "s");
    }

    /**
     * The confirmation of an operation the customer's settings ask for ({@code <p operType u/>}, operType 1
     * signing, 2 sending): a code by the SMS or token profile, or a transaction on the signing server for
     * the PayControl profile ({@code t} 4), its text {@code confirmSignText} or {@code confirmSendText} of
     * {@code <payControl>}.
     */
    private void startConfirmation(Call call) throws Exception {
        Element profile = call.session.user.profile(call.param("u"));
        if (profile == null || !"4".equals(profile.getAttribute("t"))) {
            sendCode(call);
            if (profile != null && "3".equals(profile.getAttribute("t")) && !"0".equals(call.param("operType"))) {
                tokenStep(call);
            }
            return;
        }
        call.session.confirmProfile = profile;
        call.session.payControlTransaction = PayControlRoutes.startTransaction(data, profile, String.format(data.payControl.getAttribute(
                "2".equals(call.param("operType")) ? "confirmSendText" : "confirmSignText"), call.session.user.login), call.answer);
    }

    /** Checks the code; the right one opens the session, a wrong one costs an attempt. */
    void checkCode(Call call) throws Refusal {
        Session session = call.session;
        if (session.code == null) {
            throw new Refusal("noCode");
        }
        boolean right = session.code.equals(call.param("c"));
        if (right) {
            session.code = null;
            session.open = true;
        } else if (--session.codeAttemptsLeft <= 0) {
            session.code = null;
            throw new Refusal("noAttempts");
        }
        call.add(call.answer, "S", "v", right ? "1" : "0", "p", String.valueOf(session.codeAttemptsLeft));
    }

    /** Keeps the PIN of the session's device; "1" when the user may also sign in by fingerprint. */
    private void createPin(Call call) throws Refusal {
        Session session = call.session;
        if (session.deviceId == null || session.deviceId.isEmpty()) {
            throw new Refusal("noDevice");
        }
        data.pins.put(session.deviceId, new BankData.Pin(session.user.login, call.param("pin"), call.param("salt"),
                data.setting("pinAttempts", 3)));
        call.add(call.answer, "result", "v", session.user.touch ? "1" : "0");
    }

    private void deletePin(Call call) {
        data.pins.remove(call.param("d"));
    }

    /** "1" while the session is open, "0" when it has ended. */
    private void checkSession(Call call) {
        call.add(call.answer, "result", "code", call.session != null && call.session.open ? "1" : "0");
    }

    private void closeSession(Call call) {
        if (call.session != null) {
            sessions.remove(call.session.id);
        }
    }

    /**
     * The access rights and details of the signed-in user, root "A"; personInfo gives each of the
     * user's customers its signature scheme (ps: 1 single signature, 2 other cases) and the user's
     * person records at that customer (ulk).
     */
    private void access(Call call) {
        Element answer = (Element) call.document.renameNode(call.answer, null, "A");
        BankData.User user = call.session.user;
        call.add(answer, "s", "z", user.element.getAttribute("access"), "icType",
                user.element.hasAttribute("icType") ? user.element.getAttribute("icType") : "0");
        call.add(answer, "ui", "f", user.element.getAttribute("fullName"), "p", user.element.getAttribute("phone"),
                "e", user.element.getAttribute("email"));
        if (call.session.previousSignIn != null) {
            String time = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(call.session.previousSignIn));
            call.add(answer, "lastAuth", "i", "0".equals(user.element.getAttribute("showLastAuth")) ? "0" : "1",
                    "m", String.format(data.message("lastAuth").getTextContent().trim(), time));
        }
        Element persons = call.add(answer, "personInfo");
        for (Element customer : BankData.select(data.customers, "i", user.customers)) {
            Element org = call.add(persons, "org", "id", customer.getAttribute("i"), "ps", customer.getAttribute("ps"));
            for (Element person : BankData.select(BankData.children(user.element, "ulk"), "c", List.of(customer.getAttribute("i")))) {
                call.copy(org, person).removeAttribute("c");
            }
        }
    }

    // --- main page ---

    /** Customers of the user, the branches they work with and the links with their licences. */
    private void customersAndBranches(Call call) {
        List<String> customers = call.session.user.customers;
        List<Element> links = BankData.select(data.links, "c", customers);
        List<String> branchIds = new ArrayList<>();
        for (Element link : links) {
            branchIds.add(link.getAttribute("f"));
        }
        for (Element customer : BankData.select(data.customers, "i", customers)) {
            call.copy(call.answer, customer).removeAttribute("blocked");
        }
        for (Element branch : BankData.select(data.branches, "i", branchIds)) {
            call.copy(call.answer, branch);
        }
        for (Element link : links) {
            call.copy(call.answer, link);
        }
    }

    /**
     * Accounts of the user's customers, with the time of their rests and the number of the corporate
     * cards on each (card the plastic ones, digitalCard the digital ones).
     */
    private void accounts(Call call) {
        String now = String.valueOf(System.currentTimeMillis());
        List<Element> cards = BankData.children(BankData.child(data.products, "corpCards"), "r");
        for (Element account : BankData.select(data.accounts, "o", call.session.user.customers)) {
            Element copy = call.copy(call.answer, account);
            if (!copy.hasAttribute("u")) {
                copy.setAttribute("u", now);
            }
            int plastic = 0;
            int digital = 0;
            for (Element card : BankData.select(cards, "a", List.of(account.getAttribute("a")))) {
                if ("1".equals(card.getAttribute("digital"))) {
                    digital++;
                } else {
                    plastic++;
                }
            }
            copy.setAttribute("card", String.valueOf(plastic));
            copy.setAttribute("digitalCard", String.valueOf(digital));
        }
    }

    /** Banners by type, those of one customer only for its users, and the reasons to close them. */
    private void banners(Call call) {
        if (data.banners == null) {
            return;
        }
        Map<String, Element> types = new LinkedHashMap<>();
        for (Element banner : BankData.children(data.banners, "banner")) {
            String customer = banner.getAttribute("g");
            if (!customer.isEmpty() && !call.session.user.customers.contains(customer)
                    || hiddenBanners.containsKey(call.session.user.login + "/" + banner.getAttribute("id"))) {
                continue;
            }
            String type = banner.getAttribute("type");
            Element parent = types.computeIfAbsent(type, name -> call.add(call.answer, name));
            Element copy = call.copy(parent, banner);
            copy.removeAttribute("type");
            copy.removeAttribute("g");
            copy.setAttribute("link", absolute(copy.getAttribute("link")));
        }
        call.add(call.answer, "BlockTypeSwipeDuration", "value", data.banners.getAttribute("swipe"));
        for (Element reason : BankData.children(data.banners, "closeReason")) {
            call.copy(call.answer, reason);
        }
    }

    /** A tap on a banner's link ({@code <p i/>}), counted per banner. */
    private void bannerClick(Call call) {
        bannerClicks.merge(call.param("i"), 1, Integer::sum);
    }

    /** A banner the user hid ({@code <p i r n/>}: id, reason, explanation): not sent to him again. */
    private void hideBanner(Call call) {
        hiddenBanners.put(call.session.user.login + "/" + call.param("i"), call.param("r") + " " + call.param("n"));
    }

    /** Taps on the banner's link so far. */
    synchronized int bannerClicks(String bannerId) {
        return bannerClicks.getOrDefault(bannerId, 0);
    }

    /** The reason (and explanation) the user gave for hiding the banner, or null. */
    synchronized String hiddenBanner(String login, String bannerId) {
        return hiddenBanners.get(login + "/" + bannerId);
    }

    /** The field of the last saved document of the type, null when none. */
    synchronized String savedField(String type, String field) {
        return documents.savedField(type, field);
    }

    /** The goods lines of the last document of the type a user saved. */
    synchronized List<Map<String, String>> savedGoods(String type) {
        return documents.savedGoods(type);
    }

    /** What the bank sent to the address by e-mail, in order (empty when nothing). */
    synchronized List<String> mail(String address) {
        return mail.getOrDefault(address, List.of());
    }

    /** The accounts the last list of the currency documents of the type was asked for (empty when none). */
    synchronized List<String> listedAccounts(String type) {
        return listedAccounts.getOrDefault(type, List.of());
    }

    /**
     * Per asked document type ({@code <p><f g="customer"/><t n="type"/>...</p>}): how many items the
     * user has not read for the customer (all the user's customers when none is named) and whether one
     * of them must be read.
     */
    private void mustReadCount(Call call) {
        Element p = BankData.child(call.request, "p");
        Element filter = BankData.child(p, "f");
        List<String> customers = filter != null && !filter.getAttribute("g").isEmpty()
                ? List.of(filter.getAttribute("g")) : call.session.user.customers;
        for (Element type : BankData.children(p, "t")) {
            String name = type.getAttribute("n");
            int count = 0;
            boolean mustRead = false;
            for (Element item : data.news) {
                String customer = item.getAttribute("g");
                if (item.getAttribute("type").equals(name) && (customer.isEmpty() || customers.contains(customer))
                        && !SettingsRoutes.isRead(call.session.user, item)) {
                    count++;
                    mustRead |= "1".equals(item.getAttribute("o"));
                }
            }
            call.add(call.answer, "d", "type", name, "o", mustRead ? "1" : "0", "count", String.valueOf(count));
        }
    }

    /** "1" unless the customer is blocked for fraud; a blocked one gets its text as the error. */
    private void fraudBlocking(Call call) throws Refusal {
        String id = call.param("g");
        List<Element> customer = BankData.select(data.customers, "i", List.of(id));
        if (customer.isEmpty() || !call.session.user.customers.contains(id)) {
            throw new Refusal("noCustomer");
        }
        if (customer.get(0).hasAttribute("blocked")) {
            throw new Refusal("blocked", customer.get(0).getAttribute("blocked"));
        }
        call.add(call.answer, "f", "r", "1");
    }

    /**
     * Rows of a dictionary; a row's attribute that the request's {@code <p>} names must match it, and a
     * value of the row must hold the text {@code <p t>} the user typed when the row has no attribute t.
     */
    private void dictionary(Call call) {
        Element filter = BankData.child(call.request, "p");
        rows:
        for (Element row : BankData.children(data.dictionaries.get(call.request.getAttribute("n")), null)) {
            if (filter != null) {
                for (int i = 0; i < filter.getAttributes().getLength(); i++) {
                    String name = filter.getAttributes().item(i).getNodeName();
                    if (row.hasAttribute(name) && !row.getAttribute(name).equals(filter.getAttribute(name))) {
                        continue rows;
                    }
                }
                // the typed text (t) a row has no attribute of: one of its values (its name or a code) holds it
                StringBuilder values = new StringBuilder();
                for (int i = 0; i < row.getAttributes().getLength(); i++) {
                    values.append(row.getAttributes().item(i).getNodeValue().toLowerCase()).append('\n');
                }
                if (!row.hasAttribute("t") && !"p".equals(row.getTagName())
                        && !values.toString().contains(filter.getAttribute("t").toLowerCase())) {
                    continue rows;
                }
            }
            call.copy(call.answer, row);
        }
    }
}
