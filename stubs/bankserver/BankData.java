// Replaces the bank's own records for the bank-server replacement: users, PINs, customers, branches,
// accounts, dictionaries, banners, news, styles and texts, read from bank-data.xml and kept in memory.
package bankserver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * The bank's data: loaded once from the data file; PINs created by the app are added in memory.
 * Records the app gets as they stand (customers, branches, links, accounts, rows...) stay DOM
 * elements.
 */
final class BankData {

    /** The data file under the project's folder. */
    static final Path DEFAULT_FILE = Path.of("stubs", "bankserver", "bank-data.xml");

    final Element settings;
    final Element bank;
    final Element serverSettings;
    final Element functionality;
    final Element style;
    final Element banners;
    /** The records of the account and currency services (AccountRoutes). */
    final Element accountData;
    /** The SBP, corporate card and product records (ProductRoutes). */
    final Element products;
    /** The records of the settings and communication services (SettingsRoutes). */
    final Element settingsData;
    /** The document jobs' records: statuses, tooltips, signing keys, documents (DocumentRoutes). */
    final Element docflow;
    /** The records of the bank's products and one-time services (ServiceRoutes). */
    final Element bankServices;
    /** The customers' counterparties and the register's checks (ContractorRoutes). */
    final Element contractors;
    final Element payControl;
    final List<Element> languages;
    final List<Element> customers;
    final List<Element> branches;
    final List<Element> links;
    final List<Element> accounts;
    final List<Element> news;
    final Map<String, Element> dictionaries = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();

    /** PINs by device id. */
    final Map<String, Pin> pins = new HashMap<>();

    /** MD5 of the styles, as StyleRequest sends it back. */
    final String styleHash;

    /** Time the data was loaded, the bank details' "updated". */
    final long loadTime = System.currentTimeMillis();

    private final Map<String, Element> messages = new HashMap<>();

    /** One user of the bank. */
    static final class User {
        final String login;
        final BigInteger salt;
        /** Replaced when the user changes the password. */
        BigInteger verifier;
        /** The password must be changed at the next sign-in ("changePassword" of the data file). */
        boolean mustChangePassword;
        final String clientSalt;
        final List<String> customers;
        /** "" signs in at once, "code" asks for a confirmation code, "auth" confirms the sign-in. */
        final String confirm;
        final boolean touch;
        final boolean demo;
        final Element element;
        final List<Element> profiles;

        private User(Element element) {
            this.element = element;
            login = element.getAttribute("login");
            salt = element.hasAttribute("salt") ? new BigInteger(element.getAttribute("salt"), 16) : null;
            verifier = element.hasAttribute("verifier") ? new BigInteger(element.getAttribute("verifier"), 16) : null;
            clientSalt = element.getAttribute("cs");
            customers = Arrays.asList(element.getAttribute("customers").trim().split("\\s+"));
            confirm = element.getAttribute("confirm");
            touch = "1".equals(element.getAttribute("touch"));
            demo = "1".equals(element.getAttribute("demo"));
            mustChangePassword = "1".equals(element.getAttribute("changePassword"));
            profiles = children(element, "profile");
        }

        /** The confirmation method with the id, or null. */
        Element profile(String id) {
            for (Element profile : profiles) {
                if (profile.getAttribute("u").equals(id)) {
                    return profile;
                }
            }
            return null;
        }
    }

    /** A PIN of one device: the app's hashes of the PIN and of its salt. */
    static final class Pin {
        final String login;
        final String pinHash;
        final String saltHash;
        int attemptsLeft;

        Pin(String login, String pinHash, String saltHash, int attemptsLeft) {
            this.login = login;
            this.pinHash = pinHash;
            this.saltHash = saltHash;
            this.attemptsLeft = attemptsLeft;
        }
    }

