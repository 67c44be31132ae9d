/*
 * Converts between a BER SEQUENCE of two UTF8String values and the name and value fields of one
 * transport info item. Both elements use the same universal tag 12, so decode takes the first
 * string as the name and the second as the value, and encode writes value then name into the
 * back-filled buffer to keep that order.
 */
package ru.ZalteVio.JCP.ASN.Audit_Log;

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

public class AuditTransportInfoItem extends Asn1Type {
  public Asn1UTF8String name;
  public Asn1UTF8String value;

  public AuditTransportInfoItem() {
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
    // The first UTF8String is the name; if the content is empty or begins with another tag,
    // decoding fails as a missing element.
    if (Asn1g_Context.matchElemTag((short)0, (short)0, 12, Asn1g_lenHolder, false)) {
      name = new Asn1UTF8String();
      name.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }

    // The second UTF8String is the value, which is also required: content holding only a name
    // fails here.
    if (Asn1g_Context.matchElemTag((short)0, (short)0, 12, Asn1g_lenHolder, false)) {
      value = new Asn1UTF8String();
      value.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }


    // A third UTF8String in the content is reported as an ordering error instead of being ignored.
    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)0, (short)0, 12))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    Asn1g_Tlen += value.encode(Asn1g_BerBuf, true);

    Asn1g_Tlen += name.encode(Asn1g_BerBuf, true);

    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }
  /**
   * Called at the start of decode to reset both fields.
   */
  public void init() {
    name = null;
    value = null;
  }

  public AuditTransportInfoItem (Asn1UTF8String name,
      Asn1UTF8String value) {
    this.name = name;
    this.value = value;
  }

  public AuditTransportInfoItem (String name,
      String value) 
  {
    this.name = new Asn1UTF8String(name);
    this.value = new Asn1UTF8String(value);
  }
}
