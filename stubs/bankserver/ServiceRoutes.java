// Replaces the bank server's product and service documents: the customer's credits, deposits and
// minimum-balance deals, reference and one-time service petitions and the types of both, answered
// from the <bankServices> of bank-data.xml and the request.
package bankserver;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The product and service lists of a customer. Records of the data file stand as the protocol
 * sends them; their attribute g (the customer) and type (the kind of a deal) are the server's own
 * and taken off.
 */
final class ServiceRoutes {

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

    /** The words of a credit scale's period units (periodUnit 1 days, 2 months, 3 years) in the bank's answers. */
    private static final Map<String, String> PERIOD_UNITS = Map.of("1", "дн.", "2", "мес.", "3", "г.");

    private final BankData data;
    /** The document service, which keeps the petitions the users save. */
    private final DocumentRoutes documents;

    private ServiceRoutes(BankData data, DocumentRoutes documents) {
        this.data = data;
        this.documents = documents;
    }

    static void register(BankData data, DocumentRoutes documents, Registry registry) {
        ServiceRoutes routes = new ServiceRoutes(data, documents);
        registry.add("deals", "credits", "headers", routes::credits);
        registry.add("filter", "credits", "get", routes::creditFilter);
        registry.add("offers", "credits", "headers", routes::creditOffers);
        registry.add("offers", "credits", "get", routes::creditOffer);
        registry.add("calc", "credits", "get", routes::creditCalculation);
        registry.add("deals", "investmentsMinBalance", "headers", routes::deposits);
        registry.add("document", "InvestmentDeal", "history", routes::dealHistory);
        for (String kind : new String[]{"investments", "minBalance"}) {
            registry.add("filter", kind, "get", (user, call) -> routes.depositFilter(user, call, kind));
            registry.add("offers", kind, "headers", (user, call) -> routes.depositOffers(user, call, kind));
            registry.add("calc", kind, "get", (user, call) -> routes.depositCalculation(user, call, kind));
            registry.add("file", kind, "ratescales", (user, call) -> routes.rateScales(call, kind));
        }
        registry.add("document", "ReferenceRequest", "headers", (user, call) -> routes.petitions(user, call, "references", "ReferenceRequest"));
        registry.add("document", "OneTimeService", "headers", (user, call) -> routes.petitions(user, call, "oneTimeServices", "OneTimeService"));
        registry.add("dictionary", "referencetype", "getdict", (user, call) -> routes.types(call, "referenceTypes"));
        registry.add("dictionary", "onetimeservicetype", "getdict", (user, call) -> routes.types(call, "oneTimeServiceTypes"));
        registry.add("document", "ReferenceRequest", "documentnumber", (user, call) -> routes.number(user, call, "references", "ReferenceRequest"));
        registry.add("dictionary", "referencetype", "getfull", (user, call) -> routes.type(call, "referenceTypes", "r"));
        registry.add("dictionary", "onetimeservice", "getfull", (user, call) -> routes.type(call, "oneTimeServiceTypes", "service"));
    }

    /**
     * The customer's credit contracts, applications and terms ({@code <t n="type">} with fields), those
     * of the data file and the applications and credit terms the document service keeps.
     */
    private void credits(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element p = BankData.child(call.request, "p");
        String owner = customer(user, call.param("g"));
        List<Element> records = new ArrayList<>(customerRecords("credits", "t", owner));
        for (String type : new String[]{"CreditApplication", "CreditTerms"}) {
            for (Element saved : documents.listed(call, call.answer.getOwnerDocument().createElement("saved"), type, owner)) {
                Element t = (Element) saved.getOwnerDocument().renameNode(saved, null, "t");
                t.setAttribute("n", type);
                records.add(t);
            }
        }
        for (Element credit : page(call, records, p)) {
            call.copy((Element) call.answer.getLastChild(), credit).removeAttribute("g");
        }
    }

    /** The options of the credit offers' filter (currencies and bounds of the offers). */
    private void creditFilter(BankData.User user, BankDispatcher.Call call) throws Exception {
        customer(user, call.param("g"));
        for (Element options : BankData.children(BankData.child(data.bankServices, "creditFilter"), "scales")) {
            call.copy(call.answer, options);
        }
    }

    /** The credit offers whose rate scale takes the filter's currency (iso) and amount. */
    private void creditOffers(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element p = BankData.child(call.request, "p");
        customer(user, call.param("g"));
        Element filter = p == null ? null : BankData.child(p, "f");
        List<Element> found = new ArrayList<>();
        for (Element offer : BankData.children(BankData.child(data.bankServices, "creditOffers"), "offer")) {
            if (takes(BankData.child(offer, "rateScale"), "currencyIsoCode", filter)) {
                found.add(offer);
            }
        }
        for (Element offer : page(call, found, p)) {
            call.copy((Element) call.answer.getLastChild(), offer);
        }
    }

