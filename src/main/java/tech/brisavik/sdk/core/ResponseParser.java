/*
 * Turns stored records and server payloads into PcUser key records and Transaction requests, and
 * runs the signing flow over parsed transactions. The kind value given at construction picks the
 * format. For findTransaction it selects stored JSON (1), key JSON through parseKeyJson (11), a
 * line-based key text (12) or XML (other kinds). For findKey it selects nested JSON (0),
 * line-based text (10) or flat JSON (others). processSignature checks the user, derives keys and
 * hands each transaction to a pool task, reporting early failures through PCSDK.runCallback. The
 * JSON and XML parsers catch exceptions and return null.
 */
package tech.brisavik.sdk.core;

import android.util.Base64;

import app.rennetia.error.BaseError;
import app.rennetia.error.CryptoError;
import app.rennetia.error.OperationCallback;
import app.rennetia.error.RenneTiaError;
import app.rennetia.error.RenderType;
import app.rennetia.error.ResponseHandler;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import static tech.brisavik.sdk.core.SdkUtils.getNestedJsonObject;
import static tech.brisavik.sdk.core.SdkUtils.getOptBoolean;
import static tech.brisavik.sdk.core.SdkUtils.getOptInt;
import static tech.brisavik.sdk.core.SdkUtils.getStringOrNull;
import static tech.brisavik.sdk.core.SdkUtils.isBitSeventeenSet;
import static tech.brisavik.sdk.core.SdkUtils.parseDigitsToInt;
import static tech.brisavik.sdk.core.SdkUtils.parseFlexibleDate;
import static tech.brisavik.sdk.core.SdkUtils.resolveBinaryDataType;
import static tech.brisavik.sdk.core.PaymentCryptoCore.resolveFileDataType;
import static tech.brisavik.sdk.core.SdkUtils.resolveDataType;
import static tech.brisavik.sdk.core.PaymentCryptoCore.totpClock;

/**
 * A single class plays several roles. Each instance handles one format, because kind is final and
 * is read by findTransaction, findKey and onResult on every call.
 */
public final class ResponseParser implements KeyLookup, TransactionLookup, OperationCallback, PaymentListener {
    /**
     * Shared object created by getInstance with kind 4. With that kind, findTransaction takes the
     * XML branch and findKey the flat JSON branch.
     */
    public static ResponseParser instance;
    /**
     * Format and branch selector. Changing it needs a new instance, since it is set only in the
     * constructors.
     */
    public final int kind;

    public ResponseParser(int kind) {
        this.kind = kind;
    }

    public ResponseParser(PcUser user, int kind) {
        this.kind = kind;
    }

    private final void doNothing1() {

    }

    private final void doNothing2() {

    }

    private final void doNothing3() {

    }

    private final void doNothing4() {

    }

    private final void doNothing5() {

    }

    private final void doNothing6() {

    }

