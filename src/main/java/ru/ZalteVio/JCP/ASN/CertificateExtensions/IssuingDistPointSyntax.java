package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Boolean;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

/**
 * SEQUENCE { distributionPoint [0] DistributionPointName OPTIONAL, onlyContainsUserCerts [1]
 * BOOLEAN DEFAULT FALSE, onlyContainsCACerts [2] BOOLEAN DEFAULT FALSE, onlySomeReasons [3]
 * ReasonFlags OPTIONAL, indirectCRL [4] BOOLEAN DEFAULT FALSE, onlyContainsAttributeCerts [5]
 * BOOLEAN DEFAULT FALSE }; the distribution point name is kept encoded, and false flags are left
 * out of the encoding.
 */
public class IssuingDistPointSyntax extends Asn1Type {
  public Asn1OpenType distributionPoint;
  public Asn1Boolean onlyContainsUserCerts;
  public Asn1Boolean onlyContainsCACerts;
  public Asn1BitString onlySomeReasons;
  public Asn1Boolean indirectCRL;
  public Asn1Boolean onlyContainsAttributeCerts;

  public IssuingDistPointSyntax() {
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
      distributionPoint = new Asn1OpenType();
      distributionPoint.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)0, 1, Asn1g_lenHolder, true)) {
      onlyContainsUserCerts = new Asn1Boolean();
      onlyContainsUserCerts.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)0, 2, Asn1g_lenHolder, true)) {
      onlyContainsCACerts = new Asn1Boolean();
      onlyContainsCACerts.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)0, 3, Asn1g_lenHolder, true)) {
      onlySomeReasons = new Asn1BitString();
      onlySomeReasons.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)0, 4, Asn1g_lenHolder, true)) {
      indirectCRL = new Asn1Boolean();
      indirectCRL.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)0, 5, Asn1g_lenHolder, true)) {
      onlyContainsAttributeCerts = new Asn1Boolean();
      onlyContainsAttributeCerts.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }


    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)128, (short)32, 0) ||
          nextTag.equals((short)128, (short)0, 1) ||
          nextTag.equals((short)128, (short)0, 2) ||
          nextTag.equals((short)128, (short)0, 3) ||
          nextTag.equals((short)128, (short)0, 4) ||
          nextTag.equals((short)128, (short)0, 5))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    if (onlyContainsAttributeCerts != null && !(!onlyContainsAttributeCerts.value)) {
      int Asn1g_Ilen = onlyContainsAttributeCerts.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)0, 5, Asn1g_Ilen);
    }

    if (indirectCRL != null && !(!indirectCRL.value)) {
      int Asn1g_Ilen = indirectCRL.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)0, 4, Asn1g_Ilen);
    }

    if (onlySomeReasons != null) {
      int Asn1g_Ilen = onlySomeReasons.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)0, 3, Asn1g_Ilen);
    }

    if (onlyContainsCACerts != null && !(!onlyContainsCACerts.value)) {
      int Asn1g_Ilen = onlyContainsCACerts.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)0, 2, Asn1g_Ilen);
    }

    if (onlyContainsUserCerts != null && !(!onlyContainsUserCerts.value)) {
      int Asn1g_Ilen = onlyContainsUserCerts.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)0, 1, Asn1g_Ilen);
    }

    if (distributionPoint != null) {
      int Asn1g_Elen = distributionPoint.encode(Asn1g_BerBuf, true);
      Asn1g_Tlen += Asn1g_Elen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)32, 0, Asn1g_Elen);
    }

    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }

  public void init() {
    distributionPoint = null;
    onlyContainsUserCerts = null;
    onlyContainsCACerts = null;
    onlySomeReasons = null;
    indirectCRL = null;
    onlyContainsAttributeCerts = null;
  }

  public IssuingDistPointSyntax (Asn1OpenType distributionPoint,
      Asn1Boolean onlyContainsUserCerts,
      Asn1Boolean onlyContainsCACerts,
      Asn1BitString onlySomeReasons,
      Asn1Boolean indirectCRL,
      Asn1Boolean onlyContainsAttributeCerts) {
    this.distributionPoint = distributionPoint;
    this.onlyContainsUserCerts = onlyContainsUserCerts;
    this.onlyContainsCACerts = onlyContainsCACerts;
    this.onlySomeReasons = onlySomeReasons;
    this.indirectCRL = indirectCRL;
    this.onlyContainsAttributeCerts = onlyContainsAttributeCerts;
  }
}
