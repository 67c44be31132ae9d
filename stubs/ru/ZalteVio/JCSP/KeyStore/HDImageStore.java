// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.KeyStore;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1UTF8String;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.security.auth.DestroyFailedException;

import org.bouncycastle.crypto.digests.GOST3411_2012_256Digest;
import org.bouncycastle.crypto.engines.GOST28147Engine;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.modes.GOFBBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import ru.ZalteVio.JCP.Key.InternalGostPrivateKey;
import ru.ZalteVio.JCP.KeyStore.JCPPrivateKeyEntry;
import ru.ZalteVio.JCP.params.AlgIdSpec;
import ru.ZalteVio.JCP.params.JCPProtectionParameter;
import ru.ZalteVio.JCP.tools.JCPLogger;
import ru.ZalteVio.JCSP.Cipher.JCSPGost28147Cipher;
import ru.ZalteVio.JCSP.Key.AlgorithmGroups;
import ru.ZalteVio.JCSP.Key.GostPublicKey;
import ru.ZalteVio.JCSP.Key.JCSPGostSecretKeyFactory;
import ru.ZalteVio.JCSP.Key.PrivateKeySpec;

/**
 * The key store of the HDIMAGE reader: each entry is a key container, a folder of the reader holding
 * name.key (the container name, a UTF8String), header.key (the public key, a SubjectPublicKeyInfo),
 * primary.key (the private key, encrypted under the container password) and, once one is stored,
 * certificate.key (the certificate chain, DER certificates one after another). Changes go to the files
 * at once, so store() has nothing left to write.
 *
 * The private key is kept as SEQUENCE { salt, encryptedKey, check } of OCTET STRINGs: PBKDF2 with HMAC
 * GOST R 34.11-2012 turns password and salt into a GOST 28147-89 key (gamma mode, the salt's first
 * eight bytes as IV) and an HMAC key whose HMAC of name and key value is the check.
 */
public class HDImageStore extends KeyStoreSpi {

  public static final String NAME_FILE = "name.key";
  public static final String HEADER_FILE = "header.key";
  public static final String PRIMARY_FILE = "primary.key";
  public static final String CERTIFICATE_FILE = "certificate.key";

  static final int SALT_LENGTH = 32;
  static final int ITERATIONS = 2000;

  private static final SecureRandom RANDOM = new SecureRandom();

  private final Map<String, File> containers = new LinkedHashMap<>();

  private static KeyStoreConfigBase.Reader reader() {
    return KeyStoreConfig.getInstance().getHDImage();
  }

  private static File readerDirectory() throws KeyStoreException {
    File dir = reader().getDirectory();
    if (dir == null) {
      throw new KeyStoreException("the CSP is not initialised");
    }
    return dir;
  }

  /**
   * Container folders of the reader by container name.
   */
  private static Map<String, File> scan() throws KeyStoreException {
    Map<String, File> found = new LinkedHashMap<>();
    File dir = readerDirectory();
    String[] names = (String[]) KeyStoreConfigBase.run(KeyStoreConfigBase.ACTION_LIST, dir.getPath());
    Arrays.sort(names);
    for (String name : names) {
      File folder = new File(dir, name);
      if (new File(folder, NAME_FILE).isFile()) {
        try {
          found.put(readName(folder), folder);
        } catch (IOException e) {
          JCPLogger.warning("Unreadable key container " + folder, e);
        }
      }
    }
    return found;
  }

  static String readName(File folder) throws IOException {
    Asn1UTF8String name = new Asn1UTF8String();
    try {
      name.decode(new Asn1BerDecodeBuffer(Files.readAllBytes(new File(folder, NAME_FILE).toPath())));
    } catch (Asn1Exception e) {
      throw new IOException("bad container name in " + folder, e);
    }
    return name.value;
  }

  private static void write(File file, byte[] data) throws IOException {
    try (OutputStream out = new FileOutputStream(file)) {
      out.write(data);
    }
  }

  /**
   * Writes a new key container for the key on the HDIMAGE reader; containerName is a full or a short
   * name. The key remembers the container's short name.
   */
  public static void createContainer(String containerName, PrivateKeySpec key, char[] password)
      throws KeyStoreException {
    String name = reader().getShortName(containerName);
    if (name.isEmpty()) {
      throw new KeyStoreException("empty container name");
    }
    if (scan().containsKey(name)) {
      throw new KeyStoreException("key container " + name + " exists");
    }
    File folder = newFolder(name);
    try {
      Asn1BerEncodeBuffer buffer = new Asn1BerEncodeBuffer();
      new Asn1UTF8String(name).encode(buffer);
      write(new File(folder, NAME_FILE), buffer.getMsgCopy());
      write(new File(folder, HEADER_FILE), new GostPublicKey(key.getPublicSpec()).getEncoded());
      write(new File(folder, PRIMARY_FILE), protect(name, key.getKeyValue(), password));
    } catch (IOException | Asn1Exception | InvalidKeySpecException e) {
      KeyStoreConfigBase.run(KeyStoreConfigBase.ACTION_DELETE, folder.getPath());
      throw new KeyStoreException("cannot write key container " + name, e);
    }
    key.setContainerName(name);
    JCPLogger.fine("Key container " + name + " written to " + folder);
  }

