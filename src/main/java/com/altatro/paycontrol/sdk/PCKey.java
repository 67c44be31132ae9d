package com.altatro.paycontrol.sdk;

import android.util.Base64;

import app.errors.CertificateCallback;
import app.errors.ErrorMessage;
import app.errors.ErrorOnlyCallback;
import app.errors.ErrorStringCallback;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.ContentSigner;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Serializable, so every non-transient field, including the intervals map, belongs to the
 * serialized form under the fixed serialVersionUID.
 */
public abstract class PCKey implements Serializable {
    private static final long serialVersionUID = 325432598344979011L;
    private static final String TAG = "PCKey";

    /**
     * Key-kind selectors for calculateHandle; the byte is also appended to the hash input there,
     * so each kind yields a different handle for the same key.
     */
    protected static final byte KEY_TYPE_HMAC = 1;
    protected static final byte KEY_TYPE_AUTH = 2;
    protected static final byte KEY_TYPE_ECDSA_PRIVATE = 3;

    /**
     * Single-bit masks within keyFlags: 1, 2, 4, 8 and 16 are bits 0 to 4, 128 is bit 7 and 256 is
     * bit 8.
     */
    protected static final Integer KEYFLAG_WITH_FINGERPINT = 1;
    protected static final Integer KEYFLAG_COLLECT_EVENTS = 2;
    protected static final Integer KEYFLAG_COLLECT_DEVICEINFO = 4;
    protected static final Integer KEYFLAG_COLLECT_SIMINFO = 8;
    protected static final Integer KEYFLAG_COLLECT_LOCATION = 16;
    /**
     * A bit position, not a mask: the password policy is a two-bit number held in bits 5 and 6
     * (mask 32 + 64 = 96), between the location bit 16 and the deny-store bit 128.
     */
    protected static final Integer KEYFLAG_PASS_POLICY_POS = 5;
    protected static final Integer KEYFLAG_DENY_STORE_WITH_OS_PROTECTION = 128;
    protected static final Integer KEYFLAG_DENY_RENEW_PUBKEY = 256;
    /**
     * Both store methods write this into encrypting_algorithm before the record is added.
     */
    protected static final String AES_ECB_SHA256 = "AES_ECB_SHA256";

    /**
     * checkKeyNameAndPassword compares against its own literal lengths, so changing this value
     * does not change that check.
     */
    public static int MIN_PASSWORD_LEN = 6;

    private String keyName;
    private String keyId;
    private String encrypting_algorithm;
    private String onlineConfirmURL;
    private String interactionExternalURL;
    private String userId;
    private KeyEngineType type;
    private String expirationDate;
    private String systemId;
    private String uuid;

    /**
     * Read and written by the paired is/set flag methods; parse uses -1 as a marker for a record
     * without a flags field and replaces it before returning.
     */
    private int keyFlags;

    private String registeredPushToken;
    private String registeredMFMSecurityToken;

    private boolean isFingerPrintSet;

    /**
     * Starts at 4; parse, importFromXML, combineKey and a version-201 QR import set it to 0, and a
     * version-202 QR import sets it to 20.
     */
    private int isCompleted = 4;

    private byte[] encryptedKeyValue;
    private byte[] publicKey;
    private String checksumKeyValue;
    private byte[] encryptedPrivateKey;
    private String checksumPrivateKey;
    /**
     * Cached handles: 0 means not yet computed, which is what calculateHandle and the hasValid
     * methods test for.
     */
    private long handle_auth;
    private long handle_hmac;
    private long handle_ecdsa;

    /**
     * Time step per code type; each code method divides its timestamp by the step, and a missing
     * entry falls back to 180 in getCodeExpirationInterval.
     */
    private HashMap<PcCodeType, Integer> intervals = new HashMap<>();

    public PCKey() {
        super();

        // Sets both the HMAC and the auth step to 180, the same value getCodeExpirationInterval
        // uses when a type has no entry.
        setDefaultCodeExpirationIntervals();
    }

    private void setDefaultCodeExpirationIntervals() {
        setCodeExpirationInterval(PcCodeType.PC_CODE_TYPE_AUTH, 3 * 60);
        setCodeExpirationInterval(PcCodeType.PC_CODE_TYPE_HMAC, 3 * 60);
    }

    public abstract int freeHandle();

    public abstract int importEncryptedKeys(byte[] bytes, String password);

    public abstract int importRawKeys(byte[] bytes);

    public abstract int exportKeys(String password);

    public abstract int clearKeyPair();

    public abstract int generateKeyPair();

    public abstract int importEncryptedECDSAKey(byte[] encryptedKey, String password);

    public abstract int exportECDSAKey(String password);

    /**
     * Returns 0 when the name and password are acceptable, otherwise the first failing code: 7 for
     * a null or empty password, 27 when it breaks the policy, 6 for a bad name, 11 for a
     * duplicate. The password is checked before the name.
     */
    public final int checkKeyNameAndPassword(String name, String password, boolean isUpdating) {
        if (password == null || password.length() == 0) {
            return 7;
        }
        boolean passwordValid;
        // Policy 0 or 1 needs 6 characters; policy 2 needs 8 with an upper- and a lower-case ASCII
        // letter; policy 3 also needs a digit. With policy 3, "Abcdefg1" passes and "abcdefg1"
        // fails with 27.
        switch (getPasswordPolicy()) {
            case 0:
            case 1:
                passwordValid = password.length() >= 6;
                break;
            case 2:
                passwordValid = password.length() >= 8
                        && password.matches(".*[A-Z].*")
                        && password.matches(".*[a-z].*");
                break;
            case 3:
                passwordValid = password.length() >= 8
                        && password.matches(".*[A-Z].*")
                        && password.matches(".*[a-z].*")
                        && password.matches(".*[0-9].*");
                break;
            default:
                passwordValid = false;
                break;
        }
        if (!passwordValid) {
            return 27;
        }
        // A null name always fails; an empty name fails only when creating, so an update may pass
        // "" and keep the current name.
        if (name == null || (name.length() == 0 && !isUpdating)) {
            return 6;
        }
        // The duplicate test runs only when this key already has a user id and an expiration date,
        // and never while updating.
        if (!isEmpty() && PayKeyUtils.hasKeyWithId(name) && !isUpdating) {
            return 11;
        }
        return 0;
    }

