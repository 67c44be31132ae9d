/*
 * Encodes and decodes a BER SEQUENCE OF CertId values kept in the public elements array. When
 * implicit is true, the sequence is wrapped in the context tag [0]: decode matches that tag before
 * the SEQUENCE header, and encode writes it after the SEQUENCE header in the reverse buffer. A
 * sequence with no CertId entries is refused both when read and when written.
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

import ru.ZalteVio.JCP.ASN.PKIXCRMF.CertId;

/**
 * Revocation Content revCerts
 */
public class RevRepContent_revCerts extends Asn1Type {

	// context-specific, constructed, tag number 0
	public static final Asn1Tag TAG = new Asn1Tag((short) 128, (short) 32, 0);

	/**
	 * CertId entries in wire order. The field stays null after the no-argument constructor until
	 * decode replaces it with a fresh array.
	 */
	public CertId elements [];

	public RevRepContent_revCerts() {
		this.elements = null;
	} // RevRepContent_revCerts()

	public void decode(Asn1BerDecodeBuffer _decodeBuf, boolean implicit, int _tlvLength)
		throws com.objsys.asn1j.runtime.Asn1Exception, IOException{

		if (implicit) {
			matchTag(_decodeBuf, TAG);
		}
		int _seqTlvLength = matchTag(_decodeBuf, Asn1Tag.SEQUENCE);

		LinkedList _struct = new LinkedList();
		Asn1BerDecodeContext _lc = new Asn1BerDecodeContext(_decodeBuf, _seqTlvLength);
		// Each CertId is decoded with its own universal tag, and the loop runs until the SEQUENCE
		// content length is used up.
		while (!_lc.expired()) {
			CertId _nestedName = new CertId();
			_nestedName.decode(_decodeBuf, true,0);
			_struct.add(_nestedName);
		}
		elements = new CertId[_struct.size()];
		_struct.toArray(elements);
		// The size check runs only after every element has been read, so an empty SEQUENCE has
		// already consumed its header when the exception is thrown.
		if (elements.length<1) throw new Asn1ConsVioException("elements.length",elements.length);

	} // decode()

	public int encode(Asn1BerEncodeBuffer _reverseBuf, boolean implicit)
		throws com.objsys.asn1j.runtime.Asn1Exception{

		int _totalLen=0;
		if (elements.length<1) throw new Asn1ConsVioException("elements.length",elements.length);
		// Elements go in from last to first because the reverse buffer prepends each write.
		for (int e=elements.length-1;e>=0;e--) {
			_totalLen+=elements[e].encode(_reverseBuf, true);
		}

		int _seqTlvLength = _totalLen;

		_totalLen += _reverseBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _seqTlvLength);
		if (implicit) {
			_seqTlvLength = _totalLen;
			// Example: one CertId of 40 bytes gives 42 after the SEQUENCE header and 44 after the
			// [0] header, assuming short-form lengths.
			_totalLen += _reverseBuf.encodeTagAndLength(TAG, _seqTlvLength);
		}
		return _totalLen;

	} // encode()

	public RevRepContent_revCerts(int _elements) {
		this.elements = new CertId [_elements];
	} // RevRepContent_revCerts(int _elements)

	public RevRepContent_revCerts(CertId[] _elements) {
		this.elements = _elements;
	} // RevRepContent_revCerts(CertId[] _elements)

} // class RevRepContent_revCerts
