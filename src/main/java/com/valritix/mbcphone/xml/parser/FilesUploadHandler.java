package com.valritix.mbcphone.xml.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Обработчик ответа на загрузку файла
 */
public class FilesUploadHandler extends ErrorResponseHandler {
	
	/** Имя файла */
	private String fileName;
	/** Идентификатор файла на сервере */
	private String fileTempId;
	/** результат выполнения операции */
	private boolean isSuccess;
	
	/**
	 * Получить имя вложенного файла 
	 */
	public String getFileName() {
		return fileName;
	}
	
	/**
	 * Получить идентификатор файла на сервере
	 */
	public String getFileTempId() {
		return fileTempId;
	}

	/**
	 * Получить результат
	 */
	public boolean isSuccess() {
		return isSuccess;
	}

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Unlike other handlers this compares with case, so only a lower-case "s" is matched.
        if (localName.equals("s")) {
            fileName = attributes.getValue("n");
            fileTempId = attributes.getValue("i");
            // A missing "r" attribute counts as failure, because only "1" gives success.
            isSuccess = "1".equals(attributes.getValue("r"));
        }
    }
}
