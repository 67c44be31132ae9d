package com.valritix.mbcphone.structures;

/**
 * Each constant wraps the settings key string, and toString() returns that string rather than the
 * constant name. Several constants share one string, so the key alone cannot identify the
 * constant. Because of this, valueOf must not be used to map a key string back to a constant.
 */
public enum SettingKey {

    /**
     * For LAW_ constants, the key strings do not follow the constant names' letter case. Lookups
     * must use toString().
     */
    LAW_383P("383p"),
    LAW_5286U("5286u"),
    LAW_5286UPREFIXES("5286uPrefixes"),
    LAW_732P("732p"),
    LAW_58N("58n"),
    LAW_CC_NDS20("ccNDS20"),
    LAW_X64_NDS20("x64NDS20"),
    LAW_CC_NDS("ccNDS"),
    LAW_CHECKGEO("checkGeo"),
    LAW_CHECKGEO_ERROR1("checkGeoError1"),
    LAW_CHECKGEO_ERROR2("checkGeoError2"),

    CHAT_TYPE("type"),
    CHAT_UNAUTHORIZED_MODE("unauthorizedMode"),

    ACCOUNT("account"),

    LOCATION("location"),
    ONE_ORG_IN_REQUEST("oneorginrequest"),
    /*Настройки аутенитификации уровней страниц*/
    AUTH_CHECK_PIN("checkPinCode"),
    AUTH_PIN_CODE_LENGTH("pinCodeLength"),
    AUTH_PIN_CODE("authPIN"),
    AUTH_TOUCH_ID("touchID"),
    AUTH_MAP_SHOW("banksOnMap"),
    AUTH_CURRENCY_SHOW("currEx"),

    BIND_DEVICE_HIDE_FIRST_STEP("skipDeviceName"),
    //операции со счетами
    PAYMENT_ORDER_TARIFFS_URL("urlTariffs"),

    FREE_DOC_TO_BANK_RE_TITLE("reTitle"),
    FREE_DOC_TO_BANK_ATTACHMENTS_EDITABLE("saveAttachAllow"),
    /**
     * The keys maxAttachSizeInKb, maxAttachCount and maxTotalAttachSizeInKb are reused by the
     * CORP_CARD, CREDITS, SERVICES, ADDITIONAL_ACC and ONE_TIME_SERVICE groups. Which value
     * applies must therefore come from the settings section being read, not from the key itself.
     */
    FREE_DOC_TO_BANK_ATTACHMENT_MAX_SIZE_KB("maxAttachSizeInKb"),
    FREE_DOC_TO_BANK_ATTACHMENT_MAX_COUNT("maxAttachCount"),
    FREE_DOC_TO_BANK_ATTACHMENTS_MAX_TOTAL_SIZE_KB("maxTotalAttachSizeInKb"),

    ACCOUNTS_DISPLAY_TURNOVERS("displayTurnovers"),
    ACCOUNTS_SHOW_PLAN_REST("showPlanRest"),

    PAYMENT_ORDER_SHOW_ACCOUNT_BALANCE("accountBalance"),
    PAYMENT_ORDER_SHOW_COMMISSION("commission"),

    PAYMENT_ORDER_CONTRACTOR_NOTIFICATION_METHOD("notificationContractor"),
    PAYMENT_ORDER_RECALL_FROM_WARNING_CARD("recallFromWarningCard"),
    PAYMENT_ORDER_ACCOUNT_TYPE("accountType"),
    PAYMENT_ORDER_CHECK_URGENT_SEND_TYPE("checkUrgentSendType"),
    PAYMENT_ORDER_CBC_ENP("cbcEnp"),

    UI_MAIN_PAGE_BLOCK_DOCUMENTS("mainPage_blockDocuments"),
    UI_MAIN_PAGE_ELASTIC_SEARCH("mainPage_elasticSearch"),
    UI_MAIN_PAGE_MASK_ACCOUNT("mainPage_maskAccount"),
    UI_MAIN_PAGE("mainPage"),
    AUTH_DEMO("demo"),
    SMS_AUTH_SMS_LENGTH("passLength"),
    SMS_PASS_TIME_TO_LIVE("passTimeToLive"),
    DOWNLOAD("download"),
    CARD_OPERATIONS_VISIBILITY("cardOperations"),

