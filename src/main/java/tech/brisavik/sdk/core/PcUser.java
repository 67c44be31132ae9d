/*
 * Holds one user's serializable state and keys, and does the key handling around them: deriving
 * cache hashes, wrapping keys under a SecretKey unlocked from a cached secret, checking checksums,
 * changing the password, and signing. The engine comes from protocolVersion and type:
 * JcspCryptoEngine for version 6 or higher with type 1, CbcCrypto for other version 6+ users, and
 * KeyStoreCrypto below 6, while the hardware cipher switches between KeyStoreCipher and
 * AndroidKeyStoreCipher. Below version 6, keys live in byte arrays; from 6 on they live in
 * EncryptedPayload fields that also keep iv and hmac. Most key operations call processKeyedPair
 * with the secret cached in ResponseCache under authKeyHash and the user id, so storeRawKeys,
 * verifyAndStore or changePassword must have cached it first. ApiTask carries a CryptoError in
 * data on failure and the result in target.
 */
package tech.brisavik.sdk.core;

import android.util.Base64;

import app.rennetia.error.CryptoError;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Semaphore;

import javax.crypto.SecretKey;

import ru.ZalteVio.JCP.params.JCPProtectionParameter;

public final class PcUser implements Serializable
{
	private static final long serialVersionUID = 325432598344979011L;

	/**
	 * Its bytes in the platform default charset are the second argument to every processKeyedPair
	 * call here, so changing the id changes every unlocked key.
	 */
	public String userId;

	public InitState status;
	/**
	 * Seed for both cache hashes: the digest of userSeed plus "4" yields signKeyHash, and userSeed
	 * plus "5" yields authKeyHash.
	 */
	public String userSeed;

	public String displayName;
	public String email;
	public String login;
	public String name;

	/** Флаги пользователя. */
	public int     flags;
	/**
	 * Cache keys into ResponseCache, where 0 means not computed yet; the compute methods fill them
	 * lazily, and clearCache resets them to 0.
	 */
	public long    signKeyHash;
	public long    authKeyHash;

	/** Хэш ключа авторизации. */
	public String kAuthChecksum;

	/** Тип пользователя; при значении 1 используется JCSP. */
	public int type;

	public String     publicKeyId;
	public PushProvider keyData;

	/**
	 * Key type 1 storage below protocol version 6; version 6+ uses signKeys.data instead, and
	 * getAuthKeyBytes and setAuthKey choose between the two.
	 */
	public byte[] encryptedKeyA;
	/**
	 * Base64 digest of the stored key type 7 bytes, taken by unlockAuth before hardware encryption
	 * and set to null there when the store fails.
	 */
	public String pinHash;

	/**
	 * Key type 6 storage below version 6, read through getPrivateKeyBytes.
	 */
	public byte[] signatureKey;
	public String signAlias;
	public byte[] signatureHint;

	/**
	 * Key type 7 storage below version 6.
	 */
	public byte[] autoSignatureKey;
	public String autoSignAlias;
	public String externalAlias;
	/** Ключевая пара создана или импортирована. */
	public boolean keyPairStored;

	/**
	 * Version 6+ payloads for key types 1, 6 and 7; createEncryptedKey replaces a whole payload,
	 * and cryptKey reads its iv and hmac back.
	 */
	public EncryptedPayload signKeys;
	public EncryptedPayload kAuthKeys;
	public EncryptedPayload autoSignKeys;

	/**
	 * Версия протокола.
	 */
	public int protocolVersion;
	public boolean ready;

	public byte[] autoSignatureIv;
	public byte[] autoPrivateKey;

	public ActivationState activationState;
	public Date     expiryDate;

	public String lastError;

	public boolean strictMode;

	public boolean   locked;
	/**
	 * Hardware-encrypted secret written by setPublicKey; signWithKey decrypts it for key type 2,
	 * and changePassword decrypts it to verify kAuthChecksum.
	 */
	public byte[]    sharedSecret;
	public String    pendingCode;
	public String    recoveryCode;
	public boolean   keyChanged;
	public int       attempts;
	public int       retryCount;
	public String    sessionId;
	public String    sessionToken;

	public AuthMethod[] certificates;

	/**
	 * Timeouts keyed by CodeType; AUTH and SIGN both start at 180, and getTimeout returns 180 for
	 * a type that is absent.
	 */
	public HashMap authTimeouts;

