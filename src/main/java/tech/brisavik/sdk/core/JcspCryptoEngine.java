/*
 * Performs GOST signing, hashing, symmetric encryption with HMAC, password-based key derivation
 * and key-pair generation with a self-signed certificate through the JCSP provider and its HDIMAGE
 * key store, and tracks whether a usable licence is present. The constructor initialises the
 * provider configuration and reads the latest expiry among supported stored licences into
 * licenseExpiry, which validateTransactions later rewrites and isCancelled reads. Most operations
 * first check initCode and report code 40 when it is nonzero. Results travel in ApiTask or
 * PaymentTaskHandler objects: the error goes in data or context, the value in target, payload or
 * session, and exceptions become numeric CryptoError codes. Key-pair generation is serialised by
 * keyGenLock and ends with syncKeyFiles, which finds the new container's directory and rewrites
 * its key files, keeping a digest of each beside it for later runs.
 */
package tech.brisavik.sdk.core;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.rennetia.error.CryptoError;
import filters.FileTypeFilter;

import ru.ZalteVio.JCP.KeyStore.JCPPrivateKeyEntry;
import ru.ZalteVio.JCP.params.JCPPBEKeySpec;
import ru.ZalteVio.JCP.params.JCPProtectionParameter;
import ru.ZalteVio.JCP.spec.NameAlgIdSpec;
import ru.ZalteVio.JCP.tools.AlgorithmTools;
import ru.ZalteVio.JCPRequest.GostCertificateRequest;
import ru.ZalteVio.JCPRequest.KeyUsage;
import ru.ZalteVio.JCPRequest.ca20.request.CA20GostCertificateRequest;
import ru.ZalteVio.JCSP.CSPConfig;
import ru.ZalteVio.JCSP.CSPConfigBase;
import ru.ZalteVio.JCSP.JCSP;
import ru.ZalteVio.JCSP.KeyStore.KeyStoreConfig;
import ru.ZalteVio.JCSP.params.PasswordParamsSpec;
import ru.cprocsp.ACSP.tools.license.ACSPLicense;

/**
 * Криптографические операции через провайдер JCSP (КриптоПро).
 */
public final class JcspCryptoEngine extends PaymentCryptoCore {
	/**
	 * One permit with fair ordering, so concurrent parseSignedResponse calls generate keys and
	 * rewrite key files one at a time, in arrival order; being static, the lock is shared by every
	 * instance.
	 */
	public static final Semaphore keyGenLock = new Semaphore(1, true);
	public static JcspCryptoEngine instance;
	/**
	 * Seconds since the epoch, matching the currentTimeMillis() / 1000 comparisons below; 0 means
	 * no usable licence was found.
	 */
	public long licenseExpiry = 0L;
	/**
	 * Holds the CSPConfig.init result; the operations that start with this check return code 40
	 * when it is nonzero instead of calling the provider.
	 */
	public final int initCode;

	public JcspCryptoEngine() {
		// The init result is kept instead of thrown, so construction always completes and failure
		// surfaces on each later call.
		int res = CSPConfig.init(PCSDK.getContext());
		
		// The provider is looked up by the name "JCSP", the same name passed to every getInstance
		// call below.
		if (Security.getProvider("JCSP") == null) {
			Security.addProvider(new JCSP());
		}

		final PCSDK instance = PCSDK.getInstance();
		ArrayList<License> licenses = instance.storageManager.loadLicenses();
		// Only supported licences count, and the largest validUntil wins: supported licences
		// ending at 1000 and 2000 plus an unsupported one ending at 3000 give licenseExpiry 2000;
		// with none it stays 0.
		for (License license : licenses) {
			// Версия продукта не является актуальной, игнорируем лицензию.
			if (!license.isSupportedVersion())
				continue;
			if (licenseExpiry < license.validUntil)
				licenseExpiry = license.validUntil;
		}

		initCode = res;
	}

