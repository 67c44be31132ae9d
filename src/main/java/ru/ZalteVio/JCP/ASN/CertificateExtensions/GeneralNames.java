package ru.ZalteVio.JCP.ASN.CertificateExtensions;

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
 * SEQUENCE SIZE (1..MAX) OF GeneralName.
 */
public class GeneralNames extends Asn1Type {

	public GeneralName elements [];

	public GeneralNames() {
		this.elements = null;
	} // GeneralNames()

	public void decode(Asn1BerDecodeBuffer _decodeBuf, boolean implicit, int _tlvLength)
		throws com.objsys.asn1j.runtime.Asn1Exception, IOException{

		int _seqTlvLength = implicit ? matchTag(_decodeBuf, Asn1Tag.SEQUENCE) : _tlvLength;

		LinkedList _struct = new LinkedList();
		Asn1BerDecodeContext _lc = new Asn1BerDecodeContext(_decodeBuf, _seqTlvLength);
		while (!_lc.expired()) {
			GeneralName _nestedName = new GeneralName();
			_nestedName.decode(_decodeBuf, true,0);
			_struct.add(_nestedName);
		}
		elements = new GeneralName[_struct.size()];
		_struct.toArray(elements);
		if (elements.length<1) throw new Asn1ConsVioException("elements.length",elements.length);

	} // decode()

	public int encode(Asn1BerEncodeBuffer _reverseBuf, boolean implicit)
		throws com.objsys.asn1j.runtime.Asn1Exception{

		int _totalLen=0;
		if (elements.length<1) throw new Asn1ConsVioException("elements.length",elements.length);
		for (int e=elements.length-1;e>=0;e--) {
			_totalLen+=elements[e].encode(_reverseBuf, true);
		}

		if (implicit) {
			int _seqTlvLength = _totalLen;
			_totalLen += _reverseBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _seqTlvLength);
		}
		return _totalLen;

	} // encode()

	public GeneralNames(int _elements) {
		this.elements = new GeneralName [_elements];
	} // GeneralNames(int _elements)

	public GeneralNames(GeneralName[] _elements) {
		this.elements = _elements;
	} // GeneralNames(GeneralName[] _elements)

} // class GeneralNames
