// Replaces the signing server's store: the keys it has issued (with their secrets, activation codes
// and the transactions and operations waiting for them) read from pc-data.json, and what the app has
// told it since (registered public keys, confirmed and declined transactions).
package pcserver;

import com.google.gson.Gson;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The data file in memory, and the state the requests change. */
final class PcData {

    static final Path DEFAULT_FILE = Path.of("stubs", "pcserver", "pc-data.json");

    /** A key the server has issued. */
    static final class Key {
        String userId;
        String systemId;
        String systemName;
        String userName;
        /** "qr": the line format (key format 0); "json": the JSON format of keyVersion; "sdk4": the older SDK's line format. */
        String format;
        /** The format of the key's JSON (json keys; a qr key's JSON when the bank issues it anew). */
        int keyVersion;
        /** 0: AES/ECDSA, 1: GOST. */
        int type;
        int flags;
        String activationCode;
        /** Issued already activated: the JSON carries the key itself (key_content). */
        boolean activated;
        String expires;
        /** Seconds of one time step of the request codes and of the confirmation codes. */
        int authInterval = 180;
        int confirmInterval = 180;
        /** The 64 key bytes in hex: signing key, then shared secret. */
        String key;
        List<Transaction> transactions = new ArrayList<>();
        List<Operation> operations = new ArrayList<>();

        /** Set by the app's registration: the device's public key (hex), and whether it was registered. */
        transient String publicKey;
        transient final List<String> events = new ArrayList<>();

        byte[] signKey() {
            return PcCodes.unhex(key.substring(0, 64));
        }

        byte[] secret() {
            return PcCodes.unhex(key.substring(64, 128));
        }

        Transaction transaction(String id) {
            for (Transaction transaction : transactions) {
                if (transaction.id.equals(id)) {
                    return transaction;
                }
            }
            for (Operation operation : operations) {
                for (Transaction transaction : operation.transactions) {
                    if (transaction.id.equals(id)) {
                        return transaction;
                    }
                }
            }
            return null;
        }

        Operation operation(String id) {
            for (Operation operation : operations) {
                if (operation.id.equals(id)) {
                    return operation;
                }
            }
            return null;
        }
    }

    /** A transaction waiting for the key's owner: the text to confirm and its snippet. */
    static final class Transaction {
        String id;
        String text;
        String snippet;
        int codeLength = 6;
        /** "pending", "confirmed" or "declined". */
        String status = "pending";
        String declineReason;
    }

    /** Several transactions confirmed at once. */
    static final class Operation {
        String id;
        String text;
        List<Transaction> transactions = new ArrayList<>();

        boolean pending() {
            for (Transaction transaction : transactions) {
                if ("pending".equals(transaction.status)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** A message of the data: an error code and its text. */
    static final class Message {
        int code;
        int status;
        String text;
    }

    /** The protocol version health_check announces. */
    int apiVersion;
    /** Error messages by name (licence, signature, code, notFound, ...). */
    Map<String, Message> messages = new LinkedHashMap<>();
    List<Key> keys = new ArrayList<>();

    /** Counter of the ids of transactions made at run time. */
    transient int nextId = 1;

    static PcData load(Path file) throws Exception {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            PcData data = new Gson().fromJson(reader, PcData.class);
            for (Key key : data.keys) {
                if (key.transactions == null) {
                    key.transactions = new ArrayList<>();
                }
                if (key.operations == null) {
                    key.operations = new ArrayList<>();
                }
            }
            return data;
        }
    }

    Key key(String systemId, String userId) {
        for (Key key : keys) {
            if (key.userId.equalsIgnoreCase(userId) && (systemId == null || key.systemId.equals(systemId))) {
                return key;
            }
        }
        return null;
    }

    Message message(String name) {
        Message message = messages.get(name);
        if (message == null) {
            throw new IllegalStateException("No message " + name + " in the data file");
        }
        return message;
    }
}
