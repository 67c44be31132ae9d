/*
 * Resolves the app's colours, images and sizes against downloaded style values and falls back to
 * the bundled resources when no downloaded value exists. A style key is a string resource id;
 * getResourceString turns it into the lookup string, and the shared StyleCache from
 * getThemeManager supplies the cached data. Colours come only from that cache's colorCache,
 * dimensions come from StyleCache preferences, and images come from an LRU cache filled on demand
 * by decoding base64 strings kept in SharedPreferences. resolveIconDrawable and resolveTextColor
 * translate fixed app resource ids into style keys before these lookups, and iconSizeMap gives the
 * decode size for each image key. The remaining helpers scale colour channels and alpha and tint
 * the action bar's back arrow.
 */
package com.valritix.mbcphone.toolset.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LruCache;
import androidx.collection.SparseArrayCompat;

import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.toolset.ImageCacheHost;
import com.valritix.mbcphone.toolset.StyleCache;


/**
 * Declared abstract and holding only static members, so it is used through the class and never
 * instantiated. All state it relies on lives in iconSizeMap and in the StyleCache singleton.
 */
public abstract class ThemeResources {
    /**
     * A shared zero-length int array that callers can reuse instead of allocating a new empty
     * array each time.
     */
    public static final int[]                                   emptyIntArray   = new int[0];

