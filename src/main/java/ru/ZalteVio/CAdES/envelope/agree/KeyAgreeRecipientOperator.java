package ru.ZalteVio.CAdES.envelope.agree;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;

import java.io.IOException;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cryptopro.Gost2814789EncryptedKey;
import org.bouncycastle.asn1.cryptopro.Gost2814789KeyWrapParameters;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.agreement.ECVKOAgreement;
import org.bouncycastle.crypto.digests.GOST3411Digest;
import org.bouncycastle.crypto.digests.GOST3411_2012_256Digest;
import org.bouncycastle.crypto.engines.CryptoProWrapEngine;
import org.bouncycastle.crypto.engines.GOST28147Engine;
import org.bouncycastle.crypto.engines.GOST28147WrapEngine;
import org.bouncycastle.crypto.io.CipherInputStream;
import org.bouncycastle.crypto.modes.GCFBBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithSBox;
import org.bouncycastle.crypto.params.ParametersWithUKM;
import org.bouncycastle.operator.InputDecryptor;

import ru.ZalteVio.CAdES.envelope.EnvelopeContext;
import ru.ZalteVio.CAdES.envelope.EnvelopedOptions;
import ru.ZalteVio.CAdES.exception.EnvelopedException;
import ru.ZalteVio.JCP.JCP;
import ru.ZalteVio.JCP.ASN.Gost28147_89_EncryptionSyntax.Gost28147_89_Parameters;
import ru.ZalteVio.JCP.Key.InternalGostPrivateKey;
import ru.ZalteVio.JCSP.Key.AbstractKeySpec;
import ru.ZalteVio.JCSP.Key.AlgorithmGroups;
import ru.ZalteVio.JCSP.Key.GostPublicKey;
import ru.ZalteVio.JCSP.Key.PublicKeySpec;

/**
 * Opens the content of a GOST enveloped message for a key agreement recipient: the key encryption key
 * is agreed (VKO GOST R 34.10) from the recipient's private key, the originator's public key and the
 * user keying material; it unwraps the content key (GOST 28147-89 key wrap of RFC 4357, with or without
 * key diversification, whose MAC is checked); the content is then decrypted with GOST 28147-89 in CFB
 * mode with the key meshing of RFC 4357, under the IV and parameter set of the content encryption algorithm.
 */
public class KeyAgreeRecipientOperator implements InputDecryptor {

    /** The RFC 4357 key wraps: with key diversification, and without. */
    public static final String DIVERSIFIED_KEY_WRAP_OID = "1.2.643.2.2.13.1";
    public static final String NONE_KEY_WRAP_OID = "1.2.643.2.2.13.0";

    private final AlgorithmIdentifier contentEncryptionAlgorithm;
    private final byte[] contentKey;
    private final Gost28147_89_Parameters contentParameters;
    private final EnvelopedOptions options;

