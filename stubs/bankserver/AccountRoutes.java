// Replaces the bank server's account and currency services: account names, statements and their print
// forms, statement distributions, account analytics, seizures and filings, payment orders by account,
// push history, search, exchange rates, currency conversion deals and currency transfers, answered
// from the <accountData> of bank-data.xml and the request; what a user saves is kept in memory.
package bankserver;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The account and currency documents of the bank. Operations of the data file are dated by days
 * before today (attribute day), so a statement of the last month always holds them; the server
 * dates them, filters them by the request and sums them up.
 */
final class AccountRoutes {

    /** How BankDispatcher registers a document: of a signed-in session, or open to anybody. */
    interface Registry {
        void add(String t, String n, String c, boolean session, Answer answer);
    }

    /** Answers a document; the user is null when the document is open to anybody. */
    interface Answer {
        void answer(BankData.User user, BankDispatcher.Call call) throws Exception;
    }

    private static final long DAY = 24L * 60 * 60 * 1000;

    /** The app's own font, which has Cyrillic letters, by its path from the project folder. */
    private static final File FONT = new File("src/main/assets/fonts/roboto_regular.ttf");

    /** Lines of one page of a PDF. */
    private static final int PDF_PAGE_LINES = 55;

    /** Rows of one page of a paged list. */
    private static final int PAGE = 20;

    private static final DateTimeFormatter DAY_TEXT = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    private final BankData data;
    /** The document service, which keeps the currency documents the users save. */
    private final DocumentRoutes documents;
    /** What the bank sent by e-mail, by address (BankDispatcher's, read back by BankServer.getMail). */
    private final Map<String, List<String>> mail;
    /** The accounts the last list of the currency documents of a type was asked for (BankDispatcher's, read back by BankServer.getListedAccounts). */
    private final Map<String, List<String>> listedAccounts;
    /** Statement distributions the users made: id, g customer, a account, p period, f format, e address. */
    private final List<Map<String, String>> distributions = new ArrayList<>();

    private AccountRoutes(BankData data, Map<String, List<String>> mail, Map<String, List<String>> listedAccounts,
                          DocumentRoutes documents) {
        this.data = data;
        this.mail = mail;
        this.listedAccounts = listedAccounts;
        this.documents = documents;
        for (Element record : records("distributions", "a")) {
            Map<String, String> distribution = new LinkedHashMap<>();
            distribution.put("i", UUID.randomUUID().toString());
            distribution.put("g", accountOf(record).getAttribute("o"));
            distribution.put("a", accountOf(record).getAttribute("a"));
            distribution.put("p", record.getAttribute("p"));
            distribution.put("f", record.getAttribute("f"));
            distribution.put("e", record.getAttribute("e"));
            distributions.add(distribution);
        }
    }

    static void register(BankData data, Map<String, List<String>> mail, Map<String, List<String>> listedAccounts,
                         DocumentRoutes documents, Registry registry) {
        AccountRoutes routes = new AccountRoutes(data, mail, listedAccounts, documents);
        registry.add("dictionary", "rename", "account", true, routes::rename);
        registry.add("dictionary", "statementdocs", "all", true, routes::statement);
        registry.add("dictionary", "statementdocsbyday", "all", true, routes::statement);
        registry.add("dictionary", "statementdoc", "print", true, routes::operationPrint);
        registry.add("dictionary", "statement", "print", true, routes::statementPrint);
        registry.add("dictionary", "statement", "download", true, routes::statementPrint);
        registry.add("dictionary", "statementgraph40", "all", true, routes::turnovers);
        registry.add("dictionary", "statement", "analytic", true, routes::cashFlows);
        registry.add("dictionary", "StatementDistribution", "headers", true, routes::distributions);
        registry.add("dictionary", "StatementDistribution", "put", true, routes::saveDistribution);
        registry.add("dictionary", "StatementDistribution", "delete", true, routes::deleteDistribution);
        registry.add("dictionary", "accountseizure", "user", true, (user, call) -> routes.seizures(user, call, "seizures", "seizure"));
        registry.add("dictionary", "warningcard40", "user", true, (user, call) -> routes.seizures(user, call, "filings", "filing"));
        registry.add("dictionary", "history", "push", true, routes::pushHistory);
        registry.add("dictionary", "currency", "getdict", false, routes::rates);
        registry.add("search", "elastic", "common", true, routes::search);
        registry.add("search", "elastic", "", true, routes::search);
        for (String type : new String[]{"CurTransfer", "OnlineCurConv"}) {
            registry.add("document", type, "headersbyday", true, routes::curDocuments);
            registry.add("document", type, "get", true, routes::curDocument);
            documents.lists(type, routes::myDocuments);
        }
        registry.add("dictionary", "checkdata", "rate", true, routes::dealRate);
        registry.add("document", "CurTransfer", "history", true, routes::transferHistory);
        registry.add("document", "CurTransfer", "senddoc", true, routes::transferPrintForm);
    }

    // --- accounts ---

    /** A new name of one of the user's accounts (p i: its id, n: the name; an empty one drops it). */
    private void rename(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element account = account(user, "id", call.param("i"));
        if (call.param("n").trim().isEmpty()) {
            account.removeAttribute("clientName");
        } else {
            account.setAttribute("clientName", call.param("n").trim());
        }
        call.add(call.answer, "f", "r", "1");
    }

    // --- statement ---