	public byte[] publicKey;
	/**
	 * Base64 digest of the stored key type 6 bytes before hardware encryption, written by
	 * updatePrivateKey and checked by changePassword against the hardware-decrypted key.
	 */
	public String privateKeyHash;

	static {
		new Semaphore(1, true);
	}

	{
		// This instance initializer runs on construction; Java deserialization of this
		// Serializable class skips it and restores the stored field values instead.
		authTimeouts = new HashMap<CodeType, Integer>();
		status = UserStatus.NOT_INITIALIZED;
		authTimeouts.put(CodeType.PC_CODE_TYPE_AUTH, 180);
		authTimeouts.put(CodeType.PC_CODE_TYPE_SIGN, 180);

		signKeys = new EncryptedPayload();
		kAuthKeys = new EncryptedPayload();
		autoSignKeys = new EncryptedPayload();
	}

	/**
	 * Returns data1 followed by data2, or null when either is null; for example, two 32-byte
	 * inputs give 64 bytes, with data2 starting at index 32.
	 */
	public static byte[] concat2(byte[] data1, byte[] data2) {
		if(data1 != null && data2 != null) {
			int len = data1.length + data2.length;
			byte[] joint = new byte[len];

			System.arraycopy(data1, 0, joint, 0, data1.length);
			System.arraycopy(data2, 0, joint, data1.length, data2.length);

			return joint;
		}
		else return null;
	}

	/**
	 * Возвращает true в том случае, если пользователь готов к подписи данных.
	 */
	public final boolean isReadyToSign() {
		// When the app is in the background, expired cache entries are evicted first, so an entry
		// removed here makes the result false.
		if(PCSDK.getInstance().appIsInBackground())
			ResponseCache.evictExpired(System.currentTimeMillis());

		// If the hash cannot be computed it stays 0, and the method returns false.
		if(authKeyHash == 0) computeAuthKeyHash();

		if(authKeyHash != 0) return ResponseCache.loadEntry(authKeyHash) != null;

		return false;
	}

	/**
	 * @return {@code true}, если в поле {@link #flags} установлен младший бит.
	 */
	public final boolean hasFlagSet() {
		return (flags & 1) != 0;
	}

	/**
	 * Сбрасывает кеш только для текущего пользователя.
	 */
	public final void clearCache() {
		ResponseCache.getEntries().remove(signKeyHash);
		ResponseCache.getEntries().remove(authKeyHash);

		signKeyHash = 0;
		authKeyHash = 0;
	}

	public final long computeAuthKeyHash() {
		if(authKeyHash == 0) {
			// Hex-encodes the wrapSessionKey digest of userSeed plus "5" and widens its
			// String.hashCode to long; on error it returns 0 and leaves the field at 0, so the
			// next call tries again.
			ApiTask task = getCryptoHelper().wrapSessionKey((userSeed + "5").getBytes(StandardCharsets.UTF_8));

			if(task.data != null) {
				Objects.toString((CryptoError)task.data);
				return 0;
			}
			else
				authKeyHash = HexUtils.toHex((byte[])task.target).hashCode();
		}
		return authKeyHash;
	}

	/**
	 * @return ошибка или null при успехе. <p>
	 */
	public final CryptoError unlockAuth(byte[] keyData) {
		// Unlocks with the fixed bytes "11111111" instead of the cached entry; storeRawKeys caches
		// this same value under both hashes.
		ApiTask unlock = getCryptoHelper().processKeyedPair("11111111".getBytes(StandardCharsets.UTF_8), userId.getBytes());
		if(unlock.target != null) {
			// Stores keyData as key type 7, takes the digest of the stored bytes into pinHash,
			// then replaces those bytes with their hardware-encrypted form, so pinHash matches the
			// bytes before hardware encryption.
			CryptoError ce = createEncryptedKey((SecretKey)unlock.target, keyData, 7);

			if(ce == null) {
				ApiTask task = getCryptoHelper().wrapSessionKey((protocolVersion < 6)
					? autoSignatureKey
					: (autoSignKeys == null ? null : autoSignKeys.data)
				);
				if(task.data != null) return (CryptoError)task.data;
				else
					pinHash = HexUtils.base64Encode((byte[])task.target);

				if(protocolVersion < 6)
					autoSignatureKey = getHardwareHelper().encrypt(autoSignatureKey);
				else if(autoSignKeys != null) autoSignKeys.data = getHardwareHelper().encrypt(autoSignKeys.data);
			}
			else {
				pinHash = null;
				return ce;
			}
		}
		else return (CryptoError)unlock.data;
		return null;
	}

