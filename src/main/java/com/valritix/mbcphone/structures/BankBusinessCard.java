package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.Properties;

/**
 * Параметры банка
 *
 */
public class BankBusinessCard extends BaseStructure {

    /**
     * Bank system codes compared with bankSystem. The default constructor sets -1, which matches
     * neither isDBOx64 nor isCorreqts.
     */
    private static final int DBO_x64_SYSTEM_ID = 0;
    public static final int CORREQTS_SYSTEM_ID = 1;

    /**
     * Краткое наименование банка
     */
    private String nameShort;
    /**
     * Адрес (URL) банка
     */
    private String url;
    /**
     * Телефон "Горячей линии"
     */
    private String hotLinePhone;
    /**
     * E-mail "Горячей линии"
     */
    private String hotLineMail;
    /**
     * Идентификатор системы ДБО
     */
    private int bankSystem;
    /**
     * БИК банка
     */
    private String bic;
    /**
     * Уникальный идентификатор системы ДБО
     */
    private String uniqueSystemID;
    /**
     * HTTP заголовки
     */
    private Properties httpHeaders;
    /**
     * Адрес (URL) получения новостей
     */
    private String urlBankNews;
    /**
     * Дата последней модификации
     */
    private String lastModified;
    /**
     * Часовой пояс сервера
     */
    private int serverTimeZone;



    /**
     * The BankBusinessCard entry.
     *
     * @param Id             Id банка
     * @param nameShort      Краткое наименование банка
     * @param url            Адрес (URL) банка
     * @param hotLinePhone   Телефон "Горячей линии"
     * @param eMail          E-mail "Горячей линии"
     * @param sysID          Идентификатор системы ДБО
     * @param bic            БИК банка
     * @param uniqueSystemID Уникальный идентификатор системы ДБО
     * @param validFrom      Время начала действия данных
     * @param validTo        Время конца действия данных
     * @param dataType       Тип данных
     * @param httpHeaders    HTTP заголовки в виде строк "ключ=значение"
     * @param bankNewsURL    Адрес (URL) получения новостей
     * @param lastModified   Дата последней модификации
     * @param serverTimeZone Часовой пояс сервера
     */
    public BankBusinessCard(int Id, String nameShort, String url, String hotLinePhone,
                            String eMail, int sysID, String bic, String uniqueSystemID,
                            long validFrom, long validTo, String dataType,
                            String httpHeaders, String bankNewsURL, String lastModified, int serverTimeZone) {
        super(Id, dataType, validFrom, validTo);
        this.nameShort = nameShort;
        // A null url becomes "", because getBusinessCardAsContentValues calls url.trim().
        this.url = url == null ? "" : url;
        this.hotLinePhone = hotLinePhone;
        this.hotLineMail = eMail;
        this.bankSystem = sysID;
        this.bic = bic;
        this.uniqueSystemID = uniqueSystemID;
        this.httpHeaders = new Properties();
        this.urlBankNews = bankNewsURL;
        // Headers come as "key=value" lines. A null httpHeaders throws here. Lines with no "=" are
        // skipped. split("=") drops everything after a second "=", so "a=b=c" gives a→b. "a="
        // gives a→"" (empty value). Repeated keys keep the last value.
        String[] AllHeaders = httpHeaders.split("\n");
        for (String oneHeader : AllHeaders) {
            if (oneHeader.contains("=")) {
                String[] property = oneHeader.split("=", -1);
                this.httpHeaders.setProperty(property[0], property[1]);
            }
        }
        this.lastModified = lastModified;
        this.serverTimeZone = serverTimeZone;

    }

    public BankBusinessCard() {
        nameShort = "";
        url = "";
        hotLinePhone = "";
        hotLineMail = "";
        bankSystem = -1;
        bic = "";
        uniqueSystemID = "";
        httpHeaders = new Properties();
        urlBankNews = "";
        lastModified = "";
        serverTimeZone = 0;
    }

    /**
     * Получение БИКа банка текущего банка
     */
    public String getBIC() {
        return this.bic;
    }

    /**
     * Получить систему БАНК
     *
     * @return идентификатор системы
     */
    public int getBankSystem() {
        return this.bankSystem;
    }

