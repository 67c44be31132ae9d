// Replaces the signing server the app's signing SDK (tech.brisavik.sdk.core) talks to: a plain HTTP
// server on localhost that answers the SDK's requests (health check, key registration, events,
// transactions, operations, licences) from pc-data.json and the request, checking the request and
// confirmation HMACs as the SDK makes them; and the bank's side of it (making transactions, reading
// their state). The licence request is always refused.
package pcserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * The signing-server replacement. Start it on a port (0: a free one); the keys it issues
 * ({@link #keyQr}, {@link #keyJson}) carry its address, which is what points the SDK at it:
 * <pre>
 *     PcServer server = new PcServer(0).start();
 *     String qr = server.keyQr("PC-0001-IVANOV");    // what the key's QR code holds
 *     ...
 *     server.stop();
 * </pre>
 * From the command line: {@code java pcserver.PcServer [port [data-file]]}.
 */
public final class PcServer {

    /** An answered request: HTTP status and JSON body. */
    private static final class Answer extends Exception {
        private static final long serialVersionUID = 1L;

        final int status;
        final JsonObject body;

        Answer(int status, JsonObject body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final PcData data;
    private final SecureRandom random = new SecureRandom();

    /** A server of the default data file (stubs/pcserver/pc-data.json) on the port, 0 for a free one. */
    public PcServer(int port) throws Exception {
        this(port, PcData.DEFAULT_FILE);
    }

    public PcServer(int port, Path dataFile) throws Exception {
        data = PcData.load(dataFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
    }

    public PcServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The server's address, which the issued keys carry: {@code http://127.0.0.1:<port>}. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // --- keys as the bank hands them out ---

    /**
     * The QR code of the key (line format): 202 (not activated: the key wrapped under its activation
     * code) or 201 (activated: the key itself), system id, user id, user name, key, expiry, flags,
     * system name, server address.
     */
    public synchronized String keyQr(String userId) throws GeneralSecurityException {
        PcData.Key key = key(userId);
        byte[] raw = PcCodes.unhex(key.key);
        String keyHex = key.activated ? key.key
                : PcCodes.hex(PcCodes.wrapEcb(PcCodes.activationKey(key.activationCode, key.userId), raw));
        return String.join("\n", key.activated ? "201" : "202", key.systemId, key.userId, key.userName, keyHex,
                key.expires, String.valueOf(key.flags), key.systemName, getUrl());
    }

    /**
     * The QR code of the key as the older SDK (v4) read it, issued activated: 201, system id, user
     * id, the key's engine (1: AES/ECDSA), key, expiry, flags, online confirmation address, server address.
     */
    public synchronized String sdk4KeyQr(String userId) {
        PcData.Key key = key(userId);
        return String.join("\n", "201", key.systemId, key.userId, "1", key.key, key.expires, String.valueOf(key.flags),
                getUrl(), getUrl());
    }

    /**
     * The JSON of the key: its settings and either the key itself (key_content, when issued
     * activated) or the key wrapped under the activation code (encrypted_key: data, iv, hmac).
     */
    public synchronized String keyJson(String userId) throws GeneralSecurityException {
        PcData.Key key = key(userId);
        byte[] raw = PcCodes.unhex(key.key);
        JsonObject json = new JsonObject();
        json.addProperty("pc_key_version", key.keyVersion);
        json.addProperty("key_flags", key.flags);
        json.addProperty("type", key.type);
        json.addProperty("system_id", key.systemId);
        json.addProperty("system_name", key.systemName);
        json.addProperty("user_id", key.userId);
        json.addProperty("user_name", key.userName);
        json.addProperty("pc_external_url", getUrl());
        json.addProperty("expiration_timestamp", key.expires);
        JsonObject settings = new JsonObject();
        settings.addProperty("auth_code_time_sampling_interval", key.authInterval);
        settings.addProperty("confirm_code_time_sampling_interval", key.confirmInterval);
        json.add("system_settings", settings);
        Base64.Encoder base64 = Base64.getEncoder();
        if (key.activated) {
            json.addProperty("key_content", base64.encodeToString(raw));
        } else {
            byte[] kek = PcCodes.activationKey(key.activationCode, key.userId);
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            JsonObject wrapped = new JsonObject();
            wrapped.addProperty("data", base64.encodeToString(PcCodes.wrapCbc(kek, iv, raw)));
            wrapped.addProperty("iv", base64.encodeToString(iv));
            wrapped.addProperty("hmac", base64.encodeToString(PcCodes.hmac(kek, raw)));
            json.add("encrypted_key", wrapped);
        }
        return json.toString();
    }

    /** The activation code of the key (the bank sends it apart from the key). */
    public synchronized String activationCode(String userId) {
        return key(userId).activationCode;
    }

    /** The state of a transaction: pending, confirmed or declined; null when there is none. */
    public synchronized String transactionStatus(String transactionId) {
        for (PcData.Key key : data.keys) {
            PcData.Transaction transaction = key.transaction(transactionId);
            if (transaction != null) {
                return transaction.status;
            }
        }
        return null;
    }

    /** Whether the app has registered the key of the user on this device (its public key). */
    public synchronized boolean isRegistered(String userId) {
        return key(userId).publicKey != null;
    }

    private PcData.Key key(String userId) {
        PcData.Key key = data.key(null, userId);
        if (key == null) {
            throw new IllegalArgumentException("No key " + userId + " in the data file");
        }
        return key;
    }

    // --- HTTP ---

    /**
     * GET health_check; POST/PATCH jsonrequest_v3/[remote/]system/users/user[/method] (the SDK);
     * POST/GET system/{system}/users/{user}/transactions[/{id}] (the bank).
     */
    private void exchange(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject body;
        try {
            byte[] request = exchange.getRequestBody().readAllBytes();
            String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            synchronized (this) {
                body = route(exchange.getRequestMethod(), path, request,
                        exchange.getRequestHeaders().getFirst("PC-Authorization"));
            }
        } catch (Answer answer) {
            status = answer.status;
            body = answer.body;
        } catch (Exception e) {
            status = 500;
            body = error(500, String.valueOf(e));
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    private JsonObject route(String method, String[] path, byte[] request, String signature) throws Exception {
        if (path.length == 1 && path[0].equals("health_check")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("pc_api_version", data.apiVersion);
            return answer;
        }
        if (path.length >= 4 && path[0].equals("system") && path[2].equals("users")) {
            return bankRequest(method, data.key(path[1], path[3]), Arrays.copyOfRange(path, 4, path.length), request);
        }
        if (path.length >= 4 && path[0].equals("jsonrequest_v3")) {
            int at = path[1].equals("remote") ? 2 : 1;
            if (path.length >= at + 3 && path[at + 1].equals("users")) {
                PcData.Key key = data.key(path[at], path[at + 2]);
                if (key == null) {
                    throw refusal("unknownKey");
                }
                String sdkMethod = String.join("/", Arrays.copyOfRange(path, at + 3, path.length));
                JsonObject json = request.length == 0 ? new JsonObject()
                        : JsonParser.parseString(new String(request, StandardCharsets.UTF_8)).getAsJsonObject();
                return sdkRequest(method, key, sdkMethod, json, request, signature);
            }
        }
        throw refusal("notFound");
    }

    // --- the SDK's requests ---

    private JsonObject sdkRequest(String method, PcData.Key key, String sdkMethod, JsonObject json, byte[] body,
                                  String signature) throws Exception {
        // every request of a key's user is signed with its shared secret over the body's hash
        if (signature == null || !signature.equalsIgnoreCase(PcCodes.bodySignature(key.type, key.secret(), body))) {
            throw refusal("signature");
        }
        String[] parts = sdkMethod.split("/");
        if (sdkMethod.isEmpty() && method.equals("PATCH")) {
            return register(key, json);
        }
        if (sdkMethod.equals("events")) {
            key.events.add(string(json, "event_type"));
            return answer(new JsonObject());
        }
        if (sdkMethod.equals("get_licenses")) {
            throw refusal("licence");
        }
        if (sdkMethod.equals("transactions/get_list")) {
            JsonArray list = new JsonArray();
            for (PcData.Transaction transaction : key.transactions) {
                if ("pending".equals(transaction.status)) {
                    list.add(transaction.id);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("transaction_list", list);
            return answer(answer);
        }
        if (sdkMethod.equals("operations/get_list")) {
            JsonArray list = new JsonArray();
            for (PcData.Operation operation : key.operations) {
                if (operation.pending()) {
                    list.add(operation.id);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("operations_list", list);
            return answer(answer);
        }
        if (parts.length == 3 && parts[0].equals("transactions")) {
            PcData.Transaction transaction = key.transaction(parts[1]);
            if (transaction == null) {
                throw refusal("unknownTransaction");
            }
            switch (parts[2]) {
                case "get_data":
                    return transactionData(transaction);
                case "confirm":
                    return confirm(key, transaction, json);
                case "decline":
                    return decline(transaction, json);
                case "status":
                    return status(transaction);
                default:
                    break;
            }
        }
        if (parts.length == 3 && parts[0].equals("operations")) {
            PcData.Operation operation = key.operation(parts[1]);
            if (operation == null) {
                throw refusal("unknownTransaction");
            }
            if (parts[2].equals("get_data")) {
                return operationData(operation);
            }
            if (parts[2].equals("process")) {
                return process(key, operation, json);
            }
        }
        throw refusal("notFound");
    }

    /** Registration of the key on a device: its public key (and fingerprint) are kept. */
    private JsonObject register(PcData.Key key, JsonObject json) {
        key.publicKey = string(json, "public_key");
        return answer(new JsonObject());
    }

    private JsonObject transactionData(PcData.Transaction transaction) {
        JsonObject data = new JsonObject();
        data.addProperty("text", transaction.text);
        if (transaction.snippet != null) {
            data.addProperty("snippet_text", transaction.snippet);
        }
        data.addProperty("confirm_code_length", String.valueOf(transaction.codeLength));
        JsonObject answer = new JsonObject();
        answer.add("transaction_data", data);
        return answer(answer);
    }

    private JsonObject operationData(PcData.Operation operation) {
        JsonObject description = new JsonObject();
        description.addProperty("text", operation.text);
        description.addProperty("text_render_type", "raw");
        JsonArray transactions = new JsonArray();
        for (PcData.Transaction transaction : operation.transactions) {
            JsonObject item = new JsonObject();
            item.addProperty("transaction_id", transaction.id);
            if (transaction.snippet != null) {
                JsonObject snippet = new JsonObject();
                snippet.addProperty("text", transaction.snippet);
                item.add("snippet", snippet);
            }
            JsonObject text = new JsonObject();
            text.addProperty("text", transaction.text);
            text.addProperty("confirm_code_length", String.valueOf(transaction.codeLength));
            item.add("transaction_data", text);
            transactions.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("description", description);
        data.add("transactions", transactions);
        JsonObject answer = new JsonObject();
        answer.add("operation_data", data);
        return answer(answer);
    }

    private JsonObject confirm(PcData.Key key, PcData.Transaction transaction, JsonObject json) throws Exception {
        checkPending(transaction);
        checkConfirmation(key, transaction, string(json, "signature"), string(json, "confirm_code"));
        transaction.status = "confirmed";
        return answer(new JsonObject());
    }

    private JsonObject decline(PcData.Transaction transaction, JsonObject json) throws Answer {
        checkPending(transaction);
        transaction.status = "declined";
        transaction.declineReason = string(json, "decline_reason");
        return answer(new JsonObject());
    }

    private JsonObject status(PcData.Transaction transaction) {
        JsonObject state = new JsonObject();
        state.addProperty("status", transaction.status);
        if (transaction.declineReason != null) {
            state.addProperty("decline_reason", transaction.declineReason);
        }
        JsonObject answer = new JsonObject();
        answer.add("transaction_status", state);
        return answer(answer);
    }

    /** The transactions of an operation confirmed or declined at once; a result per transaction. */
    private JsonObject process(PcData.Key key, PcData.Operation operation, JsonObject json) throws Exception {
        JsonArray results = new JsonArray();
        for (String action : new String[]{"confirm", "decline"}) {
            if (!json.has(action)) {
                continue;
            }
            for (JsonElement element : json.getAsJsonArray(action)) {
                JsonObject item = element.getAsJsonObject();
                String id = string(item, "transaction_id");
                PcData.Transaction transaction = null;
                for (PcData.Transaction candidate : operation.transactions) {
                    if (candidate.id.equals(id)) {
                        transaction = candidate;
                    }
                }
                int code = 0;
                String text = "OK";
                try {
                    if (transaction == null) {
                        throw refusal("unknownTransaction");
                    }
                    if (action.equals("confirm")) {
                        confirm(key, transaction, item);
                    } else {
                        decline(transaction, item);
                    }
                } catch (Answer refused) {
                    JsonObject result = refused.body.getAsJsonObject("answer").getAsJsonObject("result");
                    code = result.get("error_code").getAsInt();
                    text = result.get("error_message").getAsString();
                }
                JsonObject result = new JsonObject();
                result.addProperty("error_code", code);
                result.addProperty("error_message", text);
                JsonObject entry = new JsonObject();
                entry.addProperty("transaction_id", id);
                entry.add("result", result);
                results.add(entry);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("operation_processed", results);
        return answer(answer);
    }

    private void checkPending(PcData.Transaction transaction) throws Answer {
        if (!"pending".equals(transaction.status)) {
            throw refusal("notPending");
        }
    }

    /**
     * A confirmation holds the numeric code of the HMAC of the signing key over the transaction's data
     * at a time step (this one, the one before or the one after), and the device's ECDSA signature of
     * that data under the public key it registered.
     */
    private void checkConfirmation(PcData.Key key, PcData.Transaction transaction, String signature, String code)
            throws Exception {
        long step = System.currentTimeMillis() / 1000 / key.confirmInterval;
        for (long counter = step - 1; counter <= step + 1; counter++) {
            byte[] data = PcCodes.transactionData(transaction.text, transaction.snippet, key.userId, null, counter);
            if (PcCodes.confirmationCode(transaction.codeLength, PcCodes.hmac(key.signKey(), data)).equals(code)) {
                if (signature == null || !PcCodes.verifyEcdsa(key.publicKey, data, PcCodes.unhex(signature))) {
                    throw refusal("signature");
                }
                return;
            }
        }
        throw refusal("code");
    }

    // --- the bank's requests ---

    /**
     * POST .../transactions {text, snippet, code_length}: a new transaction; GET .../transactions/{id}: its state;
     * GET .../key: the key issued to the bank's customer (its JSON and activation code).
     */
    private JsonObject bankRequest(String method, PcData.Key key, String[] rest, byte[] request) throws Answer, GeneralSecurityException {
        if (key == null) {
            throw refusal("unknownKey");
        }
        if (method.equals("POST") && rest.length == 1 && rest[0].equals("transactions")) {
            JsonObject json = JsonParser.parseString(new String(request, StandardCharsets.UTF_8)).getAsJsonObject();
            PcData.Transaction transaction = new PcData.Transaction();
            transaction.id = "T-" + key.userId + "-" + data.nextId++;
            transaction.text = string(json, "text");
            transaction.snippet = string(json, "snippet");
            if (json.has("code_length")) {
                transaction.codeLength = json.get("code_length").getAsInt();
            }
            key.transactions.add(transaction);
            JsonObject answer = new JsonObject();
            answer.addProperty("transaction_id", transaction.id);
            return answer(answer);
        }
        if (method.equals("GET") && rest.length == 1 && rest[0].equals("key")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("key_json", keyJson(key.userId));
            answer.addProperty("activation_code", key.activationCode);
            return answer(answer);
        }
        if (method.equals("GET") && rest.length == 2 && rest[0].equals("transactions")) {
            PcData.Transaction transaction = key.transaction(rest[1]);
            if (transaction == null) {
                throw refusal("unknownTransaction");
            }
            return status(transaction);
        }
        throw refusal("notFound");
    }

    // --- answers ---

    private static JsonObject answer(JsonObject content) {
        JsonObject body = new JsonObject();
        body.add("answer", content);
        return body;
    }

    private static JsonObject error(int code, String text) {
        JsonObject result = new JsonObject();
        result.addProperty("error_code", code);
        result.addProperty("error_message", text);
        JsonObject content = new JsonObject();
        content.add("result", result);
        return answer(content);
    }

    /** A refusal with the data's message of the name: its HTTP status, error code and text. */
    private Answer refusal(String name) {
        PcData.Message message = data.message(name);
        return new Answer(message.status, error(message.code, message.text));
    }

    private static String string(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path dataFile = args.length > 1 ? Path.of(args[1]) : PcData.DEFAULT_FILE;
        PcServer server = new PcServer(port, dataFile).start();
        System.out.println("Signing server at " + server.getUrl() + " (data " + dataFile.toAbsolutePath() + ")");
        List<PcData.Key> keys = server.data.keys;
        for (PcData.Key key : keys) {
            System.out.println("Key " + key.userId + " (activation code " + key.activationCode + "):");
            System.out.println(key.format.equals("qr") ? server.keyQr(key.userId)
                    : key.format.equals("sdk4") ? server.sdk4KeyQr(key.userId) : server.keyJson(key.userId));
        }
    }
}
