// Replaces the bank server's SBP, corporate card and bank product services: SBP operations, QR codes,
// sale points and documents, corporate cards and their limits, offers and calculators of credits and
// deposits, the service catalog and the petitions of these areas, answered from the <products> of
// bank-data.xml and the request; the documents a user saves are kept in memory and listed back.
package bankserver;

import org.w3c.dom.Element;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SBP, card and product documents of the bank. Records of the data file stand as the protocol
 * sends them (their attribute g, the customer, and other attributes the server filters on are taken
 * off); documents ({@code <doc type id g status date number><f n v/></doc>}) are held by the document
 * service (DocumentRoutes) with the users' saved ones, which saves, signs and sends them all.
 */
final class ProductRoutes {

    /** How BankDispatcher registers a document of a signed-in session. */
    interface Registry {
        void add(String t, String n, String c, Answer answer);
    }

    /** Answers a document of the signed-in user. */
    interface Answer {
        void answer(BankData.User user, BankDispatcher.Call call) throws Exception;
    }

    /** Rows of one page of a paged list. */
    private static final int PAGE = 20;

    /** Operation types of money coming in: C2B, B2B, cashback refund. */
    private static final List<String> INFLOW_TYPES = List.of("1", "4", "7");

    /** The SBP document types. */
    private static final List<String> TYPES = List.of("SystemFastPay", "SystemFastPayBack", "SystemFastB2BPay",
            "SystemFastPayQR", "SystemFastPayB2BQR");

    private final BankData data;
    /** The document service, which holds the data file's documents and those the users saved. */
    private final DocumentRoutes saved;
    /** What the bank sent by e-mail, by address (BankDispatcher's, read back by BankServer.getMail). */
    private final Map<String, List<String>> mail;

    private ProductRoutes(BankData data, Map<String, List<String>> mail, DocumentRoutes saved) throws Exception {
        this.data = data;
        this.mail = mail;
        this.saved = saved;
        // An operation's time t is given in the data as "ago": days before today, at the time of day of t.
        long today = day(dayText(System.currentTimeMillis()), 0);
        for (Element operation : records("sbpOperations", "d")) {
            if (operation.hasAttribute("ago")) {
                long time = Long.parseLong(operation.getAttribute("t"));
                operation.setAttribute("t", String.valueOf(today - Long.parseLong(operation.getAttribute("ago")) * DAY
                        + (time - day(dayText(time), 0))));
                operation.removeAttribute("ago");
            }
        }
        // A card operation's day is given as "ago" too: its od and sd are that day, at noon.
        for (Element operation : records("corpCardOperations", "r")) {
            if (operation.hasAttribute("ago")) {
                String time = String.valueOf(today - Long.parseLong(operation.getAttribute("ago")) * DAY + DAY / 2);
                operation.setAttribute("od", time);
                operation.setAttribute("sd", time);
                operation.removeAttribute("ago");
            }
        }
    }