    /**
     * Keys of the downloaded style values: the colour keys first, then the images and texts.
     * StyleCache reads the colours from the first entries.
     */
    public static final int[] styleKeyIds = {
        StringIds.key_accountCardPrimaryTextColor, StringIds.key_analyticsBarLabelColor,
        StringIds.key_analyticsBarNegativeColor, StringIds.key_analyticsBarPositiveColor,
        StringIds.key_analyticsBarShadowColor, StringIds.key_analyticsPie1Color,
        StringIds.key_analyticsPie2Color, StringIds.key_analyticsPie3Color,
        StringIds.key_analyticsPie4Color, StringIds.key_analyticsPie5Color,
        StringIds.key_archivedDocStatusColor, StringIds.key_authPageTextColor,
        StringIds.key_blockHeaderBgColor, StringIds.key_blockHeaderTextColor,
        StringIds.key_bottomMenuBgColor, StringIds.key_bottomMenuIconInactiveColor,
        StringIds.key_cardLimitNotReachedColor, StringIds.key_cardLimitReachedColor,
        StringIds.key_cardTypeActiveStatusBgColor, StringIds.key_cardTypeActiveStatusTextColor,
        StringIds.key_cardTypeDefaultStatusBgColor, StringIds.key_cardTypeDefaultStatusTextColor,
        StringIds.key_cardTypeInactiveStatusBgColor, StringIds.key_cardTypeInactiveStatusTextColor,
        StringIds.key_controlButtonColorDisabled, StringIds.key_controlButtonFirstColor,
        StringIds.key_dialogButtonTextColor, StringIds.key_dialogMessageTextColor,
        StringIds.key_dialogTitleTextColor, StringIds.key_dividerColor,
        StringIds.key_fieldValidationErrorColor, StringIds.key_fieldValidationWarningColor,
        StringIds.key_formBgColor, StringIds.key_gradientButtonFirstColor,
        StringIds.key_inputAccentColor, StringIds.key_inputHintColor, StringIds.key_inputTextColor,
        StringIds.key_linkColor, StringIds.key_loginBackgroundColor,
        StringIds.key_loginButtonColorDisabled, StringIds.key_loginButtonFirstColor,
        StringIds.key_loginButtonSecondColor, StringIds.key_loginButtonTextColor,
        StringIds.key_loginButtonTextColorDisabled, StringIds.key_loginInputAccentColor,
        StringIds.key_loginInputHintColor, StringIds.key_loginInputTextColor,
        StringIds.key_negativeActionColor, StringIds.key_negativeSumColor,
        StringIds.key_pcMigrationIconColor, StringIds.key_pinPageDotColor,
        StringIds.key_pinPageKeyboardTextColor, StringIds.key_positiveSumColor,
        StringIds.key_primaryTextColor, StringIds.key_secondaryTextColor,
        StringIds.key_secondaryTextLightColor, StringIds.key_textButtonTextColorDisabled,
        StringIds.key_topPanelBgColor, StringIds.key_topPanelLabelTextColor,
        StringIds.key_topPanelSecondLabelTextColor, StringIds.key_aboutText,
        StringIds.key_actWorkCompleteIcon, StringIds.key_addItemIcon,
        StringIds.key_additionalAccItemIcon, StringIds.key_additionalAccServiceIcon,
        StringIds.key_arrowDownIcon, StringIds.key_atmActiveIcon, StringIds.key_atmIcon,
        StringIds.key_attachmentDocIcon, StringIds.key_attachmentErrorIcon,
        StringIds.key_attachmentIcon, StringIds.key_attachmentSuccessIcon,
        StringIds.key_bindDeviceIcon, StringIds.key_budgetIcon, StringIds.key_calendarIcon,
        StringIds.key_cancellationRequestItemIcon, StringIds.key_cardBlockIcon,
        StringIds.key_cardFullNumberIcon, StringIds.key_cardIcon, StringIds.key_cardInfoIcon,
        StringIds.key_cardLimitIcon, StringIds.key_cardOperationItemIcon,
        StringIds.key_cardReissueIcon, StringIds.key_cardRenameIcon,
        StringIds.key_cardSecretCodeIcon, StringIds.key_cardStatementIcon,
        StringIds.key_cardTypeDefaultIcon, StringIds.key_cardUnblockIcon,
        StringIds.key_cardUseAbroadIcon, StringIds.key_chartIcon, StringIds.key_chatIcon,
        StringIds.key_checkCounterpartServiceIcon, StringIds.key_checkDocSignIcon,
        StringIds.key_checkIcon, StringIds.key_communicationCallBackIcon,
        StringIds.key_communicationCallIcon, StringIds.key_communicationChatIcon,
        StringIds.key_communicationLetterIcon, StringIds.key_completeIcon,
        StringIds.key_contractorIcon, StringIds.key_corpCardPetitionsItemIcon,
        StringIds.key_createTemplateIcon, StringIds.key_creditDocsItemIcon,
        StringIds.key_creditErrorStatusIcon, StringIds.key_creditInactiveStatusIcon,
        StringIds.key_creditSuccessStatusIcon, StringIds.key_creditWaitingStatusIcon,
        StringIds.key_creditWarningStatusIcon, StringIds.key_creditsServiceIcon,
        StringIds.key_crossIcon, StringIds.key_curConversionServiceIcon,
        StringIds.key_curConversionsItemIcon, StringIds.key_curTransfersIcon,
        StringIds.key_curTransfersItemIcon, StringIds.key_currencyIcon, StringIds.key_declineIcon,
        StringIds.key_defaultServiceIcon, StringIds.key_delDocIcon, StringIds.key_deleteItemIcon,
        StringIds.key_depActiveIcon, StringIds.key_depCallIcon, StringIds.key_depIcon,
        StringIds.key_depositsServiceIcon, StringIds.key_deviceItemIcon, StringIds.key_dictIcon,
        StringIds.key_docHistoryIcon, StringIds.key_documentFlowIcon, StringIds.key_draftIcon,
        StringIds.key_editAccountIcon, StringIds.key_editDocIcon,
        StringIds.key_editGoodsServiceIcon, StringIds.key_enabledServiceIcon,
        StringIds.key_filterDictIcon, StringIds.key_forwardDocIcon, StringIds.key_freeDocItemIcon,
        StringIds.key_goodsItemIcon, StringIds.key_inProcessIcon, StringIds.key_infoIcon,
        StringIds.key_investmentActiveIcon, StringIds.key_investmentCanceledIcon,
        StringIds.key_investmentInProcessIcon, StringIds.key_investmentInactiveIcon,
        StringIds.key_investmentPetitionsItemIcon, StringIds.key_investmentWaitingAmountIcon,
        StringIds.key_invoiceItemIcon, StringIds.key_languageIcon, StringIds.key_linkIcon,
        StringIds.key_linkedCardsIcon, StringIds.key_loginBackgroundImage,
        StringIds.key_loginCallIcon, StringIds.key_loginLogotype, StringIds.key_makeReturnIcon,
        StringIds.key_mapIcon, StringIds.key_menuAdditionalAccountsIcon,
        StringIds.key_menuChatIcon, StringIds.key_menuCheckContractorIcon,
        StringIds.key_menuCommunicationIcon, StringIds.key_menuContractorIcon,
        StringIds.key_menuCorpCardIcon, StringIds.key_menuCreditsIcon,
        StringIds.key_menuCurConversionIcon, StringIds.key_menuCurrencyIcon,
        StringIds.key_menuDepAtmIcon, StringIds.key_menuDepositsIcon,
        StringIds.key_menuFreeDocumentsIcon, StringIds.key_menuFreeDocumentsIndicatorIcon,
        StringIds.key_menuMyDocumentsIcon, StringIds.key_menuNewDocumentIcon,
        StringIds.key_menuNewsIcon, StringIds.key_menuNewsIndicatorIcon,
        StringIds.key_menuOneTimeServiceIcon, StringIds.key_menuPayControlIcon,
        StringIds.key_menuReferencesIcon, StringIds.key_menuSBPIcon,
        StringIds.key_menuServicesIcon, StringIds.key_menuSettingsIcon,
        StringIds.key_menuTariffIcon, StringIds.key_menuTemplateIcon,
        StringIds.key_messageBankIcon, StringIds.key_moveToArchiveIcon,
        StringIds.key_mustReadLettersIcon, StringIds.key_mustReadNewsIcon,
        StringIds.key_needBindDeviceIcon, StringIds.key_newActWorkCompleteIcon,
        StringIds.key_newDocIcon, StringIds.key_newOutgoingInvoiceIcon, StringIds.key_newsIcon,
        StringIds.key_notificationIcon, StringIds.key_notificationIconActiv,
        StringIds.key_onetimeItemIcon, StringIds.key_onetimePetitionsItemIcon,
        StringIds.key_operationDoneIcon, StringIds.key_operationErrorIcon,
        StringIds.key_operationItemIcon, StringIds.key_operationWarningIcon,
        StringIds.key_outgoingInvoiceIcon, StringIds.key_paymentItemIcon,
        StringIds.key_paymentsIcon, StringIds.key_phoneSelectIcon, StringIds.key_photoIcon,
        StringIds.key_qrIcon, StringIds.key_qrImageSBPIcon, StringIds.key_rePaymentIcon,
        StringIds.key_recordCheckedIcon, StringIds.key_referenceItemIcon,
        StringIds.key_referencePetitionsItemIcon, StringIds.key_referencesServiceIcon,
        StringIds.key_refreshIcon, StringIds.key_reissuePckeyPetitionItemIcon,
        StringIds.key_rejectDocIcon, StringIds.key_rejectIcon, StringIds.key_remoteCorrespItemIcon,
        StringIds.key_removeDocSignIcon, StringIds.key_renameIcon, StringIds.key_repeatPaymentIcon,
        StringIds.key_requisitesIcon, StringIds.key_returnFromArchiveIcon,
        StringIds.key_saveDocIcon, StringIds.key_sbpIcon, StringIds.key_sbpLogotype,
        StringIds.key_sbpLogotypeQR, StringIds.key_sbpPetitionsItemIcon,
        StringIds.key_sbpSectionAnalyticsIcon, StringIds.key_sbpSectionDocsIcon,
        StringIds.key_sbpSectionOperationsIcon, StringIds.key_sbpSectionQRIcon,
        StringIds.key_sbpSectionRequisitesIcon, StringIds.key_sbpSectionTSPIcon,
        StringIds.key_sbpServiceIcon, StringIds.key_sbpTspUsersIcon, StringIds.key_seizureIcon,
        StringIds.key_seizureInfoDocIcon, StringIds.key_seizureItemIcon, StringIds.key_selfPayIcon,
        StringIds.key_sendAmountIcon, StringIds.key_sendReceiptIcon,
        StringIds.key_servicePetitionsItemIcon, StringIds.key_settingsBottomMenuIcon,
        StringIds.key_settingsChangePasswordIcon, StringIds.key_settingsControlQuestionIcon,
        StringIds.key_settingsFaceIdIcon, StringIds.key_settingsLanguageIcon,
        StringIds.key_settingsLogOutIcon, StringIds.key_settingsMyDevicesIcon,
        StringIds.key_settingsPushIcon, StringIds.key_settingsTouchIdIcon,
        StringIds.key_settlementsIcon, StringIds.key_signDocIcon, StringIds.key_signIcon,
        StringIds.key_smallInfoWarningIcon, StringIds.key_statementDistributionIcon,
        StringIds.key_statementDistributionItemIcon, StringIds.key_statementIcon,
        StringIds.key_supportIcon, StringIds.key_swipeEditIcon, StringIds.key_syncIcon,
        StringIds.key_tariffPetitionsItemIcon, StringIds.key_tariffsServiceIcon,
        StringIds.key_templateItemIcon, StringIds.key_tooltipWarningIcon,
        StringIds.key_transferToAnotherBankItemIcon, StringIds.key_unbindDeviceIcon,
        StringIds.key_viewDocIcon, StringIds.key_warningIcon,
        StringIds.key_webimChatAttachmentIcon, StringIds.key_webimChatMenuPlusIcon,
        StringIds.key_webimChatRateOperatorIcon, StringIds.key_webimChatSendMessageIcon,
        StringIds.key_zhkuIcon
    };

