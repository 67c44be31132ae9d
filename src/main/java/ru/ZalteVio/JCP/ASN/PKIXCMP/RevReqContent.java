/*
 * Encodes and decodes a SEQUENCE OF RevDetails. There is no size check, so an empty sequence
 * decodes to a zero-length array, and an empty array encodes to nothing or, with implicit, to a
 * bare 2-byte SEQUENCE header.
 */
package ru.ZalteVio.JCP.ASN.PKIXCMP;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.util.LinkedList;

public class RevReqContent extends Asn1Type {

	public RevDetails elements [];

	public RevReqContent() {
		this.elements = null;
	} // RevReqContent()

	public void decode(Asn1BerDecodeBuffer _decodeBuf, boolean implicit, int _tlvLength)
		throws com.objsys.asn1j.runtime.Asn1Exception, IOException{

		// When implicit is false, the outer header was read by the caller, and _tlvLength must be
		// its content length.
		int _seqTlvLength = implicit ? matchTag(_decodeBuf, Asn1Tag.SEQUENCE) : _tlvLength;

		LinkedList _struct = new LinkedList();
		Asn1BerDecodeContext _lc = new Asn1BerDecodeContext(_decodeBuf, _seqTlvLength);
		// Each pass decodes one tagged RevDetails until the sequence content is consumed.
		while (!_lc.expired()) {
			RevDetails _nestedName = new RevDetails();
			_nestedName.decode(_decodeBuf, true,0);
			_struct.add(_nestedName);
		}
		elements = new RevDetails[_struct.size()];
		_struct.toArray(elements);

	} // decode()

	public int encode(Asn1BerEncodeBuffer _reverseBuf, boolean implicit)
		throws com.objsys.asn1j.runtime.Asn1Exception{

		int _totalLen=0;
		// The backward walk suits the prepending buffer. An empty array skips the loop entirely,
		// returning 0 or 2.
		for (int e=elements.length-1;e>=0;e--) {
			_totalLen+=elements[e].encode(_reverseBuf, true);
		}

		if (implicit) {
			int _seqTlvLength = _totalLen;
			_totalLen += _reverseBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _seqTlvLength);
		}
		return _totalLen;

	} // encode()

	public RevReqContent(int _elements) {
		this.elements = new RevDetails [_elements];
	} // RevReqContent(int _elements)

	public RevReqContent(RevDetails[] _elements) {
		this.elements = _elements;
	} // RevReqContent(RevDetails[] _elements)

} // class RevReqContent