	public final CryptoError verifyAndStore(byte[] checksum, byte[] cachedScratch) {
		// Tests a candidate secret: checksum is unwrapped as key type 1 under the key derived from
		// cachedScratch, and cachedScratch is cached under authKeyHash only when that succeeds.
		ApiTask unlock = getCryptoHelper().processKeyedPair(cachedScratch, userId.getBytes());
		if(unlock.target != null) {
			ApiTask task = cryptKey((SecretKey)unlock.target, checksum, 1);
			if(task.data != null) return (CryptoError)task.data;

			ResponseCache.storeEntry(computeAuthKeyHash(), cachedScratch);
			byte[] bytes = (byte[])task.target;

			// A 64-byte result is read as key plus secret, so bytes 32 to 63 go to setPublicKey;
			// any other length leaves sharedSecret unchanged.
			if(bytes.length == 64)
				setPublicKey(Arrays.copyOfRange(bytes, bytes.length / 2, bytes.length));
		}
		else return (CryptoError)unlock.data;
		return null;
	}

	public final void resetSignature(SignatureType signatureType) {
		// SIGNATURE clears the key type 6 material and publicKey, and AUTO_SIGNATURE clears the
		// key type 7 material. An alias is dropped only when checkInputError returns null for it,
		// and other SignatureType values change nothing.
		if(signatureType == SignatureType.SIGNATURE) {
			signatureKey = null;

			this.kAuthKeys = new EncryptedPayload();
			this.publicKey = null;

			if(signAlias != null && getCryptoHelper().checkInputError(signAlias) == null)
				signAlias = null;
		}
		else if(signatureType == SignatureType.AUTO_SIGNATURE) {
			this.autoSignatureKey = null;
			this.autoSignKeys = new EncryptedPayload();
			this.autoPrivateKey = null;

			if(autoSignAlias != null && getCryptoHelper().checkInputError(autoSignAlias) == null)
				autoSignAlias = null;
		}
	}

	/**
	 * Сравнивает контрольную сумму в Base64 с хэшем переданных данных.
	 */
	public final boolean verifyChecksum(String checksum, byte[] msg) {
		// A null or empty checksum counts as a match. Otherwise the NO_WRAP Base64 text is decoded
		// and compared byte by byte with the wrapSessionKey digest of msg, and a digest error
		// returns false.
		if(checksum != null && !checksum.isEmpty()) {
			ApiTask task = getCryptoHelper().wrapSessionKey(msg);
			if(task.data != null) {
				Objects.toString((CryptoError)task.data);
				return false;
			}
			byte[] expected = (byte[])task.target;
			byte[] decoded = Base64.decode(checksum, Base64.NO_WRAP);
			if(PaymentCryptoCore.dumpKeyMaterial) HexUtils.toHex(msg);
			HexUtils.toHex(decoded);
			HexUtils.toHex(expected);
			return Arrays.equals(decoded, expected);
		}
		else
			return true;
	}

	public final long computeSignKeyHash() {
		if(signKeyHash == 0) {
			// Same scheme as computeAuthKeyHash with suffix "4"; for example, userSeed "ab"
			// digests the UTF-8 bytes of "ab4".
			ApiTask task = getCryptoHelper().wrapSessionKey((userSeed + "4").getBytes(StandardCharsets.UTF_8));
			if(task.data != null) {
				Objects.toString((CryptoError)task.data);
				return 0;
			}
			else
				signKeyHash = HexUtils.toHex((byte[])task.target).hashCode();
		}
		return signKeyHash;
	}