    public KeyAgreeRecipientOperator(
        final PrivateKey key,
        final AlgorithmIdentifier keyEncryptionAlgorithm,
        final AlgorithmIdentifier contentEncryptionAlgorithm,
        final SubjectPublicKeyInfo originatorPublicKeyInfo,
        final ASN1OctetString userKeyingMaterial,
        final byte[] encryptedKey,
        final EnvelopeContext context,
        final EnvelopedOptions options)
        throws EnvelopedException {

        this.contentEncryptionAlgorithm = contentEncryptionAlgorithm;
        this.options = options;
        if (!(key instanceof InternalGostPrivateKey)
            || !(((InternalGostPrivateKey) key).getSpec() instanceof AbstractKeySpec)
            || ((AbstractKeySpec) ((InternalGostPrivateKey) key).getSpec()).getGroup()
                != AlgorithmGroups.KeyAlgorithmGroup.GOST) {
            throw new EnvelopedException("The recipient key is no GOST R 34.10 key of the provider");
        }
        AbstractKeySpec privateSpec = (AbstractKeySpec) ((InternalGostPrivateKey) key).getSpec();
        try {
            AlgorithmIdentifier wrapAlgorithm = AlgorithmIdentifier.getInstance(keyEncryptionAlgorithm.getParameters());
            Gost2814789KeyWrapParameters wrapParameters =
                Gost2814789KeyWrapParameters.getInstance(wrapAlgorithm.getParameters());
            byte[] ukm = userKeyingMaterial != null ? userKeyingMaterial.getOctets() : wrapParameters.getUkm();
            if (ukm == null) {
                throw new EnvelopedException("No user keying material for the key agreement");
            }

            PublicKeySpec originator = (PublicKeySpec) new GostPublicKey(originatorPublicKeyInfo.getEncoded(), false).getSpec();
            ECVKOAgreement agreement = new ECVKOAgreement(vkoDigest(privateSpec));
            agreement.init(new ParametersWithUKM(privateSpec.toKeyParameter(), ukm));
            byte[] kek = agreement.calculateAgreement(originator.toKeyParameter());

            Gost2814789EncryptedKey wrapped = Gost2814789EncryptedKey.getInstance(encryptedKey);
            GOST28147WrapEngine unwrap = DIVERSIFIED_KEY_WRAP_OID.equals(wrapAlgorithm.getAlgorithm().getId())
                ? new CryptoProWrapEngine() : new GOST28147WrapEngine();
            if (!DIVERSIFIED_KEY_WRAP_OID.equals(wrapAlgorithm.getAlgorithm().getId())
                && !NONE_KEY_WRAP_OID.equals(wrapAlgorithm.getAlgorithm().getId())) {
                throw new EnvelopedException("Unsupported key wrap " + wrapAlgorithm.getAlgorithm());
            }
            unwrap.init(false, new ParametersWithUKM(
                new ParametersWithSBox(new KeyParameter(kek), sBox(wrapParameters.getEncryptionParamSet())), ukm));
            byte[] input = concat(wrapped.getEncryptedKey(), wrapped.getMacKey());
            contentKey = unwrap.unwrap(input, 0, input.length);
            Arrays.fill(kek, (byte) 0);

            contentParameters = new Gost28147_89_Parameters();
            contentParameters.decode(new Asn1BerDecodeBuffer(contentEncryptionAlgorithm.getParameters()
                .toASN1Primitive().getEncoded()));
        } catch (InvalidCipherTextException e) {
            throw new EnvelopedException("The content key does not unwrap (wrong key or damaged message)", e);
        } catch (InvalidKeySpecException | IOException | Asn1Exception | RuntimeException e) {
            throw new EnvelopedException("Invalid recipient data of the enveloped message", e);
        }
    }

    /**
     * GOST R 34.11-94 for 2001 keys, GOST R 34.11-2012 (256 bit) for 2012 keys.
     */
    private static Digest vkoDigest(AbstractKeySpec spec) {
        String name = spec.getParams().getKeyAlgorithmName();
        return name.equals(JCP.GOST_EL_DEGREE_NAME) || name.equals(JCP.GOST_EL_DH_NAME)
            ? new GOST3411Digest() : new GOST3411_2012_256Digest();
    }

    /**
     * Substitution box of a GOST 28147-89 parameter set; the options' default set when none is given.
     */
    private byte[] sBox(ASN1ObjectIdentifier paramSet) throws EnvelopedException {
        String oid = (paramSet != null ? paramSet : options.getDefaultParamSet()).getId();
        switch (oid) {
            case "1.2.643.2.2.31.1": return GOST28147Engine.getSBox("E-A");
            case "1.2.643.2.2.31.2": return GOST28147Engine.getSBox("E-B");
            case "1.2.643.2.2.31.3": return GOST28147Engine.getSBox("E-C");
            case "1.2.643.2.2.31.4": return GOST28147Engine.getSBox("E-D");
            case "1.2.643.7.1.2.5.1.1": return GOST28147Engine.getSBox("Param-Z");
            default: throw new EnvelopedException("Unknown GOST 28147-89 parameter set " + oid);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    @Override
    public AlgorithmIdentifier getAlgorithmIdentifier() {
        return contentEncryptionAlgorithm;
    }

    @Override
    public InputStream getInputStream(InputStream encrypted) {
        GCFBBlockCipher cipher = new GCFBBlockCipher(new GOST28147Engine());
        CipherParameters keyParameters;
        try {
            keyParameters = new ParametersWithSBox(new KeyParameter(contentKey),
                sBox(new ASN1ObjectIdentifier(contentParameters.encryptionParamSet.toString())));
        } catch (EnvelopedException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        cipher.init(false, new ParametersWithIV(keyParameters, contentParameters.iv.value));
        return new CipherInputStream(encrypted, cipher);
    }
}
