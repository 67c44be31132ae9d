/*
 * Holds the parameters of a document list request; the requested types come either from one
 * explicit documentType or, for DOCUMENT_TYPE_ALL, from the id list that typeNames stores under
 * typeId.
 */
package app.filter;

import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;

import java.util.ArrayList;
import java.util.HashMap;

public final class DocumentQuery {
    public String documentType;
    public String periodStart;
    public String periodEnd;
    public String counterparty;
    public int minAmount;
    public int maxAmount;
    public String account;
    public String currency;
    public String status;
    public String sortField;
    public String period;
    public int typeId;
    public String branch;
    public String channel;
    public String sortOrder;
    /**Типы документов.*/
    public final HashMap typeNames;

    public DocumentQuery(HashMap typeNames) {
        this.typeNames = typeNames;
    }

    /**Возвращает список типов документов в исходном формате.*/
    public final String[] getDocumentTypes() {
        // Example: with documentType DOCUMENT_TYPE_ALL, typeId 3 and typeNames mapping 3 to a list
        // of "A" and "B", this returns {"A", "B"}; with documentType "X" it returns {"X"}.
        return "DOCUMENT_TYPE_ALL".equals(documentType) ? getTypeIds() : new String[]{documentType};
    }

    /**Возвращает список идентификаторов типов документов.*/
    public final String[] getTypeIds() {
        // typeId is boxed to an Integer key; a null map, a missing key such as the -1 set by
        // reset, or a null entry all give an empty array.
        ArrayList names = typeNames != null ? (ArrayList) typeNames.get(typeId) : null;
        return names != null ? (String[]) names.toArray(new String[0]) : new String[0];
    }

    /**Проверяет наличие типа документа.*/
    public final boolean hasType(int type) {
        return typeNames != null && typeNames.containsKey(type);
    }

    /**Проверяет, является ли запрос по умолчанию.*/
    public final boolean isDefault() {
        // Checks every field reset assigns except typeId and period, so it is true right after
        // reset and stays true after selectType changes typeId.
        return "DOCUMENT_TYPE_ALL".equals(documentType)
                && periodStart == null
                && periodEnd == null
                && counterparty == null
                && minAmount == -1
                && maxAmount == 0
                && account == null
                && currency == null
                && status == null
                && sortField == null
                && branch == null
                && channel == null
                && "ALL".equals(sortOrder);
    }

    /**Сбрасывает параметры запроса.*/
    public final void reset() {
        typeId = -1;
        documentType = "DOCUMENT_TYPE_ALL";
        periodStart = null;
        periodEnd = null;
        counterparty = null;
        minAmount = -1;
        maxAmount = 0;
        account = null;
        currency = null;
        status = null;
        sortField = null;
        period = SelectDatePreset.PERIOD.toString();
        branch = null;
        channel = null;
        sortOrder = "ALL";
    }

    /**Выбирает тип документа.*/
    public final void selectType(int type) {
        // Ignores ids missing from typeNames; on a hit it also sets documentType to
        // DOCUMENT_TYPE_ALL so getDocumentTypes reads the chosen id's list.
        if (hasType(type)) {
            typeId = type;
            documentType = "DOCUMENT_TYPE_ALL";
        }
    }

    /**
     * See {@link #getTypeIds()}.
     */
    public final String[] getCategoriesDocTypes() {
        return getTypeIds();
    }
}
