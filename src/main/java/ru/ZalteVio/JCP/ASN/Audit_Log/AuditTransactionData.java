/*
 * Converts between a BER SEQUENCE and a pair of AuditTransportData values, request then response,
 * both required. Because both carry the SEQUENCE tag, decode assigns them purely by order, and
 * encode writes response before request into a buffer that fills from the end, so request comes
 * first in the output.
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
import com.objsys.asn1j.runtime.IntHolder;

public class AuditTransactionData extends Asn1Type {
  public AuditTransportData request;
  public AuditTransportData response;

  public AuditTransactionData() {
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
    // The first constructed SEQUENCE element is the request; if there is none, decoding ends with
    // a missing-element exception.
    if (Asn1g_Context.matchElemTag((short)0, (short)32, 16, Asn1g_lenHolder, false)) {
      request = new AuditTransportData();
      request.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }

    // A second SEQUENCE is the response and is also required, so content with a single element
    // fails here.
    if (Asn1g_Context.matchElemTag((short)0, (short)32, 16, Asn1g_lenHolder, false)) {
      response = new AuditTransportData();
      response.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }


    // A third SEQUENCE inside the bounds is rejected as an ordering error.
    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)0, (short)32, 16))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    Asn1g_Tlen += response.encode(Asn1g_BerBuf, true);

    Asn1g_Tlen += request.encode(Asn1g_BerBuf, true);

    // Returns the content length alone when implicit, or the content plus tag and length when
    // explicit.
    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }
  public void init() {
    request = null;
    response = null;
  }

  public AuditTransactionData (AuditTransportData request,
      AuditTransportData response) {
    this.request = request;
    this.response = response;
  }
}
