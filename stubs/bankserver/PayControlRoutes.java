// Replaces the bank server's PayControl part: the user's PayControl keys as the bank knows them
// (dictionary/keys|checkkey|add|delete/paycontrol), answered from the keys the app has reported.
package bankserver;

import org.w3c.dom.Element;

import java.util.HashMap;
import java.util.LinkedHashMap;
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

    /** A key the bank knows: its record id and the user it belongs to. */
    private static final class KeyRecord {
        final String id;
        final String login;

        KeyRecord(String id, String login) {
            this.id = id;
            this.login = login;
        }
    }

    private final Map<String, KeyRecord> keys = new LinkedHashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    private PayControlRoutes() {
    }

    static void register(Registry registry) {
        PayControlRoutes routes = new PayControlRoutes();
        registry.add("dictionary", "keys", "paycontrol", routes::keys);
        registry.add("dictionary", "checkkey", "paycontrol", routes::checkKey);
        registry.add("dictionary", "add", "paycontrol", routes::addKey);
        registry.add("dictionary", "delete", "paycontrol", routes::deleteKey);
    }

    /** The user's keys: {@code <r id pcid/>}. */
    private synchronized void keys(String login, Element request, Element answer) {
        for (Map.Entry<String, KeyRecord> key : keys.entrySet()) {
            if (key.getValue().login.equals(login)) {
                Element row = add(answer, "r");
                row.setAttribute("id", key.getValue().id);
                row.setAttribute("pcid", key.getKey());
            }
        }
    }

    /** Whether the key may be the user's: {@code <f r="1"/>} unless another user has it. */
    private synchronized void checkKey(String login, Element request, Element answer) {
        KeyRecord key = keys.get(param(request, "k"));
        add(answer, "f").setAttribute("r", key == null || key.login.equals(login) ? "1" : "0");
    }

    /** The app registered the key on the user's device: the bank keeps it as the user's. */
    private synchronized void addKey(String login, Element request, Element answer) {
        String keyId = param(request, "k");
        KeyRecord key = keys.get(keyId);
        boolean free = key == null || key.login.equals(login);
        if (free && key == null) {
            int number = counters.merge(login, 1, Integer::sum);
            keys.put(keyId, new KeyRecord(login + "-pc" + number, login));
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
