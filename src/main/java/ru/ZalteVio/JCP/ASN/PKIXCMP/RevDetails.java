package ru.ZalteVio.JCP.ASN.PKIXCMP;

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

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Extensions;

/**
 * SEQUENCE { certDetails CertTemplate, crlEntryDetails Extensions OPTIONAL }; the certificate
 * template is kept encoded.
 */
public class RevDetails extends Asn1Type {
  public Asn1OpenType certDetails;
  public Extensions crlEntryDetails;

  public RevDetails() {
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
      certDetails = new Asn1OpenType();
      certDetails.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }

    if (Asn1g_Context.matchElemTag((short)0, (short)32, 16, Asn1g_lenHolder, false)) {
      crlEntryDetails = new Extensions();
      crlEntryDetails.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }


    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)0, (short)32, 16))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    if (crlEntryDetails != null) {
      Asn1g_Tlen += crlEntryDetails.encode(Asn1g_BerBuf, true);
    }

    Asn1g_Tlen += certDetails.encode(Asn1g_BerBuf, true);

    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }

  public void init() {
    certDetails = null;
    crlEntryDetails = null;
  }

  public RevDetails (Asn1OpenType certDetails,
      Extensions crlEntryDetails) {
    this.certDetails = certDetails;
    this.crlEntryDetails = crlEntryDetails;
  }

  public RevDetails (Asn1OpenType certDetails) {
    this.certDetails = certDetails;
  }
}
