// Replaces the bank's server for the app (both client stacks): a plain HTTP server on localhost that
// serves <host>/config.xml and the document service at <host><suffix>, from bank-data.xml.
package bankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * The bank-server replacement. Start it on a port (0: a free one), point the app's server setting
 * (AppSharedPreference SERVER_HOST) at {@link #getUrl()}, stop it when done:
 * <pre>
 *     BankServer server = new BankServer(0).start();
 *     ...
 *     server.stop();
 * </pre>
 * From the command line: {@code java bankserver.BankServer [port [data-file]]}.
 */
public final class BankServer {

    private final HttpServer server;
    private final BankData data;
    private final BankDispatcher dispatcher;

    /** A server of the default data file (stubs/bankserver/bank-data.xml) on the port, 0 for a free one. */
    public BankServer(int port) throws Exception {
        this(port, BankData.DEFAULT_FILE);
    }

    public BankServer(int port, Path dataFile) throws Exception {
        data = new BankData(dataFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        dispatcher = new BankDispatcher(data, getUrl());
        server.createContext("/", this::exchange);
    }

    public BankServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The server's address, the value of the app's SERVER_HOST: {@code http://127.0.0.1:<port>}. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Taps on the banner's link so far. */
    public int getBannerClicks(String bannerId) {
        return dispatcher.bannerClicks(bannerId);
    }

    /** The reason (and explanation) the user gave for hiding the banner, null when not hidden. */
    public String getHiddenBanner(String login, String bannerId) {
        return dispatcher.hiddenBanner(login, bannerId);
    }

    /** What the bank sent to the address by e-mail, in order (empty when nothing). */
    public List<String> getMail(String address) {
        return dispatcher.mail(address);
    }

    /** The accounts the last list of the user's currency documents of the type (CurTransfer, OnlineCurConv) was asked for. */
    public List<String> getListedAccounts(String type) {
        return dispatcher.listedAccounts(type);
    }

    /** The field's value in the last document of the type a user saved, null when none. */
    public String getSavedField(String type, String field) {
        return dispatcher.savedField(type, field);
    }

    /** The goods lines (each as its fields) of the last invoice or act of the type a user saved, empty when none. */
    public List<Map<String, String>> getSavedGoods(String type) {
        return dispatcher.savedGoods(type);
    }

    /** The last confirmation code (SMS or token) the server sent to the user, null when none. */
    public String getLastCode(String login) {
        return dispatcher.lastCode(login);
    }

    /** The status the bank keeps of the document of the type whose field has the value, -1 when there is none. */
    public int getDocumentStatus(String type, String field, String value) {
        return dispatcher.documentStatus(type, field, value);
    }

    /** The push ids of the devices registered for pushes (managepush/bind/push). */
    public List<String> getPushIds() {
        return dispatcher.pushIds();
    }

    /** The letters the user sent to the bank (e address, s subject, t text), in order. */
    public List<Map<String, String>> getLetters(String login) {
        return dispatcher.letters(login);
    }

    /** Whether pushes with codes are on for a device the user signed in on, as the bank keeps it. */
    public boolean isCodePushOn(String login) {
        return dispatcher.codePushOn(login);
    }

    /** Whether the server holds the session of the id open (a test sees a log-off reach the server). */
    public boolean isOpen(String sessionId) {
        return dispatcher.isOpen(sessionId);
    }

    /** Points the bank at the PayControl signing server (stubs/pcserver), where it gets keys and transactions. */
    public void setPayControlServer(String url) {
        data.payControl.setAttribute("server", url);
    }

    /** GET .../config.xml, POST .../<suffix> (any query); anything else is not found. */
    private void exchange(HttpExchange exchange) throws IOException {
        try {
            String path = trimSlash(exchange.getRequestURI().getPath());
            String suffix = trimSlash(data.setting("suffix"));
            String method = exchange.getRequestMethod();
            if ("GET".equals(method) && path.endsWith("/config.xml")) {
                send(exchange, 200, dispatcher.config());
            } else if ("POST".equals(method) && path.endsWith(suffix)) {
                BankDispatcher.Reply reply = dispatcher.post(exchange.getRequestBody().readAllBytes(),
                        exchange.getRequestHeaders().getFirst(data.setting("sidHeader")),
                        exchange.getRequestHeaders().getFirst("Cookie"));
                if (reply.newSessionId != null) {
                    exchange.getResponseHeaders().add("Set-Cookie",
                            data.setting("cookie") + "=" + reply.newSessionId + "; Path=/; HttpOnly");
                }
                send(exchange, 200, reply.body);
            } else {
                send(exchange, 404, "");
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static String trimSlash(String path) {
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path dataFile = args.length > 1 ? Path.of(args[1]) : BankData.DEFAULT_FILE;
        BankServer server = new BankServer(port, dataFile).start();
        System.out.println("Bank server at " + server.getUrl() + " (data " + dataFile.toAbsolutePath() + ")");
    }
}
