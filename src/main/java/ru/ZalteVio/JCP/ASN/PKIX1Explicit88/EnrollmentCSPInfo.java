package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.objsys.asn1j.runtime.Asn1BMPString;
import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

/**
 * SEQUENCE { keySpec INTEGER, name BMPString, signature BIT STRING }: the key type and the name of
 * the CSP that made a request.
 */
public class EnrollmentCSPInfo extends Asn1Type {
  public Asn1Integer keySpec;
  public Asn1BMPString name;
  public Asn1BitString signature;

  public EnrollmentCSPInfo() {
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
      keySpec = new Asn1Integer();
      keySpec.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }

    if (Asn1g_Context.matchElemTag((short)0, (short)0, 30, Asn1g_lenHolder, false)) {
      name = new Asn1BMPString();
      name.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }

    if (Asn1g_Context.matchElemTag((short)0, (short)0, 3, Asn1g_lenHolder, false)) {
      signature = new Asn1BitString();
      signature.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }


    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)0, (short)0, 2) ||
          nextTag.equals((short)0, (short)0, 30) ||
          nextTag.equals((short)0, (short)0, 3))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    Asn1g_Tlen += signature.encode(Asn1g_BerBuf, true);

    Asn1g_Tlen += name.encode(Asn1g_BerBuf, true);

    Asn1g_Tlen += keySpec.encode(Asn1g_BerBuf, true);

    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }

  public void init() {
    keySpec = null;
    name = null;
    signature = null;
  }

  public EnrollmentCSPInfo (Asn1Integer keySpec,
      Asn1BMPString name,
      Asn1BitString signature) {
    this.keySpec = keySpec;
    this.name = name;
    this.signature = signature;
  }
}
