package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1GeneralizedTime;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

/**
 * SEQUENCE { serialNumber [0], issuer [1] Name, subjectKeyIdentifier [2], authorityKeyIdentifier
 * [3], certificateValid [4] Time, privateKeyValid [5] GeneralizedTime, subjectPublicKeyAlgID [6],
 * keyUsage [7], subjectAltName [8], policy [9], pathToName [10] Name, subject [11] Name,
 * nameConstraints [12], all OPTIONAL }; the components are held as encoded, with the tagging of the
 * assertion syntax.
 */
public class CertificateAssertion extends Asn1Type {
  public Asn1BigInteger serialNumber;
  public Asn1OpenType issuer;
  public Asn1OctetString subjectKeyIdentifier;
  public Asn1OpenType authorityKeyIdentifier;
  public Asn1OpenType certificateValid;
  public Asn1GeneralizedTime privateKeyValid;
  public Asn1ObjectIdentifier subjectPublicKeyAlgID;
  public Asn1BitString keyUsage;
  public Asn1OpenType subjectAltName;
  public Asn1OpenType policy;
  public Asn1OpenType pathToName;
  public Asn1OpenType subject;
  public Asn1OpenType nameConstraints;

  public CertificateAssertion() {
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
      serialNumber = new Asn1BigInteger();
      serialNumber.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)32, 1, Asn1g_lenHolder, true)) {
      issuer = new Asn1OpenType();
      issuer.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)0, 2, Asn1g_lenHolder, true)) {
      subjectKeyIdentifier = new Asn1OctetString();
      subjectKeyIdentifier.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)32, 3, Asn1g_lenHolder, true)) {
      authorityKeyIdentifier = new Asn1OpenType();
      authorityKeyIdentifier.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)32, 4, Asn1g_lenHolder, true)) {
      certificateValid = new Asn1OpenType();
      certificateValid.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)0, 5, Asn1g_lenHolder, true)) {
      privateKeyValid = new Asn1GeneralizedTime();
      privateKeyValid.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)0, 6, Asn1g_lenHolder, true)) {
      subjectPublicKeyAlgID = new Asn1ObjectIdentifier();
      subjectPublicKeyAlgID.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)0, 7, Asn1g_lenHolder, true)) {
      keyUsage = new Asn1BitString();
      keyUsage.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)32, 8, Asn1g_lenHolder, true)) {
      subjectAltName = new Asn1OpenType();
      subjectAltName.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)32, 9, Asn1g_lenHolder, true)) {
      policy = new Asn1OpenType();
      policy.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)32, 10, Asn1g_lenHolder, true)) {
      pathToName = new Asn1OpenType();
      pathToName.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)32, 11, Asn1g_lenHolder, true)) {
      subject = new Asn1OpenType();
      subject.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)32, 12, Asn1g_lenHolder, true)) {
      nameConstraints = new Asn1OpenType();
      nameConstraints.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }


    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)128, (short)0, 0) ||
          nextTag.equals((short)128, (short)32, 1) ||
          nextTag.equals((short)128, (short)0, 2) ||
          nextTag.equals((short)128, (short)32, 3) ||
          nextTag.equals((short)128, (short)32, 4) ||
          nextTag.equals((short)128, (short)0, 5) ||
          nextTag.equals((short)128, (short)0, 6) ||
          nextTag.equals((short)128, (short)0, 7) ||
          nextTag.equals((short)128, (short)32, 8) ||
          nextTag.equals((short)128, (short)32, 9) ||
          nextTag.equals((short)128, (short)32, 10) ||
          nextTag.equals((short)128, (short)32, 11) ||
          nextTag.equals((short)128, (short)32, 12))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    if (nameConstraints != null) {
      int Asn1g_Ilen = nameConstraints.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)32, 12, Asn1g_Ilen);
    }

    if (subject != null) {
      int Asn1g_Elen = subject.encode(Asn1g_BerBuf, true);
      Asn1g_Tlen += Asn1g_Elen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)32, 11, Asn1g_Elen);
    }

    if (pathToName != null) {
      int Asn1g_Elen = pathToName.encode(Asn1g_BerBuf, true);
      Asn1g_Tlen += Asn1g_Elen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)32, 10, Asn1g_Elen);
    }

    if (policy != null) {
      int Asn1g_Ilen = policy.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)32, 9, Asn1g_Ilen);
    }

    if (subjectAltName != null) {
      int Asn1g_Elen = subjectAltName.encode(Asn1g_BerBuf, true);
      Asn1g_Tlen += Asn1g_Elen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)32, 8, Asn1g_Elen);
    }

    if (keyUsage != null) {
      int Asn1g_Ilen = keyUsage.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)0, 7, Asn1g_Ilen);
    }

    if (subjectPublicKeyAlgID != null) {
      int Asn1g_Ilen = subjectPublicKeyAlgID.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)0, 6, Asn1g_Ilen);
    }

    if (privateKeyValid != null) {
      int Asn1g_Ilen = privateKeyValid.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)0, 5, Asn1g_Ilen);
    }

    if (certificateValid != null) {
      int Asn1g_Elen = certificateValid.encode(Asn1g_BerBuf, true);
      Asn1g_Tlen += Asn1g_Elen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)32, 4, Asn1g_Elen);
    }

    if (authorityKeyIdentifier != null) {
      int Asn1g_Ilen = authorityKeyIdentifier.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)32, 3, Asn1g_Ilen);
    }

    if (subjectKeyIdentifier != null) {
      int Asn1g_Ilen = subjectKeyIdentifier.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)0, 2, Asn1g_Ilen);
    }

    if (issuer != null) {
      int Asn1g_Elen = issuer.encode(Asn1g_BerBuf, true);
      Asn1g_Tlen += Asn1g_Elen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)32, 1, Asn1g_Elen);
    }

    if (serialNumber != null) {
      int Asn1g_Ilen = serialNumber.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)0, 0, Asn1g_Ilen);
    }

    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }

  public void init() {
    serialNumber = null;
    issuer = null;
    subjectKeyIdentifier = null;
    authorityKeyIdentifier = null;
    certificateValid = null;
    privateKeyValid = null;
    subjectPublicKeyAlgID = null;
    keyUsage = null;
    subjectAltName = null;
    policy = null;
    pathToName = null;
    subject = null;
    nameConstraints = null;
  }

  public CertificateAssertion (Asn1BigInteger serialNumber,
      Asn1OpenType issuer,
      Asn1OctetString subjectKeyIdentifier,
      Asn1OpenType authorityKeyIdentifier,
      Asn1OpenType certificateValid,
      Asn1GeneralizedTime privateKeyValid,
      Asn1ObjectIdentifier subjectPublicKeyAlgID,
      Asn1BitString keyUsage,
      Asn1OpenType subjectAltName,
      Asn1OpenType policy,
      Asn1OpenType pathToName,
      Asn1OpenType subject,
      Asn1OpenType nameConstraints) {
    this.serialNumber = serialNumber;
    this.issuer = issuer;
    this.subjectKeyIdentifier = subjectKeyIdentifier;
    this.authorityKeyIdentifier = authorityKeyIdentifier;
    this.certificateValid = certificateValid;
    this.privateKeyValid = privateKeyValid;
    this.subjectPublicKeyAlgID = subjectPublicKeyAlgID;
    this.keyUsage = keyUsage;
    this.subjectAltName = subjectAltName;
    this.policy = policy;
    this.pathToName = pathToName;
    this.subject = subject;
    this.nameConstraints = nameConstraints;
  }
}