	/**
	 * Типы ключей: 1 — {@link #signKeys}, 6 — {@link #kAuthKeys}, 7 — {@link #autoSignKeys}.
	 */
	public final CryptoError createEncryptedKey(SecretKey sKey, byte[] plainKey, int keyType) {
		try {
			PaymentCryptoCore cryptHelper = getCryptoHelper();

			// CbcCrypto and JcspCryptoEngine get a new payload with a random 16-byte iv and a
			// 32-byte hmac array passed into encryptAuthenticated. KeyStoreCrypto gets neither,
			// and its output goes into the pre-version-6 byte arrays. Any exception, including one
			// for an unknown keyType or engine, comes back as CryptoError code 7.
			if((cryptHelper instanceof CbcCrypto) || (cryptHelper instanceof JcspCryptoEngine)) {
				EncryptedPayload payload = new EncryptedPayload();

				// Случайный nonce и буфер под MAC
				payload.iv = new byte[16];
				final SecureRandom secureRandom = new SecureRandom();
				secureRandom.nextBytes(payload.iv);

				payload.hmac = new byte[32];
				ApiTask task = cryptHelper.encryptAuthenticated(sKey, plainKey, payload.iv, payload.hmac);

				if(task.data != null) return (CryptoError)task.data;

				payload.data = (byte[])task.target;

				// The field is replaced only after encryption succeeds, so on an error the
				// previous payload stays in place.
				switch(keyType) {
					case 1:
						signKeys = payload;
						break;
					case 6:
						kAuthKeys = payload;
						break;
					case 7:
						autoSignKeys = payload;
						break;
					default:
						throw new IllegalStateException("Undefined key type " + keyType);
				}
			}
			else {
				if(cryptHelper instanceof KeyStoreCrypto) {
					ApiTask task = cryptHelper.encryptAuthenticated(sKey, plainKey, null, null);

					if(task.data != null) return (CryptoError)task.data;
					else {
						switch(keyType) {
							case 1:
								encryptedKeyA = (byte[])task.target;
								break;
							case 6:
								signatureKey = (byte[])task.target;
								break;
							case 7:
								autoSignatureKey = (byte[])task.target;
								break;
							default:
								throw new IllegalArgumentException("Undefined key type " + keyType);
						}
					}
				}
				else throw new IllegalStateException("Undefined type of crypto helper: " + (cryptHelper == null ? "null" : cryptHelper.getClass().getName()));
			}
		}
		catch(Exception e) {
			return new CryptoError(e, 7);
		}

		return null;
	}

	/**
	 * Encrypts keyData with sKey into the payload of keyType, as createEncryptedKey does. The
	 * error, if any, is in data and the stored encrypted bytes are in target.
	 */
	public final ApiTask encryptWithKey(SecretKey sKey, byte[] keyData, int keyType) {
		ApiTask result = new ApiTask(3);
		result.data = createEncryptedKey(sKey, keyData, keyType);
		if(result.data == null) {
			switch(keyType) {
				case 1:
					result.target = getAuthKeyBytes();
					break;
				case 6:
					result.target = getPrivateKeyBytes();
					break;
				default:
					// Only key type 7 reaches this branch, because createEncryptedKey turns any
					// other unknown type into an error first. No hardware encryption happens here,
					// so target holds the bytes exactly as they were stored.
					result.target = protocolVersion < 6 ? autoSignatureKey : autoSignKeys.data;
					break;
			}
		}
		return result;
	}

	public final CryptoError updatePrivateKey(byte[] keyData) {
		// Unlocks with the secret cached under authKeyHash, stores keyData as key type 6, digests
		// the stored bytes into privateKeyHash, then hardware-encrypts them; privateKeyHash
		// becomes null if the store fails.
		ApiTask unlock = getCryptoHelper().processKeyedPair(ResponseCache.loadEntry(authKeyHash), userId.getBytes());

		if(unlock.target != null) {
			CryptoError ce = createEncryptedKey((SecretKey)unlock.target, keyData, 6);

			if(ce == null) {
				ApiTask task = getCryptoHelper().wrapSessionKey(getPrivateKeyBytes());
				if(task.data != null) return (CryptoError)task.data;
				else privateKeyHash = HexUtils.base64Encode((byte[])task.target);

				if(protocolVersion < 6)
					signatureKey = getHardwareHelper().encrypt(signatureKey);
				else if(kAuthKeys != null) kAuthKeys.data = getHardwareHelper().encrypt(kAuthKeys.data);
			}
			else {
				privateKeyHash = null;
				return ce;
			}
		}
		else return (CryptoError)unlock.data;

		return null;
	}

	public final CryptoError storeKAuth(final byte[] signKeyBytes, final byte[] secret) {
		ApiTask unlock = getCryptoHelper().processKeyedPair(ResponseCache.loadEntry(authKeyHash), userId.getBytes());

		if(unlock.target != null) {
			// Stores signKeyBytes as key type 1, then sets kAuthChecksum to the digest of the
			// stored bytes followed by secret.
			CryptoError result = createEncryptedKey((SecretKey)unlock.target, signKeyBytes, 1);
			if(result != null) return result;

			byte[] authKey = getAuthKeyBytes();
			byte[] checksumData = concat2(authKey, secret);

			HexUtils.toHex(checksumData);
			ApiTask t = getCryptoHelper().wrapSessionKey(checksumData);

			if(t.data != null) return (CryptoError)t.data;
			else
				kAuthChecksum = HexUtils.base64Encode((byte[])t.target);

			// Hardware encryption comes after the checksum because changePassword
			// hardware-decrypts both values and verifies kAuthChecksum over that same
			// concatenation; setPublicKey puts the encrypted secret in sharedSecret.
			setAuthKey(getHardwareHelper().encrypt(authKey));
			setPublicKey(getHardwareHelper().encrypt(secret));
		}
		else return (CryptoError)unlock.data;

		return null;
	}

