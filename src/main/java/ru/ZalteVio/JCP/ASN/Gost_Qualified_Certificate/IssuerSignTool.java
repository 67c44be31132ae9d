package ru.ZalteVio.JCP.ASN.Gost_Qualified_Certificate;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1UTF8String;
import com.objsys.asn1j.runtime.IntHolder;

/**
 * SEQUENCE { signTool, cATool, signToolCert, cAToolCert UTF8String }: the tools and the conformity
 * certificates of the issuer of a qualified certificate.
 */
public class IssuerSignTool extends Asn1Type {
  public Asn1UTF8String signTool;
  public Asn1UTF8String cATool;
  public Asn1UTF8String signToolCert;
  public Asn1UTF8String cAToolCert;

  public IssuerSignTool() {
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
    if (Asn1g_Context.matchElemTag((short)0, (short)0, 12, Asn1g_lenHolder, false)) {
      signTool = new Asn1UTF8String();
      signTool.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }

    if (Asn1g_Context.matchElemTag((short)0, (short)0, 12, Asn1g_lenHolder, false)) {
      cATool = new Asn1UTF8String();
      cATool.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }

    if (Asn1g_Context.matchElemTag((short)0, (short)0, 12, Asn1g_lenHolder, false)) {
      signToolCert = new Asn1UTF8String();
      signToolCert.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }

    if (Asn1g_Context.matchElemTag((short)0, (short)0, 12, Asn1g_lenHolder, false)) {
      cAToolCert = new Asn1UTF8String();
      cAToolCert.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }


    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)0, (short)0, 12))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    Asn1g_Tlen += cAToolCert.encode(Asn1g_BerBuf, true);

    Asn1g_Tlen += signToolCert.encode(Asn1g_BerBuf, true);

    Asn1g_Tlen += cATool.encode(Asn1g_BerBuf, true);

    Asn1g_Tlen += signTool.encode(Asn1g_BerBuf, true);

    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }

  public void init() {
    signTool = null;
    cATool = null;
    signToolCert = null;
    cAToolCert = null;
  }

  public IssuerSignTool (Asn1UTF8String signTool,
      Asn1UTF8String cATool,
      Asn1UTF8String signToolCert,
      Asn1UTF8String cAToolCert) {
    this.signTool = signTool;
    this.cATool = cATool;
    this.signToolCert = signToolCert;
    this.cAToolCert = cAToolCert;
  }
}