    /**
     * Builds a key from a stored JSON record. key_type_system is an ordinal into KeyEngineType:
     * Dss gives a DssPCKey and every other value an EcdsaPCKey. The encrypted key value and
     * private key are read only when forImport is true.
     */
    public static PCKey parse(final JSONObject json, boolean forImport) {
        PCKey key = null;

        try {
            // An ordinal outside the enum's range throws, which the outer catch absorbs, so parse
            // then returns null.
            final KeyEngineType engineType = KeyEngineType.values()[SdkHelper.getIntField(json, "key_type_system")];
            if (engineType == KeyEngineType.Dss) {
                key = new DssPCKey();
            } else {
                key = new EcdsaPCKey();
            }
            // A parsed record counts as completed, unlike a freshly constructed key, which starts
            // at 4.
            key.isCompleted = 0;
            key.type = engineType;
            key.keyId = SdkHelper.getStringField(json, "_id");
            key.expirationDate = SdkHelper.getStringField(json, "date");
            key.userId = SdkHelper.getStringField(json, "user_id");
            key.keyName = SdkHelper.getStringField(json, "key_name");
            key.systemId = SdkHelper.getStringField(json, "key_id_system");
            key.isFingerPrintSet = SdkHelper.getIntField(json, "key_fingerprint_set") == 1;

            // A missing, null or non-integer key_keys_flag becomes -1, which selects the fallback
            // below.
            int flags;
            try {
                if (json.has("key_keys_flag") && !json.isNull("key_keys_flag")) {
                    flags = json.getInt("key_keys_flag");
                } else {
                    flags = -1;
                }
            } catch (Exception e) {
                flags = -1;
            }
            key.keyFlags = flags;
            key.interactionExternalURL = SdkHelper.getStringField(json, "key_url_is");
            key.onlineConfirmURL = SdkHelper.getStringField(json, "key_url_online");
            key.encrypting_algorithm = SdkHelper.getStringField(json, "encrypting_algorithm");
            key.registeredPushToken = SdkHelper.getStringField(json, "key_devicetoken");
            key.registeredMFMSecurityToken = SdkHelper.getStringField(json, "key_security_token");
            key.uuid = SdkHelper.getStringField(json, "key_uuid");
            // Stored as hex text in JSON and turned back into bytes here; getJson writes it with
            // ByteUtils.toHex.
            key.publicKey = ByteUtils.fromHex(SdkHelper.getStringField(json, "public_key"));
            key.checksumKeyValue = SdkHelper.getStringField(json, "key_checksum_key_value");
            key.checksumPrivateKey = SdkHelper.getStringField(json, "key_checksum_private_key");

            if (forImport) {
                key.encryptedKeyValue = ByteUtils.fromHex(SdkHelper.getStringField(json, "key_value"));
                key.encryptedPrivateKey = ByteUtils.fromHex(SdkHelper.getStringField(json, "private_key"));
            }

            // update flags
            if (key.keyFlags == -1) {
                final int key_fingerprint = SdkHelper.getIntField(json, "key_fingerprint");
                key.keyFlags = 0;
                key.setWithFingerPrint(key_fingerprint == 1);
                key.setDenyStoreWithOSProtection(false);
                key.setDenyRenewPubKey(false);
            }
        } catch (Exception e) {
        }
        // Returns null only when the failure happens before the subclass is created; a later
        // failure returns the key with only the fields read so far.
        return key;
    }

    /**
     * Clears bits 5 and 6, then ORs in value shifted left by 5; << binds looser than +, so the
     * second mask is 1 << 6. Example: value 2 on flags 0x61 clears 0x60 and adds 0x40, giving
     * 0x41. Values above 3 reach bit 7 and higher, e.g. 4 << 5 = 128, the deny-store bit.
     */
    public void setPasswordPolicy(int value) {
        keyFlags = keyFlags & ~(1 << KEYFLAG_PASS_POLICY_POS);
        keyFlags = keyFlags & ~(1 << KEYFLAG_PASS_POLICY_POS + 1);
        keyFlags = keyFlags | (value << KEYFLAG_PASS_POLICY_POS);
    }

    /**
     * Masks bits 5 and 6 and shifts them down. Example: flags 0x61 (97) masked with 96 gives 96,
     * shifted right by 5 gives policy 3.
     */
    public int getPasswordPolicy() {
        int t = (1 << KEYFLAG_PASS_POLICY_POS) | (1 << KEYFLAG_PASS_POLICY_POS + 1);
        t = t & keyFlags;
        t = t >> KEYFLAG_PASS_POLICY_POS;
        return t;
    }

    /**
     * Same extraction for a flags value that does not belong to a key, e.g. a value read from a
     * record.
     */
    public static int getPasswordPolicy(int flags) {
        return (flags & ((1 << KEYFLAG_PASS_POLICY_POS) | (1 << KEYFLAG_PASS_POLICY_POS + 1)))
                >> KEYFLAG_PASS_POLICY_POS;
    }

    /**
     * The flag getters test that every bit of the mask is set, which for these single-bit masks
     * means that one bit is 1.
     */
    public boolean isWithFingerPrint() {
        return (keyFlags & KEYFLAG_WITH_FINGERPINT) == KEYFLAG_WITH_FINGERPINT;
    }

    /**
     * Static twins of the getters, for a flags value held apart from a key.
     */
    public static boolean isWithFingerPrint(int flags) {
        return (flags & KEYFLAG_WITH_FINGERPINT) == KEYFLAG_WITH_FINGERPINT;
    }

    /**
     * The flag setters change only their own bit and, unlike setKeyFlags, do not persist.
     */
    public void setWithFingerPrint(boolean value) {
        if (value) {
            keyFlags |= KEYFLAG_WITH_FINGERPINT;
        } else {
            keyFlags &= ~KEYFLAG_WITH_FINGERPINT;
        }
    }

    public boolean isCollectEvents() {
        return (keyFlags & KEYFLAG_COLLECT_EVENTS) == KEYFLAG_COLLECT_EVENTS;
    }

    public static boolean isCollectEvents(int flags) {
        return (flags & KEYFLAG_COLLECT_EVENTS) == KEYFLAG_COLLECT_EVENTS;
    }

    public void setCollectEvents(boolean value) {
        if (value) {
            keyFlags |= KEYFLAG_COLLECT_EVENTS;
        } else {
            keyFlags &= ~KEYFLAG_COLLECT_EVENTS;
        }
    }

    public boolean isCollectDeviceInfo() {
        return (keyFlags & KEYFLAG_COLLECT_DEVICEINFO) == KEYFLAG_COLLECT_DEVICEINFO;
    }

    public static boolean isCollectDeviceInfo(int flags) {
        return (flags & KEYFLAG_COLLECT_DEVICEINFO) == KEYFLAG_COLLECT_DEVICEINFO;
    }

    public void setCollectDeviceInfo(boolean value) {
        if (value) {
            keyFlags |= KEYFLAG_COLLECT_DEVICEINFO;
        } else {
            keyFlags &= ~KEYFLAG_COLLECT_DEVICEINFO;
        }
    }

    public boolean isCollectSIMInfo() {
        return (keyFlags & KEYFLAG_COLLECT_SIMINFO) == KEYFLAG_COLLECT_SIMINFO;
    }

    public static boolean isCollectSIMInfo(int flags) {
        return (flags & KEYFLAG_COLLECT_SIMINFO) == KEYFLAG_COLLECT_SIMINFO;
    }

    public void setCollectSIMInfo(boolean value) {
        if (value) {
            keyFlags |= KEYFLAG_COLLECT_SIMINFO;
        } else {
            keyFlags &= ~KEYFLAG_COLLECT_SIMINFO;
        }
    }

    public boolean isCollectLocation() {
        return (keyFlags & KEYFLAG_COLLECT_LOCATION) == KEYFLAG_COLLECT_LOCATION;
    }

    public static boolean isCollectLocation(int flags) {
        return (flags & KEYFLAG_COLLECT_LOCATION) == KEYFLAG_COLLECT_LOCATION;
    }

    public void setCollectLocation(boolean value) {
        if (value) {
            keyFlags |= KEYFLAG_COLLECT_LOCATION;
        } else {
            keyFlags &= ~KEYFLAG_COLLECT_LOCATION;
        }
    }

    /**
     * Bit 7 (128); importFromXML and the legacy path in parse clear it when their input does not
     * mention it.
     */
    public boolean isDenyStoreWithOSProtection() {
        return (keyFlags & KEYFLAG_DENY_STORE_WITH_OS_PROTECTION)
                == KEYFLAG_DENY_STORE_WITH_OS_PROTECTION;
    }

