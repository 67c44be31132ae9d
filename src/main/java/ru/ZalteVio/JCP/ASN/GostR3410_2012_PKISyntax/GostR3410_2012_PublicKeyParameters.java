package ru.ZalteVio.JCP.ASN.GostR3410_2012_PKISyntax;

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

/**
 * SEQUENCE { publicKeyParamSet OBJECT IDENTIFIER, digestParamSet OBJECT IDENTIFIER OPTIONAL }, the
 * parameters of a GOST R 34.10-2012 public key.
 */
public class GostR3410_2012_PublicKeyParameters extends Asn1Type {
  public Asn1ObjectIdentifier publicKeyParamSet;
  public Asn1ObjectIdentifier digestParamSet;

  public GostR3410_2012_PublicKeyParameters() {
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
      publicKeyParamSet = new Asn1ObjectIdentifier();
      publicKeyParamSet.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(Asn1g_BerBuf);
    }

    if (Asn1g_Context.matchElemTag((short)0, (short)0, 6, Asn1g_lenHolder, false)) {
      digestParamSet = new Asn1ObjectIdentifier();
      digestParamSet.decode(Asn1g_BerBuf, true, Asn1g_lenHolder.value);
    }


    if (!Asn1g_Context.expired()) {
      Asn1Tag nextTag = Asn1g_BerBuf.peekTag();
      if (nextTag.equals((short)0, (short)0, 6))
       throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer Asn1g_BerBuf, boolean Asn1p_explicit)
      throws Asn1Exception {
    int Asn1g_Tlen = 0;

    if (digestParamSet != null) {
      Asn1g_Tlen += digestParamSet.encode(Asn1g_BerBuf, true);
    }

    Asn1g_Tlen += publicKeyParamSet.encode(Asn1g_BerBuf, true);

    if (Asn1p_explicit) {
      Asn1g_Tlen += Asn1g_BerBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, Asn1g_Tlen);
    }
    return Asn1g_Tlen;
  }

  public void init() {
    publicKeyParamSet = null;
    digestParamSet = null;
  }

  public GostR3410_2012_PublicKeyParameters (Asn1ObjectIdentifier publicKeyParamSet,
      Asn1ObjectIdentifier digestParamSet) {
    this.publicKeyParamSet = publicKeyParamSet;
    this.digestParamSet = digestParamSet;
  }

  public GostR3410_2012_PublicKeyParameters (Asn1ObjectIdentifier publicKeyParamSet) {
    this.publicKeyParamSet = publicKeyParamSet;
  }
}
