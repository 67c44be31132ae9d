package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Boolean;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

/**
 * SEQUENCE { extnID OBJECT IDENTIFIER, critical BOOLEAN DEFAULT FALSE, extnValue OCTET STRING };
 * critical is left out of the encoding when false.
 */
public class Extension extends Asn1Type {
  public Asn1ObjectIdentifier extnID;
  public Asn1Boolean critical;
  public Asn1OctetString extnValue;

  public Extension() {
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
      extnID = new Asn1ObjectIdentifier();
      extnID.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }

    if (Asn1g_Context.matchElemTag((short)0, (short)0, 1, Asn1g_lenHolder, false)) {
      critical = new Asn1Boolean();
      critical.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)0, (short)0, 4, Asn1g_lenHolder, false)) {
      extnValue = new Asn1OctetString();
      extnValue.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }


    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)0, (short)0, 6) ||
          nextTag.equals((short)0, (short)0, 1) ||
          nextTag.equals((short)0, (short)0, 4))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    Asn1g_Tlen += extnValue.encode(Asn1g_BerBuf, true);

    if (critical != null && !(!critical.value)) {
      Asn1g_Tlen += critical.encode(Asn1g_BerBuf, true);
    }

    Asn1g_Tlen += extnID.encode(Asn1g_BerBuf, true);

    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }

  public void init() {
    extnID = null;
    critical = null;
    extnValue = null;
  }

  public Extension (Asn1ObjectIdentifier extnID,
      Asn1Boolean critical,
      Asn1OctetString extnValue) {
    this.extnID = extnID;
    this.critical = critical;
    this.extnValue = extnValue;
  }

  public Extension (Asn1ObjectIdentifier extnID,
      Asn1OctetString extnValue) {
    this.extnID = extnID;
    this.extnValue = extnValue;
  }
}
