package ru.ZalteVio.JCP.ASN.PKIXCMP;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

/**
 * SEQUENCE { status SEQUENCE OF PKIStatusInfo, revCerts [0] SEQUENCE OF CertId OPTIONAL, crls [1]
 * SEQUENCE OF CertificateList OPTIONAL }; the tagged lists read and write their own [0] and [1]
 * tags.
 */
public class RevRepContent extends Asn1Type {
  public RevRepContent_status status;
  public RevRepContent_revCerts revCerts;
  public RevRepContent_crls crls;

  public RevRepContent() {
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
      status = new RevRepContent_status();
      status.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }

    if (!Asn1g_Context.expired() &&
        (Asn1g_BerBuf.peekTag().equals((short)128, (short)32, 0))) {
      revCerts = new RevRepContent_revCerts();
      revCerts.decode(Asn1g_BerBuf, true, 0);
    }

    if (!Asn1g_Context.expired() &&
        (Asn1g_BerBuf.peekTag().equals((short)128, (short)32, 1))) {
      crls = new RevRepContent_crls();
      crls.decode(Asn1g_BerBuf, true, 0);
    }


    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)0, (short)32, 16) ||
          nextTag.equals((short)128, (short)32, 0) ||
          nextTag.equals((short)128, (short)32, 1))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    if (crls != null) {
      Asn1g_Tlen += crls.encode(Asn1g_BerBuf, true);
    }

    if (revCerts != null) {
      Asn1g_Tlen += revCerts.encode(Asn1g_BerBuf, true);
    }

    Asn1g_Tlen += status.encode(Asn1g_BerBuf, true);

    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }

  public void init() {
    status = null;
    revCerts = null;
    crls = null;
  }

  public RevRepContent (RevRepContent_status status,
      RevRepContent_revCerts revCerts,
      RevRepContent_crls crls) {
    this.status = status;
    this.revCerts = revCerts;
    this.crls = crls;
  }

  public RevRepContent (RevRepContent_status status) {
    this.status = status;
  }
}
