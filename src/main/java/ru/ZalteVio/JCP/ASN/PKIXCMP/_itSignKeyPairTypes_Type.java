package ru.ZalteVio.JCP.ASN.PKIXCMP;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.AlgorithmIdentifier;

import java.io.IOException;
import java.util.LinkedList;

/**
 * SEQUENCE OF AlgorithmIdentifier: the signature key pair types a CA supports.
 */
public class _itSignKeyPairTypes_Type extends Asn1Type {

	public AlgorithmIdentifier elements [];

	public _itSignKeyPairTypes_Type() {
		this.elements = null;
	} // _itSignKeyPairTypes_Type()

	public void decode(Asn1BerDecodeBuffer _decodeBuf, boolean implicit, int _tlvLength)
		throws com.objsys.asn1j.runtime.Asn1Exception, IOException{

		int _seqTlvLength = implicit ? matchTag(_decodeBuf, Asn1Tag.SEQUENCE) : _tlvLength;

		LinkedList _struct = new LinkedList();
		Asn1BerDecodeContext _lc = new Asn1BerDecodeContext(_decodeBuf, _seqTlvLength);
		while (!_lc.expired()) {
			AlgorithmIdentifier _nestedName = new AlgorithmIdentifier();
			_nestedName.decode(_decodeBuf, true,0);
			_struct.add(_nestedName);
		}
		elements = new AlgorithmIdentifier[_struct.size()];
		_struct.toArray(elements);

	} // decode()

	public int encode(Asn1BerEncodeBuffer _reverseBuf, boolean implicit)
		throws com.objsys.asn1j.runtime.Asn1Exception{

		int _totalLen=0;
		for (int e=elements.length-1;e>=0;e--) {
			_totalLen+=elements[e].encode(_reverseBuf, true);
		}

		if (implicit) {
			int _seqTlvLength = _totalLen;
			_totalLen += _reverseBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _seqTlvLength);
		}
		return _totalLen;

	} // encode()

	public _itSignKeyPairTypes_Type(int _elements) {
		this.elements = new AlgorithmIdentifier [_elements];
	} // _itSignKeyPairTypes_Type(int _elements)

	public _itSignKeyPairTypes_Type(AlgorithmIdentifier[] _elements) {
		this.elements = _elements;
	} // _itSignKeyPairTypes_Type(AlgorithmIdentifier[] _elements)

} // class _itSignKeyPairTypes_Type
