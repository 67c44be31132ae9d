package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Boolean;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

/**
 * SEQUENCE { cA BOOLEAN DEFAULT FALSE, pathLenConstraint INTEGER (0..MAX) OPTIONAL }; cA is left
 * out of the encoding when false.
 */
public class BasicConstraintsSyntax extends Asn1Type {
  public Asn1Boolean cA;
  public Asn1Integer pathLenConstraint;

  public BasicConstraintsSyntax() {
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
    if (Asn1g_Context.matchElemTag((short)0, (short)0, 1, Asn1g_lenHolder, false)) {
      cA = new Asn1Boolean();
      cA.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)0, (short)0, 2, Asn1g_lenHolder, false)) {
      pathLenConstraint = new Asn1Integer();
      pathLenConstraint.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }


    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)0, (short)0, 1) ||
          nextTag.equals((short)0, (short)0, 2))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    if (pathLenConstraint != null) {
      Asn1g_Tlen += pathLenConstraint.encode(Asn1g_BerBuf, true);
    }

    if (cA != null && !(!cA.value)) {
      Asn1g_Tlen += cA.encode(Asn1g_BerBuf, true);
    }

    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }

  public void init() {
    cA = null;
    pathLenConstraint = null;
  }

  public BasicConstraintsSyntax (Asn1Boolean cA,
      Asn1Integer pathLenConstraint) {
    this.cA = cA;
    this.pathLenConstraint = pathLenConstraint;
  }
}