    static void register(BankData data, Map<String, List<String>> mail, DocumentRoutes saved, Registry registry) {
        ProductRoutes routes;
        try {
            routes = new ProductRoutes(data, mail, saved);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        registry.add("dictionary", "service", "getdict", routes::services);
        registry.add("dictionary", "service", "getfull", routes::service);
        registry.add("dictionary", "statementdocsbyday", "sbp", routes::sbpOperations);
        registry.add("document", "statementdocsbp", "get", routes::sbpOperation);
        registry.add("dictionary", "sbpdoc", "print", routes::sbpOperationPrint);
        registry.add("dictionary", "tsp", "getdict", routes::salePoints);
        registry.add("dictionary", "sfpqr", "getdict", routes::qrCodes);
        registry.add("dictionary", "sfpqr", "get", routes::qrCode);
        registry.add("dictionary", "sfpqrb2b", "get", routes::qrCode);
        registry.add("sbp", "alldocs", "headers", routes::sbpDocuments);
        registry.add("dictionary", "statementgraph40", "sbp", routes::sbpTurnovers);
        registry.add("dictionary", "sbp", "analytic", routes::sbpCashFlows);
        for (String type : TYPES) {
            registry.add("document", type, "get", routes::sbpDocument);
        }
        registry.add("dictionary", "bankssbp", "getdict", routes::sbpBanks);
        registry.add("get", "pam", "sfp", routes::sbpReceiver);
        registry.add("search", "SystemFastB2BPay", "getb2b", routes::b2bSearch);
        registry.add("link", "SystemFastB2BPay", "getb2b", routes::b2bLink);
        registry.add("value", "commission", "get", routes::b2bCommission);
        registry.add("dictionary", "corpcard", "getdict", routes::corpCards);
        registry.add("dictionary", "ccoperationsbyday", "getdict", routes::corpCardOperations);
        registry.add("dictionary", "ccoperations", "export", routes::corpCardOperationsExport);
        registry.add("dictionary", "cclimit", "getdict", routes::corpCardLimits);
        registry.add("dictionary", "corpcard", "link", routes::corpCardLink);
    }

    // --- services ---

    /**
     * The service catalog of the customer: each service with one {@code <branch id available>} per
     * branch the customer works with ("1" where the customer has it connected), and the categories.
     */
    private void services(BankData.User user, BankDispatcher.Call call) throws Exception {
        String customer = customer(user, call);
        List<String> branches = new ArrayList<>();
        for (Element link : BankData.select(data.links, "c", List.of(customer))) {
            branches.add(link.getAttribute("f"));
        }
        for (Element service : records("services", "service")) {
            Element copy = call.copy(call.answer, service);
            boolean connected = List.of(service.getAttribute("connected").split("\\s+")).contains(customer);
            copy.removeAttribute("connected");
            for (String branch : branches) {
                call.add(copy, "branch", "id", branch, "available", connected ? "1" : "0");
            }
        }
        for (Element category : records("services", "category")) {
            call.copy(call.answer, category);
        }
    }

    /**
     * One service of the catalog by its id (s) in full, as a petition to connect it is built: its
     * terms (context, discontext), the accounts it takes (selectAcc, numberAcc, closeAcc) and whether
     * papers go with it (attach).
     */
    private void service(BankData.User user, BankDispatcher.Call call) throws Exception {
        for (Element service : BankData.select(records("services", "service"), "id", List.of(call.param("s")))) {
            call.copy(call.answer, service).removeAttribute("connected");
            return;
        }
        throw new BankDispatcher.Refusal("noRecord", call.param("s"));
    }

    // --- SBP ---

    /**
     * One page of the customer's SBP operations by the filter of the request (accounts, period,
     * direction t: 1 in, 0 out, amounts, sale point, phone, status, types), newest first, grouped by
     * day with the day's totals in (c) and out (d) of the operations not refused.
     */
    private void sbpOperations(BankData.User user, BankDispatcher.Call call) throws Exception {
        String customer = customer(user, call);
        Element p = BankData.child(call.request, "p");
        List<String> accounts = values(p, "a", "a");
        List<String> types = values(p, "typeOper", "m");
        long from = day(p.getAttribute("s"), 0);
        long to = day(p.getAttribute("e"), Long.MAX_VALUE - DAY) + DAY;
        List<Element> found = new ArrayList<>();
        for (Element operation : customerRecords("sbpOperations", "d", customer)) {
            long date = Long.parseLong(operation.getAttribute("t"));
            boolean inflow = INFLOW_TYPES.contains(operation.getAttribute("m"));
            if ((accounts.isEmpty() || accounts.contains(operation.getAttribute("s")))
                    && (types.isEmpty() || types.contains(operation.getAttribute("m")))
                    && date >= from && date < to
                    && (!List.of("0", "1").contains(p.getAttribute("t")) || p.getAttribute("t").equals(inflow ? "1" : "0"))
                    && inRange(operation.getAttribute("p"), p.getAttribute("a"), p.getAttribute("b"))
                    && matches(operation.getAttribute("tsp"), p.getAttribute("idtsp"))
                    && operation.getAttribute("c").contains(p.getAttribute("corresp"))
                    && matches(operation.getAttribute("st"), p.getAttribute("st"))
                    && matches(operation.getAttribute("operid"), p.getAttribute("idoper"))) {
                found.add(operation);
            }
        }
        found.sort(Comparator.comparingLong((Element operation) -> Long.parseLong(operation.getAttribute("t"))).reversed());
        List<Element> page = page(call, found, p);
        Element list = (Element) call.answer.getLastChild();
        Element group = null;
        double in = 0;
        double out = 0;
        for (Element operation : page) {
            String day = dayText(Long.parseLong(operation.getAttribute("t")));
            if (group == null || !group.getAttribute("n").equals(day)) {
                in = 0;
                out = 0;
                group = call.add(list, "m", "n", day);
            }
            double amount = "RJCT".equals(operation.getAttribute("st")) ? 0 : Double.parseDouble(operation.getAttribute("p"));
            if (INFLOW_TYPES.contains(operation.getAttribute("m"))) {
                in += amount;
            } else {
                out += amount;
            }
            group.setAttribute("c", amount(in));
            group.setAttribute("d", amount(out));
            operation(call, group, "d", operation);
        }
    }

    /**
     * One operation (d) and the refunds made of it (dref); an incoming payment also tells how much
     * of it may still be refunded (pbms).
     */
    private void sbpOperation(BankData.User user, BankDispatcher.Call call) throws Exception {
        String customer = customer(user, call);
        String id = call.param("idoper");
        List<Element> operations = customerRecords("sbpOperations", "d", customer);
        for (Element operation : BankData.select(operations, "operid", List.of(id))) {
            Element copy = operation(call, call.answer, "d", operation);
            double refundable = Double.parseDouble(operation.getAttribute("p"));
            for (Element refund : BankData.select(operations, "voperid", List.of(id))) {
                operation(call, call.answer, "dref", refund);
                if (!"RJCT".equals(refund.getAttribute("st"))) {
                    refundable -= Double.parseDouble(refund.getAttribute("p"));
                }
            }
            if ("1".equals(operation.getAttribute("m"))) {
                copy.setAttribute("pbms", amount(Math.max(refundable, 0)));
            }
            return;
        }
        throw new BankDispatcher.Refusal("noRecord", id);
    }

    /**
     * The receipt of one SBP operation of the user's customers (p i: its operid) in the asked format
     * (AccountRoutes' print form file): time (in the bank's time zone, {@code <bank timeZone>} hours from
     * UTC, as the app shows the operations), direction and amount, account, counterparty and its
     * phone, purpose, status.
     */
    private void sbpOperationPrint(BankData.User user, BankDispatcher.Call call) throws Exception {
        String id = call.param("i");
        for (Element operation : BankData.select(records("sbpOperations", "d"), "operid", List.of(id))) {
            if (user.customers.contains(operation.getAttribute("g"))) {
                String name = (operation.getAttribute("pam") + " " + operation.getAttribute("nam") + " "
                        + operation.getAttribute("payerorgname")).trim();
                SimpleDateFormat time = new SimpleDateFormat("dd.MM.yyyy HH:mm");
                time.setTimeZone(data.zone());
                AccountRoutes.file(call, "sbp-" + id, List.of(
                        data.message("printSbpOperation").getTextContent().trim() + " " + id,
                        time.format(new java.util.Date(Long.parseLong(operation.getAttribute("t"))))
                                + "  " + (INFLOW_TYPES.contains(operation.getAttribute("m")) ? "+" : "-") + operation.getAttribute("p")
                                + " " + operation.getAttribute("iso"),
                        operation.getAttribute("s"),
                        (name + " " + operation.getAttribute("c")).trim(),
                        operation.getAttribute("d"),
                        operation.getAttribute("st")));
                return;
            }
        }
        throw new BankDispatcher.Refusal("noRecord", id);
    }

    /** The customer's sale points, by the search text t in their name or address. */
    private void salePoints(BankData.User user, BankDispatcher.Call call) throws Exception {
        String customer = customer(user, call);
        Element p = BankData.child(call.request, "p");
        String search = p.getAttribute("t").toLowerCase();
        List<Element> found = new ArrayList<>();
        for (Element point : customerRecords("salePoints", "r", customer)) {
            if ((point.getAttribute("nametsp") + " " + point.getAttribute("add")).toLowerCase().contains(search)) {
                found.add(point);
            }
        }
        for (Element point : page(call, found, p)) {
            call.copy((Element) call.answer.getLastChild(), point).removeAttribute("g");
        }
    }

    /**
     * The customer's QR codes (the QR petitions the bank has made codes of) by QR type, status,
     * sale point, period and amount, newest first, grouped by the day they were made.
     */
    private void qrCodes(BankData.User user, BankDispatcher.Call call) throws Exception {
        String customer = customer(user, call);
        Element p = BankData.child(call.request, "p");
        Element f = BankData.child(p, "f");
        List<String> statuses = values(p, "a", "qrst");
        List<String> types = values(p, "qrType", "qr");
        long from = f == null ? 0 : day(f.getAttribute("b"), 0);
        long to = f == null ? Long.MAX_VALUE : day(f.getAttribute("e"), Long.MAX_VALUE - DAY) + DAY;
        List<Element> found = new ArrayList<>();
        for (Element doc : documents(call, customer, List.of("SystemFastPayQR", "SystemFastPayB2BQR"))) {
            long made = Long.parseLong(field(doc, "DateTimeQRCreate", doc.getAttribute("date")));
            if (!field(doc, "QrcId", "").isEmpty()
                    && (statuses.isEmpty() || statuses.contains(field(doc, "QRStatus", "")))
                    && (types.isEmpty() || types.contains(field(doc, "QrcType", "")))
                    && (f == null || (matches(field(doc, "MerchantId", ""), f.getAttribute("idtsp"))
                    && inRange(field(doc, "Amount", "0"), f.getAttribute("w"), f.getAttribute("v"))))
                    && made >= from && made < to) {
                found.add(doc);
            }
        }
        found.sort(Comparator.comparingLong((Element doc) -> Long.parseLong(field(doc, "DateTimeQRCreate", doc.getAttribute("date")))).reversed());
        Element group = null;
        for (Element doc : page(call, found, p)) {
            String day = dayText(Long.parseLong(field(doc, "DateTimeQRCreate", doc.getAttribute("date"))));
            if (group == null || !group.getAttribute("n").equals(day)) {
                group = call.add((Element) call.answer.getLastChild(), "m", "n", day);
            }
            document(call, group, doc);
        }
    }

    /** One QR code of the customer by its id (i). */
    private void qrCode(BankData.User user, BankDispatcher.Call call) throws Exception {
        document(call, call.answer, find(call, customer(user, call), call.param("i")));
    }

    /**
     * The customer's SBP documents of the asked types ({@code <t n><a s/></t>}: statuses of each),
     * by period, amount and receiver, newest first, grouped by day.
     */
    private void sbpDocuments(BankData.User user, BankDispatcher.Call call) throws Exception {
        String customer = customer(user, call);
        Element p = BankData.child(call.request, "p");
        Element f = BankData.child(p, "f");
        Map<String, List<String>> types = new LinkedHashMap<>();
        for (Element type : BankData.children(p, "t")) {
            types.put(type.getAttribute("n"), values(type, "a", "s"));
        }
        long from = f == null ? 0 : day(f.getAttribute("b"), 0);
        long to = f == null ? Long.MAX_VALUE : day(f.getAttribute("e"), Long.MAX_VALUE - DAY) + DAY;
        List<Element> found = new ArrayList<>();
        for (Element doc : documents(call, customer, new ArrayList<>(types.keySet()))) {
            List<String> statuses = types.get(doc.getAttribute("type"));
            long date = Long.parseLong(doc.getAttribute("date"));
            if ((statuses.isEmpty() || statuses.contains(doc.getAttribute("status")))
                    && date >= from && date < to
                    && (f == null || (inRange(field(doc, "Amount", "0"), f.getAttribute("w"), f.getAttribute("v"))
                    && field(doc, "ReceiverPAM", "").toLowerCase().contains(f.getAttribute("m").toLowerCase())))) {
                found.add(doc);
            }
        }
        found.sort(Comparator.comparingLong((Element doc) -> Long.parseLong(doc.getAttribute("date"))).reversed());
        Element group = null;
        for (Element doc : page(call, found, p)) {
            String day = dayText(Long.parseLong(doc.getAttribute("date")));
            if (group == null || !group.getAttribute("n").equals(day)) {
                group = call.add((Element) call.answer.getLastChild(), "m", "n", day);
            }
            document(call, group, doc).setAttribute("type", doc.getAttribute("type"));
        }
    }

    /** One SBP document of the customer (g) by its id (i), of the type asked. */
    private void sbpDocument(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element doc = find(call, customer(user, call), call.param("i"));
        if (!doc.getAttribute("type").equals(call.request.getAttribute("n"))) {
            throw new BankDispatcher.Refusal("noRecord", call.param("i"));
        }
        document(call, call.answer, doc);
    }

    /**
     * Whether the user's customers already have a B2B payment of the QR link ({@code <b qrurl>}):
     * {@code <f i/><s v="1"/>} with its id, else {@code <s v="0"/>}.
     */
    private void b2bSearch(BankData.User user, BankDispatcher.Call call) {
        String url = BankData.child(call.request, "b").getAttribute("qrurl");
        for (String customer : user.customers) {
            for (Element doc : documents(call, customer, List.of("SystemFastB2BPay"))) {
                if (field(doc, "Payload", "").equals(url)) {
                    call.add(call.answer, "f", "i", doc.getAttribute("id"));
                    call.add(call.answer, "s", "v", "1");
                    return;
                }
            }
        }
        call.add(call.answer, "s", "v", "0");
    }

    /**
     * The SBP's data of a B2B QR link ({@code <b orgId qrurl docId>}, the code's id is the link's
     * last path part) made into the customer's B2B payment (the document docId, else a new one)
     * in the status "data received" (39): the receiver of the code, its amount where it has one,
     * the payer and its account; answered as {@code <f s n i/>}.
     */
    private void b2bLink(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element b = BankData.child(call.request, "b");
        String customer = DocumentRoutes.customer(user, b.getAttribute("orgId"));
        String url = b.getAttribute("qrurl");
        String id = url.replaceAll("[?#].*", "").replaceAll(".*/", "");
        Element qr = BankData.select(records("sbpB2BQr", "r"), "qrcid", List.of(id)).stream().findFirst()
                .orElseThrow(() -> new BankDispatcher.Refusal("noSbpLink", url));
        Element bank = BankData.select(records("sbpBanks", "r"), "idmemsbp", List.of(qr.getAttribute("bank"))).get(0);
        Element payer = BankData.select(data.customers, "i", List.of(customer)).get(0);
        Element account = BankData.select(data.accounts, "o", List.of(customer)).get(0);
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("Payload", url);
        fields.put("QRcid", id);
        fields.put("QRtype", qr.getAttribute("type"));
        fields.put("ReceiverOrgName", qr.getAttribute("org"));
        fields.put("ReceiverINN", qr.getAttribute("inn"));
        fields.put("ReceiverAccount", qr.getAttribute("account"));
        fields.put("ReceiverOrgSbpID", qr.getAttribute("orgsbp"));
        fields.put("ReceiverSbpBankMemberID", bank.getAttribute("idmemsbp"));
        fields.put("ReceiverSbpBankBIC", bank.getAttribute("bic"));
        fields.put("ReceiverSbpBankName", bank.getAttribute("namemem"));
        fields.put("MerchantId", qr.getAttribute("merchant"));
        fields.put("MerchantRegName", qr.getAttribute("merchname"));
        fields.put("MerchantMCC", qr.getAttribute("mcc"));
        fields.put("Ground", qr.getAttribute("ground"));
        fields.put("Amount", qr.getAttribute("amount"));
        // the amount of a code that has one stands (1); a code without (type 01) takes the payer's (0)
        fields.put("IsResponseAmount", qr.getAttribute("amount").isEmpty() ? "0" : "1");
        fields.put("IsResponseGround", "0");
        fields.put("CurrCode", "RUB");
        fields.put("PayerName", payer.getAttribute("n"));
        fields.put("PayerINN", payer.getAttribute("a"));
        fields.put("PayerAccount", account.getAttribute("a"));
        fields.put("BranchBankRecordID", account.getAttribute("f"));
        fields.put("ResponseCode", "RQ00000");
        fields.put("OperationDate", String.valueOf(System.currentTimeMillis()));
        saved.keep(call, "SystemFastB2BPay", customer, b.getAttribute("docId"), 39, fields);
    }

    /**
     * The bank's commission of a B2B payment ({@code <commission docSum>}): the percent of the
     * amount of {@code <sbpB2BCommission>}, at least its minimum, as {@code <commission
     * commissionAmount/>}; no amount: {@code <c error/>}.
     */
    private void b2bCommission(BankData.User user, BankDispatcher.Call call) {
        Element tariff = BankData.child(data.products, "sbpB2BCommission");
        double amount;
        try {
            amount = Double.parseDouble(BankData.child(call.request, "commission").getAttribute("docSum").replace(',', '.'));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!(amount > 0)) {
            call.add(call.answer, "c", "error", tariff.getAttribute("noAmount"));
            return;
        }
        double commission = Math.max(amount * Double.parseDouble(tariff.getAttribute("percent")) / 100,
                Double.parseDouble(tariff.getAttribute("min")));
        call.add(call.answer, "commission", "commissionAmount", String.format(java.util.Locale.ROOT, "%.2f", commission));
    }

    /** A page of the SBP member banks whose name or BIC holds the searched text (d). */
    private void sbpBanks(BankData.User user, BankDispatcher.Call call) {
        String text = call.param("d").toLowerCase();
        List<Element> found = new ArrayList<>();
        for (Element bank : records("sbpBanks", "r")) {
            if ((bank.getAttribute("namemem") + " " + bank.getAttribute("nameint") + " " + bank.getAttribute("bic"))
                    .toLowerCase().contains(text)) {
                found.add(bank);
            }
        }
        for (Element bank : page(call, found, BankData.child(call.request, "p"))) {
            call.copy((Element) call.answer.getLastChild(), bank);
        }
    }

    /**
     * The receiver of a saved SBP document (id) that its bank knows by the document's phone
     * (ReceiverID) as {@code <r pam inn diff>}; diff 0 when the document names that receiver, else 2.
     */
    private void sbpReceiver(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element doc = find(call, customer(user, call), call.param("id"));
        String phone = field(doc, "ReceiverID", "").replaceAll("[^0-9]", "");
        for (Element receiver : records("sbpReceivers", "r")) {
            if (receiver.getAttribute("phone").replaceAll("[^0-9]", "").equals(phone)
                    && receiver.getAttribute("bank").equals(field(doc, "ReceiverSbpBankMemberID", ""))) {
                boolean same = receiver.getAttribute("pam").equals(field(doc, "ReceiverPAM", ""));
                call.add(call.answer, "r", "pam", receiver.getAttribute("pam"), "inn", receiver.getAttribute("inn"),
                        "diff", same ? "0" : "2");
                return;
            }
        }
        throw new BankDispatcher.Refusal("noSbpReceiver", field(doc, "ReceiverID", ""));
    }

    /** SBP turnovers of the period by day: {@code <d t="day" c="in" d="out"/>}, t the day's midnight at the bank. */
    private void sbpTurnovers(BankData.User user, BankDispatcher.Call call) throws Exception {
        Map<Long, double[]> days = new java.util.TreeMap<>();
        long offset = data.zone().getRawOffset();
        for (Element operation : analyticOperations(user, call)) {
            long date = Long.parseLong(operation.getAttribute("t"));
            long day = Math.floorDiv(date + offset, DAY) * DAY - offset;
            days.computeIfAbsent(day, key -> new double[2])[INFLOW_TYPES.contains(operation.getAttribute("m")) ? 0 : 1]
                    += Double.parseDouble(operation.getAttribute("p"));
        }
        Element list = call.add(call.answer, "ds");
        for (Map.Entry<Long, double[]> day : days.entrySet()) {
            call.add(list, "d", "t", String.valueOf(day.getKey()), "c", amount(day.getValue()[0]),
                    "d", amount(day.getValue()[1]));
        }
    }

    /**
     * SBP money of the period in one direction (t: 1 in, 0 out) by counterparty:
     * {@code <a><d n="name" o="count" s="sum"/></a>}.
     */
    private void sbpCashFlows(BankData.User user, BankDispatcher.Call call) throws Exception {
        boolean in = "1".equals(call.param("t"));
        Map<String, double[]> parties = new LinkedHashMap<>();
        for (Element operation : analyticOperations(user, call)) {
            if (INFLOW_TYPES.contains(operation.getAttribute("m")) == in) {
                double[] sum = parties.computeIfAbsent(counterparty(operation), key -> new double[2]);
                sum[0]++;
                sum[1] += Double.parseDouble(operation.getAttribute("p"));
            }
        }
        Element list = call.add(call.answer, "a");
        for (Map.Entry<String, double[]> party : parties.entrySet()) {
            call.add(list, "d", "n", party.getKey(), "o", String.valueOf((int) party.getValue()[0]),
                    "s", amount(party.getValue()[1]));
        }
    }

    /** Operations of the analytics filter: accounts, period, amounts, sale point (n), phone, status. */
    private List<Element> analyticOperations(BankData.User user, BankDispatcher.Call call) throws Exception {
        String customer = customer(user, call);
        Element p = BankData.child(call.request, "p");
        List<String> accounts = values(p, "a", "a");
        List<String> types = values(p, "typeOper", "m");
        long from = day(p.getAttribute("s"), 0);
        long to = day(p.getAttribute("e"), Long.MAX_VALUE - DAY) + DAY;
        List<Element> found = new ArrayList<>();
        for (Element operation : customerRecords("sbpOperations", "d", customer)) {
            long date = Long.parseLong(operation.getAttribute("t"));
            if ((accounts.isEmpty() || accounts.contains(operation.getAttribute("s")))
                    && (types.isEmpty() || types.contains(operation.getAttribute("m")))
                    && date >= from && date < to && !"RJCT".equals(operation.getAttribute("st"))
                    && inRange(operation.getAttribute("p"), p.getAttribute("a"), p.getAttribute("b"))
                    && matches(operation.getAttribute("tsp"), p.getAttribute("n"))
                    && operation.getAttribute("c").contains(p.getAttribute("corresp"))
                    && matches(operation.getAttribute("st"), p.getAttribute("status"))) {
                found.add(operation);
            }
        }
        return found;
    }

    /** Who the money of an operation came from or went to. */
    private static String counterparty(Element operation) {
        for (String name : new String[]{"payerorgname", "receiverorgname", "pam", "nam"}) {
            if (!operation.getAttribute(name).isEmpty()) {
                return operation.getAttribute(name);
            }
        }
        return operation.getAttribute("c");
    }

    /** Adds a copy of an operation without the server's own attributes. */
    private static Element operation(BankDispatcher.Call call, Element parent, String name, Element operation) {
        Element copy = call.copy(parent, operation);
        copy.getOwnerDocument().renameNode(copy, null, name);
        copy.removeAttribute("g");
        copy.removeAttribute("tsp");
        return copy;
    }

    // --- corporate cards ---

    /**
     * One page of the customer's cards ({@code <p l><r .../></p>}) on the asked accounts (a), in the
     * asked system statuses (s v) and types (t v), by number (cn) and holder name (chn).
     */
    private void corpCards(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element p = BankData.child(call.request, "p");
        String customer = p.getAttribute("o");
        if (!user.customers.contains(customer)) {
            throw new BankDispatcher.Refusal("noCustomer");
        }
        List<String> accounts = values(p, "a", "a");
        List<String> statuses = values(p, "s", "v");
        List<String> types = values(p, "t", "v");
        String holder = p.getAttribute("chn").toLowerCase();
        List<Element> found = new ArrayList<>();
        for (Element card : customerRecords("corpCards", "r", customer)) {
            if ((accounts.isEmpty() || accounts.contains(card.getAttribute("a")))
                    && (statuses.isEmpty() || statuses.contains(card.getAttribute("sn")))
                    && (types.isEmpty() || types.contains(card.getAttribute("ti")))
                    && card.getAttribute("cn").contains(p.getAttribute("cn"))
                    && (card.getAttribute("chn") + " " + card.getAttribute("en")).toLowerCase().contains(holder)) {
                found.add(card);
            }
        }
        int page = p.getAttribute("p").isEmpty() ? 0 : Integer.parseInt(p.getAttribute("p"));
        int start = Math.min(page * PAGE, found.size());
        int end = Math.min(start + PAGE, found.size());
        Element list = call.add(call.answer, "p", "l", end == found.size() ? "1" : "0");
        for (Element card : found.subList(start, end)) {
            Element copy = call.copy(list, card);
            for (String hidden : List.of("g", "pan", "cvc")) {
                copy.removeAttribute(hidden);
            }
        }
    }

    /**
     * One page of a card's operations of the period (b, e) and amounts (a, c), newest first,
     * grouped by day ({@code <m n in out>}) with the day's money in (o 1) and out (o 0).
     */
    private void corpCardOperations(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element p = BankData.child(call.request, "p");
        List<Element> page = page(call, cardOperations(user, p), p);
        Element list = (Element) call.answer.getLastChild();
        Element group = null;
        double in = 0;
        double out = 0;
        for (Element operation : page) {
            String day = dayText(Long.parseLong(operation.getAttribute("od")));
            if (group == null || !group.getAttribute("n").equals(day)) {
                in = 0;
                out = 0;
                group = call.add(list, "m", "n", day);
            }
            double amount = Double.parseDouble(operation.getAttribute("ca"));
            if ("1".equals(operation.getAttribute("o"))) {
                in += amount;
            } else if ("0".equals(operation.getAttribute("o"))) {
                out += amount;
            }
            group.setAttribute("in", amount(in));
            group.setAttribute("out", amount(out));
            call.copy(group, operation).removeAttribute("card");
        }
    }

    /**
     * The card's operations of the period and amounts of p (i the card, b and e the days, a and c
     * the amounts), newest first.
     */
    private List<Element> cardOperations(BankData.User user, Element p) throws BankDispatcher.Refusal {
        Element card = card(user, p.getAttribute("i"));
        long from = day(p.getAttribute("b"), 0);
        long to = day(p.getAttribute("e"), Long.MAX_VALUE - DAY) + DAY;
        List<Element> found = new ArrayList<>();
        for (Element operation : BankData.select(records("corpCardOperations", "r"), "card", List.of(card.getAttribute("i")))) {
            long date = Long.parseLong(operation.getAttribute("od"));
            if (date >= from && date < to && inRange(operation.getAttribute("ca"), p.getAttribute("a"), p.getAttribute("c"))) {
                found.add(operation);
            }
        }
        found.sort(Comparator.comparingLong((Element operation) -> Long.parseLong(operation.getAttribute("od"))).reversed());
        return found;
    }

    /**
     * The export of a card's operations (p as for the list) sent by e-mail to the address of the
     * format element (a e), as a file of the format it flags (s XLS, l CSV, p PDF, c RTF): the card's
     * number and a line for each operation. The letter is the file's name and its content (PDF in base64).
     */
    private void corpCardOperationsExport(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element p = BankData.child(call.request, "p");
        Element format = BankData.child(call.request, "a");
        String address = format.getAttribute("e").trim();
        if (address.isEmpty()) {
            throw new BankDispatcher.Refusal("noEmail");
        }
        String ext = "1".equals(format.getAttribute("s")) ? "xls" : "1".equals(format.getAttribute("l")) ? "csv"
                : "1".equals(format.getAttribute("c")) ? "rtf" : "pdf";
        String number = card(user, p.getAttribute("i")).getAttribute("cn");
        List<String> lines = new ArrayList<>(List.of(number));
        for (Element operation : cardOperations(user, p)) {
            String[] row = {dayText(Long.parseLong(operation.getAttribute("od"))),
                    ("1".equals(operation.getAttribute("o")) ? "+" : "-") + operation.getAttribute("ca"),
                    operation.getAttribute("ccc"), operation.getAttribute("d"), operation.getAttribute("ona")};
            lines.add("csv".equals(ext) ? csv(row) : row[0] + "  " + row[1] + " " + row[2] + "  " + row[3] + " " + row[4]);
        }
        byte[] file = "csv".equals(ext) ? String.join("\r\n", lines).getBytes(StandardCharsets.UTF_8) : AccountRoutes.bytes(ext, lines);
        String content = "pdf".equals(ext) ? Base64.getEncoder().encodeToString(file)
                : new String(file, "rtf".equals(ext) ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        mail.computeIfAbsent(address, key -> new ArrayList<>()).add("operations-" + number.substring(number.length() - 4) + "." + ext + "\n" + content);
        call.add(call.answer, "f", "r", "1");
    }

    /** A CSV row of the fields, separated by ";", a field with ";" or a quote in quotes. */
    private static String csv(String[] fields) {
        List<String> quoted = new ArrayList<>();
        for (String field : fields) {
            quoted.add(field.contains(";") || field.contains("\"") ? "\"" + field.replace("\"", "\"\"") + "\"" : field);
        }
        return String.join(";", quoted);
    }

    /** The limits set on a card (p i: the card) and what is left of each. */
    private void corpCardLimits(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element card = card(user, call.param("i"));
        for (Element limit : BankData.select(records("corpCardLimits", "r"), "card", List.of(card.getAttribute("i")))) {
            call.copy(call.answer, limit).removeAttribute("card");
        }
    }

    /**
     * The page that shows a digital card's full number or CVC ({@code <p id type="number|cvv"/>}) to the
     * card's owner, the user's person record at its customer: {@code <l u="data:text/html,..."/>}.
     */
    private void corpCardLink(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element card = card(user, call.param("id"));
        String value = card.getAttribute("number".equals(call.param("type")) ? "pan" : "cvc");
        boolean owner = false;
        for (Element person : BankData.select(BankData.children(user.element, "ulk"), "c", List.of(card.getAttribute("g")))) {
            owner |= person.getAttribute("id").equals(card.getAttribute("personid"));
        }
        if (!"1".equals(card.getAttribute("digital")) || !owner || value.isEmpty()) {
            throw new BankDispatcher.Refusal("noRecord", card.getAttribute("i"));
        }
        String page = "<p>" + value + "</p><button onclick=\"window.postMessage('close')\">OK</button>";
        call.add(call.answer, "l", "u", "data:text/html;charset=utf-8,"
                + java.net.URLEncoder.encode(page, StandardCharsets.UTF_8).replace("+", "%20"));
    }

    /** The card with the id of one of the user's customers. */
    private Element card(BankData.User user, String id) throws BankDispatcher.Refusal {
        for (Element card : BankData.select(records("corpCards", "r"), "i", List.of(id))) {
            if (user.customers.contains(card.getAttribute("g"))) {
                return card;
            }
        }
        throw new BankDispatcher.Refusal("noRecord", id);
    }

    // --- documents ---

    /** The documents of the customer of the types, in the order they came. */
    private List<Element> documents(BankDispatcher.Call call, String customer, List<String> types) {
        List<Element> found = new ArrayList<>();
        // The document service's ones as data records: the own fields as the record's attributes, the rest as <f>.
        Map<String, String> own = Map.of("BankRecordID", "id", "DocumentNumber", "number", "DocumentDate", "date",
                "Status", "status", "CustomerBankRecordID", "g");
        for (String type : types) {
            for (Element d : saved.listed(call, call.document.createElement("saved"), type, customer)) {
                Element doc = call.document.createElement("doc");
                doc.setAttribute("type", type);
                for (Element field : BankData.children(d, "f")) {
                    if (own.containsKey(field.getAttribute("n"))) {
                        doc.setAttribute(own.get(field.getAttribute("n")), field.getAttribute("v"));
                    } else {
                        doc.appendChild(field);
                    }
                }
                found.add(doc);
            }
        }
        return found;
    }

    /** The customer's document with the id. */
    private Element find(BankDispatcher.Call call, String customer, String id) throws BankDispatcher.Refusal {
        for (Element doc : documents(call, customer, TYPES)) {
            if (doc.getAttribute("id").equals(id) && doc.getAttribute("g").equals(customer)) {
                return doc;
            }
        }
        throw new BankDispatcher.Refusal("noRecord", id);
    }

    /**
     * Adds a document as the app's handlers read it: {@code <d>} with {@code <f n v/>} for the
     * id, number, date, status and customer, then its own fields.
     */
    private static Element document(BankDispatcher.Call call, Element parent, Element doc) {
        Element d = call.add(parent, "d");
        call.add(d, "f", "n", "BankRecordID", "v", doc.getAttribute("id"));
        call.add(d, "f", "n", "DocumentNumber", "v", doc.getAttribute("number"));
        call.add(d, "f", "n", "DocumentDate", "v", doc.getAttribute("date"));
        call.add(d, "f", "n", "Status", "v", doc.getAttribute("status"));
        call.add(d, "f", "n", "CustomerBankRecordID", "v", doc.getAttribute("g"));
        for (Element field : BankData.children(doc, "f")) {
            call.copy(d, field);
        }
        return d;
    }

    /** The value of a document's field, or the default when it has none. */
    private static String field(Element doc, String name, String defaultValue) {
        for (Element field : BankData.children(doc, "f")) {
            if (field.getAttribute("n").equals(name)) {
                return field.getAttribute("v");
            }
        }
        return defaultValue;
    }

    // --- helpers ---

    private static final long DAY = 24L * 60 * 60 * 1000;

    /** The request's customer (g of its {@code <p>}), which must be one of the user's. */
    private static String customer(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        String customer = call.param("g");
        if (!user.customers.contains(customer)) {
            throw new BankDispatcher.Refusal("noCustomer");
        }
        return customer;
    }

    /** Records of a section of {@code <products>}. */
    private List<Element> records(String section, String name) {
        return BankData.children(BankData.child(data.products, section), name);
    }

    /** Records of a section that belong to the customer (attribute g). */
    private List<Element> customerRecords(String section, String name, String customer) {
        return BankData.select(records(section, name), "g", List.of(customer));
    }

    /**
     * The page of the request's p attribute (from 0) of the records, in a new {@code <ds>} of the
     * answer whose l tells whether it is the last page.
     */
    private static List<Element> page(BankDispatcher.Call call, List<Element> records, Element p) {
        int page = p == null || p.getAttribute("p").isEmpty() ? 0 : Integer.parseInt(p.getAttribute("p"));
        int start = Math.min(page * PAGE, records.size());
        int end = Math.min(start + PAGE, records.size());
        call.add(call.answer, "ds", "l", end == records.size() ? "1" : "0");
        return records.subList(start, end);
    }

    /** The attribute of the named children of an element. */
    private static List<String> values(Element parent, String child, String attribute) {
        List<String> values = new ArrayList<>();
        for (Element element : BankData.children(parent, child)) {
            values.add(element.getAttribute(attribute));
        }
        return values;
    }

    /** An empty filter matches everything, else the value must equal it. */
    private static boolean matches(String value, String filter) {
        return filter.isEmpty() || filter.equals(value);
    }

    /** Whether the amount is within the bounds; an empty bound is none. */
    static boolean inRange(String amount, String min, String max) {
        double value = amount.isEmpty() ? 0 : Double.parseDouble(amount);
        return (min.isEmpty() || value >= Double.parseDouble(min.replace(',', '.')))
                && (max.isEmpty() || value <= Double.parseDouble(max.replace(',', '.')));
    }

    /** Time of a day the app sends (dd.MM.yyyy, or milliseconds); the default for an empty one. */
    private static long day(String text, long defaultValue) throws BankDispatcher.Refusal {
        if (text.isEmpty()) {
            return defaultValue;
        }
        if (text.matches("\\d+")) {
            return Long.parseLong(text);
        }
        try {
            return new SimpleDateFormat("dd.MM.yyyy").parse(text).getTime();
        } catch (ParseException e) {
            throw new BankDispatcher.Refusal("badRequest", text);
        }
    }

    /** The day of the time at the bank (its time zone, {@code <bank timeZone>}), dd.MM.yyyy. */
    private String dayText(long time) {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        format.setTimeZone(data.zone());
        return format.format(new java.util.Date(time));
    }

    private static String amount(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }
}
