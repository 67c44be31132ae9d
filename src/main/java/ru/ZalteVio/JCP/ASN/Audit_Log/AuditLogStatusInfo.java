/*
 * Converts between a BER SEQUENCE and two public fields: a required INTEGER status and an optional
 * UTF8String operatorStatement. decode reads them in that order and rejects a missing status or a
 * repeated element; encode writes them back, leaving out the statement when it is null.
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

public class AuditLogStatusInfo extends Asn1Type {
  public AuditLogStatus status;
  public Asn1UTF8String operatorStatement;

  public AuditLogStatusInfo () {
  }

  public void decode(Asn1BerDecodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit, int Asn1p_len)
      throws Asn1Exception, java.io.IOException {
    int Asn1g_Llen = Asn1p_len;
    if (Asn1p_explicit) {
      Asn1g_Llen = matchTag(Asn1g_BerBuf, Asn1Tag.SEQUENCE);
    }

    // Resets both fields so that a reused object keeps no statement from an earlier decode.
    init();
    Asn1BerDecodeContext Asn1g_Context = new Asn1BerDecodeContext(Asn1g_BerBuf, Asn1g_Llen);
    IntHolder Asn1g_lenHolder = new IntHolder();
    // Universal primitive tag 2 is INTEGER; if it is not next, the required status is absent.
    if (Asn1g_Context.matchElemTag((short)0, (short)0, 2, Asn1g_lenHolder, false)) {
      status = new AuditLogStatus();
      status.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }

    if (Asn1g_Context.matchElemTag((short)0, (short)0, 12, Asn1g_lenHolder, false)) {
      operatorStatement = new Asn1UTF8String();
      operatorStatement.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }


    // Content left over that starts with an INTEGER or UTF8String tag means an element is repeated
    // or out of order, such as a second status; other tags are not checked.
    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)0, (short)0, 2) ||
          nextTag.equals((short)0, (short)0, 12))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    // Fields are written last to first because the buffer fills from the end, and the SEQUENCE
    // header follows once the content length is known.
    if (operatorStatement != null)
    {
      Asn1g_Tlen += operatorStatement.encode(Asn1g_BerBuf, true);
    }

    // status has no null check, so it must be set before encoding.
    Asn1g_Tlen += status.encode(Asn1g_BerBuf, true);

    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }
  public void init() {
    status = null;
    operatorStatement = null;
  }

  public AuditLogStatusInfo (AuditLogStatus status,
      Asn1UTF8String operatorStatement) {
    this.status = status;
    this.operatorStatement = operatorStatement;
  }

  public AuditLogStatusInfo (AuditLogStatus status) 
  {
    this.status = status;
  }

  public AuditLogStatusInfo (long status,
      String operatorStatement) {
    this.status = new AuditLogStatus(status);
    this.operatorStatement = new Asn1UTF8String( operatorStatement);
  }

  public AuditLogStatusInfo (long status) 
  {
    this.status = new AuditLogStatus(status);
  }
}
