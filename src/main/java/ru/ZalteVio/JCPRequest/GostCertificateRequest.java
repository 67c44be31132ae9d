package ru.ZalteVio.JCPRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;

import ru.ZalteVio.JCP.tools.AlgorithmTools;

/**
 * A certificate request for a GOST key: the key usages and extended key usages the certificate gets.
 * getEncodedSelfCert issues the certificate for the key itself (self-signed), signed through the
 * provider named at construction.
 */
public class GostCertificateRequest {

  /** Validity of a self-signed certificate from its issue. */
  public static final long SELF_CERT_VALIDITY_MS = 365L * 24 * 60 * 60 * 1000;

  protected final String providerName;
  private int keyUsage;
  private final List<int[]> extKeyUsages = new ArrayList<>();

  public GostCertificateRequest(String providerName) {
    this.providerName = providerName;
  }

  /**
   * The key usage masks of KeyUsage, combined; 0 leaves the extension out.
   */
  public void setKeyUsage(int keyUsage) {
    this.keyUsage = keyUsage;
  }

  /**
   * Adds an extended key usage, the arcs of its identifier.
   */
  public void addExtKeyUsage(int[] oid) {
    extKeyUsages.add(oid.clone());
  }

  private static String dotted(int[] arcs) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < arcs.length; i++) {
      if (i > 0) sb.append('.');
      sb.append(arcs[i]);
    }
    return sb.toString();
  }

  /**
   * A DER X.509 v3 certificate for the public key, issued by the subject itself and signed with the
   * private key: subject and issuer are dn (attributes written as "2.5.4.3=name,2.5.4.6=RU" or with
   * their short names), valid for a year from now, with the key usage and extended key usages set here.
   */
  public byte[] getEncodedSelfCert(KeyPair keyPair, String dn, String signatureAlgorithm) throws Exception {
    X500Name name = new X500Name(dn);
    Date notBefore = new Date();
    Date notAfter = new Date(notBefore.getTime() + SELF_CERT_VALIDITY_MS);
    BigInteger serial = new BigInteger(64, new SecureRandom()).setBit(63);
    X509v3CertificateBuilder builder = new X509v3CertificateBuilder(name, serial, notBefore, notAfter, name,
        SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded()));
    if (keyUsage != 0) {
      builder.addExtension(Extension.keyUsage, false, new org.bouncycastle.asn1.x509.KeyUsage(x509KeyUsage(keyUsage)));
    }
    if (!extKeyUsages.isEmpty()) {
      KeyPurposeId[] purposes = new KeyPurposeId[extKeyUsages.size()];
      for (int i = 0; i < purposes.length; i++) {
        purposes[i] = KeyPurposeId.getInstance(new ASN1ObjectIdentifier(dotted(extKeyUsages.get(i))));
      }
      builder.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(purposes));
    }
    Signature signature = Signature.getInstance(signatureAlgorithm, providerName);
    signature.initSign(keyPair.getPrivate());
    return builder.build(new SignatureSigner(signature, signatureAlgorithm)).getEncoded();
  }

  /**
   * The bits of the KeyUsage masks in the order Bouncy Castle's KeyUsage takes them (bit 0 as 0x80).
   */
  private static int x509KeyUsage(int mask) {
    int out = 0;
    for (int bit = 0; bit < 9; bit++) {
      if ((mask & (1 << bit)) != 0) {
        out |= bit < 8 ? 0x80 >> bit : 0x8000;
      }
    }
    return out;
  }

  /**
   * Hands the data to be signed to a Signature object.
   */
  private static final class SignatureSigner implements ContentSigner {
    private final Signature signature;
    private final AlgorithmIdentifier algorithm;

    SignatureSigner(Signature signature, String name) throws GeneralSecurityException {
      this.signature = signature;
      ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(AlgorithmTools.getSignatureOid(name));
      this.algorithm = AlgorithmTools.hasNullParameters(name)
          ? new AlgorithmIdentifier(oid, DERNull.INSTANCE) : new AlgorithmIdentifier(oid);
    }

    @Override
    public AlgorithmIdentifier getAlgorithmIdentifier() {
      return algorithm;
    }

    @Override
    public OutputStream getOutputStream() {
      return new OutputStream() {
        @Override
        public void write(int b) throws IOException {
          write(new byte[] {(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
          try {
            signature.update(b, off, len);
          } catch (GeneralSecurityException e) {
            throw new IOException(e);
          }
        }
      };
    }

    @Override
    public byte[] getSignature() {
      try {
        return signature.sign();
      } catch (GeneralSecurityException e) {
        throw new IllegalStateException("signing the certificate failed", e);
      }
    }
  }
}
