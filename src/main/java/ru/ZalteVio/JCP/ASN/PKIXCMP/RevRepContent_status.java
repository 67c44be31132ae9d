/*
 * Encodes and decodes a non-empty SEQUENCE OF PKIStatusInfo with no context tag of its own. The
 * implicit flag decides whether the SEQUENCE header is handled here. When it is false, the caller
 * has already read the header and passes the content length in _tlvLength, and encode emits only
 * the element bytes.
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

/**
 * PKIXCMP-Profile.
 * Revocation Content status
 */
public class RevRepContent_status extends Asn1Type {

	public PKIStatusInfo elements [];

	public RevRepContent_status() {
		this.elements = null;
	} // RevRepContent_status()

	public void decode(Asn1BerDecodeBuffer _decodeBuf, boolean implicit, int _tlvLength)
		throws com.objsys.asn1j.runtime.Asn1Exception, IOException{

		// With implicit false, _tlvLength alone bounds the element loop, so it must equal the
		// content length exactly.
		int _seqTlvLength = implicit ? matchTag(_decodeBuf, Asn1Tag.SEQUENCE) : _tlvLength;

		LinkedList _struct = new LinkedList();
		Asn1BerDecodeContext _lc = new Asn1BerDecodeContext(_decodeBuf, _seqTlvLength);
		while (!_lc.expired()) {
			PKIStatusInfo _nestedName = new PKIStatusInfo();
			_nestedName.decode(_decodeBuf, true,0);
			_struct.add(_nestedName);
		}
		elements = new PKIStatusInfo[_struct.size()];
		_struct.toArray(elements);
		if (elements.length<1) throw new Asn1ConsVioException("elements.length",elements.length);

	} // decode()

	public int encode(Asn1BerEncodeBuffer _reverseBuf, boolean implicit)
		throws com.objsys.asn1j.runtime.Asn1Exception{

		int _totalLen=0;
		// The check comes before anything is written, so a rejected empty array leaves the buffer
		// unchanged.
		if (elements.length<1) throw new Asn1ConsVioException("elements.length",elements.length);
		// Reverse order matches the prepending buffer and keeps the elements in array order on the
		// wire.
		for (int e=elements.length-1;e>=0;e--) {
			_totalLen+=elements[e].encode(_reverseBuf, true);
		}

		// Example: three statuses of 5 bytes each give 15. With implicit, the 2-byte SEQUENCE
		// header makes it 17. Without it, 15 is returned so the caller can build its own header.
		if (implicit) {
			int _seqTlvLength = _totalLen;
			_totalLen += _reverseBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _seqTlvLength);
		}
		return _totalLen;

	} // encode()

	public RevRepContent_status(int _elements) {
		this.elements = new PKIStatusInfo [_elements];
	} // RevRepContent_status(int _elements)

	public RevRepContent_status(PKIStatusInfo[] _elements) {
		this.elements = _elements;
	} // RevRepContent_status(PKIStatusInfo[] _elements)

} // class RevRepContent_status