    //Настройки для восстановления аутентификации
    RESTORE_AUTH_MAIN_TEXT("mainText"), //Основной текст
    RESTORE_AUTH_FIRST_LABEL("firstLabel"), //Подпись для блока первого телефона восстановления
    RESTORE_AUTH_FIRST_PHONE("firstPhone"), //Первый телефон восстановления
    RESTORE_AUTH_SECOND_LABEL("secondLabel"), //Подпись для блока второго телефона восстановления
    RESTORE_AUTH_SECOND_PHONE("secondPhone"), //Второй телефон восстановления
    RESTORE_AUTH_RECOVERY_ENABLED("recoveryEnabled"), //Разрешено ли восстановление ПИН-кода
    RESTORE_AUTH_RECOVERY_TIMEOUT("recoveryTimeout"), //Таймаут для повтора запроса одноразового пароля
    RESTORE_AUTH_PASSWORD_TIMEOUT("passwordTimeout"), //Таймаут времени действия высланного пароля
    RESTORE_AUTH_SEND_EMAIL("sendEmail"), //Отправлять ли о блокировке пользователя сообщение на почтовый ящик

    PC_ONLINE_MODE("pcinternal"),
    PC_FCM_SENDER_ID("pcfcmid"),
    PC_HCM_SENDER_ID("pchcmid"),
    PC_KEY_REISSUE_AUTO_PROCESSING("pcAutoProcessKeyRegenReq"),
    PC_KEY_ISSUE_WARNING_TEXT("pcMessageAddKey"),
    PC_KEY_ISSUE_DOC_FROM_BANK_CODE_TYPE("pcJsonAct"),
    PC_KEY_ISSUE_COMPLETE_TEXT("pcFinScenarioText"),
    PC_KEY_ISSUE_NEED_SIGN_ACT_TEXT("pcSignAktText"),
    PC_KEY_IC_REISSUE_ONLY_TEXT("pcRegenReqIC"),
    PC_KEY_REISSUE_NO_CRYPTO_PROFILE("pcRegenReqNotCryptoProfile"),
    PC_KEY_REISSUE_ACT_SIGNING("pcRegenReq"),
    PC_SDK4_KEYS_IMPORT_REQUIRED_WARNING_TEXT("pcOldKeys"),
    PC_SDK4_KEY_IS_USED_WARNING_TEXT("pcOldKeyUse"),
    CRITICAL_LIMIT_PERCENT("CritLimitPercent"),
    CUR_CONVERSION_EDIT_WARNING_TEXT("messageEditDoc"), //Сообщение о невозможности редактировании заявки на покупку/продажу валюты
    D2BM_CHAT("d2bmChat"),
    BOTTOM_MENU_CHANGED_WARNING("bottomMenuChangedWarning"),

    // Настройки для расширения Платежная карта
    WARNING_CARD_DETAIL("warningCardDetail"),
    CORP_CARD_NEW_ADDITIONAL("corpCardNewAdditional"),
    CORP_CARD_ADDITIONAL("corpCardAdditional"),
    CORP_CARD_NEW_URGENTLY("corpCardNewUrgently"),
    CORP_CARD_SHOW_URGENTLY_MESSAGE("corpCardShowUrgentlyMessage"),
    CORP_CARD_NEW_LIMITS("corpCardNewLimits"),
    CORP_CARD_NEW_AGREEMENT_TEXT("corpCardNewAgreementText"),
    CORP_CARD_NEW_USE_AVAILABLE("corpCardNewUseAvailable"),
    CORP_CARD_NEW_ACCOUNT_TYPES_NAMES("corpCardNewAccountTypesNames"),
    CORP_CARD_ATTACHMENT_MAX_SIZE_KB("maxAttachSizeInKb"), // Максимальный размер файла , кб
    CORP_CARD_ATTACHMENT_MAX_COUNT("maxAttachCount"), // Максимальное количество прикрепленных файлов
    CORP_CARD_ATTACHMENTS_MAX_TOTAL_SIZE_KB("maxTotalAttachSizeInKb"), // Максимальный размер файлов , кб
    CORP_CARD_CATEGORY_NAME_DIGITAL("corpCardDigital"), // Категория цифровая карта

    CORP_CARD_CATEGORY_FOR_REISSUE("CorpCardReissueType"),
    CORP_CARD_CATEGORY_FOR_BLOCK("CorpCardBlockType"),
    CORP_CARD_CATEGORY_FOR_UNBLOCK("CorpCardUnblockType"),
    CORP_CARD_CATEGORY_FOR_USING_ABROAD("CorpCardAbroadOperReqType"),
    CORP_CARD_CATEGORY_FOR_CHANGE_LIMIT("CorpCardLimitChangeType"),
    CORP_CARD_CATEGORY_FOR_ISSUE("CorpCardNewType"),
    CORP_CARD_TEMPORARY_BLOCK("CorpCardTemporaryBlock"),
    CORP_CARDS_SHOW_DELIVERY("CorpCardsShowDelivery"),
    CORP_CARD_NEW_CUR_DEFAULT("CorpCardNew\u0421urDefault"),
    CORP_CARD_NEW_DELIVERY_DEFAULT("CorpCardNewDeliveryDefault"),
    SECURE_BANK_CUSTOMER_ID("sdka"),