  /**
   * A free folder: up to eight letters and digits of the name, then ".000", ".001", ...
   */
  private static File newFolder(String name) throws KeyStoreException {
    File dir = readerDirectory();
    String base = name.replaceAll("[^A-Za-z0-9]", "");
    if (base.length() > 8) base = base.substring(0, 8);
    if (base.isEmpty()) base = "key";
    for (int i = 0; i < 1000; i++) {
      File folder = new File(dir, String.format(java.util.Locale.ROOT, "%s.%03d", base, i));
      if (!folder.exists()) {
        if (Boolean.TRUE.equals(KeyStoreConfigBase.run(KeyStoreConfigBase.ACTION_MAKE_DIRECTORY, folder.getPath()))) {
          return folder;
        }
        break;
      }
    }
    throw new KeyStoreException("no folder for key container " + name + " in " + dir);
  }

  private static byte[][] keysOf(char[] password, byte[] salt) {
    byte[] pw = new String(password != null ? password : new char[0]).getBytes(StandardCharsets.UTF_8);
    byte[] both = JCSPGostSecretKeyFactory.deriveKey(pw, salt, ITERATIONS, 64);
    Arrays.fill(pw, (byte) 0);
    return new byte[][] {Arrays.copyOfRange(both, 0, 32), Arrays.copyOfRange(both, 32, 64)};
  }

  private static byte[] gamma(byte[] key, byte[] salt, byte[] in) throws InvalidKeyException {
    GOFBBlockCipher cipher = new GOFBBlockCipher(new GOST28147Engine());
    cipher.init(true, new ParametersWithIV(JCSPGost28147Cipher.keyParameters(key), Arrays.copyOf(salt, 8)));
    byte[] out = new byte[in.length];
    cipher.processBytes(in, 0, in.length, out, 0);
    return out;
  }

  private static byte[] check(byte[] macKey, String name, byte[] value) {
    HMac mac = new HMac(new GOST3411_2012_256Digest());
    mac.init(new KeyParameter(macKey));
    byte[] n = name.getBytes(StandardCharsets.UTF_8);
    mac.update(n, 0, n.length);
    mac.update(value, 0, value.length);
    byte[] out = new byte[mac.getMacSize()];
    mac.doFinal(out, 0);
    return out;
  }

  static byte[] protect(String name, byte[] value, char[] password) throws IOException {
    byte[] salt = new byte[SALT_LENGTH];
    RANDOM.nextBytes(salt);
    byte[][] keys = keysOf(password, salt);
    try {
      byte[] encrypted = gamma(keys[0], salt, value);
      byte[] check = check(keys[1], name, value);
      Asn1BerEncodeBuffer buffer = new Asn1BerEncodeBuffer();
      int len = new Asn1OctetString(check).encode(buffer);
      len += new Asn1OctetString(encrypted).encode(buffer);
      len += new Asn1OctetString(salt).encode(buffer);
      buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
      return buffer.getMsgCopy();
    } catch (InvalidKeyException | Asn1Exception e) {
      throw new IOException(e);
    } finally {
      Arrays.fill(keys[0], (byte) 0);
      Arrays.fill(keys[1], (byte) 0);
    }
  }

  static byte[] unprotect(String name, byte[] primary, char[] password) throws UnrecoverableKeyException {
    Asn1OctetString salt = new Asn1OctetString();
    Asn1OctetString encrypted = new Asn1OctetString();
    Asn1OctetString check = new Asn1OctetString();
    try {
      Asn1BerDecodeBuffer buffer = new Asn1BerDecodeBuffer(primary);
      Asn1Tag tag = new Asn1Tag();
      buffer.decodeTagAndLength(tag);
      if (!tag.equals(Asn1Tag.SEQUENCE)) {
        throw new UnrecoverableKeyException("bad private key file of container " + name);
      }
      salt.decode(buffer);
      encrypted.decode(buffer);
      check.decode(buffer);
    } catch (Asn1Exception | IOException e) {
      throw (UnrecoverableKeyException) new UnrecoverableKeyException("bad private key file of container " + name)
          .initCause(e);
    }
    byte[][] keys = keysOf(password, salt.value);
    try {
      byte[] value = gamma(keys[0], salt.value, encrypted.value);
      if (!MessageDigest.isEqual(check(keys[1], name, value), check.value)) {
        Arrays.fill(value, (byte) 0);
        throw new UnrecoverableKeyException("wrong password for key container " + name);
      }
      return value;
    } catch (InvalidKeyException e) {
      throw (UnrecoverableKeyException) new UnrecoverableKeyException(e.getMessage()).initCause(e);
    } finally {
      Arrays.fill(keys[0], (byte) 0);
      Arrays.fill(keys[1], (byte) 0);
    }
  }

