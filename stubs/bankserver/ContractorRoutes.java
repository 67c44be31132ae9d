// Replaces the bank server's counterparty service for the counterparty jobs: the customers'
// counterparties (groups with their accounts) listed, found, saved and deleted, and the register's
// check of a counterparty, and the customers' goods and services dictionary, from the <contractors> of
// bank-data.xml and the request; the groups and goods a user saves are kept in memory and listed back.
// The lists of letters to and from the bank are those of the document service (DocumentRoutes), which
// keeps, signs and sends the letters.
package bankserver;

import org.w3c.dom.Element;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The counterparties of the bank's customers. A group ({@code <group id g b v x ja c e svc svm>} in
 * the data file) is one counterparty of a customer, its accounts ({@code <r a s f g h z bu email
 * phone/>}) the requisites payments go to.
 */
final class ContractorRoutes {

    /** Rows of one page of a list. */
    private static final int PAGE = 20;

    /** The attributes of a group that the app reads ({@code <m>}). */
    private static final String[] GROUP_FIELDS = {"b", "v", "x", "ja", "c", "e", "svc", "svm"};

    /** One counterparty of a customer: its attributes and its accounts. */
    private static final class Group {
        final String id;
        final String customer;
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<Map<String, String>> accounts = new ArrayList<>();

        Group(String id, String customer) {
            this.id = id;
            this.customer = customer;
        }
    }

    private final BankData data;
    /** The dispatcher, which answers the document service's lists the letter lists are made of. */
    private final BankDispatcher dispatcher;
    private final List<Group> groups = new ArrayList<>();
    /** The customers' goods and services ({@code <r i o n u p nn/>}), those the users save among them. */
    private final List<Map<String, String>> goods = new ArrayList<>();
    private int lastId;

    private ContractorRoutes(BankData data, BankDispatcher dispatcher) {
        this.data = data;
        this.dispatcher = dispatcher;
        for (Element record : BankData.children(data.contractors, "group")) {
            Group group = new Group(record.getAttribute("id"), record.getAttribute("g"));
            for (String name : GROUP_FIELDS) {
                group.fields.put(name, record.getAttribute(name));
            }
            for (Element account : BankData.children(record, "r")) {
                group.accounts.add(attributes(account));
            }
            groups.add(group);
        }
        for (Element record : BankData.children(data.contractors, "goods")) {
            goods.add(attributes(record));
        }
    }

    static void register(BankData data, BankDispatcher dispatcher, DocumentRoutes.Registry registry) {
        ContractorRoutes routes = new ContractorRoutes(data, dispatcher);
        registry.add("dictionary", "contractors", "getfilterpart", routes::groupList);
        registry.add("dictionary", "contractors", "getfull", routes::group);
        registry.add("dictionary", "contractors", "getdict", routes::accountList);
        registry.add("dictionary", "bankru", "getfilterpart", routes::bankList);
        registry.add("dictionary", "cbccodes", "getfilterpart", routes::cbcList);
        registry.add("dictionary", "goodsservice", "getdict", routes::goodsList);
        registry.add("dictionary", "goodsservice", "save", routes::saveGoods);
        registry.add("dictionary", "remotecorresp", "add40", routes::save);
        registry.add("dictionary", "remotecorresp", "delete40", routes::delete);
        registry.add("dictionary", "remotecorresp", "check", routes::check);
        registry.add("dictionary", "remotecorresp", "req", routes::registerRecord);
        registry.add("dictionary", "remotecorresp", "link", routes::reportLink);
        registry.add("document", "FreeDocToBank", "headers", routes::letters);
        registry.add("document", "FreeDocFromBank", "headers", routes::letters);
        registry.add("document", "OutgoingInvoice", "headers", routes::invoices);
        registry.add("document", "ActWorkComplete", "headers", routes::invoices);
    }

