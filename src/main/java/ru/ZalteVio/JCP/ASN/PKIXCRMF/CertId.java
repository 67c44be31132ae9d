package ru.ZalteVio.JCP.ASN.PKIXCRMF;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import ru.ZalteVio.JCP.ASN.CertificateExtensions.GeneralName;

/**
 * SEQUENCE { issuer GeneralName, serialNumber INTEGER }.
 */
public class CertId extends Asn1Type {
  public GeneralName issuer;
  public Asn1BigInteger serialNumber;

  public CertId() {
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
    if (!Asn1g_Context.expired() &&
        (Asn1g_BerBuf.peekTag().equals((short)128, (short)32, 0) ||
        Asn1g_BerBuf.peekTag().equals((short)128, (short)0, 1) ||
        Asn1g_BerBuf.peekTag().equals((short)128, (short)0, 2) ||
        Asn1g_BerBuf.peekTag().equals((short)128, (short)32, 3) ||
        Asn1g_BerBuf.peekTag().equals((short)128, (short)32, 4) ||
        Asn1g_BerBuf.peekTag().equals((short)128, (short)32, 5) ||
        Asn1g_BerBuf.peekTag().equals((short)128, (short)0, 6) ||
        Asn1g_BerBuf.peekTag().equals((short)128, (short)0, 7) ||
        Asn1g_BerBuf.peekTag().equals((short)128, (short)0, 8))) {
      issuer = new GeneralName();
      issuer.decode(Asn1g_BerBuf, true, 0);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }

    if (Asn1g_Context.matchElemTag((short)0, (short)0, 2, Asn1g_lenHolder, false)) {
      serialNumber = new Asn1BigInteger();
      serialNumber.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }


    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)128, (short)32, 0) ||
          nextTag.equals((short)128, (short)0, 1) ||
          nextTag.equals((short)128, (short)0, 2) ||
          nextTag.equals((short)128, (short)32, 3) ||
          nextTag.equals((short)128, (short)32, 4) ||
          nextTag.equals((short)128, (short)32, 5) ||
          nextTag.equals((short)128, (short)0, 6) ||
          nextTag.equals((short)128, (short)0, 7) ||
          nextTag.equals((short)128, (short)0, 8) ||
          nextTag.equals((short)0, (short)0, 2))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    Asn1g_Tlen += serialNumber.encode(Asn1g_BerBuf, true);

    Asn1g_Tlen += issuer.encode(Asn1g_BerBuf, true);

    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }

  public void init() {
    issuer = null;
    serialNumber = null;
  }

  public CertId (GeneralName issuer,
      Asn1BigInteger serialNumber) {
    this.issuer = issuer;
    this.serialNumber = serialNumber;
  }
}