    /*Настройки доступные для расширения "Инвестиции"*/
    INVESTMENTS_FILTER_MAX_PERIOD_DAYS("filterMaxPeriodDays"),
    INVESTMENTS_FILTER_MAX_AMOUNT("filterMaxAmount"),

    INVESTMENTS_PLACEMENT_START_FROM_CURRENT_MAX_DAYS("placementStartFromCurrentMaxDays"),

    //Сообщение об отсутствии предложения на заданных условиях
    INVESTMENTS_NO_OFFERS_CHANGE_FILTER_MESSAGE("noOffersChangeFilterMessage"),
    /*Настройки доступные для расширения "Инвестиции"*/

    INVESTMENTS_NSO_ALLOWED_ACCOUNT_TYPES("minBalanceAllowedAccTypes"),

    /*Настройки доступные для расширения "Кредиты"*/
    //Сообщение об отсутствии предложения на заданных условиях

    CREDITS_NO_OFFERS_CHANGE_FILTER_MESSAGE("noOffersChangeFilterMessage"),
    CREDITS_ALLOWED_ACCOUNT_TYPES_NAMES("creditApplicationAccountTypesNames"),
    //Текст пояснения предложения кредита другой кредитной организации
    CREDITS_OTHER_CREDIT_ORGS_INFO_MESSAGE("otherCreditOrgsInfoMessage"),
    //Настройка контроля ограничений для заявки на кредит, раздел "Приложения"
    CREDITS_ATTACHMENT_MAX_SIZE_KB("maxAttachSizeInKb"), // Максимальный размер файла , кб
    CREDITS_ATTACHMENT_MAX_COUNT("maxAttachCount"), // Максимальное количество прикрепленных файлов
    CREDITS_ATTACHMENTS_MAX_TOTAL_SIZE_KB("maxTotalAttachSizeInKb"), // Максимальный размер файлов , кб
    CREDITS_NO_OFFERS_MESSAGE("noOffersMessage"), //Сообщение об отсутствии предложений
    CREDITS_TEXT_OF_ARREARS("textOfArrears"), //Текст просроченной задолженности
    /*Настройки доступные для расширения "Кредиты"*/

    /*Настройки доступные для расширения "Тарифы"*/
    //Текст наименования документа "Заявки на подключение"
    TARIFFS_AGREEMENT_DIALOG_TITLE("nameApplicationForTariffConnection"),
    //Текст заголовка на кнопке - ссылке на документ "Заявки на подключение"
    TARIFFS_AGREEMENT_NAME("buttonUrlApplicationForTariffConnection"),
    //Ссылка на документ с описанием тарифа
    TARIFFS_DESCRIPTION_URL("urlAddressBankDescriptionTariff"),
    /*Настройки доступные для расширения "Тарифы"*/

    /*Настройки доступные для расширения "Документ в банк*/
    DOC_FROM_BANK_CONTRACT_MANUAL_INPUT("docFromBankContractEditPermission"),
    DOC_FROM_BANK_AGREEMENT_DIALOG_TITLE("docFromBankAgreementTextTitle"),
    DOC_FROM_BANK_AGREEMENT_NAME("docFromBankAgreementUrl"),
    /*Настройки доступные для расширения "Документ в банк*/

    /*Настройки доступные для расширения "Услуги" или "Документ в банк" */
    SERVICES_USE_CATEGORIES("use\u0421ategories"),
    SERVICES_AGREEMENT_DIALOG_TITLE("nameApplicationForServiceConnection"), //Текст наименования документа согласия пользователя
    SERVICES_AGREEMENT_NAME("buttonUrlApplicationForServiceConnection"), //Текст заголовка на кнопке-ссылке на документ согласия пользователя
    //Настройка контроля ограничений для заявок на услуги, раздел "Приложение"
    SERVICES_ATTACHMENT_MAX_SIZE_KB("maxAttachSizeInKb"), // Максимальный размер файла , кб
    SERVICES_ATTACHMENT_MAX_COUNT("maxAttachCount"), // Максимальное количество прикрепленных файлов
    SERVICES_ATTACHMENTS_MAX_TOTAL_SIZE_KB("maxTotalAttachSizeInKb"), // Максимальный размер файлов , кб
    /*Настройки доступные для расширения "Услуги" или "Документ в банк" */