	/**
	 * Walks cprocsp/keys/<user>/<container> under the app data directory; in each user directory
	 * it processes the first container whose name.key ends with the alias from index 12 on, then
	 * moves to the next user. The alias needs at least 12 characters; a 36-character UUID alias
	 * compares its last 24. Returns null on success or when nothing matches, and the first error
	 * otherwise, possibly after some files were already rewritten.
	 */
	public static CryptoError syncKeyFiles(String alias, boolean firstRun) {
		final Context ctx = PCSDK.getContext();
		if (ctx == null) {
			// Without an application context there is no data directory to scan, so code 52 is
			// returned.
			return new CryptoError(52);
		}
		final File filesDir = new File(ctx.getDataDir(), "cprocsp/keys");

		if (filesDir.exists() && filesDir.isDirectory()) {
			// Получаем все поддиректории с ключами для пользователей
			String[] usersDirectories = filesDir.list();
			// File.list returns null on an I/O error, which is reported as code 53 rather than
			// treated as an empty directory.
			if (usersDirectories == null) {
				String msg = "Bad directory: " + filesDir.getAbsolutePath();
				Logger.log(msg);
				return new CryptoError(new Exception(msg), 53);
			}
			for (String directoryName : usersDirectories) {
				File usersDir = new File(filesDir, directoryName);
				if (usersDir.isDirectory()) {
					Logger.log(format("%s", usersDir));
					// Получаем все поддиректории с ключами для конкретного пользователя
					String[] allKeysDirectories = usersDir.list();
					if (allKeysDirectories == null) {
						String msg = "Bad directory: " + usersDir.getAbsolutePath();
						Logger.log(msg);
						return new CryptoError(new Exception(msg), 53);
					}
					for (String dir : allKeysDirectories) {
						// Пытаемся найти директорию, содержащую ключ с нужным именем, в поддиректории конкретного пользователя
						File keysDir = new File(usersDir, dir);
						if (keysDir.isDirectory()) {
							Logger.log(format("Opening keys directory %s", keysDir.getAbsolutePath()));

							// An unreadable container directory is skipped, not treated as a
							// failure, unlike the two levels above.
							String[] kf = keysDir.list(new FileTypeFilter(1));
							if (kf == null) {
								Logger.log(format("Can't find directory %s\n", keysDir.getAbsolutePath()));
								continue;
							}
							// Every file other than name.key is collected first, so the match
							// decision does not depend on the order in which the listing returns
							// name.key.
							boolean keyFound = false;
							ArrayList<File> keysList = new ArrayList<>();
							for (String f : kf) {
								File keyFile = new File(keysDir, f);
								Logger.log(format("Found %s (%d bytes)", keyFile.getName(), keyFile.length()));
								if (f.equals("name.key")) {
									// Проверяем, является ли найденный ключ нужным
									byte[] keyInfoContent = readFileBytes(keyFile);
									byte[] expectedFileNameMatch = alias.substring(12)
											.getBytes(StandardCharsets.UTF_8);
									// A name.key shorter than the expected suffix cannot match;
									// continue skips only this file, leaving keyFound false.
									if (keyInfoContent.length < expectedFileNameMatch.length)
										continue;
									// Only the tail is compared: for a 30-byte name.key and a
									// 24-byte expected suffix, bytes 6 to 29 are copied and
									// checked.
									byte[] chkbuf = new byte[expectedFileNameMatch.length];
									System.arraycopy(keyInfoContent,
											keyInfoContent.length - expectedFileNameMatch.length,
											chkbuf,
											0,
											expectedFileNameMatch.length);
									// Если имя ключа совпадает с требуемым, то мы нашли нашу директорию
									if (Arrays.equals(expectedFileNameMatch, chkbuf)) {
										keyFound = true;
									}
								} else {
									keysList.add(keyFile);
								}
							}
							// No matching name.key here, so the next container directory of the
							// same user is tried.
							if (!keyFound) {
								continue;
							}

							// ТОГДА проходимся по всем файлам ключей в этой директории
							for (File kf2 : keysList) {
								Logger.log(format("Running key verification: %s", kf2.getName()));
								// Читаем в память
								byte[] keyBytes = readFileBytes(kf2);

								// Считаем хэш ключа с помощью ZalteVio
								ApiTask result = KeyStoreCrypto.getInstance().wrapSessionKey(keyBytes);
								// The task carries an error in data or, otherwise, the digest in
								// target, which is read next.
								if (result.data != null) {
									// Если ошибка - завершаем выполнение
									return (CryptoError)result.data;
								}

								byte[] hash = (byte[])result.target;
								String s = HexUtils.toHex(hash);
								Logger.log(format("%s calculated digest %s", kf2.getName(), s));
								byte[] storedHash = null;

								// Проверяем, есть ли рядом с нашим файлом хэш-файл
								File hf = new File(keysDir, kf2.getName() + ".sha256");
								if (hf.exists()) {
									storedHash = readFileBytes(hf);
									s = HexUtils.toHex(storedHash);
									Logger.log(format("%s digest loaded from storage %s", kf2.getName(), s));
								} else {
									Logger.log(format("No digest file found for %s", kf2.getName()));
								}

								byte[] contentToWrite;
								// On the first run every key file is rewritten and its current
								// digest stored; on later runs only files whose stored digest
								// exists and differs are re-encoded, and their rewritten content
								// must then hash back to the stored digest.
								if (firstRun) {
									// Если запускаем синхронизацию в первый раз - просто сохраняем
									contentToWrite = getDefaultInstance().toHex(keyBytes);
								} else {
									if (storedHash == null) {
										// Если хэш не найден - пропускаем файл
										Logger.log(format("%s include key: storedHash == null", kf2.getName()));
										continue;
									} else if (Arrays.equals(hash, storedHash)) {
										// Если хэш не изменился - пропускаем файл
										Logger.log(format("%s include key: storedHash == currentHash", kf2.getName()));
										continue;
									} else {
										// Если хэш изменился и это не первый запуск синхронизации, то
										// кодируем ключ обратно в Base64
										contentToWrite = getDefaultInstance().base64Encode(keyBytes);
									}
								}

								// A failed encoding reports code 46 on the first run and 47 on
								// later runs, carrying the file name.
								if (contentToWrite == null) {
									// Не удалось преобразовать ключ
									if (firstRun) {
										String msg = kf2.getName();
										Logger.log(format("Failed to hex-encode %s", msg));
										return new CryptoError(new Exception(msg), 46);
									} else {
										String msg = kf2.getName();
										Logger.log(format("Failed to base64-encode %s", msg));
										return new CryptoError(new Exception(msg), 47);
									}
								}

								// Пытаемся перезаписать ключи
								boolean success = writeFileBytes(kf2, contentToWrite);
								if (!success) {
									Logger.log(format("Failed to write key %s", kf2.getAbsolutePath()));
									return new CryptoError(new Exception("Cannot write to " + kf2.getAbsolutePath()),
											53);
								}

								if (firstRun) {
									// Если это первый запуск, то сохраняем хэш ключа для будущих проверок
									success = writeFileBytes(hf, hash);
									if (!success) {
										Logger.log(format("Failed to write digest %s", kf2.getAbsolutePath()));
										return new CryptoError(new Exception("Cannot write to " + kf2.getAbsolutePath()),
												53);
									}
								} else {
									// Для последующих запусков проверяем хэш
									// каждого записанного ключа
									result = KeyStoreCrypto.getInstance().wrapSessionKey(contentToWrite);
									if (result.data != null) {
										// Если ошибка при обработке, то
										// возвращаем её и останавливаем выполнение
										Logger.log(format("Verification failed for %s", kf2.getAbsolutePath()));
										return (CryptoError) result.data;
									}

									// Если ключ просто невалидный (не соответствует эталонной хэш-сумме), то
									// вызываем ошибку и останавливаем выполнение
									if (!Arrays.equals(storedHash, (byte[]) result.target)) {
										Logger.log(format("Invalid key %s", kf2.getAbsolutePath()));
										return new CryptoError(16);
									}
								}
							}

							// Нужная директория обработана, переходим к следующему пользователю
							break;
						}
					}
				}
			}
		} else {
			// A missing keys directory is an error (code 53), whereas a directory with no matching
			// container returns null.
			final String msg = "Not a directory: " + filesDir.getAbsolutePath();
			Logger.log(msg);
			return new CryptoError(new Exception(msg), 53);
		}
		return null;
	}

