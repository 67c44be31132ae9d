package app.filter;

/**
 * Filter of the "my documents" list: the document group ("MyDocsToBank" or "MyDocsFromBank") with
 * its document types, the customer, one chosen document type, the category and the period.
 */
public final class MyDocsFilter {
    public String docGroup;
    public String[] docTypes;
    public String customerBankRecordId;
    /**Выбранный тип документа; null - все типы группы.*/
    public String docType;
    public String category;
    public String period;
    public String startDate;
    public String endDate;
}
