package ru.ZalteVio.JCP.ASN.CPPKIXCMP;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import ru.ZalteVio.JCP.ASN.Audit_Log.AuditRecord;

import java.io.IOException;
import java.util.LinkedList;

/**
 * SEQUENCE OF AuditRecord: audit records carried in a PKI message.
 */
public class PKIAudit extends Asn1Type {

	public AuditRecord elements [];

	public PKIAudit() {
		this.elements = null;
	} // PKIAudit()

	public void decode(Asn1BerDecodeBuffer _decodeBuf, boolean implicit, int _tlvLength)
		throws com.objsys.asn1j.runtime.Asn1Exception, IOException{

		int _seqTlvLength = implicit ? matchTag(_decodeBuf, Asn1Tag.SEQUENCE) : _tlvLength;

		LinkedList _struct = new LinkedList();
		Asn1BerDecodeContext _lc = new Asn1BerDecodeContext(_decodeBuf, _seqTlvLength);
		while (!_lc.expired()) {
			AuditRecord _nestedName = new AuditRecord();
			_nestedName.decode(_decodeBuf, true,0);
			_struct.add(_nestedName);
		}
		elements = new AuditRecord[_struct.size()];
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

	public PKIAudit(int _elements) {
		this.elements = new AuditRecord [_elements];
	} // PKIAudit(int _elements)

	public PKIAudit(AuditRecord[] _elements) {
		this.elements = _elements;
	} // PKIAudit(AuditRecord[] _elements)

} // class PKIAudit