	/**
	 * Deletes the named container from the HDIMAGE store when it exists and returns null,
	 * including when it was absent; a missing provider gives code 41 and any other failure code
	 * 39.
	 */
	@Override
	public final CryptoError checkInputError(String container) {

		if (initCode != 0) {
			return new CryptoError(new IllegalStateException("error code " + initCode), 40);
		}

		// Удаляем контейнер, если он существует
		try {
			KeyStore ks = KeyStore.getInstance("HDIMAGE", "JCSP");
			// Loading with a null stream and password opens the provider's store as it is, without
			// reading a file.
			ks.load(null, null);
			if (ks.containsAlias(container)) ks.deleteEntry(container);
		} catch (NoSuchProviderException e) {
			return new CryptoError(e, 41);
		} catch (Exception e) {
			return new CryptoError(e, 39);
		}

		return null;
	}

	/**
	 * An absent alias yields code 39 with no exception; a null certificate, null key or empty
	 * encoding is thrown and caught by the generic handler, so it also yields code 39 but with the
	 * exception attached.
	 */
	@Override
	public final ApiTask getPublicKeyEncoded(String container) {
		ApiTask result = new ApiTask(3);

		if (initCode != 0) {
			result.data = new CryptoError(new IllegalStateException("error code " + initCode), 40);
			return result;
		}

		try {
			KeyStore ks = KeyStore.getInstance("HDIMAGE", "JCSP");
			ks.load(null, null);

			// Проверяем состояние ключевого контейнера
			if (!ks.containsAlias(container)) {
				result.data = new CryptoError(39);
				return result;
			}

			// Читаем публичный ключ
			Certificate cert = ks.getCertificate(container);
			if (cert == null) {
				throw new IllegalStateException(format("Certificate for alias %s is null", container));
			}

			Key pubKey = cert.getPublicKey();
			if (pubKey == null) {
				throw new IllegalStateException(format("Public key for alias %s is null", container));
			}

			byte[] keyBuffer = pubKey.getEncoded();
			if (keyBuffer == null || keyBuffer.length == 0) {
				throw new IllegalStateException(format("Encoded public key for alias %s is null or empty", container));
			}

			result.target = keyBuffer;
		} catch (NoSuchProviderException e) {
			result.data = new CryptoError(e, 41);
		} catch (Exception e) {
			result.data = new CryptoError(e, 39);
		}

		return result;
	}

