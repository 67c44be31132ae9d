package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

/**
 * SEQUENCE { permittedSubtrees [0] GeneralSubtrees OPTIONAL, excludedSubtrees [1] GeneralSubtrees
 * OPTIONAL }; the subtrees are kept encoded.
 */
public class NameConstraintsSyntax extends Asn1Type {
  public Asn1OpenType permittedSubtrees;
  public Asn1OpenType excludedSubtrees;

  public NameConstraintsSyntax() {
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
    if (Asn1g_Context.matchElemTag((short)128, (short)32, 0, Asn1g_lenHolder, true)) {
      permittedSubtrees = new Asn1OpenType();
      permittedSubtrees.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)32, 1, Asn1g_lenHolder, true)) {
      excludedSubtrees = new Asn1OpenType();
      excludedSubtrees.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }


    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)128, (short)32, 0) ||
          nextTag.equals((short)128, (short)32, 1))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    if (excludedSubtrees != null) {
      int Asn1g_Ilen = excludedSubtrees.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)32, 1, Asn1g_Ilen);
    }

    if (permittedSubtrees != null) {
      int Asn1g_Ilen = permittedSubtrees.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)32, 0, Asn1g_Ilen);
    }

    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }

  public void init() {
    permittedSubtrees = null;
    excludedSubtrees = null;
  }

  public NameConstraintsSyntax (Asn1OpenType permittedSubtrees,
      Asn1OpenType excludedSubtrees) {
    this.permittedSubtrees = permittedSubtrees;
    this.excludedSubtrees = excludedSubtrees;
  }
}