	public final long getAuthPeriod() {
		// Divides totpClock.getMillisToSeconds() by the auth timeout with truncating long
		// division; for example, 359 with the default 180 gives 1, and 360 gives 2.
		return (PaymentCryptoCore.totpClock.getMillisToSeconds()) / getTimeout(CodeType.PC_CODE_TYPE_AUTH);
	}

	public final CryptoError changePassword(final byte[] newPassword) {
		// Re-wraps the stored keys from the old cached secret to newPassword. It needs the old
		// secret in the cache, verifies and unwraps key type 1 and, if present, key type 6 with
		// the old key, then caches newPassword and stores both again.
		byte[] cachedScratch = ResponseCache.loadEntry(authKeyHash);
		if(cachedScratch != null) {
			ApiTask unlock = getCryptoHelper().processKeyedPair(cachedScratch, userId.getBytes());
			if(unlock.target != null) {
				if(getAuthKeyBytes() != null) {
					byte[] encryptedKeyA = getAuthKeyBytes();
					HardwareCipher cryptHelper = getHardwareHelper();

					// Both values are hardware-decrypted first, then checked against kAuthChecksum
					// before the old key unwraps anything.
					encryptedKeyA = cryptHelper.decrypt(encryptedKeyA);
					byte[] secret = cryptHelper.decrypt(sharedSecret);

					if(secret != null) {
						if(verifyChecksum(kAuthChecksum, concat2(encryptedKeyA, secret))) {
							ApiTask task = cryptKey((SecretKey)unlock.target, encryptedKeyA, 1);

							if(task.data != null) return (CryptoError)task.data;

							encryptedKeyA = (byte[])task.target;
							byte[] key2 = null;

							if(getPrivateKeyBytes() != null) {
								key2 = getPrivateKeyBytes();
								key2 = getHardwareHelper().decrypt(key2);

								if(key2 != null) {
									if(verifyChecksum(privateKeyHash, key2)) {
										task = cryptKey((SecretKey)unlock.target, key2, 6);

										if(task.data != null) return (CryptoError)task.data;

										key2 = (byte[])task.target;
									}
									else return new CryptoError(new IllegalStateException("Checksums do not match for hardware-decrypted key"), 16);
								}
								else return new CryptoError(new IllegalStateException("Hardware-decrypted private key is null"), 16);
							}

							if(PaymentCryptoCore.dumpKeyMaterial) {
								HexUtils.toHex(secret);
								HexUtils.toHex(encryptedKeyA);

								if(key2 != null) HexUtils.toHex(key2);
							}
							// The new secret must be in the cache before storeKAuth and
							// updatePrivateKey, because both derive their key from the entry under
							// authKeyHash.
							ResponseCache.storeEntry(computeAuthKeyHash(), newPassword);

							CryptoError result = storeKAuth(encryptedKeyA, secret);

							if(result != null) return result;

							// Key type 6 is stored again only if it existed before.
							if(key2 != null) {
								result = updatePrivateKey(key2);

								if(result != null) return result;
							}

							final PaymentCryptoCore cryptoCore = getCryptoHelper();
							// For a JCSP user with an alias, the key container is also moved from
							// the old secret to newPassword while holding
							// JcspCryptoEngine.keyGenLock, and syncKeyFiles runs before and after
							// the rewrite.
							if(signAlias != null && cryptoCore instanceof JcspCryptoEngine) {
								JcspCryptoEngine jcsp = (JcspCryptoEngine)cryptoCore;
								Semaphore keyGenLock = JcspCryptoEngine.keyGenLock;
								final int initCode = jcsp.initCode;
								if(initCode != 0)
									return new CryptoError(new IllegalStateException("error code " + initCode), 40);

								final char[] firstPassword;
								final char[] secondPassword;
								if(newPassword == null) return new CryptoError(4);
								else {
									try {
										// The finally block releases the lock on every exit from
										// this try, the early returns included.
										keyGenLock.acquireUninterruptibly();
										result = JcspCryptoEngine.syncKeyFiles(signAlias, false);
										if(result != null) return result;

										// Both passwords are the UTF-8 text of the old cached
										// bytes and of newPassword.
										firstPassword = new String(cachedScratch, StandardCharsets.UTF_8).toCharArray();
										secondPassword = new String(newPassword, StandardCharsets.UTF_8).toCharArray();

										KeyStore keyStore = KeyStore.getInstance("HDIMAGE", "JCSP");
										keyStore.load(null, null);

										// The entry is read with the old password and written back
										// under the same alias with the new one; a missing entry
										// gives code 39.
										KeyStore.Entry entry = keyStore.getEntry(signAlias, new JCPProtectionParameter(firstPassword, true, true));

										if(entry == null) // No current private key exists.
											return new CryptoError(39);
										else {
											// Перезаписываем запись с новым паролем.
											keyStore.setEntry(signAlias, entry, new JCPProtectionParameter(secondPassword, true, true));

											return JcspCryptoEngine.syncKeyFiles(signAlias, true);
										}
									}
									catch(NoSuchProviderException e) {
										// A provider lookup failure maps to 41, an algorithm
										// lookup failure to 42, and any other exception to 39.
										result = new CryptoError(e, 41);
									}
									catch(NoSuchAlgorithmException e) {
										result = new CryptoError(e, 42);
									}
									catch(Exception e) {
										result = new CryptoError(e, 39);
									}
									finally {
										keyGenLock.release();
									}
									return result;
								}
							}
							return null;
						}
						else return new CryptoError(new IllegalStateException("Checksums do not match for hardware-decrypted KAuth is null"), 16);
					}
					else return new CryptoError(new IllegalStateException("Hardware-decrypted KAuth is null"), 16);
				}
				else return new CryptoError(new IllegalStateException("No encrypted HMAC available"), 37);
			}
			else return (CryptoError)unlock.data;
		}
		else return new CryptoError(13);
	}