	/**
	 * Signs the whole chunked content of cipherContainer with the container's private key using
	 * GOST3411_2012_256withGOST3410_2012_256 and returns the signature in target. A null password
	 * gives 13, a missing entry 39, a missing provider 41, an unknown algorithm 42, anything else
	 * 49.
	 */
	@Override
	public final ApiTask sendAuthenticatedRequest(String container, byte[] bwMessage, byte[] contPass, CryptoBase cipherContainer, boolean allowAnyKey) {
		ApiTask result = new ApiTask(3);

		if (initCode != 0) {
			result.data =  new CryptoError(new IllegalStateException("error code " + initCode), 40);
			return result;
		}

		// Проверяем ввод пользователя
		if (contPass == null) {
			result.data = new CryptoError(13);
			return result;
		}

		try {

			// The password bytes are decoded as UTF-8, so a non-ASCII password must be passed in
			// that encoding to match the container.
			char[] contPassCv = new String(contPass, StandardCharsets.UTF_8).toCharArray();

			// Получаем ключевой контейнер
			KeyStore ks = KeyStore.getInstance("HDIMAGE", "JCSP");
			ks.load(null, null);

			// If the entry is of another type the cast throws, which the generic handler maps to
			// code 49.
			JCPPrivateKeyEntry ctrEntry = (JCPPrivateKeyEntry)ks.getEntry(
					container, new JCPProtectionParameter(contPassCv, true, true));

			if (ctrEntry == null || ctrEntry.getPrivateKey() == null) {
				result.data = new CryptoError(39);
				return result;
			}

			Signature sig = Signature.getInstance("GOST3411_2012_256withGOST3410_2012_256", "JCSP");
			sig.initSign(ctrEntry.getPrivateKey());

			// The container is read until exhausted, so it cannot be reused afterwards; null or
			// empty chunks are skipped, and with no data the signature covers empty input.
			while (cipherContainer.hasNextChunk()) {
				byte[] dataChunk = cipherContainer.readNextChunk();
				if (dataChunk == null || dataChunk.length <= 0) {
					continue;
				}

				sig.update(dataChunk);
			}

			byte[] sigBuffer = sig.sign();
			result.target = sigBuffer;

		} catch (NoSuchProviderException e) {
			result.data = new CryptoError(e, 41);
		} catch (NoSuchAlgorithmException e) {
			result.data = new CryptoError(e, 42);
		} catch (Exception e) {
			result.data = new CryptoError(e, 49);
		}


		return result;
	}

