package app.filter;

/**
 * Filter of the free documents list: the document type and category, one date range for each
 * of the inbox, the drafts and the other categories, and the unread flag.
 */
public final class FreeDocumentFilter {
    /**Доступны документы из банка.*/
    public final boolean hasInbox;
    /**Доступна отправка документов в банк.*/
    public final boolean hasOutbox;

    public String documentType;
    public String categoryName;
    /**Только обязательные к прочтению документы.*/
    public boolean obligatoryOnly;

    public String periodFlag;
    public String periodStart;
    public String periodEnd;

    public String draftPeriodFlag;
    public String draftStart;
    public String draftEnd;

    public String defaultPeriodFlag;
    public String defaultStart;
    public String defaultEnd;

    /**"1" - только непрочитанные.*/
    public String wasReadFlag;

    public FreeDocumentFilter(boolean hasInbox, boolean hasOutbox) {
        this.hasInbox = hasInbox;
        this.hasOutbox = hasOutbox;
    }
}