    /**
     * Returns null for null or empty input. It also returns null when an exception is thrown in
     * the stored-JSON (1) or XML (default) branch. Kind 11 hands the string to parseKeyJson
     * unchanged. The line-based branch (12) has no try block, so a hex decoding failure there
     * propagates to the caller.
     */
    @Override
    public PcUser findTransaction(String arg) {
        // Stays null until a branch finishes building its record, so an early exception yields the
        // null result.
        PcUser user = null;
        switch (kind) {
            case 1:
                if (arg != null && !arg.isEmpty()) {
                    try {
                        // Invalid JSON throws here, lands in the catch below and leaves user null.
                        JSONObject object = new JSONObject(arg);
                        PcUser parsed = new PcUser();
                        // -1 means the stored record has no usable flag set, and it later selects
                        // the legacy fingerprint path. A present but non-integer value is caught
                        // and also becomes -1, so it does not fail the parse.
                        int keyFlags;

                        String keyFlagsName = KeyColumn.KEY_KEYS_FLAG.getField();
                        try {
                            if (object.has(keyFlagsName) && !object.isNull(keyFlagsName)) {
                                keyFlags = object.getInt(keyFlagsName);
                            } else {
                                keyFlags = -1;
                            }
                        } catch (Exception ignored) {
                            keyFlags = -1;
                        }
                        // Kept on the user, and also compared with 6 further down to choose how
                        // the private key material is read.
                        int protocolVersion = getOptInt(object, KeyColumn.KEY_VERSION.getField());

                        // A missing or JSON-null type defaults to 0. Any other non-integer value
                        // throws and fails the whole record.
                        if (object.has(KeyColumn.TYPE.getField()) && !object.isNull(KeyColumn.TYPE.getField())) {
                            parsed.type = object.getInt(KeyColumn.TYPE.getField());
                        } else {
                            parsed.type = 0;
                        }
                        // Every record read through this branch is marked activated in both status
                        // and activation state, whatever the record contains.
                        parsed.status = UserStatus.ACTIVATED;
                        parsed.activationState = ActivationState.ACTIVATED;

                        // Each KeyColumn supplies its JSON key through getField, so renaming a
                        // column's field changes which stored key is read here.
                        parsed.email = getStringOrNull(object, KeyColumn.KEY_ID.getField());

                        parsed.expiryDate = parseFlexibleDate(getStringOrNull(object, KeyColumn.DATE.getField()));
                        parsed.protocolVersion = protocolVersion;
                        parsed.retryCount = getOptInt(object, KeyColumn.KEY_INDEX.getField());

                        parsed.userId = getStringOrNull(object, KeyColumn.USER_ID.getField());
                        parsed.name = getStringOrNull(object, KeyColumn.KEY_NAME.getField());
                        parsed.displayName = getStringOrNull(object, KeyColumn.SUGGESTED_USER_NAME.getField());
                        parsed.sessionToken = getStringOrNull(object, KeyColumn.KEY_ID_SYSTEM.getField());
                        parsed.sessionId = getStringOrNull(object, KeyColumn.KEY_NAME_SYSTEM.getField());
                        // ready becomes true only when the stored value equals 1. Any other
                        // integer leaves it false.
                        parsed.ready = getOptInt(object, KeyColumn.KEY_FINGERPRINT_SET.getField()) == 1;

                        // Older records keep only the fingerprint flag instead of the full flag set
                        if (keyFlags == -1) {
                            int legacy = getOptInt(object, KeyColumn.KEY_FINGERPRINT.getField());
                            // Only the value-1 bit is changed; other bits keep what the new PcUser
                            // started with. Example: legacy 1 with flags 4 gives 5; legacy 0 with
                            // flags 5 gives 4.
                            parsed.flags = (legacy == 1) ? (parsed.flags | 1) : (parsed.flags & ~1);
                        } else {
                            // A stored flag set replaces flags whole, including bit value 1.
                            parsed.flags = keyFlags;
                        }

                        parsed.login = getStringOrNull(object, KeyColumn.KEY_URL_IS.getField());
                        parsed.lastError = getStringOrNull(object, KeyColumn.ENCRYPTING_ALGORITHM.getField());
                        parsed.publicKeyId = getStringOrNull(object, KeyColumn.KEY_DEVICETOKEN.getField());
                        String pushProviderType = getStringOrNull(object, KeyColumn.KEY_PUSH_SERVICE_TYPE.getField());
                        // An unknown provider name makes valueOf throw IllegalArgumentException.
                        // That exception is caught so the record still loads, with keyData null,
                        // instead of failing the whole parse.
                        if (pushProviderType == null) {
                            parsed.keyData = null;
                        } else {
                            try {
                                parsed.keyData = PushProvider.valueOf(pushProviderType);
                            } catch (IllegalArgumentException e) {
                                parsed.keyData = null;
                            }
                        }

                        parsed.userSeed = getStringOrNull(object, KeyColumn.KEY_UUID.getField());
                        parsed.externalAlias = getStringOrNull(object, KeyColumn.KEY_EXTERNAL_ALIAS.getField());

                        // Hex-encoded public keys. When absent but a key alias is stored, they are
                        // filled from the crypto helper further down.
                        parsed.publicKey = HexUtils.fromHex(getStringOrNull(object, KeyColumn.PUBLIC_KEY.getField()));
                        parsed.autoPrivateKey = HexUtils.fromHex(getStringOrNull(object, KeyColumn.PUBLIC_AUTOSIGN_KEY.getField()));

                        parsed.signAlias = getStringOrNull(object, KeyColumn.ECDSA_KEY_PAIR_ALIAS.getField());
                        parsed.autoSignAlias = getStringOrNull(object, KeyColumn.ECDSA_AUTOSIGN_KEY_PAIR_ALIAS.getField());

                        parsed.kAuthChecksum = getStringOrNull(object, KeyColumn.KEY_CHECKSUM_KEY_VALUE.getField());
                        parsed.privateKeyHash = getStringOrNull(object, KeyColumn.KEY_CHECKSUM_PRIVATE_KEY.getField());
                        parsed.pinHash = getStringOrNull(object, KeyColumn.KEY_CHECKSUM_PRIVATE_AUTO_SIGN_KEY.getField());
                        // certificates keeps its initial value when the field is missing or JSON
                        // null.
                        if (object.has(KeyColumn.EXT_AUTH_AVAILABLE_METHODS.getField()) && !object.isNull(KeyColumn.EXT_AUTH_AVAILABLE_METHODS.getField())) {
                            JSONArray arr = object.getJSONArray(KeyColumn.EXT_AUTH_AVAILABLE_METHODS.getField());
                            // The array keeps the input length. An entry that
                            // AuthMethod.fromValue cannot map stays null at its index, so later
                            // entries do not shift down.
                            AuthMethod[] methods = new AuthMethod[arr.length()];
                            for (int i = 0; i < arr.length(); i++) {
                                AuthMethod method = AuthMethod.fromValue(arr.getString(i));
                                if (method != null)
                                    methods[i] = method;
                            }
                            parsed.certificates = methods;
                        }

                        // Before version 6 keys are stored as hex, later as encrypted records
                        if (protocolVersion < 6) {
                            parsed.encryptedKeyA = HexUtils.fromHex(getStringOrNull(object, KeyColumn.KEY_HMAC.getField()));
                            parsed.signatureKey = HexUtils.fromHex(getStringOrNull(object, KeyColumn.PRIVATE_KEY.getField()));
                            parsed.autoSignatureKey = HexUtils.fromHex(getStringOrNull(object, KeyColumn.PRIVATE_AUTOSIGN_KEY.getField()));
                        } else {
                            // From version 6 the KEY_HMAC record is required; getJSONObject throws
                            // when it is absent, and findTransaction then returns null. Each
                            // record carries data, iv and hmac as Base64 without line wraps, and
                            // all three must be present.
                            JSONObject hmacRecord = object.getJSONObject(KeyColumn.KEY_HMAC.getField());
                            parsed.signKeys.data = Base64.decode(hmacRecord.getString("data"), Base64.NO_WRAP);
                            parsed.signKeys.iv = Base64.decode(hmacRecord.getString("iv"), Base64.NO_WRAP);
                            parsed.signKeys.hmac = Base64.decode(hmacRecord.getString("hmac"), Base64.NO_WRAP);

                            // The two private key records are optional. When one is missing, the
                            // matching kAuthKeys or autoSignKeys object keeps its initial
                            // contents.
                            if (object.has(KeyColumn.PRIVATE_KEY.getField()) && !object.isNull(KeyColumn.PRIVATE_KEY.getField())) {
                                JSONObject first = object.getJSONObject(KeyColumn.PRIVATE_KEY.getField());
                                parsed.kAuthKeys.data = Base64.decode(first.getString("data"), Base64.NO_WRAP);
                                parsed.kAuthKeys.iv = Base64.decode(first.getString("iv"), Base64.NO_WRAP);
                                parsed.kAuthKeys.hmac = Base64.decode(first.getString("hmac"), Base64.NO_WRAP);
                            }

                            if (object.has(KeyColumn.PRIVATE_AUTOSIGN_KEY.getField()) && !object.isNull(KeyColumn.PRIVATE_AUTOSIGN_KEY.getField())) {
                                JSONObject second = object.getJSONObject(KeyColumn.PRIVATE_AUTOSIGN_KEY.getField());
                                parsed.autoSignKeys.data = Base64.decode(second.getString("data"), Base64.NO_WRAP);
                                parsed.autoSignKeys.iv = Base64.decode(second.getString("iv"), Base64.NO_WRAP);
                                parsed.autoSignKeys.hmac = Base64.decode(second.getString("hmac"), Base64.NO_WRAP);
                            }
                        }

                        // Read as hex in both version branches, so the shared secret's storage
                        // format does not follow protocolVersion.
                        parsed.sharedSecret = HexUtils.fromHex(getStringOrNull(object, KeyColumn.KEY_AUTH.getField()));
                        parsed.keyChanged = getOptBoolean(object, KeyColumn.WAS_AUTH_ENCRYPTED.getField());

                        int authTimeout = getOptInt(object, KeyColumn.KEY_AUTH_CODE_EXPIRATION_INTERVAL.getField());
                        // Only positive intervals are put into authTimeouts, so zero or a negative
                        // value leaves no entry for that code type.
                        if (authTimeout > 0)
                            parsed.authTimeouts.put(CodeType.PC_CODE_TYPE_AUTH, authTimeout);

                        int confirmTimeout = getOptInt(object, KeyColumn.KEY_CONFIRM_CODE_EXPIRATION_INTERVAL.getField());
                        if (confirmTimeout > 0)
                            parsed.authTimeouts.put(CodeType.PC_CODE_TYPE_SIGN, confirmTimeout);

                        // attempts takes the stored API version only when the SDK instance is set
                        // to a fixed API version; otherwise it is reset to 0.
                        if (PCSDK.getInstance().useFixedApiVersion) {
                            parsed.attempts = getOptInt(object, KeyColumn.API_VERSION.getField());
                        } else {
                            parsed.attempts = 0;
                        }

                        // When no hex public key was stored but a key alias is known, the key is
                        // loaded by alias from the crypto helper. The ApiTask's target is cast to
                        // byte[], so the helper must put the encoded key there.
                        if (parsed.publicKey == null && parsed.signAlias != null)
                            parsed.publicKey = (byte[]) parsed.getCryptoHelper().loadPublicKey(parsed.signAlias).target;
                        if (parsed.autoPrivateKey == null && parsed.autoSignAlias != null)
                            parsed.autoPrivateKey = (byte[]) parsed.getCryptoHelper().loadPublicKey(parsed.autoSignAlias).target;

                        parsed.recoveryCode = getStringOrNull(object, KeyColumn.KEY_CREDENTIALS_SALT.getField());
                        parsed.locked = getOptBoolean(object, KeyColumn.IS_DELAYED.getField());
                        parsed.strictMode = getOptBoolean(object, KeyColumn.CAN_SIGN_HASH.getField());
                        // Assigned only after every read above succeeded, so a partly filled
                        // record is never returned.
                        user = parsed;
                    } catch (Exception ignored) {
                    }
                }
                return user;
            case 11:
                return parseKeyJson(arg);
            case 12:
                // Line format: status code (201 - activated, 202 - not activated) followed by key fields
                if (arg != null && !arg.isEmpty()) {
                    // The input is accepted only with six to nine lines and a three-character
                    // first line; other shapes return null. A three-character code other than 201
                    // or 202 still returns a PcUser with type 0 and no status or keys.
                    String[] lines = arg.split("\n");
                    if (lines.length >= 6 && lines.length <= 9 && lines[0].length() == 3) {
                        user = new PcUser();
                        user.type = 0;
                        if (lines[0].equals("201")) {
                            user.status = UserStatus.ACTIVATED;
                            fillKeyFields(user, lines);
                            // Element 4 holds the whole key as hex. It is trimmed and upper-cased
                            // before decoding, so lower-case input is also read.
                            user.setRawKeys(HexUtils.fromHex(lines[4].trim().toUpperCase()));
                        }
                        if (lines[0].equals("202")) {
                            user.status = UserStatus.NOT_ACTIVATED;
                            fillKeyFields(user, lines);
                            // The hex is split in halves: the first half becomes the auth key and
                            // the second half the shared secret. Example: 64 bytes give 0..31 and
                            // 32..63. With an odd length such as 33, halfSize is 16, so the secret
                            // also starts at 16 and takes 17 bytes.
                            byte[] fullKey = HexUtils.fromHex(lines[4].trim().toUpperCase());
                            int halfSize = fullKey.length / 2;
                            user.setAuthKey(Arrays.copyOfRange(fullKey, 0, halfSize));
                            user.setSharedSecret(Arrays.copyOfRange(fullKey, fullKey.length / 2, fullKey.length));
                        }
                    }
                }
                return user;
            default: {
                // Name of the most recent start tag, used to route the next text event. It starts
                // empty, so text before any element matches no field.
                String tagName = "";
                if (arg != null && !arg.isEmpty()) {
                    try {
                        // Removes every space, newline and carriage return, both between elements
                        // and inside element text. Whitespace-only text nodes therefore disappear,
                        // and a value written as "a b" is read as "ab".
                        String compact = arg.trim().replaceAll(" ", "").replaceAll("\n", "").replaceAll("\r", "");
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        // With namespace awareness on, getName returns the local name without any
                        // prefix, so prefixed tags still match the names below.
                        factory.setNamespaceAware(true);
                        XmlPullParser parser = factory.newPullParser();
                        parser.setInput(new StringReader(compact));
                        PcUser parsed = new PcUser();
                        parsed.type = 0;
                        // getEventType is checked before next is called, so the START_DOCUMENT
                        // event is also visited and ignored. The loop ends when END_DOCUMENT is
                        // reached.
                        while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                            int eventType = parser.getEventType();
                            if (eventType != XmlPullParser.START_TAG) {
                                // Text is matched case-insensitively against the last start tag.
                                // End tags do not reset tagName, so the name stays in effect until
                                // the next start tag.
                                if (eventType == XmlPullParser.TEXT) {
                                    if (tagName.equalsIgnoreCase("userId")) {
                                        parsed.userId = parser.getText();
                                    } else if (tagName.equalsIgnoreCase("expDate")) {
                                        parsed.expiryDate = parseFlexibleDate(parser.getText());
                                    } else if (tagName.equalsIgnoreCase("encryptedKey")) {
                                        String text = parser.getText();
                                        // The Base64 key is split like the line format. Example:
                                        // 48 decoded bytes give a 24-byte auth key and a 24-byte
                                        // shared secret.
                                        byte[] fullKey = Base64.decode(text, Base64.NO_WRAP);
                                        int halfSize = fullKey.length / 2;
                                        parsed.setAuthKey(Arrays.copyOfRange(fullKey, 0, halfSize));
                                        parsed.setSharedSecret(Arrays.copyOfRange(fullKey, fullKey.length / 2, fullKey.length));
                                    } else if (tagName.equalsIgnoreCase("systemId")) {
                                        parsed.sessionToken = parser.getText();
                                    } else if (tagName.equalsIgnoreCase("withFingerPrint")) {
                                        // Sets ready and bit value 1 of flags from the same text.
                                        // Boolean.parseBoolean is true only for "true" in any
                                        // letter case, so any other text clears the bit.
                                        boolean enabled = parsed.ready = Boolean.parseBoolean(parser.getText());
                                        int flags = parsed.flags;
                                        parsed.flags = enabled ? flags | 1 : flags & ~1;
                                    } else if (tagName.equalsIgnoreCase("collectDeviceInfo")) {
                                        // Each boolean tag owns one bit of flags: collectEvent 2,
                                        // collectDeviceInfo 4, collectDeviceSIMInfo 8,
                                        // collectDeviceLocation 0x10, denyStoreWithOSProtection
                                        // 0x80, denyRenewPublicKey 0x100. "true" sets the bit and
                                        // any other text clears it.
                                        int flags = parsed.flags;
                                        parsed.flags = Boolean.parseBoolean(parser.getText()) ? flags | 4 : flags & ~4;
                                    } else if (tagName.equalsIgnoreCase("collectEvent")) {
                                        int flags = parsed.flags;
                                        parsed.flags = Boolean.parseBoolean(parser.getText()) ? flags | 2 : flags & ~2;
                                    } else if (tagName.equalsIgnoreCase("collectDeviceSIMInfo")) {
                                        int flags = parsed.flags;
                                        parsed.flags = Boolean.parseBoolean(parser.getText()) ? flags | 8 : flags & ~8;
                                    } else if (tagName.equalsIgnoreCase("collectDeviceLocation")) {
                                        int flags = parsed.flags;
                                        parsed.flags = Boolean.parseBoolean(parser.getText()) ? flags | 0x10 : flags & ~0x10;
                                    } else if (tagName.equalsIgnoreCase("denyRenewPublicKey")) {
                                        int flags = parsed.flags;
                                        parsed.flags = Boolean.parseBoolean(parser.getText()) ? flags | 0x100 : flags & ~0x100;
                                    } else if (tagName.equalsIgnoreCase("passPolicy")) {
                                        // Password policy occupies bits 5 and 6
                                        parsed.flags = parsed.flags & ~0x60 | parseDigitsToInt(parser.getText()) << 5;
                                    } else if (tagName.equalsIgnoreCase("denyStoreWithOSProtection")) {
                                        int flags = parsed.flags;
                                        parsed.flags = Boolean.parseBoolean(parser.getText()) ? flags | 0x80 : flags & ~0x80;
                                    } else if (tagName.equalsIgnoreCase("interactionExternalURL")) {
                                        parsed.login = parser.getText();
                                    }
                                }
                            } else {
                                // Only start tags update the routing name; end tags and other
                                // events fall through to next.
                                tagName = parser.getName();
                            }
                            parser.next();
                        }
                        // Set after the loop, so every record from this format is not activated
                        // and gets a fresh random seed, whatever the XML held.
                        parsed.status = UserStatus.NOT_ACTIVATED;
                        parsed.userSeed = UUID.randomUUID().toString();
                        user = parsed;
                    } catch (Exception ignored) {
                    }
                }
                return user;
            }
        }
    }

    /**
     * Returns null for null or empty input and for any exception while parsing. Kind 0 reads JSON
     * found under answer and transaction_data, kind 10 reads newline-separated text, and other
     * kinds read a flat JSON object with an optional transaction_data child.
     */
    @Override
    public Transaction findKey(String arg) {
        switch (kind) {
            case 0:
                if (arg != null && !arg.isEmpty()) {
                    try {
                        Transaction request = new Transaction();
                        ConnectionMode mode = ConnectionMode.Offline;

                        // The source object is located through SdkUtils.getNestedJsonObject with
                        // the keys answer and transaction_data; anything it throws ends in the
                        // catch and a null result.
                        JSONObject jsonObject = getNestedJsonObject(arg, "answer", "transaction_data");
                        Objects.toString(jsonObject);
                        // confirm_code_length is read at this level first. The value inside an
                        // inner transaction_data object overrides it when both exist.
                        if (jsonObject.has("confirm_code_length") && !jsonObject.isNull("confirm_code_length")) {
                            request.retryCount = parseDigitsToInt(jsonObject.getString("confirm_code_length"));
                        }
                        // With an inner transaction_data object, the fields come from that object.
                        // Otherwise they come from this object under partly different keys: text
                        // instead of transaction_text, and binary_data_url instead of binary_data.
                        if (jsonObject.has("transaction_data") && !jsonObject.isNull("transaction_data")) {
                            JSONObject dataObject = jsonObject.getJSONObject("transaction_data");
                            request.toString();
                            if (dataObject.has("confirm_code_length") && !dataObject.isNull("confirm_code_length")) {
                                request.retryCount = parseDigitsToInt(dataObject.getString("confirm_code_length"));
                            }
                            if (dataObject.has("extended_check") && !dataObject.isNull("extended_check")) {
                                boolean b = Boolean.parseBoolean(dataObject.getString("extended_check"));
                            }
                            if (dataObject.has("autosign_enabled") && !dataObject.isNull("autosign_enabled")) {
                                boolean b = Boolean.parseBoolean(dataObject.getString("autosign_enabled"));
                            }
                            if (dataObject.has("transaction_text") && !dataObject.isNull("transaction_text")) {
                                request.description = dataObject.getString("transaction_text");
                                if (dataObject.has("text_render_type") && !dataObject.isNull("text_render_type")) {
                                    try {
                                        RenderType.valueOf(dataObject.getString("text_render_type"));
                                    } catch (Exception ignored) {
                                        RenderType textMode = RenderType.raw;
                                    }
                                } else {
                                    RenderType textMode = RenderType.raw;
                                }
                            }
                            if (dataObject.has("snippet_text") && !dataObject.isNull("snippet_text")) {
                                request.data = dataObject.getString("snippet_text");
                                if (dataObject.has("snippet_render_type") && !dataObject.isNull("snippet_render_type")) {
                                    try {
                                        RenderType.valueOf(dataObject.getString("snippet_render_type"));
                                    } catch (Exception ignored) {
                                        RenderType textMode = RenderType.raw;
                                    }
                                } else {
                                    RenderType textMode = RenderType.raw;
                                }
                            }
                            // An empty binary_data string is skipped. Non-empty Base64 is decoded
                            // and appended through appendData; malformed Base64 throws and yields
                            // null.
                            if (dataObject.has("binary_data") && !dataObject.isNull("binary_data")) {
                                String dataString = dataObject.getString("binary_data");
                                if (!dataString.isEmpty()) {
                                    request.appendData(Base64.decode(dataString, Base64.DEFAULT));
                                }
                            }
                            if (dataObject.has("type") && !dataObject.isNull("type")) {
                                // OperationType.valueOf is not wrapped here, so an unknown type
                                // name ends the parse with null. In the other branch the same
                                // failure falls back to UNDEFINED.
                                request.type = OperationType.valueOf(dataObject.getString("type"));
                            }
                            if (dataObject.has("cms_authenticated_attributes") && !dataObject.isNull("cms_authenticated_attributes")) {
                                // The Base64 CMS authenticated attributes are decoded into
                                // cachedBytes; malformed input throws and yields null.
                                request.cachedBytes = Base64.decode(dataObject.getString("cms_authenticated_attributes"), Base64.DEFAULT);
                            }
                            if (dataObject.has("app_extra") && !dataObject.isNull("app_extra")) {
                                dataObject.getString("app_extra");
                            }
                        } else {
                            if (jsonObject.has("text") && !jsonObject.isNull("text")) {
                                request.description = jsonObject.getString("text");
                                if (jsonObject.has("text_render_type") && !jsonObject.isNull("text_render_type")) {
                                    // RenderType.valueOf throws on an unknown name, and because
                                    // this call is not wrapped, the whole transaction then returns
                                    // null.
                                    RenderType.valueOf(jsonObject.getString("text_render_type"));
                                } else {
                                    RenderType textMode = RenderType.raw;
                                }
                            }
                            if (jsonObject.has("snippet_text") && !jsonObject.isNull("snippet_text")) {
                                request.data = jsonObject.getString("snippet_text");
                                if (jsonObject.has("snippet_render_type") && !jsonObject.isNull("snippet_render_type")) {
                                    RenderType.valueOf(jsonObject.getString("snippet_render_type"));
                                } else {
                                    RenderType textMode = RenderType.raw;
                                }
                            }
                            if (jsonObject.has("binary_data_url") && !jsonObject.isNull("binary_data_url")) {
                                // The URL goes to fallbackData, which resolveDataType reads
                                // together with the description below.
                                request.fallbackData = jsonObject.getString("binary_data_url");
                            }
                            if (jsonObject.has("extended_check") && !jsonObject.isNull("extended_check")) {
                                boolean b = Boolean.parseBoolean(jsonObject.getString("extended_check"));
                            }
                            if (jsonObject.has("autosign_enabled") && !jsonObject.isNull("autosign_enabled")) {
                                boolean b = Boolean.parseBoolean(jsonObject.getString("autosign_enabled"));
                            }
                            if (jsonObject.has("type") && !jsonObject.isNull("type")) {
                                try {
                                    // An unknown type name is caught and stored as UNDEFINED, so
                                    // the transaction still parses.
                                    request.type = OperationType.valueOf(jsonObject.getString("type"));
                                } catch (Exception ignored) {
                                    request.type = OperationType.UNDEFINED;
                                }
                            }
                            if (jsonObject.has("cms_authenticated_attributes") && !jsonObject.isNull("cms_authenticated_attributes")) {
                                request.cachedBytes = Base64.decode(jsonObject.getString("cms_authenticated_attributes"), Base64.DEFAULT);
                            }
                            if (jsonObject.has("app_extra") && !jsonObject.isNull("app_extra")) {
                                jsonObject.getString("app_extra");
                            }
                        }
                        // Computed after all fields are read, because SdkUtils.resolveDataType
                        // decides from both fallbackData and description.
                        request.dataType = resolveDataType(request.fallbackData, request.description);
                        return request;
                    } catch (Exception ignored) {
                    }
                }
                return null;
            case 10:
                // Plain text format: one field per line, the last line holds the text
                if (arg != null && !arg.isEmpty()) {
                    try {
                        Transaction request = new Transaction();
                        // The limit of 7 keeps at most seven parts, so the last part keeps any
                        // further newlines of the text. Element 0 is not read. Example:
                        // "h\ns\nm\nt\n1\n6\nab\ncd" gives sessionId s, merchantId m,
                        // transactionId t, retryCount 6 and description "ab\ncd".
                        String[] fields = arg.split("\n", 7);
                        for (int index = 0; index < fields.length; ++index) {
                            switch (index) {
                                case 1:
                                    request.sessionId = fields[index].trim();
                                    break;
                                case 2:
                                    request.merchantId = fields[index].trim();
                                    break;
                                case 3:
                                    request.transactionId = fields[index].trim();
                                    break;
                                case 4:
                                    int whichMode = parseDigitsToInt(fields[index].trim()) - 1;
                                    ConnectionMode mode =
                                            ConnectionMode.values()[whichMode == 0 ? 0 : 1];
                                    break;
                                case 5:
                                    request.retryCount = parseDigitsToInt(fields[index].trim());
                                    break;
                            }
                        }
                        // The data type is fixed as Text for this format.
                        request.dataType = DataType.Text;
                        RenderType render = RenderType.raw;
                        // Takes the last part, whatever the count and without trimming. With fewer
                        // than seven parts it repeats the last parsed field; for example, three
                        // parts also make the merchant id the description.
                        request.description = fields[fields.length - 1];
                        return request;
                    } catch (Exception ignored) {
                    }
                }
                return null;
            default:
                if (arg != null && !arg.isEmpty()) {
                    try {
                        Transaction request = new Transaction();
                        ConnectionMode mode = ConnectionMode.Offline;

                        // Unlike kind 0, the object is parsed directly from arg, and invalid JSON
                        // throws into the catch below.
                        JSONObject jsonObject = new JSONObject(arg);
                        jsonObject.toString();
                        if (jsonObject.has("confirm_code_length") && !jsonObject.isNull("confirm_code_length")) {
                            request.retryCount = parseDigitsToInt(jsonObject.getString("confirm_code_length"));
                        }
                        if (jsonObject.has("transaction_data") && !jsonObject.isNull("transaction_data")) {
                            JSONObject dataObject = jsonObject.getJSONObject("transaction_data");
                            request.toString();
                            if (dataObject.has("confirm_code_length") && !dataObject.isNull("confirm_code_length")) {
                                request.retryCount = parseDigitsToInt(dataObject.getString("confirm_code_length"));
                            }
                            if (dataObject.has("extended_check") && !dataObject.isNull("extended_check")) {
                                boolean b = Boolean.parseBoolean(dataObject.getString("extended_check"));
                            }
                            // An empty transaction_text is ignored, so description keeps its
                            // initial value.
                            if (dataObject.has("transaction_text") && !dataObject.isNull("transaction_text")) {
                                String text = dataObject.getString("transaction_text");
                                if (!text.isEmpty()) {
                                    request.description = text;
                                    RenderType textMode = RenderType.raw;
                                }
                            }
                            if (dataObject.has("binary_data") && !dataObject.isNull("binary_data")) {
                                String dataString = dataObject.getString("binary_data");
                                if (!dataString.isEmpty()) {
                                    request.appendData(Base64.decode(dataString, Base64.DEFAULT));
                                }
                            }
                        }
                        // PaymentCryptoCore.resolveFileDataType picks the data type from the
                        // transaction's file and description once parsing is done.
                        request.dataType = resolveFileDataType(request.file, request.description);
                        return request;
                    } catch (Exception ignored) {
                    }
                }
                return null;
        }
    }

    /**
     * Builds the shared instance with kind 4 on the first call and returns the same object
     * afterwards.
     */
    public static ResponseParser getInstance() {
        if (instance == null) instance = new ResponseParser(4);
        return instance;

    }

    /**
     * Signs a batch for one user. It checks the user, unwraps the auth key and derives the secret
     * key, then submits one TransactionTask per request and one LegacyTask per legacy entry. Each
     * failure posts a single callback through PCSDK.runCallback and returns. Results of the
     * submitted work come from the tasks, not from this method.
     */
    public static void processSignature(
            PcUser user,
            List<Transaction> requests,
            List<Transaction> legacy,
            ResponseHandler handler
    ) {
        if (requests != null) requests.size();
        if (legacy != null) legacy.size();
        // 0 means the checks passed. 11 is posted for a missing user, 13 for a user not ready to
        // sign, and 1 when the expiry day has passed.
        int problemCode = 0;
        if (user == null) {
            problemCode = 11;
        } else if (user.isReadyToSign() == false) {
            problemCode = 13;
        } else {
            // expiryDate must not be null here, because getTime is called on it directly.
            Date date = user.expiryDate;

            Calendar now = Calendar.getInstance();
            Calendar expiry = Calendar.getInstance();
            // Values of ten digits or fewer are multiplied by 1000. Example: 1700000000 (10
            // digits) becomes 1700000000000, while a 13-digit value is used unchanged.
            long v = date.getTime();
            // Values of up to ten digits are treated as seconds
            expiry.setTimeInMillis(
                    String.valueOf(v).length() > 10 ? v : v * 1000

            );
            // Only year and day of year are compared, so a key stays valid through its whole
            // expiry day. Example: expiry day 120 passes when today is day 120 of the same year
            // but gives code 1 on day 121. Any later year passes.
            int year = expiry.get(Calendar.YEAR);
            int year2 = now.get(Calendar.YEAR);
            int day = expiry.get(Calendar.DAY_OF_YEAR);
            int day2 = now.get(Calendar.DAY_OF_YEAR);
            if (year > year2) {
                problemCode = 0;
            } else if (year == year2) {
                if (day >= day2) {
                    problemCode = 0;
                } else {
                    problemCode = 1;
                }
            } else {
                problemCode = 1;
            }
        }
        if (problemCode != 0) {
            String userId = user != null ? user.userId : null;
            // The non-zero code and the value 1 go to DelayedCallback. Nothing else runs after it
            // is posted.
            DelayedCallback callback = new DelayedCallback(problemCode, 1, handler);
            PCSDK.runCallback(callback);
            return;
        }
        // The stored auth key is unwrapped by the hardware helper. A null result posts
        // ErrorCallbackTask with mode 0 and stops before any key derivation.
        byte[] kAuth = user.getAuthKeyBytes();
        byte[] structure = user.getHardwareHelper().unwrapKey(kAuth);
        if (structure == null) {
            ErrorCallbackTask task = new ErrorCallbackTask(handler, 0);
            PCSDK.runCallback(task);
            return;
        }
        ApiTask task = null;
        // The cached entry for authKeyHash and the user id bytes feed deriveSecretKey. getBytes
        // uses the platform default charset. The returned ApiTask carries a CryptoError in data on
        // failure and the SecretKey in target on success.
        byte[] hash = ResponseCache.loadEntry(user.authKeyHash);
        String uid = user.userId;
        byte[] userBytes = uid.getBytes();
        task = user.getCryptoHelper().deriveSecretKey(hash, userBytes);
        CryptoError error = (CryptoError) task.data;
        if (error != null) {
            // A derivation failure is reported with code 19 together with the failed task.
            PCSDK.runCallback(new com.google.android.datatransport.runtime.scheduling.jobscheduling.SdkErrorCallbackRunnable(19, handler, task));
            return;
        }
        SecretKey sk = (SecretKey) task.target;
        // The unwrapped auth structure is decrypted with the derived key in mode 1. The resulting
        // authTask is shared by every request and legacy task.
        ApiTask authTask = user.cryptKey(sk, structure, 1);
        error = (CryptoError) authTask.data;
        if (error != null) {
            NotificationTask notificationTask = new NotificationTask(handler, authTask, 0);
            PCSDK.runCallback(notificationTask);
            return;
        }
        // Pool size is the total job count capped at one less than the core count, with a minimum
        // of 1. Example: 8 cores with 3 requests and 10 legacy entries give min(7, 13) = 7
        // threads; a single core gives 0, which is raised to 1.
        boolean runRequest = requests != null && requests.size() > 0;
        boolean runLegacy = legacy != null && legacy.size() > 0;
        int jobsLength = 0;
        jobsLength = runRequest ? requests.size() : 0;
        jobsLength = runLegacy ? jobsLength + legacy.size() : jobsLength;
        Runtime runtime = Runtime.getRuntime();
        int cores = runtime.availableProcessors();
        jobsLength = Math.min(cores - 1, jobsLength);
        jobsLength = (jobsLength == 0) ? 1 : jobsLength;
        ExecutorService executor;
        try {
            // If the fixed pool cannot be created, a single-thread executor is used so the jobs
            // still run.
            executor = Executors.newFixedThreadPool(jobsLength);
        } catch (Exception ex) {
            executor = Executors.newSingleThreadExecutor();

        }
        if (runRequest) {
            // Stays null when the user has no signatureKey, and each TransactionTask then receives
            // null.
            byte[] skBytes = null;
            if (user.signatureKey != null) {
                byte[] signingKey = user.getPrivateKeyBytes();
                // Every early return from here on shuts down the executor that was already
                // created.
                byte[] signStructure = user.getHardwareHelper().unwrapKey(signingKey);
                if (signStructure == null) {
                    ErrorCallbackTask dismiss = new ErrorCallbackTask(handler, 1);
                    PCSDK.runCallback(dismiss);
                    executor.shutdown();
                    return;
                }

                // The signing key structure is decrypted with the same secret key in mode 6;
                // target holds the key bytes and data any error.
                ApiTask signTask = user.cryptKey(sk, signStructure, 6);
                skBytes = (byte[]) signTask.target;
                error = (CryptoError) signTask.data;
                if (error != null) {
                    NotificationTask notificationTask = new NotificationTask(handler, signTask, 1);
                    PCSDK.runCallback(notificationTask);
                    executor.shutdown();
                    return;
                }
            }
            if (user.type == 1) {
                // For type 1 users the engine's keyGenLock is held from the first key-file sync,
                // through the whole batch, until after the second sync. Key files are synced with
                // false before signing and with true afterwards. The lock is released on the first
                // sync's error path as well.
                JcspCryptoEngine.keyGenLock.acquireUninterruptibly();
                if (JcspCryptoEngine.instance == null)
                    JcspCryptoEngine.instance = new JcspCryptoEngine();
                error = JcspCryptoEngine.instance.syncKeyFiles(user.signAlias, false);
                if (error != null) {
                    JcspCryptoEngine.keyGenLock.release();
                    SyncErrorTask syncErrorTask = new SyncErrorTask(handler, error, 0);
                    PCSDK.runCallback(syncErrorTask);
                    executor.shutdown();
                    return;
                }
            }
            // The latch starts at the number of requests and is handed to every TransactionTask.
            // await returns only when the count reaches zero, so each task has to count down for
            // this thread to continue.
            CountDownLatch gate = new CountDownLatch(requests.size());
            for (Transaction request : requests) {
                TransactionTask req = new TransactionTask(request, user, authTask, skBytes, gate, handler);
                executor.submit(req);
            }
            try {
                // Blocks until every request task has counted down. Only then does the second
                // key-file sync run and the lock get released.
                gate.await();
                if (user.type == 1) {
                    if (JcspCryptoEngine.instance == null)
                        JcspCryptoEngine.instance = new JcspCryptoEngine();
                    error = JcspCryptoEngine.instance.syncKeyFiles(user.signAlias, true);
                    JcspCryptoEngine.keyGenLock.release();
                    if (error != null) {
                        SyncErrorTask syncErrorTask = new SyncErrorTask(handler, error, 1);
                        PCSDK.runCallback(syncErrorTask);
                        executor.shutdown();
                        return;
                    }
                }
            } catch (InterruptedException e) {
            }
        }
        // When requests were present, legacy tasks are submitted only after the request batch has
        // finished. They get mode 0 and have no latch, so nothing waits for them.
        if (runLegacy) {
            for (Transaction r : legacy) {
                LegacyTask task2 = new LegacyTask(r, user, authTask, handler, 0);
                executor.submit(task2);
            }
        }
        // shutdown lets queued tasks finish but accepts no new ones. The method returns without
        // waiting for the legacy tasks.
        executor.shutdown();
    }

    /**
     * Reads the status object found under answer and certificate_status. Returns null when status
     * is missing or JSON null, or when anything throws, including malformed Base64 in cert_request
     * or certificate. Otherwise it returns a new ResponseParser of kind 3.
     */
    public static ResponseParser parseCertificateStatus(String body) {
        JSONObject status;
        try {
            status = getNestedJsonObject(body, "answer", "certificate_status");
            if (!status.has("status") || status.isNull("status")) return null;
            String humanStatus = status.getString("status");
            // An unknown status name is caught and replaced with UNDEFINED instead of failing the
            // parse.
            CertificateStatus certificateStatus = CertificateStatus.UNDEFINED;
            try {
                certificateStatus = CertificateStatus.valueOf(humanStatus);
            } catch (Exception e) {
                certificateStatus = CertificateStatus.UNDEFINED;
            }
            ResponseParser number;
            number = new ResponseParser(3);
            byte[] cert;
            if (status.has("cert_request") && !status.isNull("cert_request"))
                cert = android.util.Base64.decode(
                        status.getString("cert_request"),
                        android.util.Base64.DEFAULT
                );
            if (status.has("certificate") && !status.isNull("certificate"))
                cert = android.util.Base64.decode(
                        status.getString("certificate"),
                        android.util.Base64.DEFAULT
                );
            return number;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads fixed positions of the line array, trimming each value: 1 sessionToken, 2 userId, 5
     * expiryDate, 6 flags, 8 login. Positions past the end are skipped, so six lines set values up
     * to the expiry only, and login needs all nine. It ends by assigning a fresh random userSeed.
     */
    public static void fillKeyFields(PcUser user, String[] lines) {
        for (int index = 0; index < lines.length; ++index) {
            String value = "";
            switch (index) {
                case 1:
                    value = lines[index].trim();
                    user.sessionToken = value;
                    break;
                case 2:
                    value = lines[index].trim();
                    user.userId = value;
                    break;
                case 5:
                    value = lines[index].trim();
                    user.expiryDate = parseFlexibleDate(value);
                    break;
                case 6:
                    value = lines[index].trim();
                    user.flags = parseDigitsToInt(value);
                    break;
                case 8:
                    value = lines[index].trim();
                    user.login = value;
                    break;
            }

        }
        user.userSeed = UUID.randomUUID().toString();
    }


    /**
     * Acts only while the SDK's isFinish flag is false. CANCELLED_BY_USER does not read the TOTP
     * clock, and a result outside the four handled values throws IllegalArgumentException carrying
     * its name.
     */
    public static void handleTimeEvent(TimeCorrectionResult result) {
        PCSDK core =
                PCSDK.getInstance();
        if (core.isFinish == false) {
            switch (result) {
                case ERROR_CONNECTIVITY_ISSUE:
                    long networkTime = totpClock.currentTimeMillis();
                    break;
                case TIME_CORRECTED:
                    networkTime = totpClock.currentTimeMillis();
                    break;
                case TIME_ALREADY_CORRECT:
                    networkTime = totpClock.currentTimeMillis();
                    break;
                case CANCELLED_BY_USER:

                    break;
                default:
                    throw new IllegalArgumentException(String.valueOf(result));
            }
        }
    }

    /**
     * Returns null for null or empty input, for any exception, and when none of key_content,
     * encrypted_key and encrypted_key_content is present. When several are present, key_content
     * takes precedence over encrypted_key, and encrypted_key over encrypted_key_content.
     */
    private final PcUser parseKeyJson(String arg) {
        if (arg == null) return null;
        if (arg.isEmpty() == true) return null;
        try {
            JSONObject jsonObject = new JSONObject(arg);
            int protocolVersion = getOptInt(jsonObject, "pc_key_version");
            int keysFlags = getOptInt(jsonObject, "key_flags");

            PcUser acc = new PcUser();
            acc.sessionToken = getStringOrNull(jsonObject, "system_id");
            acc.sessionId = getStringOrNull(jsonObject, "system_name");
            acc.displayName = getStringOrNull(jsonObject, "user_name");
            acc.userId = getStringOrNull(jsonObject, "user_id");
            acc.login = getStringOrNull(jsonObject, "pc_external_url");

            acc.protocolVersion = protocolVersion;
            acc.retryCount = getOptInt(jsonObject, "key_index");
            acc.attempts = getOptInt(jsonObject, "pc_api_version");
            acc.flags = keysFlags;
            String expires = getStringOrNull(jsonObject, "expiration_timestamp");
            acc.expiryDate = parseFlexibleDate(expires);
            // An unmapped method name leaves null at its index, so the array length matches the
            // input.
            if (jsonObject.has("ext_auth_available_methods") &&
                    jsonObject.isNull("ext_auth_available_methods") == false) {
                JSONArray array = jsonObject.getJSONArray("ext_auth_available_methods");
                AuthMethod[] methods = new AuthMethod[array.length()];
                for (int i = 0; i < array.length(); ++i) {
                    AuthMethod item = AuthMethod.fromValue(array.getString(i));
                    if (item != null) methods[i] = item;
                }
                acc.certificates = methods;
            }

            if (jsonObject.has("system_settings") == true &&
                    jsonObject.isNull("system_settings") == false) {
                JSONObject settings = jsonObject.getJSONObject("system_settings");
                // The sampling intervals are stored whatever their value, including zero. A
                // non-integer makes getInt throw, and the whole key is then rejected.
                if (settings.has("auth_code_time_sampling_interval") == true) {
                    acc.authTimeouts.put(CodeType.PC_CODE_TYPE_AUTH,
                            settings.getInt("auth_code_time_sampling_interval"));
                }
                if (settings.has("confirm_code_time_sampling_interval") == true) {
                    acc.authTimeouts.put(CodeType.PC_CODE_TYPE_SIGN,
                            settings.getInt("confirm_code_time_sampling_interval"));
                }
            }

            // credentials_salt is read only when isBitSeventeenSet accepts key_flags; otherwise
            // recoveryCode keeps its initial value.
            if (isBitSeventeenSet(keysFlags) == true) {
                if (jsonObject.has("credentials_salt") && !jsonObject.isNull("credentials_salt")) {
                    try {
                        String salt = jsonObject.getString("credentials_salt");
                        acc.recoveryCode = salt;
                    } catch (Exception ioe) {
                        return null;
                    }
                }
            }
            if (jsonObject.has("is_delayed") == true &&
                    jsonObject.isNull("is_delayed") == false) {
                // getBoolean throws on a value it cannot read as a boolean, which rejects the
                // whole key.
                acc.locked = jsonObject.getBoolean("is_delayed");
            }
            // A new random seed on every parse, so parsing the same JSON twice gives two different
            // userSeed values.
            acc.userSeed = UUID.randomUUID().toString();

            if (jsonObject.has("type")) {
                acc.type = getOptInt(jsonObject, "type");
            } else acc.type = 0;

            // key_content holds the full key as Base64 and is stored whole through setRawKeys,
            // which marks the key as activated.
            if (jsonObject.has("key_content")) {
                acc.status = UserStatus.ACTIVATED;
                String key64 = getStringOrNull(jsonObject, "key_content").trim();
                acc.setRawKeys(
                        android.util.Base64.decode(
                                key64,
                                android.util.Base64.NO_WRAP
                        ));
            } else if (jsonObject.has("encrypted_key")) {
                // encrypted_key is an object. Its data is split in halves like the other formats,
                // its iv goes to signatureHint and its hmac to autoSignatureIv, and each is Base64
                // without line wraps.
                JSONObject recordObject = jsonObject.getJSONObject("encrypted_key");
                acc.status = UserStatus.NOT_ACTIVATED;
                String value = getStringOrNull(recordObject, "data");
                byte[] fullKey = android.util.Base64.decode(
                        value,
                        android.util.Base64.NO_WRAP
                );
                // The first half is the auth key, the second half the shared secret
                int halfSize = fullKey.length / 2;
                acc.setAuthKey(Arrays.copyOfRange(fullKey, 0, halfSize));
                acc.sharedSecret = Arrays.copyOfRange(fullKey, fullKey.length / 2, fullKey.length);

                value = getStringOrNull(recordObject, "iv");
                acc.signatureHint = android.util.Base64.decode(
                        value,
                        android.util.Base64.NO_WRAP
                );
                value = getStringOrNull(recordObject, "hmac");
                acc.autoSignatureIv = android.util.Base64.decode(
                        value,
                        android.util.Base64.NO_WRAP
                );
            } else {
                // With none of the three key fields present, the key cannot be used and null is
                // returned.
                if (!jsonObject.has("encrypted_key_content")) {
                    return null;
                }
                acc.status = UserStatus.NOT_ACTIVATED;

                String value = getStringOrNull(jsonObject, "encrypted_key_content");
                byte[] fullKey = android.util.Base64.decode(
                        value,
                        android.util.Base64.NO_WRAP
                );
                int halfSize = fullKey.length / 2;
                acc.setAuthKey(Arrays.copyOfRange(fullKey, 0, halfSize));
                // Uses the same half split as above. Example: 32 decoded bytes give a 16-byte auth
                // key and a 16-byte shared secret.
                acc.sharedSecret = Arrays.copyOfRange(fullKey, fullKey.length / 2, fullKey.length);
            }
            if (jsonObject.has("kek_digits") &&
                    jsonObject.isNull("kek_digits") == false) {
                // A kek_digits value that is not an integer makes getInt throw, and the whole key
                // then returns null.
                jsonObject.getInt("kek_digits");
            }
            return acc;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void success() {
        int kind = this.kind;
    }

    /**
     * Reads the message of errorSdk when it is present, else of error. For every kind except 7, at
     * least one of the two must be non-null, since getMessage is called on whichever is chosen.
     */
    @Override
    public void onResult(CryptoError errorSdk, RenneTiaError error) {
        BaseError sdkError = errorSdk;
        switch (kind) {
            case 5: {
                (errorSdk == null ? error : sdkError).getMessage();
                return;
            }
            case 6: {
                (errorSdk == null ? error : sdkError).getMessage();
                return;
            }
            case 7: {
                if (errorSdk != null) {
                    errorSdk.getMessage();
                }
                return;
            }
            case 8: {
                (errorSdk == null ? error : sdkError).getMessage();
                return;
            }
            case 9: {
                (errorSdk == null ? error : sdkError).getMessage();
                return;
            }
            default: {
                (errorSdk == null ? error : sdkError).getMessage();
                return;
            }
        }
    }

    /**
     * See {@link #parseCertificateStatus(String)}.
     */
    public static ResponseParser parse(String body) {
        // Same result as parseCertificateStatus for the same body, including null on any failure.
        return parseCertificateStatus(body);
    }

    /*
     * The names this class posts its callbacks and tasks by. Each one runs the SDK's runnable of the
     * same arguments, named in its comment, and does nothing else.
     */

    /** Runs {@link ResultForwardTask}. */
    static final class NotificationTask extends PostedRunnable {
        NotificationTask(ResponseHandler handler, ApiTask task, int mode) { super(new ResultForwardTask(handler, task, mode)); }
    }

    /** Runs {@link ResponseErrorTask}. */
    static final class SyncErrorTask extends PostedRunnable {
        SyncErrorTask(ResponseHandler handler, CryptoError error, int mode) { super(new ResponseErrorTask(handler, error, mode)); }
    }

    /** Runs {@link AuthTask}. */
    static final class LegacyTask extends PostedRunnable {
        /**
         * The arguments are typed Object here and passed to AuthTask unchanged, so their real
         * types are checked only by AuthTask.
         */
        LegacyTask(Object runner, Object user, Object task, Object handler, int mode) { super(new AuthTask(runner, user, task, handler, mode)); }
    }
}
