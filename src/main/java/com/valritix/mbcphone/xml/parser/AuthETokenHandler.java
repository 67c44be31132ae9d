package com.valritix.mbcphone.xml.parser;

import android.util.Base64;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import parsers.ValueConverter;

/**
 * Класс обработчик XML ответа при авторизации EToken клиента
 *
 */
public class AuthETokenHandler extends AuthCommonHandler
{
	private int 	mStatus;			///< тип ошибки прочитанной из ответа
	private String 	mETokenNumber="";	///< серийный номер EToke клиента из ответа
	private String  mHashAlgorithm;		///< параметр из ответа
	private String  mPublicKeyAlgorithm;///< параметр из ответа
	private long 	mTimeStart;			///< параметр из ответа
	private long 	mTimeEnd;			///< параметр из ответа
	private String  uid;				///< параметр из ответа
	private int 	mSignVersion;		///< параметр из ответа
	private byte[]	mSignData;			///< параметр из ответа
	private StringBuilder mStringBuilder;
	private boolean isSignData;
	
	/**
	 * Конструктор
	 * @param int iExtAuthStage - вспомогательное поле для определения стадии авторизации
	 */
	public AuthETokenHandler(int iExtAuthStage)
	{
		super(iExtAuthStage);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// Text is collected only inside a "d" element, and it may arrive in several chunks.
		if (isSignData) {
			mStringBuilder.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);
		// Decodes the Base64 sign data at the end of the "d" element; empty text leaves mSignData
		// null.
		if (isSignData) {
			String signDataStr = mStringBuilder.toString();
			if ((!signDataStr.equals("")))
				mSignData = Base64.decode(signDataStr.getBytes(), Base64.DEFAULT);			
			isSignData = false;
			mStringBuilder = null;
		}		
	}

	/**
	 * Возвращает серийный номер EToke клиента
	 * @return String 
	 */
	public String getETokenNumber()
	{
		return mETokenNumber;
	}
	
	/**
	 * Возвращает параметр
	 * @return String
	 */
	public String getHashAlgorithm()
	{
		return mHashAlgorithm;
	}
	
	/**
	 * Возвращает параметр из ответа
	 * @return String
	 */
	public String getPublicKeyAlgorithm()
	{
		return mPublicKeyAlgorithm;
	}
	
	/**
	 * Возвращает параметр из ответа
	 * @return byte[] 
	 */
	public byte[] getSignData()
	{
		return mSignData;
	}
	
	/**
	 * Возвращает параметр из ответа
	 * @return int 
	 */
	public int getSignVersion()
	{
		return mSignVersion;
	}
	
	/**
	 * Возвращает тип ошибки прочитанной из ответа
	 * @return int 
	 */
	public int getStatus()
	{
		return mStatus;
	}
	
	/**
	 * Возвращает параметр из ответа. Неизвестно для чего он нужен
	 * @return long
	 */
	public long getTimeEnd()
	{
		return mTimeEnd;
	}
	
	/**
	 * Возвращает параметр из ответа. Неизвестно для чего он нужен
	 * @return long
	 */
	public long getTimeStart()
	{
		return mTimeStart;
	}
	
	/**
	 * Возвращает параметр из ответа. Неизвестно для чего он нужен
	 * @return String
	 */
	public String getUID()
	{
		return uid;
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// Element names are compared case-sensitively here, unlike in the base class.
		if(localName.equals("d")) {
			mStringBuilder = new StringBuilder();
			isSignData = true;
		} else if(localName.equals("p")) {
				mETokenNumber		= attributes.getValue("f");
				// The sign version defaults to 1 when h is absent.
				mSignVersion 		= androidx.mediarouter.media.CommonCalls.parseIntOr(1, attributes.getValue("h"));
				mHashAlgorithm 		= attributes.getValue("i"); 
				mPublicKeyAlgorithm = attributes.getValue("j"); 
				mTimeStart 			= ValueConverter.parseLong(attributes.getValue("k"), 0L);
				mTimeEnd 			= ValueConverter.parseLong(attributes.getValue("l"), 0L);
				uid 				= attributes.getValue("u");
		} else if(localName.equals("s")) {
				switch(iExtAuthStage) {
				case 2: 	// вторая стадия авторизации
					int iIndex = attributes.getIndex("v");
					// Integer.parseInt throws on a value that is not a number, and that exception
					// ends the parse.
					if(iIndex != -1)
						mStatus = Integer.parseInt(attributes.getValue("v")); 
					break ;
				// In the first stage the token number is read from c, replacing any value from
				// "p".
				case 1: 
					mETokenNumber = attributes.getValue("c");
				}
		}
	}


}
