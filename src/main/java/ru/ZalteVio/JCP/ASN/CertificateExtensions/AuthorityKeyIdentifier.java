package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

/**
 * SEQUENCE { keyIdentifier [0] KeyIdentifier OPTIONAL, authorityCertIssuer [1] GeneralNames
 * OPTIONAL, authorityCertSerialNumber [2] CertificateSerialNumber OPTIONAL }, all implicitly
 * tagged.
 */
public class AuthorityKeyIdentifier extends Asn1Type {
  public Asn1OctetString keyIdentifier;
  public GeneralNames authorityCertIssuer;
  public Asn1BigInteger authorityCertSerialNumber;

  public AuthorityKeyIdentifier() {
  }

  public void decode(Asn1BerDecodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit, int Asn1p_len)
      throws Asn1Exception, java.io.IOException {
    int Asn1g_Llen = Asn1p_len;
    if (Asn1p_explicit) {
      Asn1g_Llen = matchTag(Asn1g_BerBuf, Asn1Tag.SEQUENCE);
    }

    init();
    Asn1BerDecodeContext Asn1g_Context = new Asn1BerDecodeContext(Asn1g_BerBuf, Asn1g_Llen);
    IntHolder Asn1g_lenHolder = new IntHolder();
    if (Asn1g_Context.matchElemTag((short)128, (short)0, 0, Asn1g_lenHolder, true)) {
      keyIdentifier = new Asn1OctetString();
      keyIdentifier.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)32, 1, Asn1g_lenHolder, true)) {
      authorityCertIssuer = new GeneralNames();
      authorityCertIssuer.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)0, 2, Asn1g_lenHolder, true)) {
      authorityCertSerialNumber = new Asn1BigInteger();
      authorityCertSerialNumber.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }


    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)128, (short)0, 0) ||
          nextTag.equals((short)128, (short)32, 1) ||
          nextTag.equals((short)128, (short)0, 2))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    if (authorityCertSerialNumber != null) {
      int Asn1g_Ilen = authorityCertSerialNumber.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)0, 2, Asn1g_Ilen);
    }

    if (authorityCertIssuer != null) {
      int Asn1g_Ilen = authorityCertIssuer.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)32, 1, Asn1g_Ilen);
    }

    if (keyIdentifier != null) {
      int Asn1g_Ilen = keyIdentifier.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)0, 0, Asn1g_Ilen);
    }

    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }

  public void init() {
    keyIdentifier = null;
    authorityCertIssuer = null;
    authorityCertSerialNumber = null;
  }

  public AuthorityKeyIdentifier (Asn1OctetString keyIdentifier,
      GeneralNames authorityCertIssuer,
      Asn1BigInteger authorityCertSerialNumber) {
    this.keyIdentifier = keyIdentifier;
    this.authorityCertIssuer = authorityCertIssuer;
    this.authorityCertSerialNumber = authorityCertSerialNumber;
  }
}
