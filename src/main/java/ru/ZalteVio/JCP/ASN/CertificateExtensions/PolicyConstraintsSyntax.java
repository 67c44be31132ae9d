package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

/**
 * SEQUENCE { requireExplicitPolicy [0] SkipCerts OPTIONAL, inhibitPolicyMapping [1] SkipCerts
 * OPTIONAL }.
 */
public class PolicyConstraintsSyntax extends Asn1Type {
  public Asn1Integer requireExplicitPolicy;
  public Asn1Integer inhibitPolicyMapping;

  public PolicyConstraintsSyntax() {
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
    if (Asn1g_Context.matchElemTag((short)128, (short)0, 0, Asn1g_lenHolder, true)) {
      requireExplicitPolicy = new Asn1Integer();
      requireExplicitPolicy.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }

    if (Asn1g_Context.matchElemTag((short)128, (short)0, 1, Asn1g_lenHolder, true)) {
      inhibitPolicyMapping = new Asn1Integer();
      inhibitPolicyMapping.decode(Asn1g_BerBuf, false, Asn1g_lenHolder.value);
    }


    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)128, (short)0, 0) ||
          nextTag.equals((short)128, (short)0, 1))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    if (inhibitPolicyMapping != null) {
      int Asn1g_Ilen = inhibitPolicyMapping.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)0, 1, Asn1g_Ilen);
    }

    if (requireExplicitPolicy != null) {
      int Asn1g_Ilen = requireExplicitPolicy.encode(Asn1g_BerBuf, false);
      Asn1g_Tlen += Asn1g_Ilen + Asn1g_BerBuf.encodeTagAndLength((short)128, (short)0, 0, Asn1g_Ilen);
    }

    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }

  public void init() {
    requireExplicitPolicy = null;
    inhibitPolicyMapping = null;
  }

  public PolicyConstraintsSyntax (Asn1Integer requireExplicitPolicy,
      Asn1Integer inhibitPolicyMapping) {
    this.requireExplicitPolicy = requireExplicitPolicy;
    this.inhibitPolicyMapping = inhibitPolicyMapping;
  }
}
