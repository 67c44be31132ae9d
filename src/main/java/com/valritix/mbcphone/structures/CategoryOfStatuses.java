package com.valritix.mbcphone.structures;

import android.util.SparseIntArray;

/**
 * Document category with counts by status; one entry per status code.
 */
public class CategoryOfStatuses extends CategoryItem {

    private String documentType;                //Тип документа
    private SparseIntArray statusesCounts;      //Кол-во документов по статусам

    public CategoryOfStatuses() {
        documentType = "";
        statusesCounts = new SparseIntArray();
    }

    public boolean containsStatus(int status) {
        return statusesCounts.indexOfKey(status) >= 0;
    }

    /**
     * @return тип документов
     */
    public String getDocumentType() {
        return documentType;
    }

    /**
     * Sums the counts for all statuses; with no statuses the total is 0.
     */
    public int getTotalCount() {
        int count = 0;
        for (int i = 0; i < statusesCounts.size(); i++) {
            count += statusesCounts.valueAt(i);
        }
        return count;
    }

    /**
     * Добавляет статус и кол-во документов с этим статусом
     */
    public void setCount(int status, int count) {
        statusesCounts.put(status, count);
    }

    /**
     * Устанавливает тип документов
     *
     * @param documentType тип документов
     */
    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }
}