    public static boolean isDenyStoreWithOSProtection(int flags) {
        return (flags & KEYFLAG_DENY_STORE_WITH_OS_PROTECTION)
                == KEYFLAG_DENY_STORE_WITH_OS_PROTECTION;
    }

    public void setDenyStoreWithOSProtection(boolean value) {
        if (value) {
            keyFlags |= KEYFLAG_DENY_STORE_WITH_OS_PROTECTION;
        } else {
            keyFlags &= ~KEYFLAG_DENY_STORE_WITH_OS_PROTECTION;
        }
    }

    public boolean isDenyRenewPubKey() {
        return (keyFlags & KEYFLAG_DENY_RENEW_PUBKEY) == KEYFLAG_DENY_RENEW_PUBKEY;
    }

    public static boolean isDenyRenewPubKey(int flags) {
        return (flags & KEYFLAG_DENY_RENEW_PUBKEY) == KEYFLAG_DENY_RENEW_PUBKEY;
    }

    public void setDenyRenewPubKey(boolean value) {
        if (value) {
            keyFlags |= KEYFLAG_DENY_RENEW_PUBKEY;
        } else {
            keyFlags &= ~KEYFLAG_DENY_RENEW_PUBKEY;
        }
    }

    public String getEncrypting_algorithm() {
        return encrypting_algorithm;
    }

    public String getOnlineConfirmURL() {
        return onlineConfirmURL;
    }

    public String getInteractionExternalURL() {
        return interactionExternalURL;
    }

    public void setInteractionExternalURL(String interactionExternalURL) {
        this.interactionExternalURL = interactionExternalURL;
    }

    public String getUserId() {
        return userId;
    }

    public KeyEngineType getType() {
        return type;
    }

    /**
     * Passes the raw value through KeyStorage.formatDate; isEmpty, calculateHandle, getJson and
     * update read this formatted value, while getRawExpirationDate returns the stored string.
     */
    public String getExpirationDate() {
        return KeyStorage.formatDate(expirationDate);
    }

    public String getRawExpirationDate() {
        return expirationDate;
    }

