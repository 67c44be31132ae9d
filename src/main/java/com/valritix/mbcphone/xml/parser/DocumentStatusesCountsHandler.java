package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.CategoryOfStatuses;

import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Класс обработки ответа на запрос на получение информации о документах данного
 * типа: доступно действие, количество и категория документов данного типа и
 * переданных со статусом
 */
public class DocumentStatusesCountsHandler extends ErrorResponseHandler {

	/**
	 * Карта типов документов, действий с ними и диапазонами статусов,
	 * для которых ведется подсчет
	 */
	private Map<String, List<CategoryOfStatuses>> docTypeCategoriesMap;
	
	private String currentDocType;
	
	/**
	 * @param map карта типов документов, действий с ними и диапазонов статусов, 
	 * для которых надо получить данные
	 */
	public DocumentStatusesCountsHandler(Map<String, List<CategoryOfStatuses>> map) {
		docTypeCategoriesMap = map;
	}
	

	/**
	 * Устанавливает количество для категории статусов
	 * @param status статус
	 * @param count количество
	 */
	private void setupCategoryOfStatuses(int status, int count) {
		List<CategoryOfStatuses> categoryList = null;
		if (docTypeCategoriesMap != null) {
			// The counts are written into the CategoryOfStatuses objects of the map passed in, so
			// the caller's map is modified.
			categoryList = docTypeCategoriesMap.get(currentDocType);
		}
		
		if (categoryList == null || categoryList.isEmpty())
			return;
		
		for (CategoryOfStatuses category: categoryList) {
			// Only the first category that contains the status gets the count. Statuses outside
			// every category are ignored.
			if (category.containsStatus(status)) {
				category.setCount(status, count);
				break;
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {
		super.startElement(uri, localName, name, atts);

		if (localName.equalsIgnoreCase("d")) { // документ
			currentDocType = atts.getValue("type");
		} else if (localName.equalsIgnoreCase("c") && currentDocType != null) {
			// данные по количеству документов с данным статусом
			int status = androidx.mediarouter.media.CommonCalls.parseIntOr(Integer.MIN_VALUE, atts.getValue("s"));
			int count = androidx.mediarouter.media.CommonCalls.parseIntOr(0, atts.getValue("v"));		
			setupCategoryOfStatuses(status, count);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if (localName.equalsIgnoreCase("d")) { // документ
			// The type is cleared on close so c elements after this d are not credited to it.
			currentDocType = null;
		}
	}

	/**
	 * Возвращает сформированную карту типов документов и количества документов
	 * данного типа со статусами, входящими в категорию, заданную количеством.
	 */
	public Map<String, List<CategoryOfStatuses>> getDocTypeCategoriesMap() {
		return docTypeCategoriesMap;
	}

}