    /**
     * The operations of the asked accounts ({@code <a a="number">}) by the filter (period s-e,
     * direction t: 0 debit, 1 credit, 2 both; amounts a-b; purpose g; counterparty c/n; budget only
     * c), newest first, a page of them grouped by day, with the rests and turnovers of the period
     * (S) of a single account.
     */
    private void statement(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element p = BankData.child(call.request, "p");
        List<Element> accounts = new ArrayList<>();
        for (Element a : BankData.children(p, "a")) {
            accounts.add(account(user, "a", a.getAttribute("a")));
        }
        long from = day(p.getAttribute("s"), Long.MIN_VALUE);
        long to = day(p.getAttribute("e"), Long.MAX_VALUE);
        List<Element> found = new ArrayList<>();
        double credit = 0;
        double debit = 0;
        for (Element account : accounts) {
            for (Element operation : operations(account)) {
                long date = date(operation);
                if (date >= from && date <= to && matches(operation, p)) {
                    found.add(operation);
                    if ("1".equals(operation.getAttribute("o"))) {
                        credit += amount(operation.getAttribute("p"));
                    } else {
                        debit += amount(operation.getAttribute("p"));
                    }
                }
            }
        }
        found.sort(Comparator.comparingLong(AccountRoutes::date).reversed());
        if (accounts.size() == 1) {
            double end = rest(accounts.get(0), to);
            double start = end - net(accounts.get(0), from, to);
            call.add(call.answer, "S", "S", amount(start), "E", amount(end), "C", amount(credit), "D", amount(debit),
                    "B", from == Long.MIN_VALUE ? null : String.valueOf(from), "L", to == Long.MAX_VALUE ? null : String.valueOf(to));
        }
        Element group = null;
        for (Element operation : page(call, found, p, "DS")) {
            String day = LocalDate.ofEpochDay(date(operation) / DAY).format(DAY_TEXT);
            if (group == null || !group.getAttribute("n").equals(day)) {
                group = call.add(call.answer, "M", "n", day, "c", "0.00", "d", "0.00");
            }
            String sum = "1".equals(operation.getAttribute("o")) ? "c" : "d";
            group.setAttribute(sum, amount(amount(group.getAttribute(sum)) + amount(operation.getAttribute("p"))));
            Element copy = call.copy(group, operation);
            copy.removeAttribute("account");
            copy.removeAttribute("day");
            copy.setAttribute("t", String.valueOf(date(operation)));
            copy.setAttribute("x", day);
            copy.setAttribute("s", accountOf(operation).getAttribute("a"));
            if (!copy.hasAttribute("b")) {
                copy.setAttribute("b", copy.getAttribute("p"));
            }
        }
    }

    /** Whether an operation passes the statement filter of the request's {@code <p>}. */
    private static boolean matches(Element operation, Element p) {
        String direction = p.getAttribute("t");
        Element receivers = BankData.child(p, "c");
        String receiver = receivers == null ? "" : receivers.getAttribute("n").toLowerCase();
        double value = amount(operation.getAttribute("p"));
        return (direction.isEmpty() || "2".equals(direction) || direction.equals(operation.getAttribute("o")))
                && (p.getAttribute("a").isEmpty() || value >= amount(p.getAttribute("a")))
                && (p.getAttribute("b").isEmpty() || value <= amount(p.getAttribute("b")))
                && operation.getAttribute("d").toLowerCase().contains(p.getAttribute("g").toLowerCase())
                && operation.getAttribute("c").toLowerCase().contains(receiver)
                && (!"1".equals(p.getAttribute("c")) || operation.hasAttribute("ns"));
    }

    /** The print form of one operation of the user's accounts (p i: its operid), in the asked format. */
    private void operationPrint(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element operation = null;
        for (Element candidate : records("operations", "D")) {
            if (candidate.getAttribute("operid").equals(call.param("i"))) {
                operation = candidate;
            }
        }
        if (operation == null || !user.customers.contains(accountOf(operation).getAttribute("o"))) {
            throw new BankDispatcher.Refusal("noRecord", call.param("i"));
        }
        List<String> lines = new ArrayList<>();
        lines.add(data.message("printOperation").getTextContent().trim());
        lines.addAll(operationLines(operation));
        file(call, "operation-" + call.param("i"), lines);
    }

    /**
     * The statement of one account for the period (p with its {@code <a a="number">}): a file for
     * "download", or for "print" sent to the address of the format element (a e) and only confirmed.
     */
    private void statementPrint(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element p = BankData.child(call.request, "p");
        Element account = account(user, "a", BankData.child(p, "a").getAttribute("a"));
        long from = day(p.getAttribute("s"), Long.MIN_VALUE);
        long to = day(p.getAttribute("e"), Long.MAX_VALUE);
        List<String> lines = new ArrayList<>();
        lines.add(data.message("printStatement").getTextContent().trim() + " " + account.getAttribute("a"));
        for (Element operation : operations(account)) {
            if (date(operation) >= from && date(operation) <= to && matches(operation, p)) {
                lines.addAll(operationLines(operation));
            }
        }
        lines.add(data.message("printRest").getTextContent().trim() + " " + amount(rest(account, to)));
        if ("download".equals(call.request.getAttribute("c"))) {
            file(call, "statement-" + account.getAttribute("a"), lines);
            return;
        }
        List<Element> formats = BankData.children(call.request, "a");
        for (Element format : formats) {
            if (format.getAttribute("e").trim().isEmpty()) {
                throw new BankDispatcher.Refusal("noEmail");
            }
        }
        // the statement goes to each address asked
        for (Element format : formats) {
            mail.computeIfAbsent(format.getAttribute("e").trim(), address -> new ArrayList<>()).add(String.join("\n", lines));
        }
        call.add(call.answer, "f", "r", "1");
    }

