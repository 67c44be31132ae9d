/*
 * Converts between a BER SEQUENCE and an audit record made of a required object identifier, a
 * required AuditTransactionData and an optional sequence of further transaction data in redirects.
 * decode reads the three elements in that order, and encode writes them back, skipping redirects
 * when it is null. The last two elements share the SEQUENCE tag, so only their position tells them
 * apart.
 */
package ru.ZalteVio.JCP.ASN.Audit_Log;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

public class AuditRecord extends Asn1Type {
  public Asn1ObjectIdentifier type;
  public AuditTransactionData transaction;
  public _SeqOfAuditTransactionData redirects;

  public AuditRecord() {
  }

  public void decode(Asn1BerDecodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit, int Asn1p_len)
      throws Asn1Exception, java.io.IOException {
    int Asn1g_Llen = Asn1p_len;
    // When explicit, the SEQUENCE header is consumed here and its length bounds the decode
    // context; otherwise the caller supplies that length.
    if (Asn1p_explicit) {
      Asn1g_Llen = matchTag(Asn1g_BerBuf, Asn1Tag.SEQUENCE);
    }

    init();
    Asn1BerDecodeContext Asn1g_Context = new Asn1BerDecodeContext(Asn1g_BerBuf, Asn1g_Llen);
    IntHolder Asn1g_lenHolder = new IntHolder();
    // Tag 6 in the universal class is OBJECT IDENTIFIER.
    if (Asn1g_Context.matchElemTag((short)0, (short)0, 6, Asn1g_lenHolder, false)) {
      type = new Asn1ObjectIdentifier();
      type.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }

    // Form 32 marks a constructed encoding and tag 16 is SEQUENCE; the first such element is
    // always taken as transaction.
    if (Asn1g_Context.matchElemTag((short)0, (short)32, 16, Asn1g_lenHolder, false)) {
      transaction = new AuditTransactionData();
      transaction.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }

    // A second SEQUENCE, if present, becomes redirects: for content OID, SEQUENCE, SEQUENCE the
    // last one lands here, while OID, SEQUENCE leaves redirects null.
    if (Asn1g_Context.matchElemTag((short)0, (short)32, 16, Asn1g_lenHolder, false)) {
      redirects = new _SeqOfAuditTransactionData();
      redirects.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }


    // A further OID or SEQUENCE tag after the optional element means the content holds more
    // elements than the type allows.
    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)0, (short)0, 6) ||
          nextTag.equals((short)0, (short)32, 16))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    if (redirects != null)
    {
      Asn1g_Tlen += redirects.encode(Asn1g_BerBuf, true);
    }

    // transaction and type are written without null checks and must be set before encoding.
    Asn1g_Tlen += transaction.encode(Asn1g_BerBuf, true);

    Asn1g_Tlen += type.encode(Asn1g_BerBuf, true);

    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }
  public void init() {
    type = null;
    transaction = null;
    redirects = null;
  }

  public AuditRecord (Asn1ObjectIdentifier type,
      AuditTransactionData transaction,
      _SeqOfAuditTransactionData redirects) {
    this.type = type;
    this.transaction = transaction;
    this.redirects = redirects;
  }

  public AuditRecord (Asn1ObjectIdentifier type,
      AuditTransactionData transaction) 
  {
    this.type = type;
    this.transaction = transaction;
  }

  public AuditRecord (int[] type,
      AuditTransactionData transaction,
      _SeqOfAuditTransactionData redirects) {
    this.type = new Asn1ObjectIdentifier(type);
    this.transaction = transaction;
    this.redirects = redirects;
  }

  public AuditRecord (int[] type,
      AuditTransactionData transaction) 
  {
    this.type = new Asn1ObjectIdentifier(type);
    this.transaction = transaction;
  }
}