    /** One credit offer by its product id. */
    private void creditOffer(BankData.User user, BankDispatcher.Call call) throws Exception {
        call.copy(call.answer, creditOfferOf(call.param("id")));
    }

    /**
     * The annuity of a credit of the offer (productId) for the amount and period (periodUnit 1 days,
     * 2 months, 3 years) at the rate of its scale (the customer's rate when asked for, else the
     * scale's lowest): monthly payment, the last payment and the overpayment; an amount or a period
     * (in the scale's unit) outside the scale is refused with the limit it passes.
     */
    private void creditCalculation(BankData.User user, BankDispatcher.Call call) throws Exception {
        customer(user, call.param("g"));
        Element scale = BankData.child(creditOfferOf(call.param("productId")), "rateScale");
        double amount = number(call.param("amount"));
        double period = number(call.param("period"));
        if (amount < number(scale.getAttribute("minAmount"))) {
            throw new BankDispatcher.Refusal("belowMinAmount", amount(number(scale.getAttribute("minAmount"))), call.param("currencyIsoCode"));
        }
        if (amount > number(scale.getAttribute("maxAmount"))) {
            throw new BankDispatcher.Refusal("aboveMaxAmount", amount(number(scale.getAttribute("maxAmount"))), call.param("currencyIsoCode"));
        }
        String unit = PERIOD_UNITS.getOrDefault(scale.getAttribute("periodUnit"), "");
        if (period < number(scale.getAttribute("minPeriod"))) {
            throw new BankDispatcher.Refusal("belowMinPeriod", scale.getAttribute("minPeriod"), unit);
        }
        if (period > number(scale.getAttribute("maxPeriod"))) {
            throw new BankDispatcher.Refusal("aboveMaxPeriod", scale.getAttribute("maxPeriod"), unit);
        }
        int months = (int) Math.max(1, Math.round("1".equals(call.param("periodUnit")) ? period / 30
                : "3".equals(call.param("periodUnit")) ? period * 12 : period));
        double rate = call.param("rate").isEmpty() ? number(scale.getAttribute("minRate")) : number(call.param("rate"));
        double monthly = rate / 12 / 100;
        double payment = monthly == 0 ? amount / months : amount * monthly / (1 - Math.pow(1 + monthly, -months));
        payment = Math.round(payment * 100) / 100.0;
        double balance = amount;
        for (int month = 1; month < months; month++) {
            balance -= payment - balance * monthly;
        }
        double last = Math.round(balance * (1 + monthly) * 100) / 100.0;
        call.add(call.answer, "r", "calculatedRate", amount(rate), "monthlyPayment", amount(payment),
                "lastPayment", amount(last), "overpayment", amount(payment * (months - 1) + last - amount));
    }

    /**
     * The rate and profit of a deposit of the offer (productId) of a kind for the amount and the
     * period from startDate to endDate: the highest rate of the scale that takes the currency and
     * amount, simple interest for the days of the period; an amount outside the offer's scales of
     * the currency is refused with the limit it passes.
     */
    private void depositCalculation(BankData.User user, BankDispatcher.Call call, String kind) throws Exception {
        customer(user, call.param("g"));
        double amount = number(call.param("amount"));
        long days = (Long.parseLong(call.param("endDate")) - Long.parseLong(call.param("startDate"))) / (24L * 60 * 60 * 1000);
        for (Element group : BankData.select(BankData.children(data.bankServices, "depositOffers"), "kind", List.of(kind))) {
            for (Element offer : BankData.select(BankData.children(group, "offer"), "id", List.of(call.param("productId")))) {
                double min = Double.MAX_VALUE;
                double max = 0;
                for (Element scale : BankData.select(BankData.children(offer, "rateScale"), "currencyISOCode", List.of(call.param("iso")))) {
                    if (amount >= number(scale.getAttribute("minAmount")) && amount <= number(scale.getAttribute("maxAmount"))) {
                        double rate = number(scale.getAttribute("maxRate"));
                        call.add(call.answer, "r", "id", scale.getAttribute("id"), "rate", amount(rate),
                                "profit", amount(amount * rate / 100 * days / 365));
                        return;
                    }
                    min = Math.min(min, number(scale.getAttribute("minAmount")));
                    max = Math.max(max, number(scale.getAttribute("maxAmount")));
                }
                if (max > 0 && amount < min) {
                    throw new BankDispatcher.Refusal("belowMinAmount", amount(min), call.param("iso"));
                }
                if (max > 0 && amount > max) {
                    throw new BankDispatcher.Refusal("aboveMaxAmount", amount(max), call.param("iso"));
                }
            }
        }
        throw new BankDispatcher.Refusal("noRecord", call.param("productId"));
    }