    private static Map<String, String> attributes(Element element) {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < element.getAttributes().getLength(); i++) {
            values.put(element.getAttributes().item(i).getNodeName(), element.getAttributes().item(i).getNodeValue());
        }
        return values;
    }

    /** Whether the text holds the part, in any case; an empty part is in every text. */
    private static boolean has(String text, String part) {
        return part.isEmpty() || (text != null && text.toLowerCase().contains(part.toLowerCase()));
    }

    private static int page(BankDispatcher.Call call) {
        try {
            return Integer.parseInt(call.param("p").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The rows of the request's page, with {@code <p l>}: "1" on the last page. */
    private static <T> List<T> pageOf(BankDispatcher.Call call, List<T> all) {
        int page = page(call);
        call.add(call.answer, "p", "l", (page + 1) * PAGE >= all.size() ? "1" : "0");
        return all.subList(Math.min(all.size(), page * PAGE), Math.min(all.size(), (page + 1) * PAGE));
    }

    private static void groupRecord(BankDispatcher.Call call, Group group) {
        Element m = call.add(call.answer, "m", "idReq", group.id);
        for (Map.Entry<String, String> field : group.fields.entrySet()) {
            m.setAttribute(field.getKey(), field.getValue());
        }
    }

    /**
     * The customer's counterparties found by name or INN (d), INN (i) and KPP (k), a page
     * ({@code <p p g d i k/>}): {@code <m idReq b v x .../>} each.
     */
    private void groupList(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        String customer = DocumentRoutes.customer(user, call.param("g"));
        String search = call.param("d");
        List<Group> found = new ArrayList<>();
        for (Group group : groups) {
            if (group.customer.equals(customer)
                    && (has(group.fields.get("b"), search) || has(group.fields.get("v"), search))
                    && has(group.fields.get("v"), call.param("i")) && has(group.fields.get("x"), call.param("k"))) {
                found.add(group);
            }
        }
        for (Group group : pageOf(call, found)) {
            groupRecord(call, group);
        }
    }

    /**
     * The banks (the {@code <bank>} rows of the document service) found by BIC or name (d), a page
     * ({@code <p d p/>}): {@code <r d x/>} each.
     */
    private void bankList(BankData.User user, BankDispatcher.Call call) {
        String search = call.param("d");
        List<Element> found = new ArrayList<>();
        for (Element bank : BankData.children(data.docflow, "bank")) {
            if (has(bank.getAttribute("d"), search) || has(bank.getAttribute("x"), search)) {
                found.add(bank);
            }
        }
        for (Element bank : pageOf(call, found)) {
            Element r = call.add(call.answer, "r", "d", bank.getAttribute("d"));
            r.setAttribute("x", bank.getAttribute("x"));
        }
    }

    /** The budget classification codes found by code or comment (d), a page: DOC's {@code <cbc>} as {@code <r a d s/>}. */
    private void cbcList(BankData.User user, BankDispatcher.Call call) {
        List<Element> found = new ArrayList<>();
        for (Element cbc : BankData.children(data.docflow, "cbc")) {
            if (has(cbc.getAttribute("d"), call.param("d")) || has(cbc.getAttribute("s"), call.param("d"))) {
                found.add(cbc);
            }
        }
        for (Element cbc : pageOf(call, found)) {
            call.add(call.answer, "r", "a", cbc.getAttribute("a"), "d", cbc.getAttribute("d"), "s", cbc.getAttribute("s"));
        }
    }

    /**
     * One counterparty with its accounts, by its id (idReq), else by INN and KPP (i, k), else by an
     * account and BIC (acc, b): {@code <m .../><requisites><r a s f g .../></requisites>}.
     */
    private void group(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        String customer = DocumentRoutes.customer(user, call.param("g"));
        for (Group group : groups) {
            if (group.customer.equals(customer) && matches(group, call)) {
                groupRecord(call, group);
                Element requisites = call.add(call.answer, "requisites");
                for (Map<String, String> account : group.accounts) {
                    Element r = call.add(requisites, "r");
                    account.forEach(r::setAttribute);
                }
                return;
            }
        }
        throw new BankDispatcher.Refusal("noRecord", call.param("idReq") + call.param("i"));
    }

    private static boolean matches(Group group, BankDispatcher.Call call) {
        if (!call.param("idReq").isEmpty()) {
            return group.id.equals(call.param("idReq"));
        }
        if (!call.param("i").isEmpty()) {
            return call.param("i").equals(group.fields.get("v")) && call.param("k").equals(group.fields.get("x"));
        }
        for (Map<String, String> account : group.accounts) {
            if (call.param("acc").equals(account.get("s")) && call.param("b").equals(account.get("f"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The customer's counterparties' accounts, one row each, found by name or INN (d), the budget
     * ones only when bu is "1" ({@code <p p g d bu/>}): {@code <r a s f b g z v x c e bu/>}.
     */
    private void accountList(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        String customer = DocumentRoutes.customer(user, call.param("g"));
        String search = call.param("d");
        List<String[]> found = new ArrayList<>();
        for (Group group : groups) {
            if (group.customer.equals(customer) && (has(group.fields.get("b"), search) || has(group.fields.get("v"), search))) {
                for (Map<String, String> account : group.accounts) {
                    if (!"1".equals(call.param("bu")) || "1".equals(account.get("bu"))) {
                        found.add(new String[]{group.id, account.get("a")});
                    }
                }
            }
        }
        for (String[] row : pageOf(call, found)) {
            Group group = find(row[0]);
            Element r = call.add(call.answer, "r");
            for (Map<String, String> account : group.accounts) {
                if (account.get("a").equals(row[1])) {
                    account.forEach(r::setAttribute);
                }
            }
            for (String name : GROUP_FIELDS) {
                r.setAttribute(name, group.fields.get(name));
            }
        }
    }

    private Group find(String id) {
        for (Group group : groups) {
            if (group.id.equals(id)) {
                return group;
            }
        }
        return null;
    }

    /** The customer's goods and services found by name (d), a page ({@code <p p o d/>}): {@code <r i o n u p nn/>} each. */
    private void goodsList(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        String customer = DocumentRoutes.customer(user, call.param("o"));
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> item : goods) {
            if (item.get("o").equals(customer) && has(item.get("n"), call.param("d"))) {
                found.add(item);
            }
        }
        for (Map<String, String> item : pageOf(call, found)) {
            Element r = call.add(call.answer, "r");
            item.forEach(r::setAttribute);
        }
    }

    /**
     * Saves a good or service of the customer ({@code <p i n u p nds o/>}: i of the one edited, none
     * for a new one) once it has a name: {@code <f r m/>}.
     */
    private void saveGoods(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        Element p = BankData.child(call.request, "p");
        String customer = DocumentRoutes.customer(user, p.getAttribute("o"));
        if (p.getAttribute("n").trim().isEmpty()) {
            call.add(call.answer, "f", "r", "0", "m", data.message("noGoodsName").getTextContent().trim());
            return;
        }
        Map<String, String> item = null;
        for (Map<String, String> kept : goods) {
            if (kept.get("i").equals(p.getAttribute("i")) && kept.get("o").equals(customer)) {
                item = kept;
            }
        }
        if (item == null && p.hasAttribute("i")) {
            throw new BankDispatcher.Refusal("noRecord", p.getAttribute("i"));
        }
        if (item == null) {
            item = new LinkedHashMap<>();
            item.put("i", "gs-new-" + (++lastId));
            item.put("o", customer);
            goods.add(item);
        }
        item.put("n", p.getAttribute("n").trim());
        item.put("u", p.getAttribute("u"));
        item.put("p", p.getAttribute("p"));
        item.put("nn", p.getAttribute("nds"));
        call.add(call.answer, "f", "r", "1");
    }

    /**
     * Saves a counterparty ({@code <p c n k i j/>}: customer, name, KPP, INN, legal address) and its
     * accounts ({@code <a a b bn e p bu id tempId ca/>}; id of a kept one, tempId of a new one) with
     * the bank's checks: {@code <c tempId id/>} per new account and {@code <f r m/>}. The
     * counterparty is the customer's one of the same INN and KPP, or a new one.
     */
    private void save(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        Element p = BankData.child(call.request, "p");
        String customer = DocumentRoutes.customer(user, p.getAttribute("c"));
        String error = check(p, BankData.children(call.request, "a"));
        if (error != null) {
            call.add(call.answer, "f", "r", "0", "m", data.message(error).getTextContent().trim());
            return;
        }
        Group group = null;
        for (Group candidate : groups) {
            if (candidate.customer.equals(customer) && p.getAttribute("i").equals(candidate.fields.get("v"))
                    && p.getAttribute("k").equals(candidate.fields.get("x"))) {
                group = candidate;
            }
        }
        if (group == null) {
            group = new Group("cg-new-" + (++lastId), customer);
            for (String name : GROUP_FIELDS) {
                group.fields.put(name, "");
            }
            groups.add(group);
        }
        group.fields.put("b", p.getAttribute("n"));
        group.fields.put("v", p.getAttribute("i"));
        group.fields.put("x", p.getAttribute("k"));
        group.fields.put("ja", p.getAttribute("j"));
        for (Element a : BankData.children(call.request, "a")) {
            Map<String, String> account = null;
            for (Map<String, String> kept : group.accounts) {
                if (kept.get("a").equals(a.getAttribute("id"))) {
                    account = kept;
                }
            }
            if (account == null) {
                account = new LinkedHashMap<>();
                account.put("a", "cr-new-" + (++lastId));
                group.accounts.add(account);
                call.add(call.answer, "c", "tempId", a.getAttribute("tempId"), "id", account.get("a"));
            }
            account.put("s", a.getAttribute("a"));
            account.put("f", a.getAttribute("b"));
            account.put("g", a.getAttribute("bn"));
            account.put("z", a.getAttribute("ca"));
            account.put("bu", a.getAttribute("bu"));
            account.put("email", a.getAttribute("e"));
            account.put("phone", a.getAttribute("p"));
        }
        call.add(call.answer, "f", "r", "1", "m", "");
    }

    /** The bank's checks of a counterparty: the message id of the first fault, or null. */
    private static String check(Element p, List<Element> accounts) {
        if (p.getAttribute("n").trim().isEmpty()) {
            return "noContractorName";
        }
        if (!p.getAttribute("i").isEmpty() && !p.getAttribute("i").matches("\\d{10}|\\d{12}")) {
            return "badInn";
        }
        for (Element a : accounts) {
            if (!a.getAttribute("a").matches("\\d{20}") || !a.getAttribute("b").matches("\\d{9}")) {
                return "badContractorAccount";
            }
        }
        return null;
    }

    /** Deletes the user's counterparties' accounts ({@code <a id/>}): {@code <f r="1"/>}. */
    private void delete(BankData.User user, BankDispatcher.Call call) {
        List<String> ids = new ArrayList<>();
        for (Element a : BankData.children(call.request, "a")) {
            ids.add(a.getAttribute("id"));
        }
        for (Group group : new ArrayList<>(groups)) {
            if (user.customers.contains(group.customer)) {
                group.accounts.removeIf(account -> ids.contains(account.get("a")));
                if (group.accounts.isEmpty()) {
                    groups.remove(group);
                }
            }
        }
        call.add(call.answer, "f", "r", "1");
    }

    /** The register's record of the INN of the request ({@code <p i/>}), or null. */
    private Element registered(BankDispatcher.Call call) throws BankDispatcher.Refusal {
        String inn = call.param("i");
        for (Element record : BankData.children(data.contractors, "check")) {
            if (record.getAttribute("v").equals(inn)) {
                return record;
            }
        }
        throw new BankDispatcher.Refusal("noRecord", inn);
    }

    /** The check of a counterparty by the register: {@code <r o u p/>} (OGRN, colour, report). */
    private void check(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        Element record = registered(call);
        call.add(call.answer, "r", "o", record.getAttribute("o"), "u", record.getAttribute("u"), "p", record.getAttribute("p"));
    }

    /** The register's data of a counterparty: {@code <r opf n k j/>} (form, name, KPP, address). */
    private void registerRecord(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        Element record = registered(call);
        call.add(call.answer, "r", "opf", record.getAttribute("opf"), "n", record.getAttribute("n"),
                "k", record.getAttribute("k"), "j", record.getAttribute("j"));
    }

    /** The address of the register's full report on the counterparty: {@code <l u/>}. */
    private void reportLink(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        call.add(call.answer, "l", "u", dispatcher.absolute(registered(call).getAttribute("r")));
    }

    // --- letters ---

    /**
     * The document service's list of the user's documents of one type ({@code alldocs} or, for
     * documents from the bank, {@code alldocsincoming} headers) by statuses and period, newest
     * first, asked in the request's session: its {@code <ds l><M day><D type><f n v/></D></M></ds>}.
     */
    private Element documents(BankDispatcher.Call call, String type, boolean incoming, String customer,
                              List<Element> statuses, Element period) throws Exception {
        StringBuilder request = new StringBuilder("<R t=\"document\" c=\"headers\" n=\"")
                .append(incoming ? "alldocsincoming" : "alldocs").append("\" s=\"").append(call.session.id)
                .append("\"><p p=\"").append(page(call)).append("\" g=\"").append(customer)
                .append("\"><t n=\"").append(type).append("\">");
        for (Element status : statuses) {
            request.append("<a s=\"").append(status.getAttribute("s")).append("\"/>");
        }
        request.append("</t><f b=\"").append(period == null ? "" : period.getAttribute("b"))
                .append("\" e=\"").append(period == null ? "" : period.getAttribute("e")).append("\"/></p></R>");
        return BankData.parse(dispatcher.post(request.toString().getBytes(StandardCharsets.UTF_8), null, null)
                .body.getBytes(StandardCharsets.UTF_8)).getDocumentElement();
    }

    /**
     * The customer's letters of the request's type by status and period, only those to be read
     * (o "1") or of a read state (w), a page ({@code <p p><a s/>...<f b e o w><c c/></f></p>}):
     * {@code <ds l><d><f n v/>...</d></ds>}, newest first, as the document service lists them.
     */
    private void letters(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element p = BankData.child(call.request, "p");
        Element filter = BankData.child(p, "f");
        Element customer = BankData.child(filter, "c");
        String type = call.request.getAttribute("n");
        Element answer = documents(call, type, "FreeDocFromBank".equals(type),
                customer == null ? "" : customer.getAttribute("c"), BankData.children(p, "a"), filter);
        Element error = BankData.child(answer, "e");
        if (error != null) {
            call.copy(call.answer, error);
            return;
        }
        Element days = BankData.child(answer, "ds");
        Element list = call.add(call.answer, "ds", "l", days.getAttribute("l"));
        String mustRead = filter == null ? "" : filter.getAttribute("o");
        String wasRead = filter == null ? "" : filter.getAttribute("w");
        for (Element day : BankData.children(days, "M")) {
            for (Element letter : BankData.children(day, "D")) {
                Map<String, String> fields = new LinkedHashMap<>();
                for (Element field : BankData.children(letter, "f")) {
                    fields.put(field.getAttribute("n"), field.getAttribute("v"));
                }
                if (("1".equals(mustRead) && !"1".equals(fields.get("MustRead")))
                        || (!wasRead.isEmpty() && !wasRead.equals(fields.getOrDefault("WasRead", "0")))) {
                    continue;
                }
                Element d = call.add(list, "d");
                fields.forEach((name, value) -> call.add(d, "f", "n", name, "v", value));
            }
        }
    }

    /**
     * The customer's outgoing invoices or acts of the request's type, a page ({@code <p p g a k><f s b e n d w v/></p>}:
     * period, payer's name and INN, amounts from-to): {@code <D><F n v/>...</D>} each, newest first, from the document service.
     */
    private void invoices(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element p = BankData.child(call.request, "p");
        Element filter = BankData.child(p, "f");
        Element answer = documents(call, call.request.getAttribute("n"), false, p.getAttribute("g"), new ArrayList<>(), filter);
        Element error = BankData.child(answer, "e");
        if (error != null) {
            call.copy(call.answer, error);
            return;
        }
        for (Element day : BankData.children(BankData.child(answer, "ds"), "M")) {
            for (Element invoice : BankData.children(day, "D")) {
                Map<String, String> fields = new LinkedHashMap<>();
                for (Element field : BankData.children(invoice, "f")) {
                    fields.put(field.getAttribute("n"), field.getAttribute("v"));
                }
                if (filter == null || has(fields.get("PayerName"), filter.getAttribute("n")) && has(fields.get("PayerINN"), filter.getAttribute("d"))
                        && ProductRoutes.inRange(fields.getOrDefault("DocSum", ""), filter.getAttribute("w"), filter.getAttribute("v"))) {
                    Element d = call.add(call.answer, "D");
                    fields.forEach((name, value) -> call.add(d, "F", "n", name, "v", value));
                }
            }
        }
    }
}