	public final CryptoError storeRawKeys(byte[] rawKeys) {
		if(rawKeys == null) return new CryptoError(new IllegalArgumentException("Raw keys are null"), 7);

		// Первая половина — ключ, вторая — секрет.
		byte[] secret = Arrays.copyOfRange(rawKeys, rawKeys.length / 2, rawKeys.length);
		byte[] keyBytes = Arrays.copyOfRange(rawKeys, 0, rawKeys.length / 2);
		long signHash = computeSignKeyHash();
		// Both hashes get the fixed "11111111" bytes before storeKAuth, which unlocks with the
		// entry under authKeyHash.
		ResponseCache.storeEntry(signHash, "11111111".getBytes(StandardCharsets.UTF_8));
		ResponseCache.storeEntry(computeAuthKeyHash(), "11111111".getBytes(StandardCharsets.UTF_8));
		return storeKAuth(keyBytes, secret);
	}

	@Override
	public final String toString() {
		// Calls isReadyToSign, so printing a user can evict expired cache entries and compute
		// authKeyHash.
		return "PCUser { id = " + userId + "; name = " + name + "; flags = " + flags + "; type = " + type + "; public key is set = " + (this.publicKey != null) + "; ready to sign = " + isReadyToSign() + "}";
	}

	public final void setAuthKey(byte[] key) {
		if(protocolVersion < 6)
			encryptedKeyA = key;
		else
			signKeys.data = key;
	}

	public final byte[] getAuthKeyBytes() {
		return protocolVersion < 6
			? encryptedKeyA
			: (signKeys == null ? null : signKeys.data);
	}

	public final void setPublicKey(byte[] key) {
		if(PaymentCryptoCore.dumpKeyMaterial) HexUtils.toHex(key);
		// keyChanged becomes true only when a previous secret exists, the user is already
		// ACTIVATED, and the bytes differ. Any call with a previous secret sets ACTIVATED, so the
		// first call on a new user leaves activationState as it is and the second call activates
		// it.
		keyChanged = sharedSecret != null && (activationState == ActivationState.ACTIVATED && !Arrays.equals(sharedSecret, key));
		if(sharedSecret != null) activationState = ActivationState.ACTIVATED;
		sharedSecret = key;
	}

	public final int getTimeout(final CodeType authType) {
		// The raw map's value is cast back to Integer.
		if(authTimeouts.containsKey(authType)) return (Integer)authTimeouts.get(authType);
		else return 180;
	}