	/**
	 * Creates a new GOST3410_2012_256 key pair in a fresh container named from a random UUID and
	 * protected by keyPass, stores it with a self-signed certificate under that UUID, and returns
	 * the UUID in payload and the encoded public key in session. Errors go in context.
	 */
	@Override
	public final PaymentTaskHandler parseSignedResponse(byte[] keyPass) {
		PaymentTaskHandler result = new PaymentTaskHandler(1);

		if (initCode != 0) {
			result.context = new CryptoError(new IllegalStateException("error code " + initCode), 40);
			return result;
		}

		// Проверяем ввод пользователя
		if (keyPass == null) {
			result.context = new CryptoError(13);
			return result;
		}

		try {
			// acquireUninterruptibly does not throw, so the release in finally always pairs with
			// this acquire, on every return path including the early one below.
			keyGenLock.acquireUninterruptibly();

			// Генерируем алиас для контейнера
			String alias = UUID.randomUUID().toString();

			char[] keyPassChar = new String(keyPass, StandardCharsets.UTF_8).toCharArray();

			// Генерируем несуществующее имя для контейнера
			KeyStore keyStore;
			String containerName;
			// The random UUID makes each call request a distinct container name.
			containerName = KeyStoreConfig.getInstance().getHDImage().makeContainerName(alias);
			NameAlgIdSpec nameAlgIdSpec = new NameAlgIdSpec(containerName);
			PasswordParamsSpec passwordParamsSpec = new PasswordParamsSpec(keyPassChar);

			// Генерируем пару ключей
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance("GOST3410_2012_256", "JCSP");
			keyGen.initialize(nameAlgIdSpec);
			keyGen.initialize(passwordParamsSpec);
			KeyPair generatedKeyPair = keyGen.generateKeyPair();
			
			// Экспортируем публичный ключ
			PublicKey publicKey  = generatedKeyPair.getPublic();
			byte[] publicKeyBuffer = publicKey.getEncoded();
			Logger.log(HexUtils.toHex(publicKeyBuffer));

			if (publicKeyBuffer == null) {
				result.context = new CryptoError(
						new IllegalStateException("Generated public key is null"), 45);
				return result;
			}

			// Генерируем самоподписанный сертификат
			keyStore = KeyStore.getInstance("HDIMAGE", "JCSP");
			keyStore.load(null, null);

			GostCertificateRequest certReq = new CA20GostCertificateRequest("JCSP");
			certReq.setKeyUsage(23);
			certReq.addExtKeyUsage(KeyUsage.INTS_PKIX_CLIENT_AUTH);

			String selfCertDetails =  "2.5.4.3=" + alias + ",2.5.4.6=RU";

			// The signature algorithm is derived from the private key, so the self-signature
			// matches the generated key type.
			String sigAlgName = AlgorithmTools.getSignatureAlgorithmByPrivateKey(generatedKeyPair.getPrivate());
			byte[] encodedSelfCert = certReq.getEncodedSelfCert(generatedKeyPair, selfCertDetails, sigAlgName);

			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(encodedSelfCert));

			// Записываем пару ключей и сертификат в контейнер
			keyStore.setKeyEntry(alias, generatedKeyPair.getPrivate(), null,
					new Certificate[] {cert});

			Logger.log(cert.toString());

			result.payload = alias;
			result.session = publicKeyBuffer;

			// A sync failure is stored in context while payload and session stay set, so the
			// caller receives both the alias and an error.
			CryptoError ex = syncKeyFiles(alias, true);
			if (ex != null)
				result.context = ex;

		} catch (NoSuchProviderException e) {
			result.context = new CryptoError(e, 41);
		} catch (NoSuchAlgorithmException e) {
			result.context = new CryptoError(e, 42);
		} catch (ProviderException e) {
			// Пытаемся достать код ошибки из текста первопричины
			Throwable t = e;
			String errMsg = null;

			while (t.getCause() != null) {
				t = t.getCause();
			}

			if (t.getMessage() != null) {
				errMsg = t.getMessage();
			}

			if (errMsg != null && errMsg.contains("0x8010006e")) {
				result.context =  new CryptoError(43);
			} else {
				result.context = new CryptoError(e, 45);
			}
		} catch (Exception e) {
			// Любая другая ошибка при генерации ключевой пары
			result.context = new CryptoError(e, 45);
		} finally {
			keyGenLock.release();
		}