    public byte[] getEncryptedKeyValue() {
        return encryptedKeyValue;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    /**
     * Applies the fields of a split QR record by position: 1 systemId, 2 userId, 3 engine type, 5
     * expiration date, 6 flags, 7 and 8 the two URLs. Fields 0 (version) and 4 (key material) are
     * left to importFromQRValue, and fields beyond 8 are ignored.
     */
    public final void applyImportFields(String[] fields) {
        for (int i = 0; i < fields.length; i++) {
            switch (i) {
                case 1:
                    setSystemId(fields[i].trim());
                    break;
                case 2:
                    setUserId(fields[i].trim());
                    break;
                case 3:
                    String s = fields[i].trim();
                    // The QR type is 1-based: "1" selects KeyEngineType.values()[0].
                    setType(KeyEngineType.values()[SdkHelper.parseIntValue(s) - 1]);
                    break;
                case 5:
                    setExpirationDate(fields[i].trim());
                    break;
                case 6:
                    // setKeyFlags also persists the key through PayKeyUtils.insertKey, so a record
                    // with at least seven fields is saved during the import.
                    setKeyFlags(SdkHelper.parseIntValue(fields[i].trim()));
                    break;
                case 7:
                    setOnlineConfirmURL(fields[i].trim());
                    break;
                case 8:
                    setInteractionExternalURL(fields[i].trim());
                    break;
                default:
                    break;
            }
        }

        // A fresh uuid changes every handle calculateHandle derives, so any handle cached earlier
        // is released through freeHandle.
        uuid = (UUID.randomUUID().toString());
        freeHandle();
    }

    /**
     * Imports a key from an XML document: each text node is assigned by the name of the most
     * recent start tag, matched case-insensitively. Returns 0 on success and 15 when the parser or
     * reader fails.
     */
    public int importFromXML(final String rawXml) {
        try {
            // Every space, line feed and carriage return is removed before parsing, including
            // those inside text values such as URLs.
            final String xml = rawXml.trim()
                    .replaceAll(" ", "")
                    .replaceAll("\n", "")
                    .replaceAll("\r", "");

            String lastTagName = "";

            boolean denyStoreFound = false;
            boolean denyRenewFound = false;

            final int timeOutMillis = PayKeyUtils.timeoutMillis;

            org.xmlpull.v1.XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            XmlPullParser pullParser = parserFactory.newPullParser();
            pullParser.setInput(new StringReader(xml));

            // Pull-parser loop: a START_TAG records the tag name and the following TEXT event is
            // dispatched on it; every other event type is skipped by next().
            while (pullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                switch (pullParser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        lastTagName = pullParser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        if (lastTagName.equalsIgnoreCase("userId")) {
                            setUserId(pullParser.getText());
                        } else if (lastTagName.equalsIgnoreCase("expDate")) {
                            setExpirationDate(pullParser.getText());
                        } else if (lastTagName.equalsIgnoreCase("encryptedKey")) {
                            String encodedKey = pullParser.getText();
                            char[] hexChars = ByteUtils.HEX_CHARS;
                            // The encrypted key is Base64 text without line wrapping; the decoded
                            // bytes are kept as the encrypted key value.
                            setEncryptedKeyValue(Base64.decode(
                                    encodedKey,
                                    Base64.NO_WRAP));
                        } else if (lastTagName.equalsIgnoreCase("systemId")) {
                            setSystemId(pullParser.getText());
                        } else if (lastTagName.equalsIgnoreCase("withFingerPrint")) {
                            setWithFingerPrint(Boolean.parseBoolean(pullParser
                                    .getText()));
                        } else if (lastTagName.equalsIgnoreCase("collectDeviceInfo")) {
                            setCollectDeviceInfo(Boolean.parseBoolean(pullParser
                                    .getText()));
                        } else if (lastTagName.equalsIgnoreCase("collectEvent")) {
                            setCollectEvents(Boolean.parseBoolean(pullParser
                                    .getText()));
                        } else if (lastTagName.equalsIgnoreCase("collectDeviceSIMInfo")) {
                            setCollectSIMInfo(Boolean.parseBoolean(pullParser
                                    .getText()));
                        } else if (lastTagName.equalsIgnoreCase("collectDeviceLocation")) {
                            setCollectLocation(Boolean.parseBoolean(pullParser
                                    .getText()));
                        } else if (lastTagName.equalsIgnoreCase("denyRenewPublicKey")) {
                            setDenyRenewPubKey(Boolean.parseBoolean(pullParser
                                    .getText()));
                            denyRenewFound = true;
                        } else if (lastTagName.equalsIgnoreCase("passPolicy")) {
                            setPasswordPolicy(SdkHelper.parseIntValue(pullParser.getText()));
                        } else if (lastTagName.equalsIgnoreCase("denyStoreWithOSProtection")) {
                            setDenyStoreWithOSProtection(Boolean.parseBoolean(pullParser.getText()));
                            denyStoreFound = true;
                        } else if (lastTagName.equalsIgnoreCase("storeType")) {
                            // "BKS" selects KeyEngineType ordinal 0, and any other text ordinal 1.
                            setType(KeyEngineType.values()[pullParser.getText().equalsIgnoreCase("BKS") ? 0 : 1]);
                        } else if (lastTagName.equalsIgnoreCase("onlineConfirmURL")) {
                            setOnlineConfirmURL(pullParser.getText());
                        } else if (lastTagName.equalsIgnoreCase("interactionExternalURL")) {
                            setInteractionExternalURL(pullParser.getText());
                        }
                        break;
                }
                pullParser.next();
            }

            // The two deny flags are reset to false when absent, so bits inherited from earlier
            // flags do not survive an XML import without these tags.
            if (!denyStoreFound) {
                setDenyStoreWithOSProtection(false);
            }
            if (!denyRenewFound) {
                setDenyRenewPubKey(false);
            }

            // Checksums are taken over the bytes before SdkHelper.protectBytes wraps them;
            // submitPassword later compares them with the output of SdkHelper.getCipher().decrypt.
            saveChecksum();

            setEncryptedKeyValue(SdkHelper.protectBytes(getEncryptedKeyValue()));
            setEncryptedPrivateKey(SdkHelper.protectBytes(getEncryptedPrivateKey()));

            // Handles depend on the previous uuid, so they are released before a new uuid is
            // assigned.
            freeHandle();
            uuid = (UUID.randomUUID().toString());
            isCompleted = 0;

            return 0;
        } catch (XmlPullParserException | IOException e) {
            return 15;
        }
    }

    /**
     * A key pair counts as present when public key bytes exist; the private half is not examined.
     */
    public boolean hasKeyPair() {
        return getPublicKey() != null;
    }

    /**
     * With no cached HMAC handle, both the HMAC and the auth handle are derived and cached only if
     * HandleCache accepts both; otherwise nothing is cached and false is returned. With a cached
     * HMAC handle, both cached values are rechecked.
     */
    public boolean hasValidHandle() {
        if (getHandle_hmac() == 0) {
            long _handle_hmac = calculateHandle(KEY_TYPE_HMAC);
            long _handle_auth = calculateHandle(KEY_TYPE_AUTH);
            boolean res = HandleCache.isHandleValid(_handle_hmac, getType())
                    && HandleCache.isHandleValid(_handle_auth, getType());
            if (res) {
                setHandle_hmac(_handle_hmac);
                setHandle_auth(_handle_auth);
            }
            return res;
        } else {
            return HandleCache.isHandleValid(getHandle_hmac(), getType())
                    && HandleCache.isHandleValid(getHandle_auth(), getType());
        }
    }

    /**
     * Same scheme for the single ECDSA signing handle: derive, check against HandleCache, and
     * cache only on success.
     */
    public boolean hasValidSignHandle() {
        if (getHandle_ecdsa() == 0) {
            long h = calculateHandle(KEY_TYPE_ECDSA_PRIVATE);

            boolean res = HandleCache.isHandleValid(h, getType());
            if (res) {
                setHandle_ecdsa(h);
            }

            return res;
        } else {
            return HandleCache.isHandleValid(getHandle_ecdsa(), getType());
        }
    }

    public void setEncryptedKeyValue(byte[] encryptedKeyValue) {
        this.encryptedKeyValue = encryptedKeyValue;
    }

    /**
     * Imports a QR payload of newline-separated fields whose first field is a three-character
     * version. Version 201 carries raw keys and imports them at once; version 202 carries
     * encrypted keys, which stay incomplete until combineKey. Returns 0 on success, 1 on a bad
     * layout or unknown version.
     */
    public int importFromQRValue(String raw) {
        String[] chunks = raw.split("\n");

        // Accepts 6 to 9 fields. The output of exportRaw ends with a newline, but split drops
        // trailing empty strings, so it yields exactly 9.
        if (chunks.length < 6 || chunks.length > 9) {
            return 1;
        }
        if (chunks[0].length() != 3) {
            return 1;
        }
        // Integer.valueOf throws NumberFormatException for a non-numeric version, which leaves the
        // method.
        final Integer version = Integer.valueOf(chunks[0]);

        final int timeOutMillis = PayKeyUtils.timeoutMillis;

        // Raw keys are hex in field 4; they are upper-cased and decoded, then handed to
        // importRawKeys.
        if (version.compareTo(201) == 0) {
            isCompleted = 0;

            applyImportFields(chunks);
            byte[] encryptedKeyValue = ByteUtils.fromHex(chunks[4].trim().toUpperCase());
            importRawKeys(encryptedKeyValue);
            return 0;
        } else if (Integer.valueOf(chunks[0]).compareTo(202) == 0) {
            isCompleted = 20;

            applyImportFields(chunks);
            byte[] encryptedKeyValue = ByteUtils.fromHex(chunks[4].trim().toUpperCase());
            setEncryptedKeyValue(encryptedKeyValue);
            return 0;
        }

        return 1;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns 10 for a null or empty URL; otherwise sets it and returns the result of
     * PayKeyUtils.insertKey.
     */
    public int setInteractionURL(String url) {
        if (url == null || url.isEmpty())
            return 10;

        this.interactionExternalURL = url;

        return PayKeyUtils.insertKey(this);
    }

    public void setOnlineConfirmURL(String onlineConfirmURL) {
        this.onlineConfirmURL = onlineConfirmURL;
    }

    public void setEncrypting_algorithm(String encrypting_algorithm) {
        this.encrypting_algorithm = encrypting_algorithm;
    }

    public void setType(KeyEngineType type) {
        this.type = type;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    /**
     * Serializes the key with the field names parse reads. Any exception, e.g. from getType()
     * being null, stops filling, and the object built so far is returned.
     */
    public JSONObject getJson() {
        JSONObject key = new JSONObject();
        try {
            key.put("_id", this.getKeyId());
            key.put("key_name", this.getKeyName());
            key.put("key_value", ByteUtils.toHex(this.getEncryptedKeyValue()));
            key.put("user_id", this.getUserId());
            // The type is written as an ordinal, the form parse indexes KeyEngineType.values()
            // with.
            key.put("key_type_system", this.getType().ordinal());
            key.put("key_id_system", this.getSystemId());
            key.put("key_keys_flag", this.getKeyFlags());
            key.put("key_fingerprint_set", this.isFingerPrintSet() ? 1 : 0);

            key.put("key_url_online",
                    this.getOnlineConfirmURL());
            key.put("key_url_is",
                    this.getInteractionExternalURL());
            // The date is written through getExpirationDate, i.e. after KeyStorage.formatDate,
            // while parse stores what it reads without formatting.
            key.put("date", this.getExpirationDate());
            key.put("encrypting_algorithm", this.getEncrypting_algorithm());

            key.put("key_devicetoken", this.getRegisteredPushToken());
            key.put("key_security_token", this.getRegisteredMFMSecurityToken());
            key.put("key_uuid", this.uuid);

            key.put("key_checksum_key_value", this.getChecksumKeyValue());
            key.put("key_checksum_private_key", this.getChecksumPrivateKey());

            key.put("public_key", ByteUtils.toHex(this.getPublicKey()));
            key.put("private_key", ByteUtils.toHex(getEncryptedPrivateKey()));
        } catch (Exception e) {
        }

        return key;
    }

    /**
     * Returns the cached handle for the requested kind if it is non-zero. Otherwise it hashes
     * userId + formatted expiration date + type ordinal + the key byte in decimal + uuid with
     * SHA-256, hex-encodes the digest and widens the String hashCode to long. Nothing is cached
     * here; the hasValid methods do that.
     */
    public long calculateHandle(byte key) {
        long h = 0;
        switch (key) {
            case KEY_TYPE_HMAC:
                h = getHandle_hmac();
                break;
            case KEY_TYPE_AUTH:
                h = getHandle_auth();
                break;
            case KEY_TYPE_ECDSA_PRIVATE:
                h = getHandle_ecdsa();
                break;
        }

        // Because uuid is part of the input, assigning a new uuid changes every derived handle;
        // the same fields always give the same handle.
        if (h == 0) {
            String hashString = getUserId()
                    + getExpirationDate()
                    + getType().ordinal()
                    + key
                    + uuid;

            HashMap cache = HandleCache.cache;
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e) {
                digest = null;
            }
            digest.reset();
            h = ByteUtils.toHex(digest.digest(hashString.getBytes())).hashCode();
        }

        return h;
    }

    /**
     * A key with no expiration date or no user id counts as empty; for such keys the
     * duplicate-name checks are skipped.
     */
    public boolean isEmpty() {
        return (getExpirationDate() == null ||
                getUserId() == null);
    }

    public abstract String generateHMAC(long key, byte[] data, int flags);

    /**
     * The timestamp becomes a step number before it is mixed in: with a step of 180, time 900
     * gives 5, and any time from 900 to 1079 gives the same code.
     */
    public String generateConfirmationCode(BinaryPayload payload, String comment,
                                           long time, int flags) {
        time = time / getCodeExpirationInterval(PcCodeType.PC_CODE_TYPE_HMAC);
        byte[] all = SdkHelper.buildConfirmationData(payload, comment, time);
        return generateHMAC(getHandle_hmac(),
                all,
                flags);
    }

    /**
     * Builds the HMAC input for declining a transaction as hex segments, decodes them back to
     * bytes and signs them with the HMAC handle, using the HMAC step for time.
     */
    public String calculateConfirmationCodeForDeclineTransaction(BinaryPayload payload, String okUrl,
                                                                 String failUrl, long time,
                                                                 int flags) {
        long h = getHandle_hmac();
        time = time / getCodeExpirationInterval(PcCodeType.PC_CODE_TYPE_HMAC);
        StringBuilder builder = new StringBuilder();
        byte[] bin = payload.getPayloadBytes();
        byte[] failBin = null;
        try {
            failBin = failUrl == null ? null : failUrl.getBytes(Charset.forName("UTF-8"));
        } catch (Exception e) {
            failBin = failUrl == null ? null : failUrl.getBytes();
        }

        // Payload bytes followed by the fail URL's UTF-8 bytes; with a null fail URL, only the
        // payload is used.
        byte[] b = new byte[bin.length + (failBin == null ? 0 : failBin.length)];
        System.arraycopy(bin, 0, b, 0, bin.length);
        if (failBin != null) {
            System.arraycopy(failBin, 0, b, bin.length, failBin.length);
        }

        // The joined bytes are hashed with type byte 17, giving the first segment; the second is a
        // plain hash of the payload type string.
        b = SdkHelper.hashWithType((byte) 17,
                b);
        ByteUtils.toHex(b);

        builder.append(ByteUtils.toHex(b));
        builder.append(ByteUtils.toHex(SdkHelper.hash(payload.type.getBytes())));

        // The OK URL segment, hashed with type 19, is added only when the URL is non-empty, so
        // with and without it the layouts differ in length.
        if (okUrl != null && !okUrl.isEmpty()) {
            byte[] bo = SdkHelper.hashWithType((byte) 19,
                    okUrl.getBytes());
            ByteUtils.toHex(bo);
            builder.append(ByteUtils.toHex(bo));
        }

        // Every time-based layout ends with the step number as padded long bytes.
        builder.append(ByteUtils.toHex(SdkHelper
                .padBytes(ByteUtils.longToBytes(time))));

        String hash = generateHMAC(h,
                ByteUtils.fromHex(builder.toString()),
                flags);

        return hash;
    }

    /**
     * Signs the same confirmation data layout as generateConfirmationCode, but with the ECDSA
     * handle; it divides by the HMAC step, not a separate signature step.
     */
    public String generateSignature(BinaryPayload signature, String account,
                                    long time) {
        long h = getHandle_ecdsa();
        time = time / getCodeExpirationInterval(PcCodeType.PC_CODE_TYPE_HMAC);
        byte[] all = SdkHelper.buildConfirmationData(signature, account, time);
        return generateSignature(h, all);
    }

    public abstract String generateSignature(long keyHandle, byte[] data);

    public long getHandle_auth() {
        return handle_auth;
    }

    public void setHandle_auth(long handle_auth) {
        this.handle_auth = handle_auth;
    }

    public long getHandle_hmac() {
        return handle_hmac;
    }

    public void setHandle_hmac(long handle_hmac) {
        this.handle_hmac = handle_hmac;
    }

    public long getHandle_ecdsa() {
        return handle_ecdsa;
    }

    public void setHandle_ecdsa(long handle_ecdsa) {
        this.handle_ecdsa = handle_ecdsa;
    }

    /**
     * Completes a key imported from a version-202 QR: 5 for an empty password, 16 when
     * importEncryptedKeys fails, 0 on success, which also sets isCompleted to 0.
     */
    public int combineKey(String password) {
        if (password == null || password.length() == 0) {
            return 5;
        }

        byte[] bytes = getEncryptedKeyValue();
        ByteUtils.toHex(bytes);
        int r = importEncryptedKeys(getEncryptedKeyValue(), password);

        if (r != 0) {
            return 16;
        } else {
            isCompleted = 0;
            return r;
        }
    }

    /**
     * Rebuilds a version-201 QR string from the raw key bytes held in HandleCache. It fails with
     * 22 when the handles are not valid or either byte value is missing.
     */
    public void exportRaw(final ErrorStringCallback callback) {
        if (!hasValidHandle()) {
            callback.error(new ErrorMessage(22));
            return;
        }

        // get raw keys and create QR string
        StringBuilder builder = new StringBuilder();

        // Fields 0 to 3: version 201, systemId, userId and type "1", which applyImportFields maps
        // to KeyEngineType.values()[0].
        builder.append("201")
                .append('\n').append(systemId)
                .append('\n').append(userId)
                .append("\n1\n");

        byte[] bytesAuth = HandleCache.getBytesValue(getHandle_auth());
        if (bytesAuth == null) {
            callback.error(new ErrorMessage(22));
            return;
        }
        byte[] bytesHmac = HandleCache.getBytesValue(getHandle_hmac());
        if (bytesHmac == null) {
            callback.error(new ErrorMessage(22));
            return;
        }

        // Field 4 holds the HMAC key bytes first, then the auth key bytes.
        byte[] keysTot = new byte[bytesAuth.length + bytesHmac.length];
        System.arraycopy(bytesHmac, 0, keysTot, 0, bytesHmac.length);
        System.arraycopy(bytesAuth, 0, keysTot, bytesHmac.length, bytesAuth.length);

        // Fields 5 to 8 follow; a null URL is appended as the text "null", as StringBuilder does.
        builder.append(ByteUtils.toHex(keysTot))
                .append('\n').append(expirationDate)
                .append('\n').append(keyFlags)
                .append('\n').append(onlineConfirmURL)
                .append('\n').append(interactionExternalURL)
                .append('\n');

        callback.success(builder.toString());
    }

    /**
     * Extends exportRaw with a self-signed X.509 certificate over the ECDSA key pair. The public
     * key comes from the stored X.509 encoding, the private key from PKCS#8 bytes in HandleCache.
     * A missing private key gives 22 and any failure while building gives 10.
     */
    public void exportRawWithCertificate(CertificateCallback callback) {
        exportRaw(new ErrorStringCallback() {
            @Override
            public void error(ErrorMessage message) {
                callback.error(message);
            }

            @Override
            public void success(String rawString) {
                byte[] bytes = HandleCache.getBytesValue(getHandle_ecdsa());
                if (bytes == null) {
                    callback.error(new ErrorMessage(22));
                    return;
                }

                try {
                    KeyFactory keyFactory = KeyFactory.getInstance("EC");
                    PublicKey publicKey = keyFactory.generatePublic(
                            new X509EncodedKeySpec(getPublicKey()));
                    PrivateKey privateKey = keyFactory.generatePrivate(
                            new PKCS8EncodedKeySpec(bytes));

                    // The serial number is the decimal keyId, so a key without a numeric id throws
                    // and ends up as error 10.
                    BigInteger sn = new BigInteger(keyId);

                    Date notBefore = new Date(PayKeyUtils.timeCorrection.getCorrectedTime());
                    // Valid for 20 × 365 days from the corrected time: 20*365*24*60*60 =
                    // 630,720,000 still fits in an int, and the final 1000l makes the product a
                    // long of 630,720,000,000 ms.
                    Date notAfter = new Date(PayKeyUtils.timeCorrection.getCorrectedTime()
                            + 20 * 365 * 24 * 60 * 60 * 1000l);

                    X500Name issuer = new X500Name("CN=SelfSigned");
                    X500Name subject = new X500Name("CN=SelfSigned");

                    final X509v3CertificateBuilder v3CertGen =
                            new JcaX509v3CertificateBuilder(
                                    issuer,
                                    sn,
                                    notBefore,
                                    notAfter,
                                    subject,
                                    publicKey);

                    ContentSigner contentSigner = new JcaContentSignerBuilder(
                            "SHA256withECDSA").build(privateKey);
                    X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
                            v3CertGen.build(contentSigner));

                    callback.success(rawString, cert);
                } catch (Exception e) {
                    callback.error(new ErrorMessage(10));
                }
            }
        });
    }

    public String getChecksumKeyValue() {
        return checksumKeyValue;
    }

    public String getChecksumPrivateKey() {
        return checksumPrivateKey;
    }

    /**
     * Copies another key's metadata, public key, checksums and uuid; because uuid is copied,
     * handles derived afterwards match the source key. The encrypted key material is copied only
     * when validate is true.
     */
    public void update(PCKey key, boolean validate) {
        this.type = key.getType();
        this.expirationDate = key.getExpirationDate();
        this.userId = key.getUserId();
        this.keyName = key.getKeyName();
        this.systemId = key.getSystemId();
        this.keyFlags = key.getKeyFlags();
        this.isFingerPrintSet = key.isFingerPrintSet();
        this.interactionExternalURL = key.getInteractionExternalURL();
        this.onlineConfirmURL = key.getOnlineConfirmURL();
        this.encrypting_algorithm = key.getEncrypting_algorithm();
        this.registeredPushToken = key.getRegisteredPushToken();
        this.registeredMFMSecurityToken = key.getRegisteredMFMSecurityToken();
        this.publicKey = key.getPublicKey();
        this.uuid = key.uuid;

        this.checksumKeyValue = key.getChecksumKeyValue();
        this.checksumPrivateKey = key.getChecksumPrivateKey();

        if (validate) {
            this.encryptedKeyValue = key.getEncryptedKeyValue();
            this.encryptedPrivateKey = key.getEncryptedPrivateKey();
        }
    }

    public int isCompleted() {
        return isCompleted;
    }

    public byte[] getEncryptedPrivateKey() {
        return encryptedPrivateKey;
    }

    public void setEncryptedPrivateKey(byte[] encryptedPrivateKey) {
        this.encryptedPrivateKey = encryptedPrivateKey;
    }

    /**
     * Stores Base64 checksums of the encrypted key value and the private key; if computing one
     * throws, that checksum becomes null.
     */
    public void saveChecksum() {
        byte[] bytesKeyValue = getEncryptedKeyValue();
        String keyValueChecksum = null;
        try {
            // Base64.DEFAULT output includes line breaks; validateCheckSum uses the same flags, so
            // the two strings stay comparable.
            keyValueChecksum = Base64.encodeToString(SdkHelper.computeChecksum(bytesKeyValue), Base64.DEFAULT);
        } catch (Exception e) {
        }
        this.checksumKeyValue = keyValueChecksum;

        byte[] bytesPrivateKey = getEncryptedPrivateKey();
        String privateKeyValueChecksum = null;
        try {
            privateKeyValueChecksum = Base64.encodeToString(SdkHelper.computeChecksum(bytesPrivateKey), Base64.DEFAULT);
        } catch (Exception e) {
        }
        this.checksumPrivateKey = privateKeyValueChecksum;
    }

    /**
     * A null or empty stored checksum passes, so records without one are accepted. A checksum that
     * cannot be computed compares unequal and fails.
     */
    public boolean validateCheckSum(String encodedChecksumValue, byte[] checksumPrivateKeyValue) {
        if (encodedChecksumValue == null || encodedChecksumValue.isEmpty()) {
            return true;
        }
        String currentChecksum = null;
        try {
            currentChecksum = Base64.encodeToString(SdkHelper.computeChecksum(checksumPrivateKeyValue),
                    Base64.DEFAULT);
        } catch (Exception e) {
        }
        return encodedChecksumValue.equalsIgnoreCase(currentChecksum);
    }

    /**
     * Unlocks the key with a password. Each encrypted blob is decrypted with SdkHelper.getCipher()
     * and checked against its checksum (26 on mismatch); the key values and, if present, the ECDSA
     * key are then imported under the password, and any non-zero import code is passed on.
     */
    public void submitPassword(String password, final ErrorOnlyCallback callback) {
        if (password == null || password.length() == 0) {
            callback.error(new ErrorMessage(7));
            return;
        }

        byte[] bytesKeyValue = getEncryptedKeyValue();
        byte[] decryptedBytesKeyValue = SdkHelper.getCipher().decrypt(bytesKeyValue);

        if (!validateCheckSum(getChecksumKeyValue(), decryptedBytesKeyValue)) {
            callback.error(new ErrorMessage(26));
            return;
        }

        byte[] bytesPrivateKeyValue = getEncryptedPrivateKey();
        byte[] decryptedBytesPrivateKeyValue = SdkHelper.getCipher().decrypt(bytesPrivateKeyValue);

        if (!validateCheckSum(getChecksumPrivateKey(), decryptedBytesPrivateKeyValue)) {
            callback.error(new ErrorMessage(26));
            return;
        }

        int r = importEncryptedKeys(decryptedBytesKeyValue, password);
        if (r != 0) {
            callback.error(new ErrorMessage(r));
            return;
        }

        // The ECDSA import runs only when an encrypted private key exists, so keys without one
        // unlock with the HMAC and auth keys alone.
        if (getEncryptedPrivateKey() != null
                && getEncryptedPrivateKey().length > 0) {
            r = importEncryptedECDSAKey(decryptedBytesPrivateKeyValue, password);

            if (r != 0) {
                callback.error(new ErrorMessage(r));
                return;
            }
        }

        // A record stored without a checksum gets one after a successful unlock, so later unlocks
        // are verified.
        if (getChecksumKeyValue() == null || getChecksumKeyValue().isEmpty()) {
            saveChecksum();
        }

        callback.success();
    }

    public int getKeyFlags() {
        return keyFlags;
    }

    /**
     * Persists at once through PayKeyUtils.insertKey, unlike the single-flag setters.
     */
    public void setKeyFlags(int keyFlags) {
        this.keyFlags = keyFlags;
        PayKeyUtils.insertKey(this);
    }

    public boolean isFingerPrintSet() {
        return isFingerPrintSet;
    }

    /**
     * Like the other setters that follow, it saves the whole key through PayKeyUtils.insertKey
     * after the change.
     */
    public void setFingerPrintSet(boolean isFingerPrintEnabled) {
        isFingerPrintSet = isFingerPrintEnabled;

        PayKeyUtils.insertKey(this);
    }

    public String getRegisteredPushToken() {
        return registeredPushToken;
    }

    public void setRegisteredPushToken(String registeredPushToken) {
        this.registeredPushToken = registeredPushToken;

        PayKeyUtils.insertKey(this);
    }

    public String getRegisteredMFMSecurityToken() {
        return registeredMFMSecurityToken;
    }

    public void setRegisteredMFMSecurityToken(String registeredMFMSecurityToken) {
        this.registeredMFMSecurityToken = registeredMFMSecurityToken;

        PayKeyUtils.insertKey(this);
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(byte[] puplicKey) {
        this.publicKey = puplicKey;
    }

    /**
     * Returns 6 for an empty name, 11 when the name is already used by a non-empty key, 9 when the
     * data provider returns -1, and 0 otherwise. The new name is set before the update is
     * attempted.
     */
    public int rename(String keyName) {

        if ((keyName == null) || (keyName.length() == 0)) {
            return 6;
        }

        if (!isEmpty()) {
            if (PayKeyUtils.hasKeyWithId(keyName)) {
                return 11;
            }
        }

        final int timeOutMillis = PayKeyUtils.timeoutMillis;
        setKeyName(keyName);

        final long newId = PayControl.getInstance().dataProvider.updateKey(this, true);
        return (newId != -1) ? 0 : 9;
    }

    /**
     * Stores a key without a password. Codes: 6 empty name, 11 duplicate, 23 when the key already
     * has valid handles (this overrides the earlier codes), 13 at the key limit, 9 when the data
     * provider returns -1.
     */
    public int store(String keyName) {
        int res = 0;
        if ((keyName == null) || (keyName.length() == 0)) {
            res = 6;
        } else {
            if (!isEmpty()) {
                if (PayKeyUtils.hasKeyWithId(keyName)) {
                    res = 11;
                }
            }
        }

        if (hasValidHandle()) {
            res = 23;
        }

        if (res == 0) {
            final int timeOutMillis = PayKeyUtils.timeoutMillis;
            int keysCount = PayControl.getInstance().getKeysCount();

            // Here the limit check uses equality, while the password variant uses >=.
            if (keysCount == PayControl.KEYS_MAX_COUNT) {
                res = 13;
            } else {
                setKeyName(keyName);
                setEncrypting_algorithm(AES_ECB_SHA256);

                // setFingerPrintSet runs right after addKey and persists through insertKey, before
                // keyId is assigned from the new row id.
                final long newId = PayControl.getInstance().dataProvider.addKey(this);
                setFingerPrintSet(true);
                if (newId != -1) {
                    setKeyId(String.valueOf(newId));
                } else
                    res = 9;
            }
        }

        return res;
    }

    /**
     * Stores a key under a password: the name and password are validated, valid handles are
     * required (22), then the keys are exported, checksummed, wrapped with protectBytes and added.
     * Codes follow the other store method.
     */
    public int store(String keyName, String password) {
        int res = checkKeyNameAndPassword(keyName, password, false);
        if (res != 0) {
            return res;
        }
        if (!hasValidHandle()) {
            return 22;
        }

        final int timeOutMillis = PayKeyUtils.timeoutMillis;
        int keysCount = PayControl.getInstance().getKeysCount();

        if (keysCount >= PayControl.KEYS_MAX_COUNT) {
            res = 13;
        } else {
            setKeyName(keyName);
            setEncrypting_algorithm(AES_ECB_SHA256);

            // Each export runs only for a kind that has a cached handle, so a key without an ECDSA
            // handle exports only its HMAC and auth keys.
            if (getHandle_hmac() != 0) {
                exportKeys(password);
            }
            if (getHandle_ecdsa() != 0) {
                exportECDSAKey(password);
            }

            // As in importFromXML, checksums are taken before protectBytes wraps the bytes.
            this.saveChecksum();

            setEncryptedKeyValue(SdkHelper.protectBytes(getEncryptedKeyValue()));
            setEncryptedPrivateKey(SdkHelper.protectBytes(getEncryptedPrivateKey()));

            final long newId = PayControl.getInstance().dataProvider.addKey(this);
            setFingerPrintSet(true);
            if (newId != -1) {
                setKeyId(String.valueOf(newId));
            } else
                res = 9;
        }

        return res;
    }

    /**
     * Changes the password in two steps: submitPassword with the old password loads the keys, then
     * the new password is validated with isUpdating true and PayKeyUtils.exportAndSaveKey
     * re-exports the key under it. Handles are freed only on success.
     */
    public void updatePassword(String keyName, String oldPassword, String newPassword, final ErrorOnlyCallback callback) {
        // The keyName argument is written into keyId, not into the key name.
        setKeyId(keyName);

        submitPassword(oldPassword, new ErrorOnlyCallback() {
            @Override
            public void error(ErrorMessage message) {
                callback.error(message);
            }

            @Override
            public void success() {
                // Validation uses the current key name with isUpdating true, so neither the
                // empty-name nor the duplicate check can fail here.
                int res = checkKeyNameAndPassword(getKeyName(), newPassword, true);
                if (res == 0) {
                    res = PayKeyUtils.exportAndSaveKey(PCKey.this, newPassword);
                    if (res == 0) {
                        freeHandle();
                    }
                }

                if (res == 0) {
                    callback.success();
                } else {
                    callback.error(new ErrorMessage(res));
                }
            }
        });

    }

    /**
     * Variant that needs no old password but requires the handles to be valid already; otherwise
     * it reports 22.
     */
    public void updatePassword(String keyName, String password, final ErrorOnlyCallback callback) {
        setKeyId(keyName);

        if (hasValidHandle()) {
            int res = checkKeyNameAndPassword(getKeyName(), password, true);
            if (res == 0) {
                res = PayKeyUtils.exportAndSaveKey(PCKey.this, password);

                if (res == 0) {
                    freeHandle();
                }
            }

            if (res == 0) {
                callback.success();
            } else {
                callback.error(new ErrorMessage(res));
            }
        } else {
            callback.error(new ErrorMessage(22));
        }
    }

    /**
     * Uses the auth handle directly on the given bytes, with no time step or hashed layout.
     */
    public String calculateAuthorization(byte[] data) {
        return generateHMAC(getHandle_auth(), data, 0);
    }

    /**
     * Auth-code layout: systemId hashed with type 22, a plain hash of userId, the submitted
     * public-key hex text hashed with type 33, then the padded step number, all under the auth
     * handle.
     */
    public String calculateAuthCodeForPublicKey(String submittedPublicKeyHex, long time) {
        long h = getHandle_auth();
        time = time / getCodeExpirationInterval(PcCodeType.PC_CODE_TYPE_AUTH);
        byte[] systemIdHash = SdkHelper.hashWithType((byte) 22, getSystemId().getBytes());
        ByteUtils.toHex(systemIdHash);
        String systemIdHex = ByteUtils.toHex(systemIdHash);
        String userIdHex = ByteUtils.toHex(SdkHelper.hash(getUserId().getBytes()));
        byte[] publicKeyHash = SdkHelper.hashWithType((byte) 33, submittedPublicKeyHex.getBytes());
        ByteUtils.toHex(publicKeyHash);
        return generateHMAC(h,
                ByteUtils.fromHex(systemIdHex + userIdHex + ByteUtils.toHex(publicKeyHash)
                        + ByteUtils.toHex(SdkHelper.padBytes(ByteUtils.longToBytes(time)))),
                0);
    }

    /**
     * Same prefix as the public-key code, then the platform name "Android" hashed with type 23 and
     * the token text hashed with type 34.
     */
    public String calculateAuthCodeForRegPushSecurityToken(String submittedPushSecurityTokenHex, long time) {
        long h = getHandle_auth();
        time = time / getCodeExpirationInterval(PcCodeType.PC_CODE_TYPE_AUTH);
        byte[] systemIdHash = SdkHelper.hashWithType((byte) 22, getSystemId().getBytes());
        ByteUtils.toHex(systemIdHash);
        String systemIdHex = ByteUtils.toHex(systemIdHash);
        String userIdHex = ByteUtils.toHex(SdkHelper.hash(getUserId().getBytes()));
        byte[] platformHash = SdkHelper.hashWithType((byte) 23, "Android".getBytes());
        ByteUtils.toHex(platformHash);
        String platformHex = ByteUtils.toHex(platformHash);
        byte[] tokenHash = SdkHelper.hashWithType((byte) 34, submittedPushSecurityTokenHex.getBytes());
        ByteUtils.toHex(tokenHash);
        return generateHMAC(h,
                ByteUtils.fromHex(systemIdHex + userIdHex + platformHex + ByteUtils.toHex(tokenHash)
                        + ByteUtils.toHex(SdkHelper.padBytes(ByteUtils.longToBytes(time)))),
                0);
    }

    /**
     * Device registration layout: systemId (22), userId hash, platform (23) and token (24), then
     * the time step. Only the platform string depends on the push provider.
     */
    public String calculateAuthCodeForRegistrationDevice(PushRegistration registration, long time) {
        long h = getHandle_auth();
        time = time / getCodeExpirationInterval(PcCodeType.PC_CODE_TYPE_AUTH);
        StringBuilder builder = new StringBuilder();
        byte[] systemIdHash = SdkHelper.hashWithType((byte) 22, getSystemId().getBytes());
        ByteUtils.toHex(systemIdHash);
        builder.append(ByteUtils.toHex(systemIdHash))
                .append(ByteUtils.toHex(SdkHelper.hash(getUserId().getBytes())));
        // Huawei Mobile Services devices are registered as "Huawei", all others as "Android"
        byte[] platformHash = SdkHelper.hashWithType((byte) 23,
                (registration.provider == PushProvider.HMS ? "Huawei" : "Android").getBytes());
        ByteUtils.toHex(platformHash);
        builder.append(ByteUtils.toHex(platformHash));
        byte[] tokenHash = SdkHelper.hashWithType((byte) 24, registration.token.getBytes());
        ByteUtils.toHex(tokenHash);
        builder.append(ByteUtils.toHex(tokenHash))
                .append(ByteUtils.toHex(SdkHelper.padBytes(ByteUtils.longToBytes(time))));
        return generateHMAC(h, ByteUtils.fromHex(builder.toString()), 0);
    }

    /**
     * Layout of systemId (22), userId hash, then the submitted text hashed with type 19, the same
     * type byte as the OK URL segment in the decline code.
     */
    public String calculateAuthCodeForFingerPrint(String submittedPushSecurityTokenHex, long time) {
        long h = getHandle_auth();
        time = time / getCodeExpirationInterval(PcCodeType.PC_CODE_TYPE_AUTH);
        byte[] systemIdHash = SdkHelper.hashWithType((byte) 22, getSystemId().getBytes());
        ByteUtils.toHex(systemIdHash);
        String systemIdHex = ByteUtils.toHex(systemIdHash);
        String userIdHex = ByteUtils.toHex(SdkHelper.hash(getUserId().getBytes()));
        byte[] valueHash = SdkHelper.hashWithType((byte) 19, submittedPushSecurityTokenHex.getBytes());
        ByteUtils.toHex(valueHash);
        return generateHMAC(h,
                ByteUtils.fromHex(systemIdHex + userIdHex + ByteUtils.toHex(valueHash)
                        + ByteUtils.toHex(SdkHelper.padBytes(ByteUtils.longToBytes(time)))),
                0);
    }

    /**
     * Shortest auth layout: only the submitted text hashed with type 21 and the time step, without
     * systemId or userId.
     */
    public String calculateAuthCodeForGetTransactionData(String submittedPushSecurityTokenHex, long time) {
        long h = getHandle_auth();
        time = time / getCodeExpirationInterval(PcCodeType.PC_CODE_TYPE_AUTH);
        byte[] valueHash = SdkHelper.hashWithType((byte) 21, submittedPushSecurityTokenHex.getBytes());
        ByteUtils.toHex(valueHash);
        return generateHMAC(h,
                ByteUtils.fromHex(ByteUtils.toHex(valueHash)
                        + ByteUtils.toHex(SdkHelper.padBytes(ByteUtils.longToBytes(time)))),
                0);
    }

    /**
     * Overrides the step for one code type; keys created by the constructor already have 180 for
     * HMAC and auth.
     */
    public void setCodeExpirationInterval(PcCodeType type, int time) {
        intervals.put(type, time);
    }

    /**
     * The 180 fallback covers types never set and keys whose map lacks the entry.
     */
    public int getCodeExpirationInterval(PcCodeType type) {
        return intervals.containsKey(type) ? intervals.get(type) : 3 * 60;
    }

    /**
     * Layout: userId hash, one type-25 hash per comma-separated currency in the order given, then
     * the time step.
     */
    public String calculateAuthCodeForGetTransactions(String currency, long time) {
        long h = getHandle_auth();
        time = time / getCodeExpirationInterval(PcCodeType.PC_CODE_TYPE_AUTH);
        StringBuilder builder = new StringBuilder();
        builder.append(ByteUtils.toHex(SdkHelper.hash(getUserId().getBytes())));
        // split keeps empty middle items and drops trailing ones: "USD,,EUR" yields three items,
        // one of them empty and hashed too, while "USD,EUR," yields two.
        String[] items = currency.split(",");
        for (int i = 0; i < items.length; i++) {
            byte[] itemHash = SdkHelper.hashWithType((byte) 25, items[i].getBytes());
            ByteUtils.toHex(itemHash);
            builder.append(ByteUtils.toHex(itemHash));
        }
        builder.append(ByteUtils.toHex(SdkHelper.padBytes(ByteUtils.longToBytes(time))));
        return generateHMAC(h, ByteUtils.fromHex(builder.toString()), 0);
    }

}
