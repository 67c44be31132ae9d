package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

/**
 * SEQUENCE { issuedToThisCAAssertion [0] CertificateAssertion OPTIONAL, issuedByThisCAAssertion [1]
 * CertificateAssertion OPTIONAL }, explicitly tagged.
 */
public class CertificatePairAssertion extends Asn1Type {
  public CertificateAssertion issuedToThisCAAssertion;
  public CertificateAssertion issuedByThisCAAssertion;

  public CertificatePairAssertion() {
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
    if (Asn1g_Context.matchElemTag((short)128, (short)32, 0, Asn1g_lenHolder, true)) {
      issuedToThisCAAssertion = new CertificateAssertion();
      issuedToThisCAAssertion.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)32, 1, Asn1g_lenHolder, true)) {
      issuedByThisCAAssertion = new CertificateAssertion();
      issuedByThisCAAssertion.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }


    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)128, (short)32, 0) ||
          nextTag.equals((short)128, (short)32, 1))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    if (issuedByThisCAAssertion != null) {
      int Asn1g_Elen = issuedByThisCAAssertion.encode(Asn1g_BerBuf, true);
      Asn1g_Tlen += Asn1g_Elen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)32, 1, Asn1g_Elen);
    }

    if (issuedToThisCAAssertion != null) {
      int Asn1g_Elen = issuedToThisCAAssertion.encode(Asn1g_BerBuf, true);
      Asn1g_Tlen += Asn1g_Elen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)32, 0, Asn1g_Elen);
    }

    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }

  public void init() {
    issuedToThisCAAssertion = null;
    issuedByThisCAAssertion = null;
  }

  public CertificatePairAssertion (CertificateAssertion issuedToThisCAAssertion,
      CertificateAssertion issuedByThisCAAssertion) {
    this.issuedToThisCAAssertion = issuedToThisCAAssertion;
    this.issuedByThisCAAssertion = issuedByThisCAAssertion;
  }
}