		return result;
	}

	/**
	 * Returns the GOST3411_2012_256 digest of the input in target; nothing is wrapped. A null
	 * input throws inside digest and becomes code 50, as does any other non-lookup failure.
	 */
	@Override
	public final ApiTask wrapSessionKey(byte[] rawDecryptedBwKey) {
		ApiTask result = new ApiTask(3);

		if (initCode != 0) {
			result.data = new CryptoError(
					new IllegalStateException("error code " + initCode), 40);
			return result;
		}

		try {
			// Инициализируем хэш-функцию указанным алгоритмом
			MessageDigest md;
			md = MessageDigest.getInstance("GOST3411_2012_256", "JCSP");
			md.reset();

			// Хэшируем ключевой материал
			byte[] hash = md.digest(rawDecryptedBwKey);

			result.target = hash;
		} catch (NoSuchProviderException e) {
			result.data = new CryptoError(e, 41);
		} catch (NoSuchAlgorithmException e) {
			result.data = new CryptoError(e, 42);
		} catch (Exception e) {
			result.data = new CryptoError(e, 50);
		}


		return result;
	}

	/**
	 * Decrypts with GOST28147 in CBC mode with PKCS5 padding, then MACs the plaintext with the
	 * same key and returns it only if the MAC equals hmac, otherwise code 5. This pairs with
	 * encryptAuthenticated, which also MACs the plaintext.
	 */
	@Override
	public final ApiTask decryptAuthenticated(SecretKey ssKey, byte[] fileData, byte[] iv, byte[] hmac) {
		ApiTask result = new ApiTask(3);

		if (initCode != 0) {
			result.data = new CryptoError(new IllegalStateException("error code " + initCode), 40);
			return result;
		}

		try {

			byte[] plaintext;
			// The MAC and IV are checked before any provider call, so missing input costs nothing
			// and reports code 51.
			if (hmac == null || hmac.length == 0) {
				result.data = new CryptoError(new IllegalArgumentException("HMAC for key decryption is null"), 51);
				return result;
			}

			if (iv == null || iv.length == 0) {
				result.data = new CryptoError(new IllegalArgumentException("IV for key decryption is null"), 51);
				return result;
			}

			Cipher cipher = Cipher.getInstance("GOST28147/CBC/PKCS5Padding", "JCSP");
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			cipher.init(Cipher.DECRYPT_MODE, ssKey, ivSpec);
			// A BadPaddingException from doFinal is not an IllegalArgumentException, so it falls
			// to the generic handler as code 47, not 5.
			plaintext = cipher.doFinal(fileData);

			if (plaintext == null) {
				result.data = new CryptoError(new IllegalStateException("Decrypted key is null"), 47);
				return result;
			}

			Mac macCipher = Mac.getInstance("HMAC_GOSTR3411_2012_256", "JCSP");
			macCipher.init(ssKey);
			byte[] calculatedHmac = macCipher.doFinal(plaintext);
			if (calculatedHmac == null) {
				result.data = new CryptoError(new IllegalStateException("Calculated HMAC of decrypted key is null"), 47);
				return result;
			}

			// Debug
			if (dumpKeyMaterial) {
				String keyDbg = HexUtils.toHex(hmac);
				String hmacDbg = HexUtils.toHex(calculatedHmac);
				Logger.log(format("[ Auth decrypt HMAC: stored = %s calculated = %s ]", keyDbg, hmacDbg));
			}

			// Arrays.equals also requires equal lengths, so a stored MAC of another size is
			// rejected with code 5.
			if (Arrays.equals(hmac, calculatedHmac)) {
				result.target = plaintext;
			} else {
				result.data = new CryptoError(5);
			}
		} catch (NoSuchProviderException e) {
			result.data = new CryptoError(e, 41);
		} catch (NoSuchAlgorithmException e) {
			result.data = new CryptoError(e, 42);
		} catch (IllegalArgumentException e) {
			result.data = new CryptoError(5);
		} catch (Exception e) {
			result.data = new CryptoError(e, 47);
		}

		return result;
	}

	/**
	 * Same decryption as decryptAuthenticated, without any integrity check; a wrong key or damaged
	 * data either fails padding (code 47) or returns wrong plaintext.
	 */
	@Override
	public final ApiTask decryptWithKey(SecretKey ssKey, byte[] fileData, byte[] iv) {
		ApiTask result = new ApiTask(3);

		if (initCode != 0) {
			result.data = new CryptoError(new IllegalStateException("error code " + initCode), 40);
			return result;
		}

		try {

			if (iv == null || iv.length == 0) {
				result.data = new CryptoError(new IllegalArgumentException("IV for key decryption is null"), 51);
				return result;
			}

			// Расшифровываем данные
			Cipher cipher = Cipher.getInstance("GOST28147/CBC/PKCS5Padding", "JCSP");

			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			cipher.init(Cipher.DECRYPT_MODE, ssKey, ivSpec);
			byte[] plaintext = cipher.doFinal(fileData);

			if (plaintext == null) {
				result.data = new CryptoError(new IllegalStateException("Decrypted data is null"), 47);
				return result;
			}

			result.target = plaintext;
		} catch (NoSuchProviderException e) {
			result.data =  new CryptoError(e, 41);
		} catch (NoSuchAlgorithmException e) {
			result.data = new CryptoError(e, 42);
		} catch (IllegalArgumentException e) {
			result.data = new CryptoError(5);
		} catch (Exception e) {
			result.data = new CryptoError(e, 47);
		}

		return result;
	}

	/**
	 * Encrypts with GOST28147 CBC and PKCS5 padding, returns the ciphertext in target and writes
	 * the HMAC of the plaintext into the caller's 32-byte hmacBuffer. A null hmacBuffer throws on
	 * the length check and becomes code 47.
	 */
	@Override
	public final ApiTask encryptAuthenticated(SecretKey ssKey, byte[] dataToEncrypt, byte[] iv, byte[] hmacBuffer) {
		ApiTask result = new ApiTask(3);

		if (initCode != 0) {
			result.data = new CryptoError(new IllegalStateException("error code " + initCode), 40);
			return result;
		}

		try {
			// Проверяем длину буфера, куда мы будем писать HMAC
			if (hmacBuffer.length != 32) {
				result.data = new CryptoError(
						new IllegalArgumentException("HMAC buffer's length for key encryption is not 32 bytes"),
						51);
				return result;
			}

			if (iv == null || iv.length == 0) {
				result.data = new CryptoError(new IllegalArgumentException("IV for key encryption is null"), 51);
				return result;
			}

			// Шифруем данные
			Cipher cipher = Cipher.getInstance("GOST28147/CBC/PKCS5Padding", "JCSP");
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			cipher.init(Cipher.ENCRYPT_MODE, ssKey, ivSpec);
			byte[] ciphertext = cipher.doFinal(dataToEncrypt);

			if (ciphertext == null) {
				result.data = new CryptoError(new IllegalStateException("Encrypted key is null"), 46);
				return result;
			}

			// Считаем HMAC и записываем его в переданный буфер
			Mac macCipher = Mac.getInstance("HMAC_GOSTR3411_2012_256", "JCSP");
			macCipher.init(ssKey);
			byte[] macBuffer = macCipher.doFinal(dataToEncrypt);
			if (macBuffer == null) {
				result.data = new CryptoError(new IllegalStateException("Calculated HMAC to be saved is null"), 46);
				return result;
			}

			// Debug
			if (dumpKeyMaterial) {
				String mac = HexUtils.toHex(macBuffer);
				Logger.log(format("[ Auth crypt calculated HMAC = %s ]", mac));
			}

			// Copies exactly 32 bytes; a shorter MAC would make arraycopy throw, giving code 47.
			System.arraycopy(macBuffer, 0, hmacBuffer, 0, 32);

			// Возвращаем зашифрованный ключ
			result.target = ciphertext;

		} catch (NoSuchProviderException e) {
			result.data = new CryptoError(e, 41);
		} catch (NoSuchAlgorithmException e) {
			result.data = new CryptoError(e, 42);
		} catch (Exception e) {
			result.data = new CryptoError(e, 47);
		}

		return result;
	}

	/**
	 * Derives a GOST28147 SecretKey from the password and salt and returns it in target; a null
	 * salt or password throws and becomes code 44.
	 */
	@Override
	public final ApiTask signWithKey(byte[] keyPass, byte[] salt) {
		ApiTask result = new ApiTask(4);

		if (initCode != 0) {
			result.data = new CryptoError(
					new IllegalStateException("error code " + initCode), 40);
			return result;
		}

		try {
			byte[] saltBuffer = salt;

			// Берём не больше 32 последних байт соли
			if (salt.length >= 32) {
				saltBuffer = new byte[32];
				System.arraycopy(salt, salt.length - 32, saltBuffer, 0, 32);
			}

			// Берём не больше 32 первых байт пароля
			byte[] keyPassBuffer = keyPass;
			// A 40-byte password keeps bytes 0 to 31; one of 32 bytes or fewer is used whole.
			if (keyPass.length > 32) {
				keyPassBuffer = new byte[32];
				System.arraycopy(keyPass, 0, keyPassBuffer, 0, 32);
			}

			// Готовим параметры извлечения ключа из пароля
			JCPPBEKeySpec skSpec = new JCPPBEKeySpec(
					keyPassBuffer, saltBuffer, 2000, 32827);
			SecretKeyFactory skFactory;

			skFactory = SecretKeyFactory.getInstance("GOST28147", "JCSP");

			// Генерируем ключ на основе пароля
			SecretKey ssKey = skFactory.generateSecret(skSpec);

			result.target = ssKey;
		} catch (NoSuchProviderException e) {
			result.data = new CryptoError(e, 41);
		} catch (NoSuchAlgorithmException e) {
			result.data = new CryptoError(e, 42);
		} catch (Exception e) {
			result.data = new CryptoError(e, 44);
		}

		return result;
	}

	/**
	 * Compares in seconds: with expiry now + 90000 it returns true, with now + 80000 false, and
	 * with 0 always false.
	 */
	@Override
	public final boolean isCancelled() {
		// Лицензия действует, если до её окончания осталось больше суток
		return licenseExpiry > System.currentTimeMillis() / 1000 + 60 * 60 * 24;
	}

	/**
	 * Mutates the given list, so it must be modifiable. Sorted from the latest expiry down, it
	 * takes the first fully valid licence, or one already installed in the provider, or one the
	 * provider accepts, and stops at the first expired one. Licences that are compatible but not
	 * fully valid are removed, the chosen one is appended, the list is saved, and licenseExpiry is
	 * updated.
	 */
	@Override
	public final boolean validateTransactions(List<License> licenses) {
		// Ищем лицензию, которую можно использовать для шифрования
		License tx = null;
		ArrayList<License> compatible = new ArrayList<>();

		for (License license : licenses) {
			// Версия продукта не является актуальной, игнорируем транзакцию.
			if (!license.isSupportedVersion())
				continue;
			compatible.add(license);
		}

		// Совместимых версий нет, отказываем в шифровании
		if (compatible.isEmpty()) {
			return false;
		} else {
			// Сортируем лицензии по длительности,
			// чтобы использовать более длинную лицензию
			Collections.sort(compatible, (lic1, lic2) ->
					-Long.compare(lic1.validUntil, lic2.validUntil));
		}

		// Because the list is sorted by descending expiry, the first expired licence means all
		// later ones are expired too: with now = 250 and expiries 300 and 200, only the first is
		// tried.
		for (License license : compatible) {
			// Встретилась просроченная лицензия - прекращаем поиск
			if (license.validUntil < System.currentTimeMillis() / 1000)
				break;
			// Полностью действующая лицензия подходит сразу
			if (license.isFullyValid()) {
				tx = license;
				break;
			}
			try {
				// Any failure while reading or installing the provider's licence is swallowed and
				// the next candidate is tried.
				ACSPLicense acspLicense = (ACSPLicense) CSPConfigBase.getCSPProviderInfo().getLicense();
				String oldLicenseId = acspLicense.getSerialNumber();
				// Лицензия уже установлена в CSP
				if (license.content.equalsIgnoreCase(oldLicenseId)) {
					tx = license;
					break;
				}

				// Пытаемся установить лицензию в CSP
				if (acspLicense.checkAndSave(license.content, true) == 0) {
					acspLicense.getExpiredThroughDays();
					tx = license;
				}
			} catch (Exception e) {
				// Не удалось проверить лицензию, переходим к следующей
			}

			if (tx != null)
				break;
		}

		// Licences of unsupported versions were never added to compatible, so they remain in the
		// saved list.
		for (License toRemove : compatible) {
			if (!toRemove.isFullyValid()) {
				licenses.remove(toRemove);
			}
		}

		// Добавляем найденную лицензию в конец списка
		if (tx != null && !tx.isFullyValid()) {
			licenses.add(tx);
		}

		// Сохранить транзакции в любом случае
		final PCSDK instance = PCSDK.getInstance();
		if (instance.storageManager.saveLicenses(licenses)) {
			Logger.log(format("Saved %s", licenses.toString()));
		}

		// Шифрование доступно, если найдена подходящая лицензия
		if (tx == null) {
			licenseExpiry = 0;
			return false;
		} else {
			licenseExpiry = tx.validUntil;
			return true;
		}
	}

	/**
	 * The raw bytes become a GOST28147 key spec; SecretKeySpec rejects a null or empty array with
	 * IllegalArgumentException, and provider errors propagate to the caller instead of becoming
	 * CryptoError codes.
	 */
	@Override
	public final Mac createMacInstance(byte[] macKeyBuffer) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException {
		SecretKeySpec keySpec = new SecretKeySpec(macKeyBuffer, "GOST28147");

		Mac macCipher = Mac.getInstance("HMAC_GOSTR3411_2012_256", "JCSP");
		macCipher.init(keySpec);

		return macCipher;
	}

	/**
	 * See {@link #getPublicKeyEncoded(String)}.
	 */
	@Override
	public final ApiTask loadPublicKey(String container) {
		return getPublicKeyEncoded(container);
	}

	/**
	 * The text of the log lines: see {@link String#format(String, Object...)}.
	 */
	private static String format(String format, Object... args) {
		// Uses the default locale, so numeric fields such as the byte counts in log lines follow
		// its formatting.
		return String.format(format, args);
	}
}