    /** The lines of an operation in a print form: number, date, amount, accounts, counterparty, purpose. */
    private List<String> operationLines(Element operation) {
        Element account = accountOf(operation);
        List<String> lines = new ArrayList<>();
        lines.add("N " + operation.getAttribute("n") + "  " + LocalDate.ofEpochDay(date(operation) / DAY).format(DAY_TEXT)
                + "  " + ("1".equals(operation.getAttribute("o")) ? "+" : "-") + operation.getAttribute("p") + " " + account.getAttribute("y"));
        lines.add(account.getAttribute("a") + " / " + operation.getAttribute("a") + " " + operation.getAttribute("e"));
        lines.add(operation.getAttribute("c") + " " + operation.getAttribute("i"));
        lines.add(operation.getAttribute("d"));
        return lines;
    }

    /**
     * The file of a print form in the format the request's {@code <a>} flags (p PDF, w RTF, s
     * spreadsheet): {@code <f r="1"/><a n="name" t="ext">base64</a>}.
     */
    static void file(BankDispatcher.Call call, String name, List<String> lines) throws IOException {
        Element format = BankData.child(call.request, "a");
        String ext = format != null && "1".equals(format.getAttribute("w")) ? "rtf"
                : format != null && "1".equals(format.getAttribute("s")) ? "xls" : "pdf";
        call.add(call.answer, "f", "r", "1");
        call.add(call.answer, "a", "n", name + "." + ext, "t", ext)
                .setTextContent(Base64.getEncoder().encodeToString(bytes(ext, lines)));
    }