    /*Настройки доступные для расширения "Заявка на доп. счет"*/
    ADDITIONAL_ACC_ATTACHMENT_MAX_SIZE_KB("maxAttachSizeInKb"), // Максимальный размер файла , кб
    ADDITIONAL_ACC_ATTACHMENT_MAX_COUNT("maxAttachCount"), // Максимальное количество прикрепленных файлов
    ADDITIONAL_ACC_ATTACHMENTS_MAX_TOTAL_SIZE_KB("maxTotalAttachSizeInKb"), // Максимальный размер файлов , кб
    /*Настройки доступные для расширения "Заявка на доп. счет"*/

    /*Настройки доступные для расширения "СБП"*/
    SBP_QR_REQUIRED_SIGN("requiredSign"),
    SBP_QR_REQUIRED_SIGN_B2B("requiredSignB2B"), //Необходимость подписи для платежа B2B по QR-коду
    SBP_COMMISSION_B2B("sbpCommissionB2B"),
    SBP_COMMISSION_B2B_TIMEOUT("sbpCommissionB2BTimeout"),
    SBP_MAX_AMOUNT("maxSumSBP"), //Максимальная сумма платежа
    SBP_QR_FORM_IMAGE_TOOLTIP_("toolEditQR"), //Наименование ссылки на форму отображения картинки QR-кода

    SBP_B2B_MAX_AMOUNT("maxSumB2BSBP"),
    SBP_B2B_TRANSFER_SHOW_UIP("b2bTransferShowUip"),
    SBP_B2B_TRANSFER_TIMEOUT("sbpB2BTransferTimeout"),
    SBP_B2B_LINK_FORMAT("b2bByLinkFormat"),
    SBP_B2B_QR_ID_COUNT_SYMBOLS("b2bByQrIdCountSymbols"),
    /*Настройки доступные для расширения "СБП"*/

    /*Настройки доступные для расширения "Справки"*/
    REFERENCES_CONTRACT_MANUAL_INPUT("contractEditPermission"),
    REFERENCES_AGREEMENT_DIALOG_TITLE("nameApplicationForReferenceRequest"),
    REFERENCES_AGREEMENT_NAME("buttonUrlApplicationForReferenceRequest"),
    /*Настройки доступные для расширения "Справки"*/

    /*Настройки доступные для расширения "Заявка на выполнение разовой услуги"*/
    ONE_TIME_SERVICE_AGREEMENT_DIALOG_TITLE("nameApplicationForOnetimeservice"),//Текст наименования документа "Заявки на подключение", из которого
    //взяты сноски на наименование услуги и на стоимость
    ONE_TIME_SERVICE_AGREEMENT_NAME("buttonUrlApplicationForOnetimeservice"), //Текст заголовка на кнопке - ссылке на документ "Заявки на подключение"
    ONE_TIME_SERVICE_ATTACHMENT_MAX_SIZE_KB("maxAttachSizeInKb"), // Максимальный размер файла , кб
    ONE_TIME_SERVICE_ATTACHMENT_MAX_COUNT("maxAttachCount"), // Максимальное количество прикрепленных файлов
    ONE_TIME_SERVICE_ATTACHMENTS_MAX_TOTAL_SIZE_KB("maxTotalAttachSizeInKb"), // Максимальный размер файлов , кб
    /*Настройки доступные для расширения "Заявка на выполнение разовой услуги"*/

    /*Настройки доступные для расширения "Платеж по QR-коду"*/
    PAY_QR_INFO("info"), // Информация
    PAY_QR_ERROR_DATA("errorData"), // Ошибка данных
    PAY_QR_ERROR_QR("errorQR"), // Ошибка QR
    PAY_QR_ERROR_SERVICE("errorService"), //Ошибка сервиса
    PAY_QR_ERROR_SERVICE_B2B("errorServiceB2B"), //Ошибка сервиса
    /*Настройки доступные для расширения "Платеж по QR-коду"*/

    //Выписка
    STATEMENT_DISTRIBUTION("stmtMail"),

    FCM_SENDER_ID("fcmid"),
    HCM_SENDER_ID("hcmid"),
    FCM_PROJECT_ID("fcmProjectId"),
    FCM_APPLICATION_ID("fcmApplicationId"),
    FCM_API_KEY("fcmApiKey")
    ;

    /**
     * Holds the settings key string that toString() returns.
     */
    private final String name;

    private SettingKey(String str) {
        this.name = str;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
