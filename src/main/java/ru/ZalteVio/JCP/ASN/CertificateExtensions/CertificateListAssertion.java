package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Time;

/**
 * SEQUENCE { issuer Name OPTIONAL, minCRLNumber [0] CRLNumber OPTIONAL, maxCRLNumber [1] CRLNumber
 * OPTIONAL, reasonFlags ReasonFlags OPTIONAL, dateAndTime Time OPTIONAL, distributionPoint [2]
 * DistributionPointName OPTIONAL, authorityKeyIdentifier [3] AuthorityKeyIdentifier OPTIONAL }.
 */
public class CertificateListAssertion extends Asn1Type {
  public Asn1OpenType issuer;
  public CRLNumber minCRLNumber;
  public CRLNumber maxCRLNumber;
  public Asn1BitString reasonFlags;
  public Time dateAndTime;
  public Asn1OpenType distributionPoint;
  public Asn1OpenType authorityKeyIdentifier;

  public CertificateListAssertion() {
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

    if (Asn1g_Context.matchElemTag((short)128, (short)0, 0, Asn1g_lenHolder, true)) {
      minCRLNumber = new CRLNumber();
      minCRLNumber.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)0, 1, Asn1g_lenHolder, true)) {
      maxCRLNumber = new CRLNumber();
      maxCRLNumber.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)0, (short)0, 3, Asn1g_lenHolder, false)) {
      reasonFlags = new Asn1BitString();
      reasonFlags.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }

    if (!Asn1g_Context.expired() &&
        (Asn1g_BerBuf.peekTag().equals((short)0, (short)0, 23) ||
        Asn1g_BerBuf.peekTag().equals((short)0, (short)0, 24))) {
      dateAndTime = new Time();
      dateAndTime.decode(Asn1g_BerBuf, true, 0);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)32, 2, Asn1g_lenHolder, true)) {
      distributionPoint = new Asn1OpenType();
      distributionPoint.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)32, 3, Asn1g_lenHolder, true)) {
      authorityKeyIdentifier = new Asn1OpenType();
      authorityKeyIdentifier.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }


    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)0, (short)32, 16) ||
          nextTag.equals((short)128, (short)0, 0) ||
          nextTag.equals((short)128, (short)0, 1) ||
          nextTag.equals((short)0, (short)0, 3) ||
          nextTag.equals((short)0, (short)0, 23) ||
          nextTag.equals((short)0, (short)0, 24) ||
          nextTag.equals((short)128, (short)32, 2) ||
          nextTag.equals((short)128, (short)32, 3))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    if (authorityKeyIdentifier != null) {
      int Asn1g_Ilen = authorityKeyIdentifier.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)32, 3, Asn1g_Ilen);
    }

    if (distributionPoint != null) {
      int Asn1g_Elen = distributionPoint.encode(Asn1g_BerBuf, true);
      Asn1g_Tlen += Asn1g_Elen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)32, 2, Asn1g_Elen);
    }

    if (dateAndTime != null) {
      Asn1g_Tlen += dateAndTime.encode(Asn1g_BerBuf, true);
    }

    if (reasonFlags != null) {
      Asn1g_Tlen += reasonFlags.encode(Asn1g_BerBuf, true);
    }

    if (maxCRLNumber != null) {
      int Asn1g_Ilen = maxCRLNumber.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)0, 1, Asn1g_Ilen);
    }

    if (minCRLNumber != null) {
      int Asn1g_Ilen = minCRLNumber.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)0, 0, Asn1g_Ilen);
    }

    if (issuer != null) {
      Asn1g_Tlen += issuer.encode(Asn1g_BerBuf, true);
    }

    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }

  public void init() {
    issuer = null;
    minCRLNumber = null;
    maxCRLNumber = null;
    reasonFlags = null;
    dateAndTime = null;
    distributionPoint = null;
    authorityKeyIdentifier = null;
  }

  public CertificateListAssertion (Asn1OpenType issuer,
      CRLNumber minCRLNumber,
      CRLNumber maxCRLNumber,
      Asn1BitString reasonFlags,
      Time dateAndTime,
      Asn1OpenType distributionPoint,
      Asn1OpenType authorityKeyIdentifier) {
    this.issuer = issuer;
    this.minCRLNumber = minCRLNumber;
    this.maxCRLNumber = maxCRLNumber;
    this.reasonFlags = reasonFlags;
    this.dateAndTime = dateAndTime;
    this.distributionPoint = distributionPoint;
    this.authorityKeyIdentifier = authorityKeyIdentifier;
  }
}
