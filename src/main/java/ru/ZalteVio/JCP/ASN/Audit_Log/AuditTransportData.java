/*
 * Converts between a BER SEQUENCE and a transport entry: a required GeneralizedTime, a required
 * OCTET STRING message and an optional sequence of AuditTransportInfoItem values. decode matches
 * each element's universal tag in that order and fails if either required element is absent;
 * encode writes them back in reverse and omits transportInfo when it is null. Constructors take
 * runtime objects, or a time string and a byte array that are wrapped in new runtime objects.
 */
package ru.ZalteVio.JCP.ASN.Audit_Log;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1GeneralizedTime;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

public class AuditTransportData extends Asn1Type {
  public Asn1GeneralizedTime time_;
  public Asn1OctetString message;
  public _SeqOfAuditTransportInfoItem transportInfo;

  public AuditTransportData() {
  }

  public void decode(Asn1BerDecodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit, int Asn1p_len)
      throws Asn1Exception, java.io.IOException {
    int Asn1g_Llen = Asn1p_len;
    if (Asn1p_explicit) {
      Asn1g_Llen = matchTag(Asn1g_BerBuf, Asn1Tag.SEQUENCE);
    }

    // Clears all three fields first, so a decode that fails partway leaves the later fields null
    // rather than stale.
    init();
    Asn1BerDecodeContext Asn1g_Context = new Asn1BerDecodeContext(Asn1g_BerBuf, Asn1g_Llen);
    IntHolder Asn1g_lenHolder = new IntHolder();
    // Universal tag 24 is GeneralizedTime and tag 4 below is OCTET STRING; both must appear, in
    // this order.
    if (Asn1g_Context.matchElemTag((short)0, (short)0, 24, Asn1g_lenHolder, false)) {
      time_ = new Asn1GeneralizedTime(true);
      time_.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }

    if (Asn1g_Context.matchElemTag((short)0, (short)0, 4, Asn1g_lenHolder, false)) {
      message = new Asn1OctetString();
      message.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }

    // The optional list is the only SEQUENCE element here, so any constructed SEQUENCE after the
    // message is read as transportInfo.
    if (Asn1g_Context.matchElemTag((short)0, (short)32, 16, Asn1g_lenHolder, false)) {
      transportInfo = new _SeqOfAuditTransportInfoItem();
      transportInfo.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }


    // Any of the three element tags remaining after transportInfo means a duplicate or misplaced
    // element.
    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)0, (short)0, 24) ||
          nextTag.equals((short)0, (short)0, 4) ||
          nextTag.equals((short)0, (short)32, 16))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    // Skipped when null, so the two-argument constructors produce an encoding with just the time
    // and the message.
    if (transportInfo != null)
    {
      Asn1g_Tlen += transportInfo.encode(Asn1g_BerBuf, true);
    }

    // message and time_ are required and must be non-null at this point.
    Asn1g_Tlen += message.encode(Asn1g_BerBuf, true);

    Asn1g_Tlen += time_.encode(Asn1g_BerBuf, true);

    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }
  public void init() {
    time_ = null;
    message = null;
    transportInfo = null;
  }

  public AuditTransportData (Asn1GeneralizedTime time_,
      Asn1OctetString message,
      _SeqOfAuditTransportInfoItem transportInfo) {
    this.time_ = time_;
    this.message = message;
    this.transportInfo = transportInfo;
  }

  public AuditTransportData (Asn1GeneralizedTime time_,
      Asn1OctetString message) 
  {
    this.time_ = time_;
    this.message = message;
  }

  public AuditTransportData (String time_,
      byte[] message,
      _SeqOfAuditTransportInfoItem transportInfo) {
    this.time_ = new Asn1GeneralizedTime(time_);
    this.message = new Asn1OctetString(message);
    this.transportInfo = transportInfo;
  }

  public AuditTransportData (String time_,
      byte[] message) 
  {
    this.time_ = new Asn1GeneralizedTime(time_);
    this.message = new Asn1OctetString(message);
  }
}
