/*
 * Holds one access-method OID and the GeneralName at which that method is reached, and converts
 * the pair to and from BER as a SEQUENCE of two elements. decode reads the OID, checks that the
 * next tag is one of the nine GeneralName choice tags, and only then hands the rest to
 * GeneralName. encode writes both parts and, when asked, a SEQUENCE header.
 */
package ru.ZalteVio.JCP.ASN.CertificateExtensions;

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

import java.io.IOException;

public class AccessDescription extends Asn1Type {

	public Asn1ObjectIdentifier accessMethod;
	public GeneralName accessLocation;

	public AccessDescription() { }

	public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean explicit, int implicitLen)
			throws Asn1Exception, IOException {
		int berTagLen = 0;
		if (explicit) {
			berTagLen = matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE);
		} else {
			berTagLen = implicitLen;
		}

		// Clearing both fields first means a decode that throws leaves them null instead of
		// holding values from an earlier decode.
		init();
		Asn1BerDecodeContext bc = new Asn1BerDecodeContext(asn1BerDecodeBuffer, berTagLen);
		IntHolder subLen = new IntHolder();
		// The tag is universal class, primitive, number 6, which is OBJECT IDENTIFIER. A missing
		// access method fails as a missing required element.
		if (!bc.matchElemTag((short) 0, (short) 0, 6, subLen, false)) {
			throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
		}
		
		accessMethod = new Asn1ObjectIdentifier();
		accessMethod.decode(asn1BerDecodeBuffer, true, subLen.value);
		
		if (bc.expired()) {
			throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
		} else {
			
			// peekTag does not consume the tag, so GeneralName still reads it itself. Tags [0],
			// [3], [4] and [5] must be constructed (0x20) and the others primitive; any other tag
			// counts as a missing location.
			Asn1Tag tmp = asn1BerDecodeBuffer.peekTag();
			if (	tmp.equals((short)0x80, (short)0x20, (int)(byte) 0)	|| // other name
					tmp.equals((short)0x80, (short)0x00, (int)(byte) 1)	|| // rfc822Name
					tmp.equals((short)0x80, (short)0x00, (int)(byte) 2)	|| // dNSName
					tmp.equals((short)0x80, (short)0x20, (int)(byte) 3)	|| // x400Address
					tmp.equals((short)0x80, (short)0x20, (int)(byte) 4)	|| // directoryName
					tmp.equals((short)0x80, (short)0x20, (int)(byte) 5)	|| // ediPartyName
					tmp.equals((short)0x80, (short)0x00, (int)(byte) 6)	|| // uniformResourceIdentifier
					tmp.equals((short)0x80, (short)0x00, (int)(byte) 7)	|| // ip address
					tmp.equals((short)0x80, (short)0x00, (int)(byte) 8)	   // registeredID
			) {
				accessLocation = new GeneralName ();				
				accessLocation.decode(asn1BerDecodeBuffer, true, subLen.value);
			} else {
				throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
			}
		}
		// Only a trailing OBJECT IDENTIFIER is rejected here, as out of order; other content left
		// inside the sequence is not checked.
		if( !( bc.expired() ) )
		        if ( asn1BerDecodeBuffer.peekTag().equals((short)0x00, (short)0x00, (int)(byte) 6))   // objectidentifier
		            throw new Asn1SeqOrderException();
	}

	/**
	 * Both fields must be non-null, or the encode calls throw NullPointerException. The location
	 * is written before the method because the buffer fills from its end, so the output reads
	 * method then location. The return value is the total number of bytes written.
	 */
	public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean explicit) throws Asn1Exception {
		int berTagLen = 0;
		int i = accessLocation.encode(asn1BerEncodeBuffer, true);
		berTagLen += i;
		int j = accessMethod.encode(asn1BerEncodeBuffer, true);
		berTagLen += j;
		if (explicit) {
			int k = asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, berTagLen);
			berTagLen += k;
		}

		return berTagLen;
	}
	
	public void init() {
		accessMethod = null;
		accessLocation = null;
	}
	
	public AccessDescription(Asn1ObjectIdentifier _oid, GeneralName _location) {
		accessMethod = _oid;
		accessLocation = _location;
	}
	
	/**
	 * Builds the OID from integer arcs, in the same form as the arrays in
	 * ALL_CertificateExtensionsValues.
	 */
	public AccessDescription(int[] _oid, GeneralName _location) {
		accessMethod = new Asn1ObjectIdentifier (_oid);
		accessLocation = _location;
	}

}
