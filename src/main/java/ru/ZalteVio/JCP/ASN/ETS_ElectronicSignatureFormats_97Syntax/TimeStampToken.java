package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

/**
 * TimeStampToken ::= ContentInfo, SEQUENCE { contentType OBJECT IDENTIFIER, content [0] EXPLICIT
 * ANY }; the content (a SignedData) is kept encoded.
 */
public class TimeStampToken extends Asn1Type {
  public Asn1ObjectIdentifier contentType;
  public Asn1OpenType content;

  public TimeStampToken() {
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
    if (Asn1g_Context.matchElemTag((short)0, (short)0, 6, Asn1g_lenHolder, false)) {
      contentType = new Asn1ObjectIdentifier();
      contentType.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)32, 0, Asn1g_lenHolder, true)) {
      content = new Asn1OpenType();
      content.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }


    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)0, (short)0, 6) ||
          nextTag.equals((short)128, (short)32, 0))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    int Asn1g_Elen = content.encode(Asn1g_BerBuf, true);
    Asn1g_Tlen += Asn1g_Elen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)32, 0, Asn1g_Elen);

    Asn1g_Tlen += contentType.encode(Asn1g_BerBuf, true);

    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }

  public void init() {
    contentType = null;
    content = null;
  }

  public TimeStampToken (Asn1ObjectIdentifier contentType,
      Asn1OpenType content) {
    this.contentType = contentType;
    this.content = content;
  }
}