  private static GostPublicKey readPublicKey(File folder) throws KeyStoreException {
    try {
      return new GostPublicKey(Files.readAllBytes(new File(folder, HEADER_FILE).toPath()), false);
    } catch (IOException | InvalidKeySpecException e) {
      throw new KeyStoreException("unreadable public key in " + folder, e);
    }
  }

  private File folderOf(String alias) throws KeyStoreException {
    File folder = containers.get(alias);
    if (folder == null) {
      throw new KeyStoreException("no key container " + alias);
    }
    return folder;
  }

  private static void writeChain(File folder, Certificate[] chain) throws KeyStoreException {
    File file = new File(folder, CERTIFICATE_FILE);
    try {
      if (chain == null || chain.length == 0) {
        Files.deleteIfExists(file.toPath());
        return;
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (Certificate certificate : chain) {
        out.write(certificate.getEncoded());
      }
      write(file, out.toByteArray());
    } catch (IOException | CertificateException e) {
      throw new KeyStoreException("cannot write the certificates of " + folder, e);
    }
  }

  @Override
  public void engineLoad(InputStream stream, char[] password) throws IOException {
    try {
      containers.clear();
      containers.putAll(scan());
    } catch (KeyStoreException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /**
   * Nothing to write: every change already went to the container files.
   */
  @Override
  public void engineStore(OutputStream stream, char[] password) {
  }

  @Override
  public Key engineGetKey(String alias, char[] password) throws UnrecoverableKeyException {
    File folder = containers.get(alias);
    if (folder == null) {
      return null;
    }
    try {
      byte[] primary = Files.readAllBytes(new File(folder, PRIMARY_FILE).toPath());
      GostPublicKey publicKey = readPublicKey(folder);
      AlgIdSpec params = (AlgIdSpec) publicKey.getSpec().getParams();
      byte[] value = unprotect(alias, primary, password);
      try {
        PrivateKeySpec spec = new PrivateKeySpec(value, params, AlgorithmGroups.KeyAlgorithmGroup.GOST);
        spec.setContainerName(alias);
        return new InternalGostPrivateKey(spec);
      } finally {
        Arrays.fill(value, (byte) 0);
      }
    } catch (IOException | KeyStoreException | InvalidKeyException e) {
      throw (UnrecoverableKeyException) new UnrecoverableKeyException("cannot read key container " + alias)
          .initCause(e);
    }
  }

  @Override
  public Certificate[] engineGetCertificateChain(String alias) {
    File folder = containers.get(alias);
    if (folder == null) {
      return null;
    }
    File file = new File(folder, CERTIFICATE_FILE);
    if (!file.isFile()) {
      return null;
    }
    try {
      Collection<? extends Certificate> certificates = CertificateFactory.getInstance("X.509")
          .generateCertificates(new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
      return certificates.isEmpty() ? null : certificates.toArray(new Certificate[0]);
    } catch (IOException | CertificateException e) {
      JCPLogger.warning("Unreadable certificates in " + folder, e);
      return null;
    }
  }

  @Override
  public Certificate engineGetCertificate(String alias) {
    Certificate[] chain = engineGetCertificateChain(alias);
    return chain != null ? chain[0] : null;
  }

  @Override
  public Date engineGetCreationDate(String alias) {
    File folder = containers.get(alias);
    return folder != null ? new Date(new File(folder, NAME_FILE).lastModified()) : null;
  }

  /**
   * Stores the chain with the key's container. A key of this provider not yet in a container gets a new
   * container named alias, under password (none when null). For the container already named alias the
   * key must be the one it holds; a password then replaces the container password.
   */
  @Override
  public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
      throws KeyStoreException {
    if (!(key instanceof InternalGostPrivateKey)
        || !(((InternalGostPrivateKey) key).getSpec() instanceof PrivateKeySpec)) {
      throw new KeyStoreException("only GOST private keys of this provider can be stored");
    }
    PrivateKeySpec spec = (PrivateKeySpec) ((InternalGostPrivateKey) key).getSpec();
    File folder = containers.get(alias);
    if (folder == null) {
      createContainer(alias, spec, password);
      containers.clear();
      containers.putAll(scan());
      folder = folderOf(alias);
    } else {
      try {
        if (!readPublicKey(folder).equals(new GostPublicKey(spec.getPublicSpec()))) {
          throw new KeyStoreException("key container " + alias + " holds another key");
        }
      } catch (InvalidKeySpecException e) {
        throw new KeyStoreException(e);
      }
      if (password != null) {
        try {
          write(new File(folder, PRIMARY_FILE), protect(alias, spec.getKeyValue(), password));
        } catch (IOException e) {
          throw new KeyStoreException("cannot write key container " + alias, e);
        }
      }
    }
    writeChain(folder, chain);
  }

  @Override
  public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
    throw new KeyStoreException("encoded keys cannot be imported into a key container");
  }

  @Override
  public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
    throw new KeyStoreException("the HDIMAGE store holds key containers only");
  }

  @Override
  public void engineDeleteEntry(String alias) throws KeyStoreException {
    File folder = containers.remove(alias);
    if (folder != null
        && !Boolean.TRUE.equals(KeyStoreConfigBase.run(KeyStoreConfigBase.ACTION_DELETE, folder.getPath()))) {
      throw new KeyStoreException("cannot delete key container " + alias);
    }
  }

  @Override
  public Enumeration<String> engineAliases() {
    return Collections.enumeration(new ArrayList<>(containers.keySet()));
  }

  @Override
  public boolean engineContainsAlias(String alias) {
    return containers.containsKey(alias);
  }

  @Override
  public int engineSize() {
    return containers.size();
  }

  @Override
  public boolean engineIsKeyEntry(String alias) {
    return containers.containsKey(alias);
  }

  @Override
  public boolean engineIsCertificateEntry(String alias) {
    return false;
  }

  @Override
  public String engineGetCertificateAlias(Certificate cert) {
    for (String alias : containers.keySet()) {
      if (cert.equals(engineGetCertificate(alias))) {
        return alias;
      }
    }
    return null;
  }

  private static void release(KeyStore.ProtectionParameter protParam) {
    if (protParam instanceof JCPProtectionParameter && ((JCPProtectionParameter) protParam).isClearPassword()) {
      try {
        ((JCPProtectionParameter) protParam).destroy();
      } catch (DestroyFailedException e) {
        JCPLogger.warning("Password not cleared", e);
      }
    }
  }

  /**
   * A JCPPrivateKeyEntry opened with the password of the protection parameter; a password that doesn't
   * open the container gives null when the parameter asks for no check.
   */
  @Override
  public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam)
      throws KeyStoreException, UnrecoverableEntryException {
    if (!engineContainsAlias(alias)) {
      return null;
    }
    if (!(protParam instanceof KeyStore.PasswordProtection)) {
      throw new UnrecoverableEntryException("the key container " + alias + " needs its password");
    }
    try {
      PrivateKey key = (PrivateKey) engineGetKey(alias, ((KeyStore.PasswordProtection) protParam).getPassword());
      return new JCPPrivateKeyEntry(key, engineGetCertificateChain(alias));
    } catch (UnrecoverableKeyException e) {
      if (protParam instanceof JCPProtectionParameter && !((JCPProtectionParameter) protParam).isCheckPassword()) {
        return null;
      }
      throw (UnrecoverableEntryException) new UnrecoverableEntryException(e.getMessage()).initCause(e);
    } finally {
      release(protParam);
    }
  }

  /**
   * Stores a private key entry (JCPPrivateKeyEntry or KeyStore.PrivateKeyEntry) as setKeyEntry does, with
   * the password of the protection parameter.
   */
  @Override
  public void engineSetEntry(String alias, KeyStore.Entry entry, KeyStore.ProtectionParameter protParam)
      throws KeyStoreException {
    char[] password = protParam instanceof KeyStore.PasswordProtection
        ? ((KeyStore.PasswordProtection) protParam).getPassword() : null;
    try {
      if (entry instanceof JCPPrivateKeyEntry) {
        JCPPrivateKeyEntry e = (JCPPrivateKeyEntry) entry;
        engineSetKeyEntry(alias, e.getPrivateKey(), password, e.getCertificateChain());
      } else if (entry instanceof KeyStore.PrivateKeyEntry) {
        KeyStore.PrivateKeyEntry e = (KeyStore.PrivateKeyEntry) entry;
        engineSetKeyEntry(alias, e.getPrivateKey(), password, e.getCertificateChain());
      } else {
        throw new KeyStoreException("the HDIMAGE store holds private key entries only");
      }
    } finally {
      release(protParam);
    }
  }

  @Override
  public boolean engineEntryInstanceOf(String alias, Class<? extends KeyStore.Entry> entryClass) {
    return engineContainsAlias(alias) && entryClass.isAssignableFrom(JCPPrivateKeyEntry.class);
  }
}
