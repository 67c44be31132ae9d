/*
 * Encodes and decodes a SEQUENCE OF CertResponse in the elements array, with no minimum size. The
 * implicit flag chooses whether the SEQUENCE header is matched and written here or left to the
 * caller.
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

/**
 * Cert Response
 */
public class _SeqOfCertResponse extends Asn1Type {

	public CertResponse elements [];

	public _SeqOfCertResponse() {
		this.elements = null;
	} // _SeqOfCertResponse()

	public void decode(Asn1BerDecodeBuffer _decodeBuf, boolean implicit, int _tlvLength)
		throws com.objsys.asn1j.runtime.Asn1Exception, IOException{

		// If implicit is false, the caller consumed the header, and _tlvLength gives the content
		// length that bounds decoding.
		int _seqTlvLength = implicit ? matchTag(_decodeBuf, Asn1Tag.SEQUENCE) : _tlvLength;

		LinkedList _struct = new LinkedList();
		Asn1BerDecodeContext _lc = new Asn1BerDecodeContext(_decodeBuf, _seqTlvLength);
		// Responses are read one by one, each with its own tag, until the sequence length is
		// exhausted.
		while (!_lc.expired()) {
			CertResponse _nestedName = new CertResponse();
			_nestedName.decode(_decodeBuf, true,0);
			_struct.add(_nestedName);
		}
		elements = new CertResponse[_struct.size()];
		_struct.toArray(elements);

	} // decode()

	public int encode(Asn1BerEncodeBuffer _reverseBuf, boolean implicit)
		throws com.objsys.asn1j.runtime.Asn1Exception{

		int _totalLen=0;
		// Encoding walks backwards so that the prepending buffer leaves responses in array order.
		// Every slot must be non-null, since encode is called on each one.
		for (int e=elements.length-1;e>=0;e--) {
			_totalLen+=elements[e].encode(_reverseBuf, true);
		}

		if (implicit) {
			int _seqTlvLength = _totalLen;
			_totalLen += _reverseBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _seqTlvLength);
		}
		return _totalLen;

	} // encode()

	/**
	 * The array starts with every slot null, and each slot has to be filled before encode is
	 * called.
	 */
	public _SeqOfCertResponse(int _elements) {
		this.elements = new CertResponse [_elements];
	} // _SeqOfCertResponse(int _elements)

	public _SeqOfCertResponse(CertResponse[] _elements) {
		this.elements = _elements;
	} // _SeqOfCertResponse(CertResponse[] _elements)

} // class _SeqOfCertResponse
