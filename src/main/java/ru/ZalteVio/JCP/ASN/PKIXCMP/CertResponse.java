package ru.ZalteVio.JCP.ASN.PKIXCMP;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

/**
 * SEQUENCE { certReqId INTEGER, status PKIStatusInfo, certifiedKeyPair CertifiedKeyPair OPTIONAL,
 * rspInfo OCTET STRING OPTIONAL }; the certified key pair is kept encoded.
 */
public class CertResponse extends Asn1Type {
  public Asn1BigInteger certReqId;
  public PKIStatusInfo status;
  public Asn1OpenType certifiedKeyPair;
  public Asn1OctetString rspInfo;

  public CertResponse() {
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
    if (Asn1g_Context.matchElemTag((short)0, (short)0, 2, Asn1g_lenHolder, false)) {
      certReqId = new Asn1BigInteger();
      certReqId.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }

    if (Asn1g_Context.matchElemTag((short)0, (short)32, 16, Asn1g_lenHolder, false)) {
      status = new PKIStatusInfo();
      status.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }

    if (Asn1g_Context.matchElemTag((short)0, (short)32, 16, Asn1g_lenHolder, false)) {
      certifiedKeyPair = new Asn1OpenType();
      certifiedKeyPair.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)0, (short)0, 4, Asn1g_lenHolder, false)) {
      rspInfo = new Asn1OctetString();
      rspInfo.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }


    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)0, (short)0, 2) ||
          nextTag.equals((short)0, (short)32, 16) ||
          nextTag.equals((short)0, (short)0, 4))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    if (rspInfo != null) {
      Asn1g_Tlen += rspInfo.encode(Asn1g_BerBuf, true);
    }

    if (certifiedKeyPair != null) {
      Asn1g_Tlen += certifiedKeyPair.encode(Asn1g_BerBuf, true);
    }

    Asn1g_Tlen += status.encode(Asn1g_BerBuf, true);

    Asn1g_Tlen += certReqId.encode(Asn1g_BerBuf, true);

    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }

  public void init() {
    certReqId = null;
    status = null;
    certifiedKeyPair = null;
    rspInfo = null;
  }

  public CertResponse (Asn1BigInteger certReqId,
      PKIStatusInfo status,
      Asn1OpenType certifiedKeyPair,
      Asn1OctetString rspInfo) {
    this.certReqId = certReqId;
    this.status = status;
    this.certifiedKeyPair = certifiedKeyPair;
    this.rspInfo = rspInfo;
  }

  public CertResponse (Asn1BigInteger certReqId,
      PKIStatusInfo status) {
    this.certReqId = certReqId;
    this.status = status;
  }
}