    /**
     * Получение объекта для сохранения данных о банке в БД
     */
    public ContentValues getBusinessCardAsContentValues() {
        // Called for its side effect of filling the inherited cv; the result is discarded and the
        // same cv is added to and returned.
        super.getDataAsContentValues();

        cv.put(BankBusinessCard.Fields.NameShort, this.nameShort);
        // Empty or blank URL and UniqueSystemID are left out of cv rather than stored as "".
        // uniqueSystemID must not be null here, although the full constructor and the setter allow
        // null.
        if (this.url.trim().length() > 0) cv.put(BankBusinessCard.Fields.URL, this.url);
        cv.put(BankBusinessCard.Fields.HotLinePhone, this.hotLinePhone);
        cv.put(BankBusinessCard.Fields.HotLineMail, this.hotLineMail);
        cv.put(BankBusinessCard.Fields.BankSystem, this.bankSystem);
        cv.put(BankBusinessCard.Fields.BankBIC, this.bic);
        if (this.uniqueSystemID.trim().length() > 0) cv.put(BankBusinessCard.Fields.UniqueSystemID, this.uniqueSystemID);

        // Rebuilds the same "key=value\n" lines the constructor parses, for example {A=1} becomes
        // "A=1\n". Only String keys and values are kept. Properties order is not defined, so line
        // order can vary between saves.
        String headersStringToSave = "";
        for (Object key : this.httpHeaders.keySet()) {
            Object value = this.httpHeaders.get(key);
            if (value instanceof String) {
                String valueAsString = (String) value;
                if (key instanceof String) {
                    String keyAsString = (String) key;
                    headersStringToSave = headersStringToSave
                            .concat(keyAsString)
                            .concat("=")
                            .concat(valueAsString)
                            .concat("\n");
                }
            }
        }

        cv.put(Fields.HTTP_Headers, headersStringToSave);
        cv.put(BankBusinessCard.Fields.URLBankNews, this.urlBankNews);
        cv.put(BankBusinessCard.Fields.LastModified, this.lastModified);
        cv.put(BankBusinessCard.Fields.ServerTimeZone, this.serverTimeZone);

        return cv;
    }

    public Properties getHTTPHeaders() {
        return this.httpHeaders;
    }

    /**
     * Получить адрес почтового ящика 'горячей' линии
     *
     * @return адрес e-mail
     */
    public String getHotLineMail() {
        return this.hotLineMail;
    }

    /**
     * Получить телефонный номер 'горячей' линии
     *
     * @return номер телефона
     */
    public String getHotLinePhone() {
        return this.hotLinePhone;
    }

    public String getNameShort() {
        return this.nameShort;
    }

    public int getServerTimeZone() {
        return this.serverTimeZone;
    }

    /**
     * Получить URL сервера
     *
     * @return строковое значение
     */
    public String getURL() {
        return this.url;
    }

    /**
     * Получение уникального ID текущего банка
     */
    public String getUniqueSystemID() {
        return this.uniqueSystemID;
    }

    /**
     * Работаем ли мы в системе Корректс
     *
     * @return true - в системе Корректс
     */
    public boolean isCorreqts() {
        return this.bankSystem == CORREQTS_SYSTEM_ID;
    }

    /**
     * Работаем ли мы в системе DBOx64
     *
     * @return true - в системе DBOx64
     */
    public boolean isDBOx64() {
        return this.bankSystem == DBO_x64_SYSTEM_ID;
    }

    /**
     * Установить БИК банка
     *
     * @param bic БИК банка
     */
    public void setBIC(String bic) {
        this.bic = bic;
    }

    public void setBankSystem(int bankSystem) {
        this.bankSystem = bankSystem;
    }

    public void setHotLineMail(String hotLineMail) {
        this.hotLineMail = hotLineMail;
    }

    public void setHotLinePhone(String hotLinePhone) {
        this.hotLinePhone = hotLinePhone;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public void setNameShort(String nameShort) {
        this.nameShort = nameShort;
    }

    public void setServerTimeZone(int serverTimeZone) {
        this.serverTimeZone = serverTimeZone;
    }

    /**
     * Установить URL сервера
     *
     * @param url адрес
     */
    public void setURL(String url) {
        this.url = url;
    }

    public void setURLBankNews(String urlBankNews) {
        this.urlBankNews = urlBankNews;
    }

    /**
     * Установить уникальный идентификатор системы ДБО
     *
     * @param uniqueSystemID уникальный идентификатор
     */
    public void setUniqueSystemID(String uniqueSystemID) {
        this.uniqueSystemID = uniqueSystemID;
    }

    public static final class Fields extends BaseFields {
        public static final String NameShort = "NameShort";
        public static final String URL = "URL";
        public static final String HotLinePhone = "HotLinePhone";
        public static final String HotLineMail = "HotLineMail";
        public static final String BankSystem = "BankSystem";
        public static final String BankBIC = "BankBIC";
        public static final String UniqueSystemID = "UniqueSystemID";
        public static final String HTTP_Headers = "HTTP_Headers";
        public static final String URLBankNews = "URLBankNews";
        public static final String LastModified = "LastModified";
        public static final String ServerTimeZone = "ServerTimeZone";

        private Fields() {
        }
    }
}
