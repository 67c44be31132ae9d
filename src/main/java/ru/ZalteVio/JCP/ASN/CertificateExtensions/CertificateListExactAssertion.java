package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Time;

/**
 * SEQUENCE { issuer Name, thisUpdate Time, distributionPoint DistributionPointName OPTIONAL }; the
 * name and the distribution point are kept encoded.
 */
public class CertificateListExactAssertion extends Asn1Type {
  public Asn1OpenType issuer;
  public Time thisUpdate;
  public Asn1OpenType distributionPoint;

  public CertificateListExactAssertion() {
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
    if (Asn1g_Context.matchElemTag((short)0, (short)32, 16, Asn1g_lenHolder, false)) {
      issuer = new Asn1OpenType();
      issuer.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }

    if (!Asn1g_Context.expired() &&
        (Asn1g_BerBuf.peekTag().equals((short)0, (short)0, 23) ||
        Asn1g_BerBuf.peekTag().equals((short)0, (short)0, 24))) {
      thisUpdate = new Time();
      thisUpdate.decode(Asn1g_BerBuf, true, 0);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }

    if (!Asn1g_Context.expired() &&
        (Asn1g_BerBuf.peekTag().equals((short)128, (short)32, 0) ||
        Asn1g_BerBuf.peekTag().equals((short)128, (short)32, 1))) {
      distributionPoint = new Asn1OpenType();
      distributionPoint.decode(Asn1g_BerBuf, true, 0);
    }


    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)0, (short)32, 16) ||
          nextTag.equals((short)0, (short)0, 23) ||
          nextTag.equals((short)0, (short)0, 24) ||
          nextTag.equals((short)128, (short)32, 0) ||
          nextTag.equals((short)128, (short)32, 1))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    if (distributionPoint != null) {
      Asn1g_Tlen += distributionPoint.encode(Asn1g_BerBuf, true);
    }

    Asn1g_Tlen += thisUpdate.encode(Asn1g_BerBuf, true);

    Asn1g_Tlen += issuer.encode(Asn1g_BerBuf, true);

    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }

  public void init() {
    issuer = null;
    thisUpdate = null;
    distributionPoint = null;
  }

  public CertificateListExactAssertion (Asn1OpenType issuer,
      Time thisUpdate,
      Asn1OpenType distributionPoint) {
    this.issuer = issuer;
    this.thisUpdate = thisUpdate;
    this.distributionPoint = distributionPoint;
  }

  public CertificateListExactAssertion (Asn1OpenType issuer,
      Time thisUpdate) {
    this.issuer = issuer;
    this.thisUpdate = thisUpdate;
  }
}