    /** The credit offer with the product id. */
    private Element creditOfferOf(String id) throws BankDispatcher.Refusal {
        for (Element offer : BankData.select(BankData.children(BankData.child(data.bankServices, "creditOffers"), "offer"),
                "productId", List.of(id))) {
            return offer;
        }
        throw new BankDispatcher.Refusal("noRecord", id);
    }

    private static double number(String text) {
        return text.isEmpty() ? 0 : Double.parseDouble(text.replace(',', '.').replace(" ", ""));
    }

    private static String amount(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    /** The options of the filter of the deposit offers of a kind (investments, minBalance). */
    private void depositFilter(BankData.User user, BankDispatcher.Call call, String kind) throws Exception {
        customer(user, call.param("g"));
        for (Element options : BankData.select(BankData.children(data.bankServices, "depositFilter"), "kind", List.of(kind))) {
            for (Element option : BankData.children(options, "r")) {
                call.copy(call.answer, option);
            }
        }
    }

    /** The deposit offers of a kind with a rate scale that takes the filter's currency (iso) and amount. */
    private void depositOffers(BankData.User user, BankDispatcher.Call call, String kind) throws Exception {
        Element p = BankData.child(call.request, "p");
        customer(user, call.param("g"));
        Element filter = BankData.child(p, "f");
        List<Element> offers = new ArrayList<>();
        for (Element group : BankData.select(BankData.children(data.bankServices, "depositOffers"), "kind", List.of(kind))) {
            offers.addAll(BankData.children(group, "offer"));
        }
        for (Element offer : offers) {
            for (Element scale : BankData.children(offer, "rateScale")) {
                if (takes(scale, "currencyISOCode", filter)) {
                    call.copy(call.answer, offer);
                    break;
                }
            }
        }
    }

    /** The rate scales of an offer of the kind ({@code <p a iso>}) in the currency asked, as a PDF. */
    private void rateScales(BankDispatcher.Call call, String kind) throws Exception {
        for (Element group : BankData.select(BankData.children(data.bankServices, "depositOffers"), "kind", List.of(kind))) {
            for (Element offer : BankData.select(BankData.children(group, "offer"), "id", List.of(call.param("a")))) {
                StringBuilder text = new StringBuilder(offer.getAttribute("productName"));
                for (Element scale : BankData.select(BankData.children(offer, "rateScale"), "currencyISOCode", List.of(call.param("iso")))) {
                    text.append('\n').append(String.join(" ", scale.getAttribute("currencyISOCode"),
                            scale.getAttribute("minAmount") + "-" + scale.getAttribute("maxAmount"),
                            scale.getAttribute("minDays") + "-" + scale.getAttribute("maxDays"),
                            scale.getAttribute("minRate") + "-" + scale.getAttribute("maxRate") + "%",
                            scale.getAttribute("paymentPeriodicity")));
                }
                DocumentRoutes.file(call, offer.getAttribute("id") + "-rates", "pdf", text.toString());
                return;
            }
        }
        throw new BankDispatcher.Refusal("noRecord", call.param("a"));
    }

    /** Whether a rate scale takes the filter's currency (iso) and amount; an empty one takes all. */
    private static boolean takes(Element scale, String isoAttribute, Element filter) {
        String iso = filter == null ? "" : filter.getAttribute("iso");
        String amount = filter == null ? "" : filter.getAttribute("amount").replace(',', '.').replace(" ", "");
        return (iso.isEmpty() || iso.equals(scale.getAttribute(isoAttribute)))
                && (amount.isEmpty() || (Double.parseDouble(amount) >= Double.parseDouble(scale.getAttribute("minAmount"))
                && Double.parseDouble(amount) <= Double.parseDouble(scale.getAttribute("maxAmount"))));
    }

    /** The customer's deposits and minimum-balance deals of the asked kind (type; none: all). */
    private void deposits(BankData.User user, BankDispatcher.Call call) throws Exception {
        Element p = BankData.child(call.request, "p");
        String type = call.param("type");
        List<Element> found = new ArrayList<>();
        for (Element deal : customerRecords("deposits", "d", customer(user, call.param("g")))) {
            if (type.isEmpty() || type.equals(deal.getAttribute("type"))) {
                found.add(deal);
            }
        }
        for (Element deal : page(call, found, p)) {
            Element copy = call.copy((Element) call.answer.getLastChild(), deal);
            copy.removeAttribute("g");
            copy.removeAttribute("type");
        }
    }

    /** The history of a deal of the user's customers ({@code <h d s>}): {@code <D hd="time in milliseconds" hi="status"/>}. */
    private void dealHistory(BankData.User user, BankDispatcher.Call call) throws BankDispatcher.Refusal {
        String id = DocumentRoutes.requestedId(call);
        for (Element deal : BankData.select(BankData.children(BankData.child(data.bankServices, "deposits"), "d"), "g", user.customers)) {
            if (id.equals(field(deal, "BankRecordID"))) {
                for (Element entry : BankData.children(deal, "h")) {
                    call.add(call.answer, "D", "hd", entry.getAttribute("d"), "hi", entry.getAttribute("s"));
                }
                return;
            }
        }
        throw new BankDispatcher.Refusal("noRecord", id);
    }

    /**
     * Petitions of the section of the customer ({@code <f><c c="customer"/></f>}) in the asked
     * statuses ({@code <a s/>}; none: all), those of the data file and those saved by the document service.
     */
    private void petitions(BankData.User user, BankDispatcher.Call call, String section, String type) throws Exception {
        Element p = BankData.child(call.request, "p");
        Element filter = BankData.child(p, "f");
        Element customer = filter == null ? null : BankData.child(filter, "c");
        List<String> statuses = new ArrayList<>();
        for (Element status : BankData.children(p, "a")) {
            statuses.add(status.getAttribute("s"));
        }
        List<Element> found = new ArrayList<>();
        for (Element petition : petitionsOf(call, section, type, customer(user, customer == null ? "" : customer.getAttribute("c")))) {
            if (statuses.isEmpty() || statuses.contains(field(petition, "Status"))) {
                found.add(petition);
            }
        }
        for (Element petition : page(call, found, p)) {
            call.copy((Element) call.answer.getLastChild(), petition).removeAttribute("g");
        }
    }

    /** The types of a section ({@code <r id name>}), one page in {@code <p l>}. */
    private void types(BankDispatcher.Call call, String section) {
        Element p = BankData.child(call.request, "p");
        List<Element> types = BankData.children(BankData.child(data.bankServices, section), "r");
        int page = p == null || p.getAttribute("p").isEmpty() ? 0 : Integer.parseInt(p.getAttribute("p"));
        int start = Math.min(page * PAGE, types.size());
        int end = Math.min(start + PAGE, types.size());
        Element list = call.add(call.answer, "p", "l", end == types.size() ? "1" : "0");
        for (Element type : types.subList(start, end)) {
            call.copy(list, type);
        }
    }

    /** The number of a new petition of the section: one past the customer's petitions there (b), saved ones too. */
    private void number(BankData.User user, BankDispatcher.Call call, String section, String type) throws BankDispatcher.Refusal {
        int last = 0;
        for (Element petition : petitionsOf(call, section, type, customer(user, call.param("b")))) {
            last = Math.max(last, Integer.parseInt(field(petition, "DocumentNumber")));
        }
        call.add(call.answer, "r", "n", String.valueOf(last + 1));
    }

    /** One type of a section by its id, in full, as the element the app reads it from. */
    private void type(BankDispatcher.Call call, String section, String name) throws BankDispatcher.Refusal {
        String id = call.param("s");
        for (Element type : BankData.select(BankData.children(BankData.child(data.bankServices, section), "r"), "id", List.of(id))) {
            Element copy = call.copy(call.answer, type);
            copy.getOwnerDocument().renameNode(copy, null, name);
            return;
        }
        throw new BankDispatcher.Refusal("noRecord", id);
    }

    /** The customer named by the request, which must be one of the user's. */
    private static String customer(BankData.User user, String customer) throws BankDispatcher.Refusal {
        if (!user.customers.contains(customer)) {
            throw new BankDispatcher.Refusal("noCustomer");
        }
        return customer;
    }

    /** The customer's petitions of the section of the data file and those of the type the document service keeps. */
    private List<Element> petitionsOf(BankDispatcher.Call call, String section, String type, String customer) {
        List<Element> records = new ArrayList<>(customerRecords(section, "d", customer));
        records.addAll(documents.listed(call, call.document.createElement("saved"), type, customer));
        return records;
    }

    /** Records of a section of {@code <bankServices>} that belong to the customer (attribute g). */
    private List<Element> customerRecords(String section, String name, String customer) {
        return BankData.select(BankData.children(BankData.child(data.bankServices, section), name), "g", List.of(customer));
    }

    /** The value of a record's field {@code <f n v/>}, or "" when it has none. */
    private static String field(Element record, String name) {
        for (Element field : BankData.children(record, "f")) {
            if (field.getAttribute("n").equals(name)) {
                return field.getAttribute("v");
            }
        }
        return "";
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
}
