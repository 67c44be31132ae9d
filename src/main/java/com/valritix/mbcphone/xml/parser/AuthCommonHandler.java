package com.valritix.mbcphone.xml.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import parsers.ValueConverter;

/**
 * Базовый класс для обрабачика ошибок при авторизации (и не только)
 *
 */
public abstract class AuthCommonHandler extends ErrorResponseHandler 
{
	/**
	 * Counters and flags read from the "S" element during the second stage.
	 */
	protected int iAttempts;///< количество оставшихся попыток
	protected boolean bAuthorized;///< признак успешной авторизации
	protected int iExtAuthStage;///< вспомогательное поле для определения стадии авторизации
	private int iDeviceSate;
	
	
	/**
	 * Конструктор
	 * @param int iExtAuthStage - вспомогательное поле для определения стадии авторизации
	 */
	public  AuthCommonHandler(int iExtAuthStage)
	{
		this.iDeviceSate = -1;
		bAuthorized = false;
		iAttempts = 0;
		this.iExtAuthStage = iExtAuthStage;
	}
	
	
	/**
	 * Возвращает количество оставшихся попыток
	 * @return int
	 */
	public int getAttemptsLeft()
	{
		return iAttempts;
	}
	
	public int getDeviceState(){
		return iDeviceSate;
	}
	
	/**
	 * Возвращает признак успешной авторизации
	 * @return boolean
	 */
	public boolean isAuthorized()
	{
		return bAuthorized;
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
	{
		super.startElement(uri, localName, name, attributes);
		try {
			// вторая стадия авторизации
			if (localName.equalsIgnoreCase("S") && iExtAuthStage == 2) {
				// Success requires v to be exactly "1"; on failure only the remaining attempt
				// count is read, with 0 as the default.
				bAuthorized = "1".equals(attributes.getValue("v"));
				if (!bAuthorized)
					iAttempts = ValueConverter.parseInt(attributes.getValue("p"), 0);
				else {
					String sState = attributes.getValue("z");
					// Only the values 0, 1 and 2 are accepted; anything else leaves the device
					// state at -1.
					if (sState != null) {
						if (sState.equals("0")){
							iDeviceSate = 0;
						}else if (sState.equals("1")){
							iDeviceSate = 1;
						}else if (sState.equals("2")){							
							iDeviceSate = 2;
						}						
					}
				}
			}
		} catch (Exception e) {}
	}
}
