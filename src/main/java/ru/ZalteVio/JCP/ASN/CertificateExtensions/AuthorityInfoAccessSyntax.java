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
 * SEQUENCE SIZE (1..MAX) OF AccessDescription.
 */
public class AuthorityInfoAccessSyntax extends Asn1Type {

	public AccessDescription elements [];

	public AuthorityInfoAccessSyntax() {
		this.elements = null;
	} // AuthorityInfoAccessSyntax()

	public void decode(Asn1BerDecodeBuffer _decodeBuf, boolean implicit, int _tlvLength)
		throws com.objsys.asn1j.runtime.Asn1Exception, IOException{

		int _seqTlvLength = implicit ? matchTag(_decodeBuf, Asn1Tag.SEQUENCE) : _tlvLength;

		LinkedList _struct = new LinkedList();
		Asn1BerDecodeContext _lc = new Asn1BerDecodeContext(_decodeBuf, _seqTlvLength);
		while (!_lc.expired()) {
			AccessDescription _nestedName = new AccessDescription();
			_nestedName.decode(_decodeBuf, true,0);
			_struct.add(_nestedName);
		}
		elements = new AccessDescription[_struct.size()];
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

	public AuthorityInfoAccessSyntax(int _elements) {
		this.elements = new AccessDescription [_elements];
	} // AuthorityInfoAccessSyntax(int _elements)

	public AuthorityInfoAccessSyntax(AccessDescription[] _elements) {
		this.elements = _elements;
	} // AuthorityInfoAccessSyntax(AccessDescription[] _elements)

} // class AuthorityInfoAccessSyntax