    /** The lines as a file of the format (rtf, xls: a spreadsheet of one column, else PDF). */
    static byte[] bytes(String ext, List<String> lines) throws IOException {
        if ("rtf".equals(ext)) {
            StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}\\f0\\fs20\n");
            for (String line : lines) {
                for (char ch : line.toCharArray()) {
                    rtf.append(ch < 128 ? String.valueOf(ch) : "\\u" + (int) (short) ch + "?");
                }
                rtf.append("\\par\n");
            }
            return rtf.append('}').toString().getBytes(StandardCharsets.ISO_8859_1);
        }
        if ("xls".equals(ext)) {
            StringBuilder sheet = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
                    + " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\"><Worksheet ss:Name=\"1\"><Table>\n");
            for (String line : lines) {
                sheet.append("<Row><Cell><Data ss:Type=\"String\">")
                        .append(line.replace("&", "&amp;").replace("<", "&lt;")).append("</Data></Cell></Row>\n");
            }
            return sheet.append("</Table></Worksheet></Workbook>").toString().getBytes(StandardCharsets.UTF_8);
        }
        return pdf(lines);
    }

    /** A PDF of the lines in the app's font (PDFBox), a new page when one is full. */
    static byte[] pdf(List<String> lines) throws IOException {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDType0Font font = PDType0Font.load(document, FONT);
            for (int i = 0; i < lines.size(); i += PDF_PAGE_LINES) {
                PDPage page = new PDPage(PDRectangle.A4);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(font, 10);
                    content.setLeading(14);
                    content.newLineAtOffset(40, 800);
                    for (String line : lines.subList(i, Math.min(i + PDF_PAGE_LINES, lines.size()))) {
                        content.showText(line);
                        content.newLine();
                    }
                    content.endText();
                }
            }
            document.save(out);
            return out.toByteArray();
        }
    }

    // --- analytics ---

    /**
     * Turnovers of the account ({@code <p><a a="number">}) for the period, in and out per day (a
     * period of up to 31 days) or per month (its last day; the period's end for the last month): each
     * {@code <d c d t>} where t is the day's midnight at the bank.
     */
    private void turnovers(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element p = BankData.child(call.request, "p");
        Element account = account(user, "a", BankData.child(p, "a").getAttribute("a"));
        long to = day(p.getAttribute("e"), LocalDate.now().toEpochDay() * DAY);
        long from = day(p.getAttribute("s"), LocalDate.ofEpochDay(to / DAY).minusYears(1).plusDays(1).toEpochDay() * DAY);
        boolean byDays = (to - from) / DAY <= 31;
        long offset = data.zone().getRawOffset();
        Map<Long, double[]> sums = new LinkedHashMap<>();
        for (Element operation : operations(account)) {
            long date = date(operation);
            if (date < from || date > to || !matches(operation, p)) {
                continue;
            }
            LocalDate day = LocalDate.ofEpochDay(date / DAY);
            long key = byDays ? date : Math.min(day.withDayOfMonth(day.lengthOfMonth()).toEpochDay() * DAY, to);
            sums.computeIfAbsent(key, k -> new double[2])["1".equals(operation.getAttribute("o")) ? 0 : 1]
                    += amount(operation.getAttribute("p"));
        }
        Element list = call.add(call.answer, "ds");
        for (Map.Entry<Long, double[]> sum : sums.entrySet()) {
            call.add(list, "d", "c", amount(sum.getValue()[0]), "d", amount(sum.getValue()[1]),
                    "t", String.valueOf(sum.getKey() - offset));
        }
    }

    /**
     * Money in (p t="1") or out (t="0") of the account for the period by counterparty: {@code <a>}
     * with a {@code <d n="counterparty" o="operations" s="sum">} each, the largest first.
     */
    private void cashFlows(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element p = BankData.child(call.request, "p");
        Element account = account(user, "a", BankData.child(p, "a").getAttribute("a"));
        long from = day(p.getAttribute("s"), Long.MIN_VALUE);
        long to = day(p.getAttribute("e"), Long.MAX_VALUE);
        Map<String, double[]> sums = new LinkedHashMap<>();
        for (Element operation : operations(account)) {
            long date = date(operation);
            if (date >= from && date <= to && matches(operation, p)) {
                double[] sum = sums.computeIfAbsent(operation.getAttribute("c"), k -> new double[2]);
                sum[0]++;
                sum[1] += amount(operation.getAttribute("p"));
            }
        }
        List<Map.Entry<String, double[]>> rows = new ArrayList<>(sums.entrySet());
        rows.sort(Comparator.comparingDouble((Map.Entry<String, double[]> row) -> row.getValue()[1]).reversed());
        Element list = call.add(call.answer, "a");
        for (Map.Entry<String, double[]> row : rows) {
            call.add(list, "d", "n", row.getKey(), "o", String.valueOf((int) row.getValue()[0]), "s", amount(row.getValue()[1]));
        }
    }

    // --- statement distributions ---

    /** The distributions of the account (p a: its number; g: the customer). */
    private synchronized void distributions(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element account = account(user, "a", call.param("a"));
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> distribution : distributions) {
            if (distribution.get("a").equals(account.getAttribute("a"))) {
                found.add(distribution);
            }
        }
        for (Map<String, String> distribution : page(call, found, BankData.child(call.request, "p"), "ds")) {
            Element row = call.add(call.answer, "a");
            for (Map.Entry<String, String> value : distribution.entrySet()) {
                row.setAttribute(value.getKey(), value.getValue());
            }
        }
    }

    /**
     * Keeps a distribution ({@code <p n="field" v="value">}: BankRecordID empty for a new one,
     * Account, CustomerBankRecordID, ExportEmail, ExportPeriodCode, ExportFormatCode).
     */
    private synchronized void saveDistribution(BankData.User user, BankDispatcher.Call call) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        for (Element p : BankData.children(call.request, "p")) {
            fields.put(p.getAttribute("n"), p.getAttribute("v").trim());
        }
        Element account = account(user, "a", fields.getOrDefault("Account", ""));
        if (!fields.getOrDefault("ExportEmail", "").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                || fields.getOrDefault("ExportPeriodCode", "").isEmpty() || fields.getOrDefault("ExportFormatCode", "").isEmpty()) {
            throw new BankDispatcher.Refusal("badDistribution");
        }
        String id = fields.getOrDefault("BankRecordID", "");
        Map<String, String> distribution = id.isEmpty() ? null : distribution(id);
        if (distribution == null) {
            distribution = new LinkedHashMap<>();
            distribution.put("i", UUID.randomUUID().toString());
            distributions.add(distribution);
        }
        distribution.put("g", account.getAttribute("o"));
        distribution.put("a", account.getAttribute("a"));
        distribution.put("p", fields.get("ExportPeriodCode"));
        distribution.put("f", fields.get("ExportFormatCode"));
        distribution.put("e", fields.get("ExportEmail"));
        call.add(call.answer, "f", "r", "1");
    }

    /** Drops a distribution of the user's accounts (p a: its id). */
    private synchronized void deleteDistribution(BankData.User user, BankDispatcher.Call call) throws Exception {
        Map<String, String> distribution = distribution(call.param("a"));
        if (distribution == null || !user.customers.contains(distribution.get("g"))) {
            throw new BankDispatcher.Refusal("noRecord", call.param("a"));
        }
        distributions.remove(distribution);
        call.add(call.answer, "f", "r", "1");
    }

    private Map<String, String> distribution(String id) {
        for (Map<String, String> distribution : distributions) {
            if (distribution.get("i").equals(id)) {
                return distribution;
            }
        }
        return null;
    }

    // --- seizures and filings ---

    /**
     * Seizures ({@code <seizure>}) or filings ({@code <filing>}) of the customer's accounts (p o:
     * the customer, a: one account's number, dn: the number), each sent as {@code <r>}; the page
     * flag goes in {@code <p l>}.
     */
    private void seizures(BankData.User user, BankDispatcher.Call call, String section, String name) throws Exception {
        Element p = BankData.child(call.request, "p");
        List<Element> found = new ArrayList<>();
        for (Element record : records(section, name)) {
            Element account = accountOf(record);
            if (user.customers.contains(account.getAttribute("o"))
                    && (p.getAttribute("o").isEmpty() || p.getAttribute("o").equals(account.getAttribute("o")))
                    && (p.getAttribute("a").isEmpty() || p.getAttribute("a").equals(account.getAttribute("a")))
                    && record.getAttribute("dn").contains(p.getAttribute("dn"))) {
                found.add(record);
            }
        }
        for (Element record : page(call, found, p, "p")) {
            Element row = (Element) call.document.renameNode(call.copy(call.answer, record), null, "r");
            row.removeAttribute("account");
            row.setAttribute("a", accountOf(record).getAttribute("a"));
            row.setAttribute("o", accountOf(record).getAttribute("o"));
        }
    }

    // --- push history ---

    /**
     * The user's notifications of the period (p s-e) and kinds ({@code <a a="kind">}, none: all),
     * newest first, grouped by day: {@code <M n="day"><R A T M S DT/></M>}.
     */
    private void pushHistory(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element p = BankData.child(call.request, "p");
        long from = day(p.getAttribute("s"), Long.MIN_VALUE);
        long to = day(p.getAttribute("e"), Long.MAX_VALUE);
        List<String> kinds = new ArrayList<>();
        for (Element kind : BankData.children(p, "a")) {
            kinds.add(kind.getAttribute("a"));
        }
        List<Element> found = new ArrayList<>();
        for (Element push : records("pushes", "R")) {
            if (push.getAttribute("login").equals(user.login) && date(push) >= from && date(push) <= to
                    && (kinds.isEmpty() || kinds.contains(push.getAttribute("A")))) {
                found.add(push);
            }
        }
        found.sort(Comparator.comparingLong(AccountRoutes::date).reversed());
        Element group = null;
        for (Element push : page(call, found, p, "DS")) {
            String day = LocalDate.ofEpochDay(date(push) / DAY).format(DAY_TEXT);
            if (group == null || !group.getAttribute("n").equals(day)) {
                group = call.add(call.answer, "M", "n", day);
            }
            Element row = call.copy(group, push);
            row.removeAttribute("login");
            row.removeAttribute("day");
            row.setAttribute("SD", String.valueOf(date(push)));
        }
    }

    // --- search ---

    /** Rows of a kind shown in a common search; the rest are behind the kind's own search. */
    private static final int COMMON_ROWS = 3;

    /**
     * Operations and currency documents of the customer (p g) whose values hold the text (p a):
     * all kinds ("common", {@code <M n="kind" l="0 when there are more">}) or one kind (p p, {@code
     * <a a="kind">}) a page of it; each found one as {@code <D type .../>} with the attributes the
     * app's search reads for the kind.
     */
    private void search(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element p = BankData.child(call.request, "p");
        String text = p.getAttribute("a").trim().toLowerCase();
        String customer = p.getAttribute("g");
        Element kind = BankData.child(p, "a");
        Map<String, List<Element>> found = new LinkedHashMap<>();
        for (String type : new String[]{"StatementOper", "CurTransfer", "OnlineCurConv"}) {
            if (kind != null && !kind.getAttribute("a").equals(type)) {
                continue;
            }
            List<Element> records = "StatementOper".equals(type) ? records("operations", "D")
                    : BankData.select(records("curDocs", "doc"), "type", List.of(type));
            List<Element> rows = new ArrayList<>();
            for (Element record : records) {
                String owner = accountOf(record).getAttribute("o");
                if (user.customers.contains(owner) && (customer.isEmpty() || customer.equals(owner))
                        && !text.isEmpty() && holds(record, text)) {
                    rows.add(record);
                }
            }
            rows.sort(Comparator.comparingLong(AccountRoutes::date).reversed());
            found.put(type, rows);
        }
        for (Map.Entry<String, List<Element>> rows : found.entrySet()) {
            List<Element> shown = kind != null ? page(call, rows.getValue(), p, "ds")
                    : rows.getValue().subList(0, Math.min(COMMON_ROWS, rows.getValue().size()));
            if (shown.isEmpty()) {
                continue;
            }
            Element group = call.add(call.answer, "M", "n", rows.getKey(),
                    "l", kind == null && rows.getValue().size() > COMMON_ROWS ? "0" : "1");
            for (Element record : shown) {
                Element row = call.add(group, "D", "type", rows.getKey());
                if ("StatementOper".equals(rows.getKey())) {
                    for (int i = 0; i < record.getAttributes().getLength(); i++) {
                        row.setAttribute(record.getAttributes().item(i).getNodeName(), record.getAttributes().item(i).getNodeValue());
                    }
                    row.removeAttribute("account");
                    row.removeAttribute("day");
                    row.setAttribute("t", String.valueOf(date(record)));
                    row.setAttribute("s", accountOf(record).getAttribute("a"));
                } else {
                    boolean transfer = "CurTransfer".equals(rows.getKey());
                    String[] names = transfer
                            ? new String[]{"pa", "PayerAccount", "ba", "BenefAccount", "cc", "CurrCode", "bn", "BenefName",
                                    "bbs", "BenefBankSWIFT", "bbn", "BenefBankName", "pd", "PaymentDetails", "s", "AmountTrans"}
                            : new String[]{"ad", "AccountDebet", "ac", "AccountCredit", "isod", "CurrCodeISODebet",
                                    "isoc", "CurrCodeISO", "amc", "DocSum"};
                    row.setAttribute("id", record.getAttribute("id"));
                    row.setAttribute("dn", record.getAttribute("number"));
                    row.setAttribute("d", String.valueOf(date(record)));
                    for (int i = 0; i + 1 < names.length; i += 2) {
                        row.setAttribute(names[i], field(record, names[i + 1]));
                    }
                }
            }
        }
    }

    /** Whether a value of the record (not its data-file keys) or of its fields holds the text (in lower case). */
    private static boolean holds(Element record, String text) {
        for (int i = 0; i < record.getAttributes().getLength(); i++) {
            String name = record.getAttributes().item(i).getNodeName();
            if (!List.of("account", "day", "id", "type", "status").contains(name)
                    && record.getAttributes().item(i).getNodeValue().toLowerCase().contains(text)) {
                return true;
            }
        }
        for (Element field : BankData.children(record, "f")) {
            if (field.getAttribute("v").toLowerCase().contains(text)) {
                return true;
            }
        }
        return false;
    }

    // --- exchange rates ---

    /**
     * Today's rates of the bank, also before sign-in: {@code <cur c i l b s db ds r w t/>}, where
     * db/ds is the change of the buy/sell price since yesterday (pb/ps).
     */
    private void rates(BankData.User user, BankDispatcher.Call call) {
        Element rates = BankData.child(data.accountData, "rates");
        if (BankData.child(call.request, "p") != null) { // the currency dictionary: same name, with its filter <p t>
            currencies(call, rates);
            return;
        }
        String today = String.valueOf(LocalDate.now().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
        for (Element rate : BankData.children(rates, "cur")) {
            call.add(call.answer, "cur", "c", rate.getAttribute("c"), "i", rate.getAttribute("i"), "l", rate.getAttribute("l"),
                    "b", rate.getAttribute("b"), "s", rate.getAttribute("s"),
                    "db", amount(amount(rate.getAttribute("b")) - amount(rate.getAttribute("pb"))),
                    "ds", amount(amount(rate.getAttribute("s")) - amount(rate.getAttribute("ps"))),
                    "r", rates.getAttribute("r"), "w", rates.getAttribute("w"), "t", today);
        }
    }

    /**
     * The currency dictionary: the rates' own currency (r, w) and their currencies (c, i), with their names n,
     * as {@code <r i iso c n/>} whose name or code holds the typed text {@code <p t>}; {@code <p l="1"/>} ends it.
     */
    private void currencies(BankDispatcher.Call call, Element rates) {
        String typed = BankData.child(call.request, "p").getAttribute("t").toLowerCase(Locale.ROOT);
        currency(call, typed, rates.getAttribute("r"), rates.getAttribute("w"), rates.getAttribute("n"));
        for (Element rate : BankData.children(rates, "cur")) {
            currency(call, typed, rate.getAttribute("c"), rate.getAttribute("i"), rate.getAttribute("n"));
        }
        call.add(call.answer, "p", "l", "1");
    }

    private void currency(BankDispatcher.Call call, String typed, String iso, String code, String name) {
        if ((iso + "\n" + code + "\n" + name).toLowerCase(Locale.ROOT).contains(typed)) {
            call.add(call.answer, "r", "i", code, "iso", iso, "c", code, "n", name);
        }
    }

    // --- currency transfers and conversions ---

    /**
     * The customer's currency documents of the request's type ({@code <p p g><a s/>...<f b e m w
     * v><s a k/>...</f></p>}: statuses, period, beneficiary, amounts, accounts), newest first, by
     * day: {@code <ds l><M n="day" c="sum"><D type><f n v/>...</D></M></ds>}.
     */
    private void curDocuments(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element p = BankData.child(call.request, "p");
        Element filter = BankData.child(p, "f");
        String customer = p.getAttribute("g");
        List<String> statuses = new ArrayList<>();
        for (Element status : BankData.children(p, "a")) {
            statuses.add(status.getAttribute("s"));
        }
        List<String> accounts = new ArrayList<>();
        for (Element account : BankData.children(filter, "s")) {
            accounts.add(account.getAttribute("a"));
        }
        listedAccounts.put(call.request.getAttribute("n"), accounts);
        long from = filter == null ? Long.MIN_VALUE : day(filter.getAttribute("b"), Long.MIN_VALUE);
        long to = filter == null ? Long.MAX_VALUE : day(filter.getAttribute("e"), Long.MAX_VALUE);
        String receiver = filter == null ? "" : filter.getAttribute("m").toLowerCase();
        List<Element> found = new ArrayList<>();
        for (Element doc : curDocs(call, user, call.request.getAttribute("n"))) {
            Element account = accountOf(doc);
            double sum = sum(doc);
            if (user.customers.contains(account.getAttribute("o"))
                    && (customer.isEmpty() || customer.equals(account.getAttribute("o")))
                    && (statuses.isEmpty() || statuses.contains(doc.getAttribute("status")))
                    && (accounts.isEmpty() || accounts.contains(field(doc, "PayerAccount"))
                        || accounts.contains(field(doc, "AccountDebet")) || accounts.contains(field(doc, "AccountCredit")))
                    && date(doc) >= from && date(doc) <= to
                    && field(doc, "BenefName").toLowerCase().contains(receiver)
                    && (filter == null || filter.getAttribute("w").isEmpty() || sum >= amount(filter.getAttribute("w")))
                    && (filter == null || filter.getAttribute("v").isEmpty() || sum <= amount(filter.getAttribute("v")))) {
                found.add(doc);
            }
        }
        found.sort(Comparator.comparingLong(AccountRoutes::date).reversed());
        List<Element> rows = page(call, found, p, "ds");
        Element list = (Element) call.answer.getLastChild();
        Element group = null;
        for (Element doc : rows) {
            String day = LocalDate.ofEpochDay(date(doc) / DAY).format(DAY_TEXT);
            if (group == null || !group.getAttribute("n").equals(day)) {
                group = call.add(list, "M", "n", day, "c", "0.00");
            }
            group.setAttribute("c", amount(amount(group.getAttribute("c")) + sum(doc)));
            curFields(call, call.add(group, "D", "type", doc.getAttribute("type")), doc);
        }
    }

    /** The customer's currency documents of the type as My documents lists them: {@code <D type><f n v/>...</D>}. */
    private List<Element> myDocuments(BankData.User user, BankDispatcher.Call call, String type, String customer) {
        Element rows = call.document.createElement("ds");
        for (Element doc : curDocs(call, user, type)) {
            if (accountOf(doc).getAttribute("o").equals(customer)) {
                curFields(call, call.add(rows, "D", "type", type), doc);
            }
        }
        return BankData.children(rows, "D");
    }

    /** One currency document of the user's customers (p i: its id): its fields {@code <f n v/>}. */
    private void curDocument(BankData.User user, BankDispatcher.Call call) throws Exception {
        curFields(call, call.answer, curDoc(user, call, call.param("i")));
    }

    /** The currency document of the request's type and of the id among those of the user's customers. */
    private Element curDoc(BankData.User user, BankDispatcher.Call call, String id) throws BankDispatcher.Refusal {
        for (Element doc : BankData.select(curDocs(call, user, call.request.getAttribute("n")), "id", List.of(id))) {
            if (doc.getAttribute("type").equals(call.request.getAttribute("n"))
                    && user.customers.contains(accountOf(doc).getAttribute("o"))) {
                return doc;
            }
        }
        throw new BankDispatcher.Refusal("noRecord", id);
    }

    /** A currency transfer's history ({@code <p i>}): its status on its day, {@code <D hd hi/>}. */
    private void transferHistory(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element doc = curDoc(user, call, DocumentRoutes.requestedId(call));
        call.add(call.answer, "D", "hd", String.valueOf(date(doc)), "hi", documents.statusName(Integer.parseInt(doc.getAttribute("status"))));
    }

    /** A currency transfer's print form in the asked format ({@code <p i>}, {@code <a>}): a file of its fields. */
    private void transferPrintForm(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element doc = curDoc(user, call, DocumentRoutes.requestedId(call));
        String name = doc.getAttribute("type") + "-" + doc.getAttribute("number");
        StringBuilder text = new StringBuilder(doc.getAttribute("type")).append(" № ").append(doc.getAttribute("number")).append('\n');
        for (Element field : BankData.children(doc, "f")) {
            if (!field.getAttribute("v").isEmpty()) {
                text.append(field.getAttribute("n")).append(": ").append(field.getAttribute("v")).append('\n');
            }
        }
        DocumentRoutes.file(call, name, DocumentRoutes.format(BankData.child(call.request, "a")), text.toString());
    }

    /**
     * The currency documents of the type: those of the data file, then those the user's customers
     * saved through the document service, as records of the data file dated today (day 0) on
     * their debit account.
     */
    private List<Element> curDocs(BankDispatcher.Call call, BankData.User user, String type) {
        List<Element> docs = new ArrayList<>(BankData.select(records("curDocs", "doc"), "type", List.of(type)));
        Element saved = call.document.createElement("ds");
        for (String customer : user.customers) {
            for (Element d : documents.listed(call, saved, type, customer)) {
                Element doc = call.document.createElement("doc");
                doc.setAttribute("type", type);
                doc.setAttribute("day", "0");
                for (Element f : BankData.children(d, "f")) {
                    String name = f.getAttribute("n");
                    String[] own = {"BankRecordID", "id", "Status", "status", "DocumentNumber", "number"};
                    for (int i = 0; i < own.length; i += 2) {
                        if (own[i].equals(name)) {
                            doc.setAttribute(own[i + 1], f.getAttribute("v"));
                        }
                    }
                    if (!List.of("BankRecordID", "Status", "DocumentNumber", "DocumentDate", "CustomerBankRecordID").contains(name)) {
                        doc.appendChild(f);
                    }
                }
                String number = !field(doc, "AccountDebet").isEmpty() ? field(doc, "AccountDebet") : field(doc, "PayerAccount");
                List<Element> accounts = BankData.select(data.accounts, "a", List.of(number));
                if (!accounts.isEmpty()) {
                    doc.setAttribute("account", accounts.get(0).getAttribute("id"));
                    docs.add(doc);
                }
            }
        }
        return docs;
    }

    /**
     * The bank's rate of a conversion deal ({@code <p g d da ca ds cs fromDebit hashForm>}: the
     * customer, deal type, debit and credit account ids, the amounts, the side the amount was typed
     * on, 1 debit, 0 credit): the rate as two amounts of equal worth, ratededit of the debited
     * currency for ratecredit of the credited one (the fields RateDebit and RateCredit: 92.10 RUB
     * for 1 USD), from each currency's rouble price (the bank buys the debited currency at b,
     * sells the credited one at s, per unit of scale l; the rouble is 1), the other amount at that
     * rate, and a warning when the debit is more than the account's available rest:
     * {@code <currentRate ratededit ratededitiso ratecredit ratecreditiso amountdebit amountcredit
     * currfirst currsecond hashform errormessage/>}.
     */
    private void dealRate(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element debit = account(user, "id", call.param("da"));
        Element credit = account(user, "id", call.param("ca"));
        double debitRate = price(debit, "b");
        double creditRate = price(credit, "s");
        String typed = "1".equals(call.param("fromDebit")) ? call.param("ds") : call.param("cs");
        String text = typed.replaceAll("[^0-9,.]", "").replace(',', '.');
        Double debitAmount = null;
        Double creditAmount = null;
        if (!text.isEmpty()) {
            double value = Double.parseDouble(text);
            debitAmount = "1".equals(call.param("fromDebit")) ? value : Math.round(value * creditRate / debitRate * 100) / 100.0;
            creditAmount = "1".equals(call.param("fromDebit")) ? Math.round(value * debitRate / creditRate * 100) / 100.0 : value;
        }
        Element rate = call.add(call.answer, "currentRate",
                "ratededit", amount(creditRate), "ratededitiso", debit.getAttribute("v"),
                "ratecredit", amount(debitRate), "ratecreditiso", credit.getAttribute("v"),
                "currfirst", debit.getAttribute("v"), "currsecond", credit.getAttribute("v"),
                "amountdebit", debitAmount == null ? null : amount(debitAmount),
                "amountcredit", creditAmount == null ? null : amount(creditAmount),
                "hashform", String.valueOf((call.param("da") + call.param("ca") + typed).hashCode()));
        if (debitAmount != null && debitAmount > amount(debit.getAttribute("ab"))) {
            for (Element type : BankData.children(data.dictionaries.get("occdealtype"), "d")) {
                if (type.getAttribute("id").equals(call.param("d"))) {
                    rate.setAttribute("errormessage", type.getAttribute("notenoughmoneyname"));
                }
            }
        }
    }

    /** The rouble price of a unit of the account's currency: the rate's attribute per its scale; 1 for the rouble. */
    private double price(Element account, String side) {
        Element rates = BankData.child(data.accountData, "rates");
        for (Element rate : BankData.children(rates, "cur")) {
            if (rate.getAttribute("i").equals(account.getAttribute("v"))) {
                return amount(rate.getAttribute(side)) / amount(rate.getAttribute("l"));
            }
        }
        return 1;
    }

    /** The fields of a currency document under the parent: its own ones, then those of the data file. */
    private void curFields(BankDispatcher.Call call, Element parent, Element doc) {
        call.add(parent, "f", "n", "BankRecordID", "v", doc.getAttribute("id"));
        call.add(parent, "f", "n", "Status", "v", doc.getAttribute("status"));
        call.add(parent, "f", "n", "DocumentNumber", "v", doc.getAttribute("number"));
        call.add(parent, "f", "n", "DocumentDate", "v", String.valueOf(date(doc)));
        call.add(parent, "f", "n", "CustomerBankRecordID", "v", accountOf(doc).getAttribute("o"));
        for (Element field : BankData.children(doc, "f")) {
            call.copy(parent, field);
        }
    }

    /** The amount of a currency document: of the transfer or of the deal. */
    private static double sum(Element doc) {
        return amount(field(doc, "AmountTrans")) + amount(field(doc, "DocSum"));
    }

    /** The value of a field {@code <f n v/>} of a document of the data file or of a list's row, or "". */
    static String field(Element doc, String name) {
        for (Element field : BankData.children(doc, "f")) {
            if (field.getAttribute("n").equals(name)) {
                return field.getAttribute("v");
            }
        }
        return "";
    }

    // --- helpers ---

    /** Records of a section of {@code <accountData>}. */
    private List<Element> records(String section, String name) {
        return BankData.children(BankData.child(data.accountData, section), name);
    }

    /** The account of the user's customers whose attribute has the value. */
    private Element account(BankData.User user, String attribute, String value) throws BankDispatcher.Refusal {
        for (Element account : BankData.select(data.accounts, attribute, List.of(value))) {
            if (user.customers.contains(account.getAttribute("o"))) {
                return account;
            }
        }
        throw new BankDispatcher.Refusal("noAccount", value);
    }

    /** The account (attribute account: its id) a record of the data file belongs to. */
    private Element accountOf(Element record) {
        return BankData.select(data.accounts, "id", List.of(record.getAttribute("account"))).get(0);
    }

    private List<Element> operations(Element account) {
        return BankData.select(records("operations", "D"), "account", List.of(account.getAttribute("id")));
    }

    /** The account's rest at the end of the day: its rest now less what came in after that day. */
    private double rest(Element account, long day) {
        return amount(account.getAttribute("b")) - net(account, day + 1, Long.MAX_VALUE);
    }

    /** What came in less what went out of the account between the days (both included). */
    private double net(Element account, long from, long to) {
        double net = 0;
        for (Element operation : operations(account)) {
            if (date(operation) >= from && date(operation) <= to) {
                net += ("1".equals(operation.getAttribute("o")) ? 1 : -1) * amount(operation.getAttribute("p"));
            }
        }
        return net;
    }

    /** The date of a record dated by days before today (attribute day): its midnight in UTC. */
    private static long date(Element record) {
        return LocalDate.now().minusDays(Long.parseLong(record.getAttribute("day"))).atStartOfDay(ZoneOffset.UTC)
                .toInstant().toEpochMilli();
    }

    /** A day the app sends (milliseconds of its midnight in UTC, or dd.MM.yyyy); the default for none. */
    private static long day(String text, long defaultValue) throws BankDispatcher.Refusal {
        try {
            return text.isEmpty() ? defaultValue : text.matches("\\d+") ? Long.parseLong(text)
                    : LocalDate.parse(text, DAY_TEXT).toEpochDay() * DAY;
        } catch (RuntimeException e) {
            throw new BankDispatcher.Refusal("badRequest", text);
        }
    }

    /**
     * The page of the request's p attribute (from 0) of the rows, after an element of the answer
     * (the list's name) whose l tells whether it is the last page.
     */
    private static <T> List<T> page(BankDispatcher.Call call, List<T> rows, Element p, String list) {
        int page = p == null || p.getAttribute("p").isEmpty() ? 0 : Integer.parseInt(p.getAttribute("p"));
        int start = Math.min(page * PAGE, rows.size());
        int end = Math.min(start + PAGE, rows.size());
        call.add(call.answer, list, "l", end == rows.size() ? "1" : "0");
        return rows.subList(start, end);
    }

    private static double amount(String text) {
        return text.isEmpty() ? 0 : Double.parseDouble(text.replace(" ", "").replace(',', '.'));
    }

    private static String amount(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
