package ru.ZalteVio.JCP.ASN.Audit_Log;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.util.LinkedList;

/**
 * SEQUENCE OF AuditTransactionData.
 */
public class _SeqOfAuditTransactionData extends Asn1Type {

	public AuditTransactionData elements [];

	public _SeqOfAuditTransactionData() {
		this.elements = null;
	} // _SeqOfAuditTransactionData()

	public void decode(Asn1BerDecodeBuffer _decodeBuf, boolean implicit, int _tlvLength)
		throws com.objsys.asn1j.runtime.Asn1Exception, IOException{

		int _seqTlvLength = implicit ? matchTag(_decodeBuf, Asn1Tag.SEQUENCE) : _tlvLength;

		LinkedList _struct = new LinkedList();
		Asn1BerDecodeContext _lc = new Asn1BerDecodeContext(_decodeBuf, _seqTlvLength);
		while (!_lc.expired()) {
			AuditTransactionData _nestedName = new AuditTransactionData();
			_nestedName.decode(_decodeBuf, true,0);
			_struct.add(_nestedName);
		}
		elements = new AuditTransactionData[_struct.size()];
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

	public _SeqOfAuditTransactionData(int _elements) {
		this.elements = new AuditTransactionData [_elements];
	} // _SeqOfAuditTransactionData(int _elements)

	public _SeqOfAuditTransactionData(AuditTransactionData[] _elements) {
		this.elements = _elements;
	} // _SeqOfAuditTransactionData(AuditTransactionData[] _elements)

} // class _SeqOfAuditTransactionData