    BankData(Path file) throws Exception {
        Element root;
        try (InputStream in = Files.newInputStream(file)) {
            root = parse(in).getDocumentElement();
        }
        settings = child(root, "settings");
        bank = child(root, "bank");
        serverSettings = child(root, "serverSettings");
        functionality = child(root, "functionality");
        style = child(root, "style");
        banners = child(root, "banners");
        accountData = child(root, "accountData");
        products = child(root, "products");
        settingsData = child(root, "settingsData");
        docflow = child(root, "docflow");
        bankServices = child(root, "bankServices");
        contractors = child(root, "contractors");
        payControl = child(root, "payControl");
        languages = children(child(root, "localization"), "lang");
        customers = children(child(root, "customers"), "c");
        branches = children(child(root, "branches"), "f");
        links = children(child(root, "links"), "v");
        accounts = children(child(root, "accounts"), "A");
        news = children(child(root, "news"), "item");
        for (Element message : children(child(root, "messages"), "m")) {
            messages.put(message.getAttribute("id"), message);
        }
        for (Element dictionary : children(child(root, "dictionaries"), "dictionary")) {
            dictionaries.put(dictionary.getAttribute("name"), dictionary);
        }
        for (Element user : children(child(root, "users"), "user")) {
            users.put(user.getAttribute("login").toLowerCase(), new User(user));
        }
        int attempts = setting("pinAttempts", 3);
        for (Element pin : children(child(root, "pins"), "pin")) {
            String device = pin.getAttribute("device");
            pins.put(device, new Pin(pin.getAttribute("login"), hash(pin.getAttribute("pin"), device),
                    hash(pin.getAttribute("salt"), device), attempts));
        }
        styleHash = md5(toText(style));
    }

    String setting(String name) {
        return settings.getAttribute(name);
    }

    int setting(String name, int defaultValue) {
        String value = settings.getAttribute(name);
        return value.isEmpty() ? defaultValue : Integer.parseInt(value);
    }

    /** The bank's time zone: {@code <bank timeZone>} hours from UTC. */
    java.util.TimeZone zone() {
        return new java.util.SimpleTimeZone(Integer.parseInt(bank.getAttribute("timeZone")) * 3600000, "Bank");
    }

    /** The message element with the id: code N, level L, text. */
    Element message(String id) {
        return messages.get(id);
    }

    /** The user with the login, in any case, or null. */
    User user(String login) {
        return login == null ? null : users.get(login.toLowerCase());
    }

    /** The user of the demo sign-in, or null. */
    User demoUser() {
        for (User user : users.values()) {
            if (user.demo) {
                return user;
            }
        }
        return null;
    }

    /** Value of {@code <functionality><section><i n="name" v=".."/>}, or "" when it isn't set. */
    String functionality(String section, String name) {
        for (Element item : children(child(functionality, section), "i")) {
            if (item.getAttribute("n").equals(name)) {
                return item.getAttribute("v");
            }
        }
        return "";
    }

    /** The language with the id, or the default one when the id is empty or unknown. */
    Element language(String id) {
        Element fallback = languages.isEmpty() ? null : languages.get(0);
        for (Element language : languages) {
            if (language.getAttribute("id").equals(id)) {
                return language;
            }
            if ("1".equals(language.getAttribute("default"))) {
                fallback = language;
            }
        }
        return fallback;
    }

    /** Hash of a language's strings, as LocalizationRequest sends it back. */
    static String languageHash(Element language) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Element page : children(language, "page")) {
            text.append(toText(page));
        }
        return md5(text.toString());
    }

    /** Records of a list whose attribute holds one of the values. */
    static List<Element> select(List<Element> records, String attribute, List<String> values) {
        List<Element> selected = new ArrayList<>();
        for (Element record : records) {
            if (values.contains(record.getAttribute(attribute))) {
                selected.add(record);
            }
        }
        return selected;
    }

    /** The app's PIN hash (storage.CookieStorage.hash): SHA-256 of the value and the device id, hex. */
    static String hash(String value, String deviceId) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(value.getBytes(StandardCharsets.UTF_8));
            if (deviceId != null) {
                digest.update(deviceId.getBytes(StandardCharsets.UTF_8));
            }
            return String.format("%064x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static Document parse(byte[] xml) throws Exception {
        return parse(new ByteArrayInputStream(xml));
    }

    static Document parse(InputStream in) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }

    static Document newDocument() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    /** The node as XML text, with a declaration when it is a whole document. */
    static String toText(Node node) throws Exception {
        if (node instanceof Document) {
            ((Document) node).setXmlStandalone(true);
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, node instanceof Document ? "no" : "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(node), new StreamResult(writer));
        return writer.toString();
    }

    /** The first child element with the name, or null. */
    static Element child(Element parent, String name) {
        List<Element> found = children(parent, name);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Child elements with the name (all child elements for null); none for a null parent. */
    static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        if (parent == null) {
            return found;
        }
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && (name == null || name.equals(node.getNodeName()))) {
                found.add((Element) node);
            }
        }
        return found;
    }
}