	public final byte[] getPrivateKeyBytes() {
		return protocolVersion < 6
			? signatureKey
			: (kAuthKeys == null ? null : kAuthKeys.data);
	}

	public final boolean isActivated() {
		return status == UserStatus.ACTIVATED;
	}

	public final PaymentCryptoCore getCryptoHelper() {
		// Engines are shared singletons created on first use; for example, version 6 with type 1
		// gives JcspCryptoEngine, version 6 with type 0 gives CbcCrypto, and version 5 gives
		// KeyStoreCrypto whatever the type.
		if(protocolVersion >= 6) {
			if(type == 1) {
				if(JcspCryptoEngine.instance == null) JcspCryptoEngine.instance = new JcspCryptoEngine();
				return JcspCryptoEngine.instance;
			}
			if(CbcCrypto.instance == null) CbcCrypto.instance = new CbcCrypto();
			return CbcCrypto.instance;
		}
		return KeyStoreCrypto.getInstance();
	}

	public final HardwareCipher getHardwareHelper() {
		if(protocolVersion >= 6) {
			if(KeyStoreCipher.instance == null) KeyStoreCipher.instance = new KeyStoreCipher();
			return KeyStoreCipher.instance;
		}
		if(AndroidKeyStoreCipher.instance == null) AndroidKeyStoreCipher.instance = new AndroidKeyStoreCipher();
		return AndroidKeyStoreCipher.instance;
	}

	public final ApiTask cryptKey(SecretKey sKey, byte[] keyData, int keyType) {
		final PaymentCryptoCore cryptHelper = getCryptoHelper();
		ApiTask result;

		try {
			// Mirrors createEncryptedKey: the newer engines get the payload's stored iv and hmac,
			// and KeyStoreCrypto gets neither. An unknown keyType or engine, or any exception,
			// yields an ApiTask with CryptoError code 7.
			if((cryptHelper instanceof CbcCrypto) || (cryptHelper instanceof JcspCryptoEngine)) {
				final EncryptedPayload payload;
				if(keyType == 1) payload = signKeys;
				else if(keyType == 6) payload = kAuthKeys;
				else if(keyType == 7) payload = autoSignKeys;
				else throw new IllegalStateException("Undefined key type " + keyType);

				result = cryptHelper.decryptAuthenticated(sKey, keyData, payload.iv, payload.hmac);
			}
			else if(cryptHelper instanceof KeyStoreCrypto)
				result = cryptHelper.decryptAuthenticated(sKey, keyData, null, null);
			else throw new IllegalStateException("Undefined type of crypto helper: " + (cryptHelper == null ? "null" : cryptHelper.getClass().getName()));
		}
		catch(Exception e) {
			result = new ApiTask(3);
			result.data = new CryptoError(e, 7);
		}
		return result;
	}

	public final ApiTask signWithKey(int keyType, final CryptoBase cryptoHelper) {
		// Key type 2 passes the hardware-decrypted sharedSecret to computeHmac without unlocking.
		// Key type 1 needs isReadyToSign, hardware-decrypts the stored key type 1 bytes, unwraps
		// them under the cached secret, and passes the result to computeHmac.
		if(keyType == 2) return getCryptoHelper().computeHmac(getHardwareHelper().decrypt(sharedSecret), cryptoHelper);
		else if(keyType == 1) {
			if(isReadyToSign()) {
				byte[] keyData;
				final HardwareCipher cryptHelper = getHardwareHelper();
				final ApiTask signResult = new ApiTask(3);

				if((keyData = cryptHelper.decrypt(getAuthKeyBytes())) == null) {
					signResult.data = new CryptoError(47);
					return signResult;
				}

				ApiTask unlock = getCryptoHelper().processKeyedPair(ResponseCache.loadEntry(authKeyHash), userId.getBytes());
				if(unlock.target == null) {
					signResult.data = (CryptoError)unlock.data;
					return signResult;
				}

				ApiTask task = cryptKey((SecretKey)unlock.target, keyData, 1);
				if(task.data != null) return task;

				return getCryptoHelper().computeHmac((byte[])task.target, cryptoHelper);
			}
			else
				return null;
		}
		else {
			ApiTask error = new ApiTask(3);
			error.data = new CryptoError(new IllegalStateException("Undefined key type " + keyType), 7);
			return error;
		}
	}

