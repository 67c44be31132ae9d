package app.format;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.resources.ColorRes;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.structures.CorpCardStatus;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Texts and colours of document statuses. The class cannot be instantiated.
 */
public final class StatusUtils {

    /**
     * Statuses of removed (deleted and recalled) documents; filters offer them as the single
     * status -2.
     */
    public static final Integer[] removedStatusIds = {7, 8};

    /** Status that stands for all removed statuses in filters. */
    private static final int REMOVED_STATUSES = -2;

    private StatusUtils() {
    }

    /**
     * Name of a document status: the "all" label for -1 (the filters' choice of every status), the
     * string "status_<status>_<documentType>" when there is one, else "status_<status>", else the
     * number itself.
     */
    public static String statusLabel(long status, String documentType) {
        Context context = MBSClient.getAppContext();
        if (status == -1) {
            return LocalizationUtils.getLocalizedString(context, StringIds.allLabel);
        }
        String name = "status_" + status;
        int id = documentType != null ? stringId(context, name + "_" + documentType) : 0;
        if (id == 0) {
            id = stringId(context, name);
        }
        return id != 0 ? LocalizationUtils.getLocalizedString(context, id) : String.valueOf(status);
    }

    /**
     * See {@link #docStatusBackgroundColor(Context, int)}.
     */
    public static int docStatusAlternateColor(Context context, int status) {
        return docStatusBackgroundColor(context, status);
    }

    /**
     * Colour behind a status label: removed documents are greyed out as archived.
     */
    public static int docStatusBackgroundColor(Context context, int status) {
        if (Arrays.asList(removedStatusIds).contains(status)) {
            return ThemeResources.getThemeColor(context, StringIds.key_archivedDocStatusColor, ColorRes.archived_doc_status_color);
        }
        return ThemeResources.getThemeColor(context, StringIds.key_secondaryTextColor, ColorRes.secondary_text_color);
    }

    /** Colour of the text on a status label. */
    public static int defaultStatusTextColor(Context context) {
        return ContextCompat.getColor(context, ColorRes.white);
    }

    /**
     * Name of the state of a fast payment system QR code: "1" active, "2" paid, "3" not active,
     * "4" overdue; any other state is shown as it is.
     */
    public static String getQRStatusText(Context context, String qrStatus) {
        int id = qrStatusTextId(qrStatus);
        return id != 0 ? LocalizationUtils.getLocalizedString(context, id) : (qrStatus != null ? qrStatus : "");
    }

    /**
     * Colour of a QR code's state: active and paid codes are green, the others take the colour of
     * the document status.
     */
    public static int getQRStatusColor(Context context, int documentStatus, String qrStatus) {
        if ("1".equals(qrStatus) || "2".equals(qrStatus)) {
            return ContextCompat.getColor(context, ColorRes.text_green);
        }
        return docStatusBackgroundColor(context, documentStatus);
    }

    /**
     * Name of the state of a tariff: 0 waits for signing, 1 waits for sending, 2 is being
     * connected, 3 is connected.
     */
    public static String tariffStatusText(int status) {
        int id;
        switch (status) {
            case 0:
                id = StringIds.tariffStatusWaitSign;
                break;
            case 1:
                id = StringIds.tariffStatusWaitSend;
                break;
            case 2:
                id = StringIds.tariffStatusProgress;
                break;
            case 3:
                id = StringIds.tariffStatusConnected;
                break;
            default:
                return "";
        }
        return LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), id);
    }

    /**
     * Replaces the removed statuses in each category by the single status -2, the way the status
     * filters offer them.
     */
    public static void fixStatusLists(Map<String, List<Integer>> categoriesStatuses) {
        if (categoriesStatuses == null) {
            return;
        }
        List<Integer> removed = Arrays.asList(removedStatusIds);
        for (List<Integer> statuses : categoriesStatuses.values()) {
            if (statuses != null && statuses.removeAll(removed)) {
                statuses.add(REMOVED_STATUSES);
            }
        }
    }

    /**
     * Which cards a corporate card petition may be made for ("CorpCard" setting
     * "<documentType>Type"): "0" or none all cards, "1" plastic cards, "2" digital cards.
     */
    public static String getSettingValue(String documentType) {
        FunctionalitySettings settings = MBSClient.getAppContext().getSettings().getFunctionalitySettings();
        return settings != null ? settings.getSettingValue(FunctionalitySettings.FUNCTIONALITY_CORP_CARD, documentType + "Type") : null;
    }

    /**
     * Whether a petition of the given type may be made for the card, by the card's state (a card
     * in use may be blocked, a blocked one unblocked) and the card category setting.
     */
    public static boolean isCorpCardAllowed(CorpCard card, String documentType) {
        String state = card.getStringValueByName(CorpCard.Fields.Status);
        boolean inUse = CorpCardStatus.IN_USE.equals(state) || CorpCardStatus.GOT_BY_CARDHOLDER.equals(state);
        if ("CorpCardBlock".equals(documentType) && !inUse
                || "CorpCardUnblock".equals(documentType) && !CorpCardStatus.BLOCKED.equals(state)) {
            return false;
        }
        String category = getSettingValue(documentType);
        boolean isDigital = card.getIntValueByName(CorpCard.Fields.IsDigital) == 1;
        if ("1".equals(category)) {
            return !isDigital;
        }
        if (CorpCard.CATEGORY_DIGITAL.equals(category)) {
            return isDigital;
        }
        return true;
    }

    private static int qrStatusTextId(String qrStatus) {
        if (qrStatus == null) {
            return 0;
        }
        switch (qrStatus) {
            case "1":
                return StringIds.qrStatusActive;
            case "2":
                return StringIds.qrStatusPaid;
            case "3":
                return StringIds.qrStatusNotActive;
            case "4":
                return StringIds.qrStatusOverdue;
            default:
                return 0;
        }
    }

    private static int stringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * See {@link #getQRStatusText(Context, String)}.
     */
    public static String qrStatusText(Context context, String qrStatus) {
        return getQRStatusText(context, qrStatus);
    }

    /**
     * See {@link #getQRStatusColor(Context, int, String)}.
     */
    public static int statusColor(Context context, int documentStatus, String qrStatus) {
        return getQRStatusColor(context, documentStatus, qrStatus);
    }

    /**
     * See {@link #getQRStatusText(Context, String)}.
     */
    public static String getQrCodeStatusName(Context context, String qrStatus) {
        return getQRStatusText(context, qrStatus);
    }

    /**
     * See {@link #docStatusBackgroundColor(Context, int)}.
     */
    public static int getStatusColor(Context context, int status) {
        return docStatusBackgroundColor(context, status);
    }

    /**
     * See {@link #defaultStatusTextColor(Context)}.
     */
    public static int getStatusTextColor(Context context) {
        return defaultStatusTextColor(context);
    }

    /**
     * See {@link #statusLabel(long, String)}.
     */
    public static String getStatusText(long status, String documentType) {
        return statusLabel(status, documentType);
    }
}
