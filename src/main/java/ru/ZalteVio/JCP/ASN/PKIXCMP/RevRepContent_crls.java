/*
 * Encodes and decodes a BER SEQUENCE OF certificate revocation lists, held in the public elements
 * array. When implicit is true, decode matches the context tag [1] and then the universal SEQUENCE
 * header. Encode writes the same two headers, so the list sits inside both. Both directions reject
 * an array with no entries by throwing Asn1ConsVioException.
 */
package ru.ZalteVio.JCP.ASN.PKIXCMP;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.util.LinkedList;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.CertificateList;

/**
 * Revocation Content crls
 */
public class RevRepContent_crls extends Asn1Type {

	// context-specific, constructed, tag number 1
	public static final Asn1Tag TAG = new Asn1Tag((short) 128, (short) 32, 1);

	/**
	 * Lists in wire order. The field is null until decode or a sized constructor sets it, and
	 * encode needs it non-null with at least one entry.
	 */
	public CertificateList elements [];

	public RevRepContent_crls() {
		this.elements = null;
	} // RevRepContent_crls()

	public void decode(Asn1BerDecodeBuffer _decodeBuf, boolean implicit, int _tlvLength)
		throws com.objsys.asn1j.runtime.Asn1Exception, IOException{

		if (implicit) {
			matchTag(_decodeBuf, TAG);
		}
		int _seqTlvLength = matchTag(_decodeBuf, Asn1Tag.SEQUENCE);

		LinkedList _struct = new LinkedList();
		Asn1BerDecodeContext _lc = new Asn1BerDecodeContext(_decodeBuf, _seqTlvLength);
		// The context expires once the bytes counted by the SEQUENCE length are consumed. Each
		// pass therefore decodes one complete CertificateList, tag included, and the loop stops
		// exactly at the end of the sequence.
		while (!_lc.expired()) {
			CertificateList _nestedName = new CertificateList();
			_nestedName.decode(_decodeBuf, true,0);
			_struct.add(_nestedName);
		}
		elements = new CertificateList[_struct.size()];
		_struct.toArray(elements);
		if (elements.length<1) throw new Asn1ConsVioException("elements.length",elements.length);

	} // decode()

	public int encode(Asn1BerEncodeBuffer _reverseBuf, boolean implicit)
		throws com.objsys.asn1j.runtime.Asn1Exception{

		int _totalLen=0;
		if (elements.length<1) throw new Asn1ConsVioException("elements.length",elements.length);
		// The encode buffer fills from its end backwards, so the last element is written first and
		// the first element ends up first in the output.
		for (int e=elements.length-1;e>=0;e--) {
			_totalLen+=elements[e].encode(_reverseBuf, true);
		}

		int _seqTlvLength = _totalLen;

		// Example: elements of 10 and 20 bytes give content length 30. The SEQUENCE tag and
		// short-form length add 2 bytes, making 32. With implicit set, the [1] header wraps those
		// 32 bytes and adds 2 more, so 34 is returned.
		_totalLen += _reverseBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _seqTlvLength);
		if (implicit) {
			_seqTlvLength = _totalLen;
			_totalLen += _reverseBuf.encodeTagAndLength(TAG, _seqTlvLength);
		}
		return _totalLen;

	} // encode()

	public RevRepContent_crls(int _elements) {
		this.elements = new CertificateList [_elements];
	} // RevRepContent_crls(int _elements)

	public RevRepContent_crls(CertificateList[] _elements) {
		this.elements = _elements;
	} // RevRepContent_crls(CertificateList[] _elements)

} // class RevRepContent_crls