	public final ApiTask signDocument(final Transaction transaction, long sessionId, byte[] cachedScratch) {
		ApiTask signResult = new ApiTask(3);

		if(!isReadyToSign()) {
			signResult.data = new CryptoError(13);
			return signResult;
		}

		CryptoBase doc;

		// CMS and PDF reuse cachedBytes with the first byte set to '1', changing that array in
		// place. CSR reads the whole file, falling back to null bytes if it is absent or
		// unreadable. Other types build a request that carries this user and sessionId in amount.
		switch(transaction.type) {
			case CMS:
			case PDF:
				byte[] plain = transaction.cachedBytes;
				plain[0] = '1';
				doc = new PlainKeyCipher(plain);
				break;
			case CSR:
				byte[] bytes = null;
				try {
					if(transaction.file != null && transaction.file.exists()) {
						InputStream is = new FileInputStream(transaction.file);
						byte[] content = new byte[(int)transaction.file.length()];
						is.read(content);
						is.close();
						bytes = content;
					}
				}
				catch(Exception ignored) { }
				doc = new PlainKeyCipher(bytes);
				break;
			default:
				PacketBuilder request = transaction.createRequest();
				request.context = this;
				request.amount = sessionId;
				doc = request;
				break;
		}

		byte[] authKey = ResponseCache.loadEntry(authKeyHash);

		// A non-null cachedScratch goes straight to sendAuthenticatedRequest, skipping the unlock
		// and every stored-key check below.
		if(cachedScratch != null) return getCryptoHelper().sendAuthenticatedRequest(null, cachedScratch, null, doc, this.strictMode);

		ApiTask unlock = getCryptoHelper().processKeyedPair(authKey, userId.getBytes());
		if(unlock.target == null) {
			signResult.data = (CryptoError)unlock.data;
			return signResult;
		}

		// With an alias, the engine signs by alias with the cached secret. Otherwise the stored
		// key type 6 bytes are hardware-decrypted and unwrapped, failing with code 39 if they are
		// missing or 16 if they cannot be decrypted.
		if(signAlias != null) return getCryptoHelper().sendAuthenticatedRequest(signAlias, null, authKey, doc, this.strictMode);
		else {
			if(getPrivateKeyBytes() == null) {
				signResult.data = new CryptoError(39);
				return signResult;
			}

			byte[] plain;
			if((plain = getHardwareHelper().decrypt(getPrivateKeyBytes())) == null) {
				signResult.data = new CryptoError(16);
				return signResult;
			}

			ApiTask unencrypt = cryptKey((SecretKey)unlock.target, plain, 6);
			// Success is judged by target here, so any unwrap result without a target is returned
			// as it is.
			if(unencrypt.target == null) return unencrypt;

			return getCryptoHelper().sendAuthenticatedRequest(null, (byte[])unencrypt.target, null, doc, this.strictMode);
		}
	}

	/**
	 * See {@link #signWithKey(int, CryptoBase)}.
	 */
	public final ApiTask sign(int keyType, final CryptoBase cryptoHelper) {
		return signWithKey(keyType, cryptoHelper);
	}

	/**
	 * See {@link #hasFlagSet()}.
	 */
	public final boolean usesDeviceFingerprint() {
		return hasFlagSet();
	}

	/**
	 * See {@link #isActivated()}.
	 */
	public final boolean IsActivated() {
		return isActivated();
	}

	/**
	 * See {@link #storeRawKeys(byte[])}.
	 */
	public final CryptoError setRawKeys(byte[] rawKeys) {
		return storeRawKeys(rawKeys);
	}

	/**
	 * See {@link #getCryptoHelper()}.
	 */
	public final PaymentCryptoCore getCryptoCore() {
		return getCryptoHelper();
	}

	/**
	 * See {@link #getHardwareHelper()}.
	 */
	public final HardwareCipher getHardwareCipher() {
		return getHardwareHelper();
	}

	/**
	 * See {@link #setPublicKey(byte[])}.
	 */
	public final void setSharedSecret(byte[] key) {
		setPublicKey(key);
	}

	/**
	 * See {@link #getTimeout(CodeType)}.
	 */
	public final int getTimeStep(final CodeType authType) {
		return getTimeout(authType);
	}

	/**
	 * See {@link #getCryptoHelper()}.
	 */
	public final PaymentCryptoCore getHasher() {
		return getCryptoHelper();
	}

	/**
	 * See {@link #getCryptoHelper()}.
	 */
	public final PaymentCryptoCore getKeyCrypto() {
		return getCryptoHelper();
	}
}