    /** Same as {@link #styleKeyIds}. */
    public static final int[] palette = styleKeyIds;

    /**
     * Maps a style key id to a two-element array {width, height} of Dimens values.
     * loadThemeDrawable reads index 0 as the width and index 1 as the height and passes both to
     * the base64 decoder. Every put below stores a two-element array. A key passed to
     * loadThemeDrawable needs an entry here, because the lookup result is indexed without a null
     * check.
     */
    public static final SparseArrayCompat iconSizeMap = new SparseArrayCompat();


    static {
        // Key 0 is the id that resolveIconDrawable passes for a resource it does not map. This
        // entry lets that call reach the resource fallback instead of failing on a missing size.
        iconSizeMap.put(0, new int[] {0,0});
        // The key_null style key is also given a zero size, like key 0 above.
        iconSizeMap.put(StringIds.key_null, new int[] {0, 0});
        // The news, map, currency and chat icons share the login bottom-bar button width and
        // height.
        iconSizeMap.put(StringIds.key_newsIcon, new int[] {Dimens.login_bottom_bar_button_icon_width,Dimens.login_bottom_bar_button_icon_height});
        iconSizeMap.put(StringIds.key_mapIcon, new int[] {Dimens.login_bottom_bar_button_icon_width,Dimens.login_bottom_bar_button_icon_height});
        iconSizeMap.put(StringIds.key_currencyIcon, new int[] {Dimens.login_bottom_bar_button_icon_width, Dimens.login_bottom_bar_button_icon_height});
        iconSizeMap.put(StringIds.key_chatIcon, new int[] {Dimens.login_bottom_bar_button_icon_width,Dimens.login_bottom_bar_button_icon_height});
        // The login logotype is the only key sized with the logo-specific width and height.
        iconSizeMap.put(StringIds.key_loginLogotype, new int[] {Dimens.login_logo_icon_width,Dimens.login_logo_icon_height});
        // The login background image gets {0, 0} like the empty keys above, and these zeros are
        // passed to the decoder unchanged.
        iconSizeMap.put(StringIds.key_loginBackgroundImage, new int[] {0, 0});
        // Square icons use the same Dimens value for both width and height, here icon_mini.
        iconSizeMap.put(StringIds.key_loginCallIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_languageIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        // The must-read, device binding and support screens use the extra-large square size.
        iconSizeMap.put(StringIds.key_mustReadLettersIcon, new int[]{Dimens.icon_extra_large, Dimens.icon_extra_large});
        iconSizeMap.put(StringIds.key_mustReadNewsIcon, new int[]{Dimens.icon_extra_large, Dimens.icon_extra_large});
        iconSizeMap.put(StringIds.key_needBindDeviceIcon, new int[]{Dimens.icon_extra_large, Dimens.icon_extra_large});
        iconSizeMap.put(StringIds.key_bindDeviceIcon, new int[]{Dimens.icon_extra_large, Dimens.icon_extra_large});
        iconSizeMap.put(StringIds.key_unbindDeviceIcon, new int[]{Dimens.icon_extra_large, Dimens.icon_extra_large});
        iconSizeMap.put(StringIds.key_supportIcon, new int[]{Dimens.icon_extra_large, Dimens.icon_extra_large});
        // Row and list item icons below mostly use icon_middle. The operation result icons that
        // follow use icon_large.
        iconSizeMap.put(StringIds.key_recordCheckedIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_operationDoneIcon, new int[]{Dimens.icon_large, Dimens.icon_large});
        iconSizeMap.put(StringIds.key_operationErrorIcon, new int[]{Dimens.icon_large, Dimens.icon_large});
        iconSizeMap.put(StringIds.key_operationWarningIcon, new int[]{Dimens.icon_large, Dimens.icon_large});
        iconSizeMap.put(StringIds.key_deleteItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_communicationCallIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_communicationCallBackIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_communicationLetterIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_communicationChatIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_draftIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_signIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_inProcessIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_rejectIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_completeIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_operationItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_cardOperationItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_paymentItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_invoiceItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_statementDistributionItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_freeDocItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_cancellationRequestItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_templateItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_seizureItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_deviceItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_remoteCorrespItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_curTransfersItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_curConversionsItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_corpCardPetitionsItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_investmentPetitionsItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_creditDocsItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_additionalAccItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_servicePetitionsItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_tariffPetitionsItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_sbpPetitionsItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_referencePetitionsItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_referenceItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_onetimePetitionsItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_onetimeItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_reissuePckeyPetitionItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        // The notification icons have separate entries for the plain and the active state, and
        // both use icon_mini.
        iconSizeMap.put(StringIds.key_notificationIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_notificationIconActiv, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_settlementsIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_goodsItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        // Service icons use the dedicated icon_service square size. The additional-account and
        // default service icons are the exceptions and use icon_mini.
        iconSizeMap.put(StringIds.key_checkCounterpartServiceIcon, new int[]{Dimens.icon_service, Dimens.icon_service});
        iconSizeMap.put(StringIds.key_curConversionServiceIcon, new int[]{Dimens.icon_service, Dimens.icon_service});
        iconSizeMap.put(StringIds.key_sbpServiceIcon, new int[]{Dimens.icon_service, Dimens.icon_service});
        iconSizeMap.put(StringIds.key_depositsServiceIcon, new int[]{Dimens.icon_service, Dimens.icon_service});
        iconSizeMap.put(StringIds.key_creditsServiceIcon, new int[]{Dimens.icon_service, Dimens.icon_service});
        iconSizeMap.put(StringIds.key_tariffsServiceIcon, new int[]{Dimens.icon_service, Dimens.icon_service});
        // Each of the two payment-system logos has its own non-square width and height, one for
        // the plain logo and one for the QR variant.
        iconSizeMap.put(StringIds.key_sbpLogotype, new int[] {Dimens.sbp_logo_width,Dimens.sbp_logo_height});
        iconSizeMap.put(StringIds.key_sbpLogotypeQR,new int[] {Dimens.sbp_logo_qr_width,Dimens.sbp_logo_qr_height});
        iconSizeMap.put(StringIds.key_transferToAnotherBankItemIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_additionalAccServiceIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        // enabledServiceIcon is the only entry sized with icon_small_plus.
        iconSizeMap.put(StringIds.key_enabledServiceIcon, new int[] {Dimens.icon_small_plus, Dimens.icon_small_plus});
        iconSizeMap.put(StringIds.key_defaultServiceIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_referencesServiceIcon, new int[] {Dimens.icon_service, Dimens.icon_service});
        // The check and cross marks and the small warning use icon_small, while the plain info
        // icon uses icon_mini.
        iconSizeMap.put(StringIds.key_checkIcon, new int[] {Dimens.icon_small, Dimens.icon_small});
        iconSizeMap.put(StringIds.key_crossIcon, new int[] {Dimens.icon_small, Dimens.icon_small});
        iconSizeMap.put(StringIds.key_infoIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_smallInfoWarningIcon, new int[] {Dimens.icon_small, Dimens.icon_small});

        //left menu
        iconSizeMap.put(StringIds.key_menuMyDocumentsIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        // The left menu icons in this group all use icon_mini. The indicator variants are separate
        // keys with the same size as their plain icons.
        iconSizeMap.put(StringIds.key_menuFreeDocumentsIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuFreeDocumentsIndicatorIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuTemplateIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuContractorIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuPayControlIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuCurrencyIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuTariffIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuCommunicationIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuNewsIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuNewsIndicatorIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuDepAtmIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuSettingsIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuServicesIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuNewDocumentIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuCheckContractorIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuCurConversionIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuSBPIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuCorpCardIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuChatIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuDepositsIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuCreditsIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuAdditionalAccountsIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuReferencesIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_menuOneTimeServiceIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});

        //settings
        iconSizeMap.put(StringIds.key_settingsChangePasswordIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        // The settings entries continue the group above with icon_mini, including the bottom-menu
        // icon.
        iconSizeMap.put(StringIds.key_settingsControlQuestionIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_settingsTouchIdIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_settingsFaceIdIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_settingsMyDevicesIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_settingsPushIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_settingsLanguageIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_settingsLogOutIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_settingsBottomMenuIcon, new int[] {Dimens.icon_mini, Dimens.icon_mini});

        // Action tiles such as budget, self-payment, contractor, photo and QR use icon_large.
        iconSizeMap.put(StringIds.key_budgetIcon, new int[]{Dimens.icon_large, Dimens.icon_large});
        iconSizeMap.put(StringIds.key_selfPayIcon, new int[]{Dimens.icon_large, Dimens.icon_large});
        iconSizeMap.put(StringIds.key_contractorIcon, new int[]{Dimens.icon_large, Dimens.icon_large});
        iconSizeMap.put(StringIds.key_photoIcon, new int[]{Dimens.icon_large, Dimens.icon_large});
        iconSizeMap.put(StringIds.key_qrIcon, new int[]{Dimens.icon_large, Dimens.icon_large});
        iconSizeMap.put(StringIds.key_newOutgoingInvoiceIcon, new int[]{Dimens.icon_large, Dimens.icon_large});
        iconSizeMap.put(StringIds.key_newActWorkCompleteIcon, new int[]{Dimens.icon_large, Dimens.icon_large});
        iconSizeMap.put(StringIds.key_sbpIcon, new int[]{Dimens.icon_large, Dimens.icon_large});

        //docs attachment
        iconSizeMap.put(StringIds.key_addItemIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        // In the attachment group, the dictionary and refresh icons use icon_mini and the rest use
        // icon_middle.
        iconSizeMap.put(StringIds.key_editGoodsServiceIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_dictIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_warningIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_linkIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_refreshIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_attachmentIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_attachmentSuccessIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        iconSizeMap.put(StringIds.key_attachmentErrorIcon, new int[]{Dimens.icon_middle, Dimens.icon_middle});
        // zhkuIcon is the only key sized with button_icon.
        iconSizeMap.put(StringIds.key_zhkuIcon, new int[]{Dimens.button_icon, Dimens.button_icon});

        // The document action icons from here on use icon_mini. seizureInfoDocIcon is the
        // exception and uses icon_large.
        iconSizeMap.put(StringIds.key_tooltipWarningIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_calendarIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_phoneSelectIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_syncIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_filterDictIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_rePaymentIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_makeReturnIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_qrImageSBPIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_sendAmountIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_createTemplateIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_repeatPaymentIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_sendReceiptIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_forwardDocIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_signDocIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_checkDocSignIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_saveDocIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_editDocIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_swipeEditIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_renameIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_removeDocSignIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_messageBankIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_newDocIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_delDocIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_rejectDocIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        // This key breaks the group's pattern: it uses icon_large where its neighbours use
        // icon_mini.
        iconSizeMap.put(StringIds.key_seizureInfoDocIcon, new int[]{Dimens.icon_large, Dimens.icon_large});
        iconSizeMap.put(StringIds.key_viewDocIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_actWorkCompleteIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_outgoingInvoiceIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_docHistoryIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});

        //investment
        iconSizeMap.put(StringIds.key_investmentActiveIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        // The investment status icons in this group all use icon_mini.
        iconSizeMap.put(StringIds.key_investmentInactiveIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_investmentCanceledIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_investmentInProcessIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_investmentWaitingAmountIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});

        //credits
        iconSizeMap.put(StringIds.key_creditSuccessStatusIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        // The credit status icons in this group use icon_mini as well.
        iconSizeMap.put(StringIds.key_creditWaitingStatusIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_creditWarningStatusIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_creditInactiveStatusIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_creditErrorStatusIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});

        // The archive, decline and attachment document actions use icon_mini.
        iconSizeMap.put(StringIds.key_declineIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_moveToArchiveIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_attachmentDocIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_returnFromArchiveIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});

        // The account actions in this group (payments, statement, chart, requisites, distribution,
        // edit and linked cards) use icon_mini.
        iconSizeMap.put(StringIds.key_paymentsIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_statementIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_chartIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_requisitesIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_statementDistributionIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_editAccountIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_linkedCardsIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});

        // The document flow, card, seizure and currency transfer icons use icon_mini.
        iconSizeMap.put(StringIds.key_documentFlowIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_cardIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_seizureIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_curTransfersIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});

        // The ATM and department map markers, in both plain and selected variants, share the map
        // marker width and height. The department call icon below does not; it uses icon_mini.
        iconSizeMap.put(StringIds.key_atmIcon, new int[] {Dimens.maps_icon_width, Dimens.maps_icon_height});
        iconSizeMap.put(StringIds.key_atmActiveIcon, new int[] {Dimens.maps_icon_width, Dimens.maps_icon_height});
        iconSizeMap.put(StringIds.key_depIcon, new int[] {Dimens.maps_icon_width, Dimens.maps_icon_height});
        iconSizeMap.put(StringIds.key_depActiveIcon, new int[] {Dimens.maps_icon_width, Dimens.maps_icon_height});
        // The call icon is square icon_mini, unlike the map markers above it.
        iconSizeMap.put(StringIds.key_depCallIcon, new int[]{Dimens.icon_mini, Dimens.icon_mini});

        // The card type icon is the only key sized with the card-type width and height.
        iconSizeMap.put(StringIds.key_cardTypeDefaultIcon, new int[] {Dimens.card_type_icon_width,Dimens.card_type_icon_height});

        // The card action icons (info, statement, rename, abroad use, reissue, block and unblock)
        // use icon_mini.
        iconSizeMap.put(StringIds.key_cardInfoIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_cardStatementIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_cardRenameIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_cardUseAbroadIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_cardReissueIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_cardBlockIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_cardUnblockIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});

        // The card limit, full number and secret code icons also use icon_mini.
        iconSizeMap.put(StringIds.key_cardLimitIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_cardFullNumberIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_cardSecretCodeIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});

        // The chat attachment, rating, menu and send icons and the down arrow use icon_mini.
        iconSizeMap.put(StringIds.key_webimChatAttachmentIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_webimChatRateOperatorIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_webimChatMenuPlusIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_webimChatSendMessageIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_arrowDownIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});

        //sbp
        iconSizeMap.put(StringIds.key_sbpSectionAnalyticsIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});
        // The SBP section icons in this group all use icon_mini.
        iconSizeMap.put(StringIds.key_sbpSectionDocsIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_sbpSectionOperationsIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_sbpSectionQRIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_sbpSectionRequisitesIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});
        iconSizeMap.put(StringIds.key_sbpSectionTSPIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});

        // The last entry; keys added to styleKeyIds for images need a size here before they are
        // loaded through loadThemeDrawable.
        iconSizeMap.put(StringIds.key_sbpTspUsersIcon, new int[] {Dimens.icon_mini,Dimens.icon_mini});
    }

    //Основные методы
    public static StyleCache getThemeManager() {
        // Lazy creation of the shared StyleCache. Only the first call constructs it and calls
        // loadColors. Later calls return the same instance, so colours load once per process
        // unless StyleCache.instance is reset elsewhere.
        if (StyleCache.instance == null) {
            StyleCache.instance = new StyleCache();
            // loadColors runs before the instance is returned, so callers never see a StyleCache
            // whose colours have not been loaded yet.
            StyleCache.instance.loadColors();
        }
        return StyleCache.instance;
    }

    //Применение стилей
    public static boolean hasStoredThemeValue(AppCompatActivity activity, int resId) {
        // The activity is used only as a Context. A resId of 0 yields a null key, which the return
        // below treats as having no stored value.
        String key = getResourceString(activity,resId);
        // Called for its side effect: the StyleCache singleton exists and has loaded colours
        // before its preferences are read.
        getThemeManager();

        // Returns true only when the key string is non-empty and StyleCache preferences hold a
        // non-empty string under it. Both an absent key and an empty stored string count as no
        // value.
        return TextUtils.isEmpty(key) ? false : !TextUtils.isEmpty(StyleCache.getPreferences().getString(key, null));
    }

    /**
     * See {@link #resolveIconDrawable(Context, int)}.
     */
    public static Drawable getDrawable(Context context, int resId) {
        // This two-argument overload shares its name with the five-argument getDrawable below.
        // Java picks between them by argument count.
        return resolveIconDrawable(context, resId);
    }

    /**
     * Translates a bundled drawable id into the style key of its downloadable replacement, then
     * lets loadThemeDrawable choose between them. For example, Drawables.ic_sync maps to
     * key_syncIcon, sized {icon_mini, icon_mini}. If preferences hold a decodable image under that
     * key's string, that image is returned; otherwise ic_sync itself is returned. Every key this
     * method can pass, 0 included, has an iconSizeMap entry.
     */
    public static Drawable resolveIconDrawable(Context context, int resId) {
        // Stays 0 when resId matches none of the branches. Key 0 then gives a null key string in
        // loadThemeDrawable, so the bundled drawable resId is returned untouched.
        int colorStringId = 0;

        // The branches compare ids with equality in a chain, and the first match wins. Each
        // drawable id maps to exactly one key.
        if (resId == Drawables.category_image_drafts)
            colorStringId = StringIds.key_draftIcon;
        else if (resId == Drawables.category_image_in_process)
            colorStringId = StringIds.key_inProcessIcon;
        else if (resId == Drawables.category_image_new)
            colorStringId = StringIds.key_signIcon;
        else if (resId == Drawables.category_image_rejected)
            colorStringId = StringIds.key_rejectIcon;
        else if (resId == Drawables.category_image_complete)
            colorStringId = StringIds.key_completeIcon;
        else if (resId == Drawables.ic_rounded_check)
            colorStringId = StringIds.key_recordCheckedIcon;
        else if (resId == Drawables.ic_circle_atm)
            colorStringId = StringIds.key_atmIcon;
        else if (resId == Drawables.ic_circle_department)
            colorStringId = StringIds.key_depIcon;
        else if (resId == Drawables.ic_circle_atm_selected)
            colorStringId = StringIds.key_atmActiveIcon;
        else if (resId == Drawables.ic_circle_department_selected)
            colorStringId = StringIds.key_depActiveIcon;
        else if (resId == Drawables.ico_zhku)
            colorStringId = StringIds.key_zhkuIcon;
        else if (resId == Drawables.ic_signature_ok)
            colorStringId = StringIds.key_checkDocSignIcon;
        else if (resId == Drawables.ic_send)
            colorStringId = StringIds.key_forwardDocIcon;
        else if (resId == Drawables.ic_template)
            colorStringId = StringIds.key_createTemplateIcon;
        else if (resId == Drawables.ic_repeat)
            colorStringId = StringIds.key_repeatPaymentIcon;
        else if (resId == Drawables.ic_edit)
            colorStringId = StringIds.key_editDocIcon;
        else if (resId == Drawables.ic_rename)
            colorStringId = StringIds.key_renameIcon;
        else if (resId == Drawables.ic_delete)
            colorStringId = StringIds.key_delDocIcon;
        else if (resId == Drawables.ic_mail)
            colorStringId = StringIds.key_messageBankIcon;
        else if (resId == Drawables.ic_signature_del)
            colorStringId = StringIds.key_removeDocSignIcon;
        else if (resId == Drawables.ic_signature)
            colorStringId = StringIds.key_signDocIcon;
        else if (resId == Drawables.ic_recall)
            colorStringId = StringIds.key_rejectDocIcon;
        else if (resId == Drawables.ic_plus)
            colorStringId = StringIds.key_addItemIcon;
        else if (resId == Drawables.ic_history)
            colorStringId = StringIds.key_docHistoryIcon;
        else if (resId == Drawables.ic_circle_cross)
            colorStringId = StringIds.key_declineIcon;
        else if (resId == Drawables.ic_qr)
            colorStringId = StringIds.key_qrImageSBPIcon;
        else if (resId == Drawables.ic_logo_sbp)
            colorStringId = StringIds.key_sbpLogotype;
        else if (resId == Drawables.ic_logo_sbp_qr)
            colorStringId = StringIds.key_sbpLogotypeQR;
        else if (resId == Drawables.ic_requisites)
            colorStringId = StringIds.key_requisitesIcon;
        else if (resId == Drawables.ic_statement)
            colorStringId = StringIds.key_statementIcon;
        else if (resId == Drawables.ic_archive)
            colorStringId = StringIds.key_moveToArchiveIcon;
        else if (resId == Drawables.ic_unarchive)
            colorStringId = StringIds.key_returnFromArchiveIcon;
        else if (resId == Drawables.ic_wallet)
            colorStringId = StringIds.key_sendAmountIcon;
        else if (resId == Drawables.ic_phone_select)
            colorStringId = StringIds.key_phoneSelectIcon;
        else if (resId == Drawables.ic_sync)
            colorStringId = StringIds.key_syncIcon;

        // Passes the style key as resId and the original drawable as defResId, with no mutable
        // copy and with cache reads allowed.
        return loadThemeDrawable(context, colorStringId, resId, false, false);
    }

    /**
     * The resolution order is the LRU cache, then a decoded preference string, then the bundled
     * defResId. resId must have an iconSizeMap entry. isMutable is only forwarded to the decoder.
     * useOriginalColor skips the cache read and forces a fresh decode, whose result replaces the
     * cached entry.
     */
    static public Drawable loadThemeDrawable(Context context, int resId, int defResId,  boolean isMutable, boolean useOriginalColor) {
        // A resId of 0 gives a null key, which skips the downloaded image path entirely.
        String key = getResourceString(context,resId);
        // The size is looked up by the style key id, not by defResId. Both zero-sized entries and
        // real sizes are forwarded to the decoder as they are.
        int[] iconDimen = (int[])iconSizeMap.get(resId);

        // Makes sure the singleton and its styleStore exist before the cache is read.
        StyleCache manager = getThemeManager();
        // The width and height are read before the key check, so even a null key needs a size
        // entry.
        int width = iconDimen[0];
        int height = iconDimen[1];

        //Изображение темы берётся из кэша или из настроек, иначе используется ресурс по умолчанию
        if (key != null) {
            // Images use the styleStore's LRU cache and its own preferences file, which is
            // separate from StyleCache.getPreferences used for the other values.
            ImageCacheHost drawableStore = manager.styleStore;
            LruCache drawableCache = drawableStore.cache;
            // The cache is keyed by the key string. Entries put by this method are BitmapDrawable
            // values from the decoder, so the cast holds for them.
            Drawable result = (BitmapDrawable) drawableCache.get(key);
            // A cache hit is reused unless useOriginalColor asks for a fresh decode. A miss always
            // goes to preferences.
            if (result == null || useOriginalColor) {
                // Preferences are opened through the application context from MBSClient, not the
                // passed context, in private mode under the styleStore's file name.
                SharedPreferences preferences = MBSClient.getAppContext().getSharedPreferences(drawableStore.preferencesName, Context.MODE_PRIVATE);
                // Clears any cached hit. When useOriginalColor is set and decoding fails, the
                // method falls through to the bundled drawable rather than returning the older
                // cached image.
                result = null;
                // A missing value skips decoding altogether, because the ternary below only calls
                // the decoder for a non-null string.
                String storedValue = preferences.getString(key, null);
                // Decodes the stored base64 string into a bitmap drawable using the size from
                // iconSizeMap and the mutable flag.
                BitmapDrawable decoded = storedValue == null ? null : com.google.common.reflect.ImageUtils.base64Drawable(storedValue, width, height, isMutable);
                // Only a successful decode is cached, so a failed decode is retried on the next
                // call instead of being remembered.
                if (decoded != null) {
                    drawableCache.put(key, decoded);
                    result = decoded;
                }
            }
            // A non-null result here is either the cached drawable or the freshly decoded one.
            if (result != null) {
                return result;
            }
        }

        // Fallback for a null key, a missing or undecodable stored value, or a cleared forced
        // decode. The drawable comes from the caller's context.
        return androidx.core.content.ContextCompat.getDrawable(context, defResId);
    }

    /**
     * Builds a ColorStateList for the enabled and disabled states from key and default colour
     * pairs. Which states are included depends only on the default ids, not on the key ids. For
     * example, (ctx, k1, R1, 0, 0) yields one state, state_enabled, coloured from k1 with fallback
     * R1. Both defaults set to 0 return null.
     */
    public static ColorStateList createStateColorList(Context context, int enabledColorId, int enabledDefColorId, int disabledColorId, int disableDefColorId) {
        int[][] checkStates = null;
        int[] colorArray = null;
        int enabledColor;
        int disabledColor;

        // With both defaults present, the list has two disjoint specs: enabled first, then
        // not-enabled (the negated attribute). A zero key id still produces its state;
        // getThemeColor just has no key string to look up for it.
        if (disableDefColorId != 0 && enabledDefColorId != 0) {
            // A negative attribute in a state spec matches when that state is absent, so the
            // second spec applies to disabled views.
            checkStates = new int[][]{{android.R.attr.state_enabled}, {-android.R.attr.state_enabled}};
            enabledColor = getThemeColor(context, enabledColorId, enabledDefColorId);
            disabledColor = getThemeColor(context, disabledColorId, disableDefColorId);

            colorArray = new int[] {enabledColor, disabledColor};
        } else if (enabledDefColorId != 0) {
            // Only the enabled default is given, so the list has a single enabled spec.
            checkStates = new int[][]{{android.R.attr.state_enabled}};
            enabledColor = getThemeColor(context, enabledColorId, enabledDefColorId);

            colorArray = new int[] {enabledColor};
        } else if (disableDefColorId != 0) {
            // Only the disabled default is given, so the list has a single spec for the
            // not-enabled state.
            checkStates = new int[][]{{-android.R.attr.state_enabled}};
            disabledColor = getThemeColor(context, disabledColorId, disableDefColorId);

            colorArray = new int[] {disabledColor};
        }

        // checkStates stays null only when both default ids are 0, and the caller then receives
        // null instead of an empty list.
        return checkStates != null ? new ColorStateList(checkStates, colorArray) : null;
    }

    /**
     * See {@link #resolveTextColor(Context, int)}.
     */
    public static int resolveColor(Context context, int resId) {
        return resolveTextColor(context, resId);
    }

    /**
     * Maps the app's fixed colour resource ids to style colour keys, with resId itself as the
     * fallback. Several ids share a key; for example, text_gray and text_dark_gray both resolve
     * through key_primaryTextColor. So a downloaded primary text colour recolours all of them, and
     * without it each id keeps its own bundled colour.
     */
    public static int resolveTextColor(Context context, int resId) {
        // Holds a style key id despite its name. It stays 0 for unmatched ids, which leaves
        // getThemeColor with a null key string and the resource resId as the default.
        int resultColor = 0;

        // The first matching branch decides the key. Each resource id appears in only one branch.
        if (resId == ColorRes.text_color || resId ==  ColorRes.text_gray || resId ==  ColorRes.text_dark_gray || resId ==  ColorRes.primary_text_color) {
            resultColor = StringIds.key_primaryTextColor;
        } else if (resId == ColorRes.text_light_gray) {
            resultColor = StringIds.key_secondaryTextLightColor;
        } else if (resId == ColorRes.secondary_text_color) {
            resultColor = StringIds.key_secondaryTextColor;
        } else if (resId == ColorRes.text_red || resId == ColorRes.menu_exit_color || resId == ColorRes.removed_item_background_color) {
            resultColor = StringIds.key_negativeSumColor;
        } else if (resId == ColorRes.delete_btn_background_color || resId == ColorRes.negative_action_color) {
            resultColor = StringIds.key_negativeActionColor;
        } else if(resId == ColorRes.text_green) {
            resultColor = StringIds.key_positiveSumColor;
        } else if(resId == ColorRes.actionbar_background_color) {
            resultColor = StringIds.key_topPanelBgColor;
        } else if(resId == ColorRes.actionbar_text_color || resId == ColorRes.actionbar_icons_color) {
            resultColor = StringIds.key_topPanelLabelTextColor;
        } else if(resId == ColorRes.actionbar_secondary_text_color) {
            resultColor = StringIds.key_topPanelSecondLabelTextColor;
        } else if(resId == ColorRes.block_header_icon_color) {
            resultColor = StringIds.key_blockHeaderTextColor;
        } else if(resId == ColorRes.input_accent_color) {
            resultColor = StringIds.key_inputAccentColor;
        } else if(resId == ColorRes.input_text_color) {
            resultColor = StringIds.key_inputTextColor;
        } else if(resId == ColorRes.fingerprint_enable_color) {
            resultColor = StringIds.key_pinPageKeyboardTextColor;
        } else if(resId == ColorRes.auth_page_text_color) {
            resultColor = StringIds.key_authPageTextColor;
        }

        // resId doubles as the default colour resource, so it must be a valid colour id for the
        // ContextCompat fallback.
        return getThemeColor(context, resultColor, resId);
    }

    /**
     * Lightens a colour by scale when every channel can be raised without reaching 255; otherwise
     * it darkens all three channels by the same factor. Alpha is kept. For example, with scale
     * 0.2, (100,150,200) passes because 240 < 255 and becomes (120,180,240). (100,150,220) fails
     * because 264 ≥ 255 and becomes (80,120,176).
     */
    public static int adjustColorBrightness(float scale, int color) {
        // Lightening is the default. The check below switches to darkening if any one channel
        // would saturate.
        boolean useStrong = true;
        int colorR = Color.red(color);
        int colorG = Color.green(color);
        int colorB = Color.blue(color);

        // Each channel value is passed to isDarkColor as if it were a whole colour. A value from 0
        // to 255 lands in the blue byte, so only c + c·scale < 255 is really tested for that
        // channel; the red and green of such an int are 0.
        if (!(isDarkColor(scale, colorR) && isDarkColor(scale, colorG) && isDarkColor(scale, colorB))) {
            useStrong = false;
        }

        // Reads the channels from the original colour again. The values are unchanged, since
        // nothing modified them after the first read.
        colorR = Color.red(color);
        colorG = Color.green(color);
        colorB = Color.blue(color);

        // The arithmetic is in float, and the int cast truncates. Lightening is capped at 255 and
        // darkening is floored at 0, so a scale above 1 darkens every channel to 0.
        colorR = (int) (useStrong ? Math.min(colorR + colorR * scale, 255) : Math.max(colorR - colorR * scale, 0));
        colorG = (int) (useStrong ? Math.min(colorG + colorG * scale, 255) : Math.max(colorG - colorG * scale, 0));
        colorB = (int) (useStrong ? Math.min(colorB + colorB * scale, 255) : Math.max(colorB - colorB * scale, 0));

        // Rebuilds the colour with the original alpha and the adjusted red, green and blue.
        return Color.argb(Color.alpha(color), colorR, colorG, colorB);
    }

    /**
     * Scales only the alpha and keeps red, green and blue.
     */
    public static int withScaledAlpha(float scale, int color) {
        int alpha = Color.alpha(color);
        int colorR = Color.red(color);
        int colorG = Color.green(color);
        int colorB = Color.blue(color);
        // Rounded to the nearest integer, so an alpha of 255 with scale 0.5 gives 128 (127.5
        // rounds up). Nothing clamps the product, so it stays in the 0..255 alpha range only for a
        // scale between 0 and 1.
        alpha = Math.round(alpha * scale);

        // Rebuilds the colour from the scaled alpha and the original red, green and blue.
        return Color.argb(alpha, colorR, colorG, colorB);
    }

    /**
     * Returns true when each channel, raised by the factor 1 + scale, stays strictly below 255,
     * that is, when brightening by scale would not saturate any channel. For example, with scale
     * 0.5 a channel of 170 gives exactly 255 and fails the test.
     */
    static public boolean isDarkColor(float scale, int color) {
        int colorR = Color.red(color);
        int colorG = Color.green(color);
        int colorB = Color.blue(color);

        // The comparison is strict, so a channel that reaches exactly 255 counts as not dark.
        return colorR + colorR * scale < 255.0f
                && colorG + colorG * scale < 255.0f
                && colorB + colorB * scale < 255.0f;
    }

    //Получение значений стилей
    public static int getThemeDimensionPixels(Context context, int key, int defRes) {
        // Returns a pixel size: the downloaded value when one is stored under the key's string,
        // otherwise defRes as resolved by getDimensionPixelSize. key 0 skips the preference
        // lookup.
        String resultKey = null;

        // Ensures the StyleCache singleton exists before its preferences are read.
        getThemeManager();
        String keyValue = getResourceString(context, key);
        // The resource default is resolved before the preference lookup, so defRes must be a valid
        // dimension id even when a stored value exists.
        int result = context.getResources().getDimensionPixelSize(defRes);

        // A null key string leaves resultKey null and keeps the resource size.
        if (null != keyValue) {
            resultKey = StyleCache.getPreferences().getString(keyValue, null);
        }

        // The stored string goes to parseIntOr together with the resource size, and only the value
        // it returns replaces result.
        if (null != resultKey) {
            result = androidx.mediarouter.media.CommonCalls.parseIntOr(result, resultKey);
        }

        // The stored value is used as returned by parseIntOr, with no conversion applied here.
        return result;
    }

    /**
     * Reads colours only from the StyleCache's colorCache, not directly from preferences. When the
     * cache has no entry for the key string, the bundled colour defRes is returned.
     */
    public static int getThemeColor(Context context, int key, int defRes) {
        // Obtaining the manager through getThemeManager triggers loadColors on the first call,
        // before the cache is read.
        StyleCache manager = getThemeManager();
        String keyValue = getResourceString(context, key);
        // The cache is keyed by the key string, not the resource id. key 0 makes that string null.
        Integer colorValue = manager.colorCache.get(keyValue);

        // The Integer is unboxed only when non-null. Otherwise ContextCompat resolves defRes
        // against the caller's context.
        return colorValue != null ? colorValue : androidx.core.content.ContextCompat.getColor(context, defRes);
    }

    /**
     * Converts a style key id to its lookup string, mapping 0 to null. Callers treat a null result
     * as meaning the value has no downloadable form.
     */
    public static String getResourceString(Context context, int key) {
        String result = null;

        // 0 is never a valid Android resource id, and getString would throw
        // Resources.NotFoundException for it. The guard turns it into null instead.
        if (key != 0) {
            result = context.getString(key);
        }

        return result;
    }

    //Меню
    static public void applyDefaultActionBarTint(AppCompatActivity activity) {
        // The default tint colour comes from actionbar_icons_color, which resolveTextColor maps to
        // key_topPanelLabelTextColor.
        tintActionBarIcon(activity, ColorRes.actionbar_icons_color);
    }

    /**
     * See {@link #applyDefaultActionBarTint(AppCompatActivity)}.
     */
    static public void applyTheme(AppCompatActivity activity) {
        applyDefaultActionBarTint(activity);
    }

    /**
     * Loads AppCompat's back-arrow drawable, tints it with the colour resolved for
     * iconTintDefaultResId, and installs it as the home-as-up indicator. It does nothing when the
     * drawable cannot be loaded or the activity has no support action bar.
     */
    static public void tintActionBarIcon(AppCompatActivity activity, int iconTintDefaultResId) {
        // The arrow drawable comes from the AppCompat library resources, not from the app's own
        // drawables.
        Drawable actionBarHomeDrawable = androidx.core.content.ContextCompat.getDrawable(activity, androidx.appcompat.R.drawable.abc_ic_ab_back_material);

        // Both conditions are checked first, so an activity without a support action bar is
        // skipped without error.
        if ((null != actionBarHomeDrawable) && (activity.getSupportActionBar() != null)) {
            // The id goes through resolveTextColor, so only ids it maps pick up a downloaded
            // colour; any other id tints with its own bundled colour.
            actionBarHomeDrawable.setTint(resolveTextColor(activity, iconTintDefaultResId));
            // The tint is applied before the drawable is installed, so the indicator is never
            // shown untinted.
            activity.getSupportActionBar().setHomeAsUpIndicator(actionBarHomeDrawable);
        }
    }

    /**
     * Applies the same action bar icon colour as applyDefaultActionBarTint to a drawable the
     * caller supplies. The drawable is tinted in place and not returned.
     */
    public static void tintDrawable(Context context, Drawable actionBarBackDrawable) {
        // A null drawable is ignored without error.
        if (actionBarBackDrawable != null) {
            // Uses the same colour as the back-arrow tint, key_topPanelLabelTextColor with
            // actionbar_icons_color as the fallback.
            actionBarBackDrawable.setTint(resolveTextColor(context, ColorRes.actionbar_icons_color));
        }
    }

    /**
     * See {@link #getThemeManager()}.
     */
    public static StyleCache getStyleCache() {
        // The lazy creation and the loadColors call happen there on the first use.
        return getThemeManager();
    }

    /**
     * See {@link #getThemeColor(Context, int, int)}.
     */
    public static int loadThemeColor(Context context, int key, int defRes) {
        // The fallback rules are the same, because this simply forwards to getThemeColor.
        return getThemeColor(context, key, defRes);
    }

    /**
     * See {@link #loadThemeDrawable(Context, int, int, boolean, boolean)}.
     */
    static public Drawable getDrawable(Context context, int resId, int defResId, boolean isMutable, boolean useOriginalColor) {
        // This five-argument overload forwards its arguments unchanged to loadThemeDrawable.
        return loadThemeDrawable(context, resId, defResId, isMutable, useOriginalColor);
    }

    /**
     * See {@link #loadThemeDrawable(Context, int, int, boolean, boolean)}.
     */
    static public Drawable getThemeDrawable(Context context, int resId, int defResId, boolean isMutable, boolean useOriginalColor) {
        // Forwards its arguments unchanged to loadThemeDrawable, like the getDrawable overload
        // above.
        return loadThemeDrawable(context, resId, defResId, isMutable, useOriginalColor);
    }
}
