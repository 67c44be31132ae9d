/*
 * Packs many unrelated roles into one class. The roles are license checks over a MultiRoleHolder,
 * CameraX session and device compat wrappers and quirk lookups, a use-case attach table, future
 * and result callbacks, WebView support-library forwarding, reflective field writes and
 * Reed-Solomon error correction. Each constructor fixes kind and stores that role's state in
 * object. The role methods cast object to the type they expect, so calling a method meant for
 * another role fails with ClassCastException. The license checks funnel through checkLicense and
 * isAdvancedAllowed, and most feature checks need ADVANCED before they ask for the feature's own
 * license. The long run of one-call aliases at the end forwards to these checks and adds no
 * conditions of its own.
 */
package R;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;
import android.os.Handler;
import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.WebView;

import androidx.camera.camera2.internal.OpeningCaptureSession;
import androidx.camera.camera2.internal.compat.DeviceCompatApi28;
import androidx.camera.camera2.internal.compat.quirk.AeFpsRangeLegacyQuirk;
import androidx.camera.camera2.internal.compat.quirk.CaptureSessionOnClosedNotCalledQuirk;
import androidx.camera.camera2.internal.compat.quirk.DeviceQuirks;
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk;
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk;
import androidx.camera.camera2.internal.ListedCaptureSession;
import androidx.camera.camera2.internal.SurfaceHoldingCaptureSession;
import androidx.camera.camera2.internal.CameraZoom;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.Quirks;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.StreamSpec;
import androidx.camera.core.impl.UseCaseAttachEntry;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.JobResultReceiver;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.profileinstaller.ProfileInstaller;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.structures.ServiceFeature;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.chromium.support_lib_boundary.ProxyControllerBoundaryInterface;
import org.chromium.support_lib_boundary.ServiceWorkerControllerBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.TracingControllerBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

/**
 * The interfaces are served by different roles. The zoom methods read a
 * CameraCharacteristicsCompat, onResult feeds a ProfileInstallReceiver, onValue feeds a Consumer,
 * the WebView factory methods forward to a boundary factory, and onSuccess and onFailure branch on
 * kind.
 */
public class AccountAccessChecker implements SbpOperationListener,
        androidx.camera.core.impl.utils.futures.FutureCallback, CameraZoom, JobResultReceiver,
        androidx.webkit.internal.WebViewProviderFactory {

    /**
     * Filled lazily by getInstance and never reset in the shown code; because it is public, other
     * code can also replace it.
     */
    public static AccountAccessChecker instance;

    /**
     * The shared instance gets kind 22 and a null object. Until object is assigned a
     * MultiRoleHolder with at least one non-empty map, every license check on it throws
     * IllegalStateException from checkLicense.
     */
    public static AccountAccessChecker getInstance() {
        if (instance == null) {
            instance = new AccountAccessChecker(22, false);
        }
        return instance;
    }

    /**
     * Wraps the platform CollectionItemInfo as object under kind 19; the arguments go through in
     * the same order the platform obtain method takes them.
     */
    public static AccountAccessChecker obtainCollectionItemInfo(int rowIndex, int rowSpan, int columnIndex,
            int columnSpan, boolean heading, boolean selected) {
        return new AccountAccessChecker(AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan,
                columnIndex, columnSpan, heading, selected), 19);
    }

    /**
     * The platform obtain takes hierarchical before selectionMode, so the last two parameters are
     * swapped on the way through; the result is stored under kind 18.
     */
    public static AccountAccessChecker obtainCollectionInfo(int rowCount, int columnCount, int selectionMode,
            boolean hierarchical) {
        return new AccountAccessChecker(AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount,
                hierarchical, selectionMode), 18);
    }

    /**
     * Sets only kind, so object stays null until a caller assigns it through the public field.
     */
    public AccountAccessChecker(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * Takes role state that is built elsewhere. The casts in this class expect, for example, a
     * MultiRoleHolder for license checks, a CameraCharacteristicsCompat for getMaxZoom, a
     * GaloisField for correctErrors and a Completer for the default future callbacks.
     */
    public AccountAccessChecker(Object o, int kind) {
        this.kind = kind;
        object = o;
    }

    /**
     * Kind 6 holds an AtomicInteger that starts at zero.
     */
    public AccountAccessChecker(counter.CounterOwner owner) {
        kind = 6;
        object = new AtomicInteger(0);
    }

    /**
     * Only kinds 12, 13 and 23 get a dedicated object; every other value falls through to the
     * shared default value.
     */
    public AccountAccessChecker(int kind) {
        this.kind = kind;
        switch (kind) {
            case 12:
                // DeviceQuirks.get returns null when the device has no such quirk, so object can
                // be null for kind 12, and likewise for kind 13 below.
                object = DeviceQuirks.get(SmallDisplaySizeQuirk.class);
                return;
            case 13:
                object = DeviceQuirks
                        .get(ExtraSupportedSurfaceCombinationsQuirk.class);
                return;
            case 23:
                // Kind 23 starts with an empty deque.
                object = new ArrayDeque<>();
                return;
            default:
                object = defaults.Defaults.DEFAULT_VALUE;
                return;
        }
    }

    /**
     * Kind 14 looks up one quirk; every other kind resolves the legacy AE FPS range quirk instead.
     */
    public AccountAccessChecker(Quirks deviceQuirks, int kind) {
        this.kind = kind;
        switch (kind) {
            case 14:
                this.object = deviceQuirks
                        .get(CaptureSessionOnClosedNotCalledQuirk.class);
                return;
            default:
                {
                    // When the device has no AeFpsRangeLegacyQuirk, object becomes null rather
                    // than a range, so readers must handle null.
                    AeFpsRangeLegacyQuirk quirk = deviceQuirks.get(AeFpsRangeLegacyQuirk.class);
                    if (quirk == null) {
                        this.object = null;
                    } else {
                        this.object = quirk.getTargetAeFpsRange();
                    }
                    return;
                }
        }
    }

    /**
     * Kind 7 wraps the session in the compat class that fits the running API level.
     */
    public AccountAccessChecker(CameraCaptureSession session, Handler handler) {
        kind = 7;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            object = new androidx.camera.camera2.internal.compat.CaptureSessionCompatApi28(session, null);
        } else {
            // Below API 28 the wrapper carries the handler inside CompatHandlerParams; the API 28
            // path passes null in that slot instead.
            object = new androidx.camera.camera2.internal.compat.CaptureSessionCompatBelowApi28(session,
                    new androidx.camera.camera2.internal.compat.CompatHandlerParams(handler));
        }
    }

    /**
     * Kind 17 holds an empty insertion-ordered table of name to UseCaseAttachEntry. isEnabled,
     * updateEntry and the getEnabled methods read and change it.
     */
    public AccountAccessChecker(String cameraId) {
        kind = 17;
        object = new LinkedHashMap<>();
    }

    /**
     * Kind 9 wraps the camera device in a compat class chosen by API level, the same split as the
     * session constructor.
     */
    public AccountAccessChecker(CameraDevice device, Handler handler) {
        kind = 9;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Only this API 28 path rejects a null device at once, with NullPointerException.
            object = new DeviceCompatApi28(Objects.requireNonNull(device), null);
        } else {
            object = new androidx.camera.camera2.internal.compat.DeviceCompatBelowApi28(device,
                    new androidx.camera.camera2.internal.compat.CompatHandlerParams(handler));
        }
    }

    /**
     * Kind 29 holds a reflected field for setFieldValue.
     */
    public AccountAccessChecker(Field field) {
        kind = 29;
        this.object = field;
        // Lifting the access check here lets setFieldValue write fields that normal Java access
        // rules would block.
        field.setAccessible(true);
    }

    /**
     * The gate for the license methods: it returns normally only when isAvailable is true, and
     * otherwise throws IllegalStateException.
     */
    public void checkLicense() {
        if (!isAvailable()) {
            throw new IllegalStateException("License manager is currently unavailable.");
        }
    }

    /**
     * Available means object is a non-null MultiRoleHolder and at least one of its x, y and z maps
     * has an entry. A holder with all three maps empty counts as unavailable, and a non-holder
     * object fails the cast.
     */
    public boolean isAvailable() {
        com.google.android.gms.gcm.MultiRoleHolder license = (com.google.android.gms.gcm.MultiRoleHolder) this.object;
        return license != null && (!((Map) license.x).isEmpty() || !((HashMap) license.y).isEmpty()
                || !((HashMap) license.z).isEmpty());
    }

    /**
     * Shared pattern of the customer-level checks: checkLicense, then ADVANCED for the customer,
     * then the feature's own customer license. The && stops at the first false, so the feature
     * license is not read when ADVANCED is missing.
     */
    public boolean isCreditsAllowed(String customerId) {
        checkLicense();
        return isAdvancedAllowed(customerId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasCustomerLicense(customerId, ClientFeature.CREDITS);
    }

    /**
     * Branch-level variant: both ADVANCED and the feature are looked up with hasBranchLicense for
     * this customer and branch pair, not at customer level.
     */
    public boolean isCreditsAllowed(String customerId, String branchId) {
        checkLicense();
        return isAdvancedAllowed(customerId, branchId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasBranchLicense(customerId, branchId, ClientFeature.CREDITS);
    }

    public boolean isReferencesAllowed(String customerId) {
        checkLicense();
        return isAdvancedAllowed(customerId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasCustomerLicense(customerId, ClientFeature.REFERENCES);
    }

    public boolean isReferencesAllowed(String customerId, String branchId) {
        checkLicense();
        return isAdvancedAllowed(customerId, branchId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasBranchLicense(customerId, branchId, ClientFeature.REFERENCES);
    }

    public boolean isSbpPaymentAllowed(String customerId) {
        checkLicense();
        return isAdvancedAllowed(customerId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasCustomerLicense(customerId, ClientFeature.SBP_PAYMENT);
    }

    public boolean isSbpPaymentAllowed(String customerId, String branchId) {
        checkLicense();
        return isAdvancedAllowed(customerId, branchId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasBranchLicense(customerId, branchId, ClientFeature.SBP_PAYMENT);
    }

    /**
     * Only a customer-level form exists for back payments.
     */
    public boolean isSbpBackPaymentAllowed(String customerId) {
        checkLicense();
        return isAdvancedAllowed(customerId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasCustomerLicense(customerId, ClientFeature.SBP_BACK_PAYMENT);
    }

    public boolean isSbpPaymentB2BAllowed(String customerId) {
        checkLicense();
        return isAdvancedAllowed(customerId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasCustomerLicense(customerId, ClientFeature.SBP_PAYMENT_B2B);
    }

    public boolean isSbpPaymentB2BAllowed(String customerId, String branchId) {
        checkLicense();
        return isAdvancedAllowed(customerId, branchId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasBranchLicense(customerId, branchId, ClientFeature.SBP_PAYMENT_B2B);
    }

    public boolean isSbpQrAllowed(String customerId) {
        checkLicense();
        return isAdvancedAllowed(customerId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasCustomerLicense(customerId, ClientFeature.SBP_QR);
    }

    public boolean isSbpQrAllowed(String customerId, String branchId) {
        checkLicense();
        return isAdvancedAllowed(customerId, branchId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasBranchLicense(customerId, branchId, ClientFeature.SBP_QR);
    }

    public boolean isSbpQrB2BAllowed(String customerId) {
        checkLicense();
        return isAdvancedAllowed(customerId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasCustomerLicense(customerId, ClientFeature.SBP_QR_B2B);
    }

    public boolean isSbpQrB2BAllowed(String customerId, String branchId) {
        checkLicense();
        return isAdvancedAllowed(customerId, branchId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasBranchLicense(customerId, branchId, ClientFeature.SBP_QR_B2B);
    }

    /**
     * ADVANCED is still required. The app-wide setting is read only when the TRAFFIC_LIGHT license
     * is missing, and it can grant the feature without that license.
     */
    public boolean isTrafficLightAllowed(String customerId) {
        checkLicense();
        return isAdvancedAllowed(customerId)
                && (((com.google.android.gms.gcm.MultiRoleHolder) object).hasCustomerLicense(customerId, ClientFeature.TRAFFIC_LIGHT)
                || MBSClient.getAppContext().getSettings().getFeatures().isTrafficLightAllowedAnyWay());
    }

    /**
     * Same rule at branch level. The isTrafficLightAllowedAnyWay setting is global, so it applies
     * to every branch alike.
     */
    public boolean isTrafficLightAllowed(String customerId, String branchId) {
        checkLicense();
        return isAdvancedAllowed(customerId, branchId)
                && (((com.google.android.gms.gcm.MultiRoleHolder) object).hasBranchLicense(customerId, branchId, ClientFeature.TRAFFIC_LIGHT)
                || MBSClient.getAppContext().getSettings().getFeatures().isTrafficLightAllowedAnyWay());
    }

    /**
     * Walks the customer's accounts in list order and returns true on the first one that passes
     * isCurrencyConversionAllowed. A customer with no accounts gives false. The list is cast to
     * ArrayList.
     */
    public boolean anyCurConversionAllowed(String customerId) {
        for (Account account : (ArrayList<Account>) MBSClient.getAppContext().getMainDataManager().bankData
                .getAccountsByCustomer(customerId)) {
            if (isCurrencyConversionAllowed(account)) {
                return true;
            }
        }
        return false;
    }

    /**
     * See {@link #anyCurConversionAllowed(String)}.
     */
    public boolean canExchangeCurrency(String customerId) {
        return anyCurConversionAllowed(customerId);
    }

    /**
     * Checked at the account's own customer and branch. When ADVANCED is missing there it returns
     * false at once; otherwise CUR_TRANSFER and CURRENCY_ACCOUNTS must both hold at that branch.
     */
    public boolean isCurTransferAllowed(Account account) {
        if (isAdvancedAllowed(account.getCustomerBankRecordId(), account.getBranchBankRecordId())) {
            checkLicense();
            return ((com.google.android.gms.gcm.MultiRoleHolder) object).hasBranchLicense(account.getCustomerBankRecordId(),
                    account.getBranchBankRecordId(), ClientFeature.CUR_TRANSFER) && isCurrencyAccountsAllowed(account);
        }
        return false;
    }

    /**
     * Same walk as anyCurConversionAllowed, but each account must pass isCurTransferAllowed; no
     * accounts gives false.
     */
    public boolean anyCurTransferAllowed(String customerId) {
        for (Account account : (ArrayList<Account>) MBSClient.getAppContext().getMainDataManager().bankData
                .getAccountsByCustomer(customerId)) {
            if (isCurTransferAllowed(account)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAdditionalAccountsAllowed(String customerId) {
        checkLicense();
        return isAdvancedAllowed(customerId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasCustomerLicense(customerId, ClientFeature.ADDITIONAL_ACCOUNTS);
    }

    public boolean isAdditionalAccountsAllowed(String customerId, String branchId) {
        checkLicense();
        return isAdvancedAllowed(customerId, branchId) && ((com.google.android.gms.gcm.MultiRoleHolder) object)
                .hasBranchLicense(customerId, branchId, ClientFeature.ADDITIONAL_ACCOUNTS);
    }

    /**
     * Has no direct checkLicense, but isAdvancedAllowed runs it first. Three branch licenses must
     * all hold, for example ADVANCED and CUR_CONVERSION without CURRENCY_ACCOUNTS gives false.
     */
    public boolean isCurrencyConversionAllowed(Account account) {
        return isAdvancedAllowed(account.getCustomerBankRecordId(), account.getBranchBankRecordId())
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasBranchLicense(account.getCustomerBankRecordId(),
                account.getBranchBankRecordId(), ClientFeature.CUR_CONVERSION) && isCurrencyAccountsAllowed(account);
    }

    /**
     * Unlike most checks this one needs no ADVANCED; only the RESTRICTIONS license at the
     * account's branch counts.
     */
    public boolean isRestrictionsAllowed(Account account) {
        checkLicense();
        return ((com.google.android.gms.gcm.MultiRoleHolder) object).hasBranchLicense(account.getCustomerBankRecordId(),
                account.getBranchBankRecordId(), ClientFeature.RESTRICTIONS);
    }

    /**
     * Whether the account's restrictions are shown; see {@link #isRestrictionsAllowed(Account)}.
     */
    public boolean isRestricted(Account account) {
        return isRestrictionsAllowed(account);
    }

    /**
     * Needs only CANCELLATION_REQUEST at the account's branch; ADVANCED is not consulted.
     */
    public boolean isCancellationRequestAllowed(Account account) {
        checkLicense();
        return ((com.google.android.gms.gcm.MultiRoleHolder) object).hasBranchLicense(account.getCustomerBankRecordId(),
                account.getBranchBankRecordId(), ClientFeature.CANCELLATION_REQUEST);
    }

    /**
     * Whether the account's documents may be revoked (a cancellation request at its branch); see
     * {@link #isCancellationRequestAllowed(Account)}.
     */
    public boolean hasAccess(Account account) {
        return isCancellationRequestAllowed(account);
    }

    /**
     * Needs only DOC_FLOW at the account's branch, without ADVANCED.
     */
    public boolean isDocFlowAllowed(Account account) {
        checkLicense();
        return ((com.google.android.gms.gcm.MultiRoleHolder) object).hasBranchLicense(account.getCustomerBankRecordId(),
                account.getBranchBankRecordId(), ClientFeature.DOC_FLOW);
    }

    /**
     * Customer-level FREE_DOC_FROM_BANK alone decides; ADVANCED is not consulted.
     */
    public boolean isFreeDocFromBankAllowed(String customerId) {
        checkLicense();
        return ((com.google.android.gms.gcm.MultiRoleHolder) object).hasCustomerLicense(customerId, ClientFeature.FREE_DOC_FROM_BANK);
    }

    /**
     * No direct checkLicense here; the first call, isAdvancedAllowed, still throws
     * IllegalStateException before object is cast when no license data is held.
     */
    public boolean isCorpCardsAllowed(String customerId) {
        return isAdvancedAllowed(customerId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasCustomerLicense(customerId, ClientFeature.CORP_CARDS);
    }

    public boolean isCorpCardsAllowed(String customerId, String branchId) {
        return isAdvancedAllowed(customerId, branchId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasBranchLicense(customerId, branchId, ClientFeature.CORP_CARDS);
    }

    /**
     * Same reliance on isAdvancedAllowed for the availability check, here for DIGITAL_CARDS.
     */
    public boolean isDigitalCardsAllowed(String customerId) {
        return isAdvancedAllowed(customerId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasCustomerLicense(customerId, ClientFeature.DIGITAL_CARDS);
    }

    public boolean isDigitalCardsAllowed(String customerId, String branchId) {
        return isAdvancedAllowed(customerId, branchId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasBranchLicense(customerId, branchId, ClientFeature.DIGITAL_CARDS);
    }

    /**
     * PAY_CONTROL exists only at customer level and reaches checkLicense through
     * isAdvancedAllowed.
     */
    public boolean isPayControlAllowed(String customerId) {
        return isAdvancedAllowed(customerId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasCustomerLicense(customerId, ClientFeature.PAY_CONTROL);
    }

    /**
     * Branch form of the deposit check; the customer form is declared further down.
     */
    public boolean isDepositAllowed(String customerId, String branchId) {
        checkLicense();
        return isAdvancedAllowed(customerId, branchId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasBranchLicense(customerId, branchId, ClientFeature.DEPOSIT);
    }

    /**
     * PHOTO_PAY is checked only at customer level, after ADVANCED.
     */
    public boolean isPhotoPayAllowed(String customerId) {
        return isAdvancedAllowed(customerId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasCustomerLicense(customerId, ClientFeature.PHOTO_PAY);
    }

    /**
     * See {@link #isPhotoPayAllowed(String)}.
     */
    public boolean canCreatePhotoPayment(String customerId) {
        return isPhotoPayAllowed(customerId);
    }

    public boolean isDepositAllowed(String customerId) {
        checkLicense();
        return isAdvancedAllowed(customerId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasCustomerLicense(customerId, ClientFeature.DEPOSIT);
    }

    public boolean isServiceManagementAllowed(String customerId) {
        checkLicense();
        return isAdvancedAllowed(customerId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasCustomerLicense(customerId, ClientFeature.SERVICE_MANAGEMENT);
    }

    public boolean isServiceManagementAllowed(String customerId, String branchId) {
        checkLicense();
        return isAdvancedAllowed(customerId, branchId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasBranchLicense(customerId, branchId, ClientFeature.SERVICE_MANAGEMENT);
    }

    public boolean isNsoAllowed(String customerId) {
        checkLicense();
        return isAdvancedAllowed(customerId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasCustomerLicense(customerId, ClientFeature.NSO);
    }

    public boolean isNsoAllowed(String customerId, String branchId) {
        checkLicense();
        return isAdvancedAllowed(customerId, branchId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasBranchLicense(customerId, branchId, ClientFeature.NSO);
    }

    /**
     * Needs three customer licenses: ADVANCED, SERVICE_MANAGEMENT and ONE_TIME_SERVICE. A customer
     * with SERVICE_MANAGEMENT alone gets true from isServiceManagementAllowed but false here.
     */
    public boolean isServiceManagementOneTimeAllowed(String customerId) {
        checkLicense();
        return isAdvancedAllowed(customerId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasCustomerLicense(customerId, ClientFeature.SERVICE_MANAGEMENT)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasCustomerLicense(customerId, ClientFeature.ONE_TIME_SERVICE);
    }

    /**
     * The same three licenses, each looked up for this branch.
     */
    public boolean isServiceManagementOneTimeAllowed(String customerId, String branchId) {
        checkLicense();
        return isAdvancedAllowed(customerId, branchId)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasBranchLicense(customerId, branchId, ClientFeature.SERVICE_MANAGEMENT)
                && ((com.google.android.gms.gcm.MultiRoleHolder) object).hasBranchLicense(customerId, branchId, ClientFeature.ONE_TIME_SERVICE);
    }

    /**
     * The base gate for customer-level features: most feature checks and many aliases end here.
     */
    public boolean isAdvancedAllowed(String customerId) {
        checkLicense();
        return ((com.google.android.gms.gcm.MultiRoleHolder) object).hasCustomerLicense(customerId, ClientFeature.ADVANCED);
    }

    /**
     * Whether the customer may send the documents' actions; see {@link #isAdvancedAllowed(String)}.
     */
    public boolean canUseActions(String customerId) {
        return isAdvancedAllowed(customerId);
    }

    /**
     * Branch counterpart of the base gate; the Account-based checks call it with the account's own
     * customer and branch ids.
     */
    public boolean isAdvancedAllowed(String customerId, String branchId) {
        checkLicense();
        return ((com.google.android.gms.gcm.MultiRoleHolder) object).hasBranchLicense(customerId, branchId, ClientFeature.ADVANCED);
    }

    /**
     * Whether the customer is served at the branch: the bank's advanced services there, which
     * every product's offer to the customer at a branch needs; see
     * {@link #isAdvancedAllowed(String, String)}.
     */
    public boolean hasAccess(String customerId, String branchId) {
        return isAdvancedAllowed(customerId, branchId);
    }

    /**
     * Needs only CURRENCY_ACCOUNTS at the account's branch. It is also the last condition of both
     * currency conversion and currency transfer.
     */
    public boolean isCurrencyAccountsAllowed(Account account) {
        checkLicense();
        return ((com.google.android.gms.gcm.MultiRoleHolder) object).hasBranchLicense(account.getCustomerBankRecordId(),
                account.getBranchBankRecordId(), ClientFeature.CURRENCY_ACCOUNTS);
    }

    /**
     * The only check that goes through hasService with a ServiceFeature rather than a
     * ClientFeature license lookup. It also skips ADVANCED.
     */
    public boolean isCurConversionDealsAllowed(String customerId) {
        checkLicense();
        return ((com.google.android.gms.gcm.MultiRoleHolder) object).hasService(customerId, ServiceFeature.CUR_CONVERSION_DEALS);
    }

    @Override
    public float getMaxZoom() {
        // Object must be a CameraCharacteristicsCompat for this role.
        final Float maxZoom = ((androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat) object)
                .get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);

        // A device that reports no maximum digital zoom is treated as having none, so 1.0 is
        // returned.
        if (maxZoom == null) {
            return 1.0f;
        }

        // Values below 1.0 are raised to 1.0, for example a reported 0.5 gives 1.0, while 8.0
        // passes through. This keeps the maximum at or above getMinZoom.
        if (maxZoom < 1.0f) {
            return 1.0f;
        }

        return maxZoom;
    }

    @Override
    public float getMinZoom() {
        // Fixed lower bound, so the zoom range is always [1.0, getMaxZoom()] and never inverted.
        return 1.0f;
    }

    @Override
    public void onCaptureResult(TotalCaptureResult totalCaptureResult) {
    }

    /**
     * Whatever the code, it ends up in setResultCode on the ProfileInstallReceiver held in object.
     */
    @Override
    public void onResult(int resultCode, Serializable data) {
        // For these three results, data must be a Throwable or null, or the cast throws.
        if (resultCode == ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND
                || resultCode == ProfileInstaller.RESULT_IO_EXCEPTION
                || resultCode == ProfileInstaller.RESULT_PARSE_EXCEPTION) {
            final Throwable th = (Throwable) data;
        }
        ((ProfileInstallReceiver) object).setResultCode(resultCode);
    }

    /**
     * Hands every value straight to the Consumer held in object.
     */
    @Override
    public void onValue(Object o) {
        ((androidx.core.util.Consumer) object).accept(o);
    }

    /**
     * Returns the feature names array exactly as the boundary factory gives it, with no proxy
     * wrapping.
     */
    @Override
    public String[] getWebViewFeatures() {
        return ((WebViewProviderFactoryBoundaryInterface) object).getSupportedFeatures();
    }

    @Override
    public void whenStartupDone(startup.StartupCallback callback) {
    }

    /**
     * The boundary factory returns a raw handler. castToSuppLibClass wraps it in a proxy typed as
     * the requested boundary interface; the getters below follow the same pattern.
     */
    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                WebkitToCompatConverterBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) object).getWebkitToCompatConverter());
    }

    /**
     * Each call asks the boundary factory for a provider for this one WebView and wraps the
     * result.
     */
    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebViewProviderBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) object).createWebView(webView));
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(StaticsBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) object).getStatics());
    }

    @Override
    public ServiceWorkerControllerBoundaryInterface getServiceWorkerController() {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(ServiceWorkerControllerBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) object).getServiceWorkerController());
    }

    @Override
    public TracingControllerBoundaryInterface getTracingController() {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(TracingControllerBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) object).getTracingController());
    }

    @Override
    public ProxyControllerBoundaryInterface getProxyController() {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(ProxyControllerBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) object).getProxyController());
    }

    @Override
    public void resetZoom() {

    }

    @Override
    public void onError() {

    }

    /**
     * Kind 3 closes an opening session, kind 5 releases a listed session and the sessions created
     * before it, and any other kind completes a future.
     */
    @Override
    public void onFailure(final Throwable th) {
        switch (kind) {
            case 3:
                OpeningCaptureSession session = (OpeningCaptureSession) object;
                // State is read and changed under session.lock. A cancellation never triggers finishClose(),
                // only other failures in state ordinals 3, 5 or 6.
                synchronized (session.lock) {
                    // The opener is stopped first, whatever the session state, and before the
                    // state is checked.
                    session.opener.stop();
                    int ordinal = session.state.ordinal();
                    if ((ordinal == 3 || ordinal == 5 || ordinal == 6) && !(th instanceof CancellationException)) {
                        Objects.toString(session.state);
                        session.finishClose();
                    }
                }
                return;
            case 5:
                {
                    // Both casts target the same object, which must be a
                    // SurfaceHoldingCaptureSession for kind 5.
                    ListedCaptureSession captureSession = (ListedCaptureSession) object;
                    SurfaceHoldingCaptureSession sessionImpl = (SurfaceHoldingCaptureSession) captureSession;
                    // Each held surface is decremented once and the list is then set to null. A
                    // session released twice therefore does not decrement its surfaces again.
                    synchronized (sessionImpl.lock) {
                        List surfaces = sessionImpl.heldSurfaces;
                        if (surfaces != null) {
                            for (DeferrableSurface surface : (List<DeferrableSurface>) surfaces) {
                                surface.decrementUseCount();
                            }
                            sessionImpl.heldSurfaces = null;
                        }
                    }
                    // The request monitor is stopped after the lock is released.
                    sessionImpl.requestMonitor.stop();
                    androidx.camera.camera2.internal.CameraCaptureSessions repository = captureSession.repository;
                    // Sessions created before the failed one are released too
                    for (ListedCaptureSession other : repository.getCreatingSessions()) {
                        // Stops at the failed session, so sessions created after it are left
                        // alone. For example, with creating sessions [A, B, C] and B failing, A is
                        // released here, B above, and C stays as it is.
                        if (other == captureSession) {
                            break;
                        }
                        SurfaceHoldingCaptureSession otherImpl = (SurfaceHoldingCaptureSession) other;
                        synchronized (otherImpl.lock) {
                            List surfaces = otherImpl.heldSurfaces;
                            if (surfaces != null) {
                                for (DeferrableSurface surface : (List<DeferrableSurface>) surfaces) {
                                    surface.decrementUseCount();
                                }
                                otherImpl.heldSurfaces = null;
                            }
                        }
                        otherImpl.requestMonitor.stop();
                    }
                    // Only the failed session leaves the creating list, and that change is made
                    // under the repository lock.
                    synchronized (repository.lock) {
                        repository.creatingSessions.remove(captureSession);
                    }
                    return;
                }
            default:
                {
                    // In the default role, object is the Completer of a CallbackToFutureAdapter
                    // future.
                    CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) object;
                    // Only a timeout fails the future. Any other failure completes it with an
                    // empty list, so callers see "no results" instead of an error.
                    if (th instanceof TimeoutException) {
                        completer.setException(th);
                    } else {
                        completer.set(Collections.emptyList());
                    }
                    return;
                }
        }
    }

    @Override
    public void onSuccess(final Object res) {
        // Kinds 3 and 5 ignore success; only the default role passes a result on.
        switch (this.kind) {
            case 3:
                {
                    Void v = (Void) res;
                    return;
                }
            case 5:
                {
                    Void v = (Void) res;
                    return;
                }
            default:
                {
                    final List l = (List) res;
                    // A null result throws NullPointerException here, before the completer is
                    // touched.
                    l.getClass();
                    // The completer gets its own copy, so later changes to the caller's list do
                    // not reach the future's result.
                    ArrayList list = new ArrayList<>(l);
                    ((CallbackToFutureAdapter.Completer) this.object).set(list);
                    return;
                }
        }
    }

    /**
     * Reads the kind 17 table: unknown names give false, and known names report their attached
     * flag.
     */
    public boolean isEnabled(String str) {
        LinkedHashMap entries = (LinkedHashMap) object;
        if (!entries.containsKey(str)) {
            return false;
        }
        return ((UseCaseAttachEntry) entries.get(str)).attached;
    }

    /**
     * Only replaces entries that already exist, so unknown names are ignored and never added.
     */
    public void updateEntry(String name, SessionConfig key, UseCaseConfig helper, StreamSpec value, List list) {
        LinkedHashMap entries = (LinkedHashMap) object;
        if (!entries.containsKey(name)) {
            return;
        }
        UseCaseAttachEntry staticCamera = new UseCaseAttachEntry(key, helper, value, list);
        UseCaseAttachEntry entry = (UseCaseAttachEntry) entries.get(name);
        // The new entry takes over the old attached and active flags, so updating configs neither
        // detaches nor deactivates a use case.
        staticCamera.attached = entry.attached;
        staticCamera.active = entry.active;
        entries.put(name, staticCamera);
    }

    /**
     * Despite the name, it collects the SessionConfig of each attached entry, in insertion order,
     * and returns an unmodifiable view.
     */
    public Collection getEnabledNames() {
        ArrayList ret = new ArrayList<>();
        for (final Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) object).entrySet()) {
            if (((UseCaseAttachEntry) entry.getValue()).attached) {
                ret.add(((UseCaseAttachEntry) entry.getValue()).sessionConfig);
            }
        }
        return Collections.unmodifiableCollection(ret);
    }

    /**
     * Collects the UseCaseConfig of each attached entry, in insertion order, as an unmodifiable
     * view.
     */
    public Collection getEnabledValues() {
        ArrayList ret = new ArrayList<>();
        for (final Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) object).entrySet()) {
            if (((UseCaseAttachEntry) entry.getValue()).attached) {
                ret.add(((UseCaseAttachEntry) entry.getValue()).useCaseConfig);
            }
        }
        return Collections.unmodifiableCollection(ret);
    }

    /**
     * Adds each attached entry's SessionConfig to one ValidatingBuilder, in insertion order, and
     * returns the builder unbuilt. With no attached entries it returns an empty builder.
     */
    public SessionConfig.ValidatingBuilder getEnabledAccounts() {
        SessionConfig.ValidatingBuilder enabledValues = new SessionConfig.ValidatingBuilder();
        ArrayList selectedValues = new ArrayList<>();
        for (final Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) object).entrySet()) {
            UseCaseAttachEntry value = (UseCaseAttachEntry) entry.getValue();
            if (value.attached) {
                enabledValues.add(value.sessionConfig);
                selectedValues.add((String) entry.getKey());
            }
        }
        selectedValues.toString();
        return enabledValues;
    }

    // Selects which role this instance plays; the meaning of object depends on it
    public final int kind;

    /**
     * Holds the state of the role that kind selects. Methods cast it without checking, so its
     * runtime type must match the role they belong to.
     */
    public Object object;

    /**
     * Needs a kind 29 instance. The field was made accessible in the constructor, and target must
     * be an object that declares that field.
     */
    public void setFieldValue(Serializable target, Object value) {
        try {
            ((Field) object).set(target, value);
        } catch (IllegalAccessException iae) {
            // The checked IllegalAccessException becomes an unchecked AssertionError, so callers
            // need no throws clause.
            throw new AssertionError(iae);
        }
    }

    // Reed-Solomon decoding: syndromes, Euclidean algorithm, Chien search and Forney's formula
    public void correctErrors(int eccBytesLength, int[] received) throws ReedSolomonException {
        // Coefficients is the same array as received until leading zeros are stripped. Corrections
        // at the end are always applied to received, in place.
        int[] coefficients = received;
        // An empty codeword is rejected before any field arithmetic.
        if (received.length == 0) {
            throw new IllegalArgumentException();
        }

        // Leading zero coefficients are dropped before the polynomial is evaluated
        if (received.length > 1 && received[0] == 0) {
            // Skips leading zeros, so [0, 0, 5, 3] is evaluated as [5, 3]. Error positions are
            // later counted from the end of received, so this trimming does not shift them.
            int cpos = 1;
            while (cpos < received.length && received[cpos] == 0) {
                cpos++;
            }

            // An all-zero codeword collapses to the single coefficient 0.
            if (cpos == received.length) {
                coefficients = new int[] { 0 };
            } else {
                int size = received.length - cpos;
                coefficients = new int[size];
                System.arraycopy(received, cpos, coefficients, 0, size);
            }
        }

        int numEccBytes = eccBytesLength;
        int[] syndromeCoefficients = new int[numEccBytes];
        boolean noError = true;
        // Object must be the GaloisField for this role; its exp and log tables and generator base
        // drive every step below.
        reedsolomon.GaloisField field = (reedsolomon.GaloisField) object;
        for (int i = 0; i < numEccBytes; i++) {
            // The i-th syndrome evaluates the codeword at alpha to the power (generatorBase + i),
            // read from the exp table.
            int current = field.expTable[field.generatorBase + i];

            int evaluate;
            if (current == 0) {
                // evaluating at 0 gives the constant term
                evaluate = coefficients[coefficients.length - 1];
            } else if (current == 1) {
                // evaluating at 1 gives the sum of all coefficients
                evaluate = 0;
                // Addition in a binary extension field is XOR, so XOR-ing every coefficient gives
                // the value at 1.
                for (int k = 0; k < coefficients.length; k++) {
                    int coefficient = coefficients[k];
                    reedsolomon.GaloisField defaultField = reedsolomon.GaloisField.DEFAULT_FIELD;
                    evaluate ^= coefficient;
                }
            } else {
                // Horner's method
                evaluate = coefficients[0];
                for (int k = 1; k < coefficients.length; k++) {
                    // Each step multiplies the running value by x and adds the next coefficient.
                    // For example [2, 3] gives multiply(x, 2) XOR 3.
                    evaluate = field.multiply(current, evaluate) ^ coefficients[k];
                }
            }

            // The syndrome for i = 0 goes to the last slot, which is the constant term of the
            // syndrome polynomial.
            syndromeCoefficients[(numEccBytes - 1) - i] = evaluate;
            if (evaluate != 0) {
                noError = false;
            }
        }
        // All syndromes zero means the codeword is valid, so received is returned untouched.
        if (noError) {
            return;
        }

        // The extended Euclidean algorithm starts from x^numEccBytes and the syndrome polynomial.
        reedsolomon.GfPolynomial rLast = new reedsolomon.GfPolynomial(field, syndromeCoefficients);
        reedsolomon.GfPolynomial r = field.buildMonomial(numEccBytes, 1);
        // The swap makes rLast the one with the higher degree before the division loop starts.
        if (r.degree() >= rLast.degree()) {
            reedsolomon.GfPolynomial temp = r;
            r = rLast;
            rLast = temp;
        }
        reedsolomon.GfPolynomial zero = field.zero;
        reedsolomon.GfPolynomial t = field.one;
        reedsolomon.GfPolynomial tLast = zero;
        // The loop stops once the remainder degree falls below half the ECC count. For example,
        // with 10 ECC symbols it runs while the degree is 5 or more, which allows at most 5 errors
        // to be located.
        while (r.degree() >= numEccBytes / 2) {
            // A zero divisor would make the division below impossible, so it is reported as an
            // uncorrectable codeword.
            if (r.isZero()) {
                throw new ReedSolomonException("r_{i-1} was zero");
            }
            // The inverse of r's leading coefficient turns each division step into a
            // multiplication.
            int dltInverse = field.inverse(r.getCoefficient(r.degree()));
            reedsolomon.GfPolynomial q = zero;
            // Polynomial long division of rLast by r. Each pass cancels rLast's leading term and
            // adds that term to the quotient q.
            while (rLast.degree() >= r.degree() && !rLast.isZero()) {
                int degreeDiff = rLast.degree() - r.degree();
                int scale = field.multiply(rLast.getCoefficient(rLast.degree()), dltInverse);
                q = q.addOrSubtract(field.buildMonomial(degreeDiff, scale));
                rLast = rLast.addOrSubtract(r.multiplyByMonomial(degreeDiff, scale));
            }
            // Updates the locator sequence as t_new = q*t + t_last, since subtraction equals
            // addition in this field.
            reedsolomon.GfPolynomial tNew = q.multiply(t).addOrSubtract(tLast);
            // If the division did not lower the degree, the field arithmetic is inconsistent, so
            // it stops with IllegalStateException.
            if (rLast.degree() >= r.degree()) {
                throw new IllegalStateException("Division algorithm failed to reduce polynomial?");
            }
            reedsolomon.GfPolynomial remainder = rLast;
            rLast = r;
            r = remainder;
            tLast = t;
            t = tNew;
        }

        // Sigma must be scaled so that sigma(0) = 1. A zero constant term cannot be scaled and is
        // reported as uncorrectable.
        int sigmaTildeAtZero = t.getCoefficient(0);
        if (sigmaTildeAtZero == 0) {
            throw new ReedSolomonException("sigmaTilde(0) was zero");
        }
        reedsolomon.GfPolynomial[] sigmaOmega = new reedsolomon.GfPolynomial[2];
        int inverse = field.inverse(sigmaTildeAtZero);
        // Omega is scaled by the same inverse so that the sigma and omega pair stays consistent.
        sigmaOmega[0] = t.multiplyByScalar(inverse);
        sigmaOmega[1] = r.multiplyByScalar(inverse);

        reedsolomon.GfPolynomial sigma = sigmaOmega[0];
        reedsolomon.GfPolynomial omega = sigmaOmega[1];

        // The locator's degree is the number of errors assumed.
        int numErrors = sigma.degree();
        int[] errorLocations;
        // For a single error, sigma = 1 + X*x has its root at 1/X, so the location X is the x
        // coefficient itself and no search is needed.
        if (numErrors == 1) {
            errorLocations = new int[] { sigma.getCoefficient(1) };
        } else {
            errorLocations = new int[numErrors];
            int found = 0;
            // Chien search: each nonzero field element i is tried, and every root i yields the
            // location inverse(i). The search stops early once all roots are found.
            for (int i = 1; i < field.size && found < numErrors; i++) {
                if (sigma.evaluateAt(i) == 0) {
                    errorLocations[found] = field.inverse(i);
                    found++;
                }
            }
            // Fewer roots than the degree means more errors than the code can correct.
            if (found != numErrors) {
                throw new ReedSolomonException("Error locator degree does not match number of roots");
            }
        }

        int errorCount = errorLocations.length;
        int[] errorMagnitudes = new int[errorCount];
        // Forney's formula: the magnitude is omega(Xi^-1) divided by the product over j != i of (1
        // - Xj*Xi^-1).
        for (int i = 0; i < errorCount; i++) {
            int xiInverse = field.inverse(errorLocations[i]);
            int denominator = 1;
            for (int j = 0; j < errorCount; j++) {
                if (i != j) {
                    int term = field.multiply(errorLocations[j], xiInverse);
                    // Flipping the low bit is the same as term XOR 1, which is 1 - term in this
                    // field. For example, 6 becomes 7 and 5 becomes 4.
                    denominator = field.multiply(denominator, (term & 1) == 0 ? term | 1 : term & ~1);
                }
            }
            int magnitude = errorMagnitudes[i] = field.multiply(omega.evaluateAt(xiInverse),
                    field.inverse(denominator));
            // With a nonzero generator base, the magnitude gets one more factor of Xi^-1.
            if (field.generatorBase != 0) {
                errorMagnitudes[i] = field.multiply(magnitude, xiInverse);
            }
        }

        // Each error location is turned into an index into received and the error is removed by
        // XOR.
        for (int i = 0; i < errorLocations.length; i++) {
            int last = received.length - 1;
            int location = errorLocations[i];
            // A zero location has no logarithm, so it is rejected before the log table is read.
            if (location == 0) {
                throw new IllegalArgumentException();
            }
            // The position counts back from the last symbol. For example, with 26 symbols and
            // location alpha^3, position = 25 - 3 = 22.
            int position = last - field.logTable[location];
            if (position < 0) {
                throw new ReedSolomonException("Bad error location");
            }
            // XOR-ing the magnitude cancels the error in place in received.
            received[position] ^= errorMagnitudes[i];
        }
    }

    /**
     * See {@link #checkLicense()}.
     */
    public void ensureLoaded() {
        // Only checks availability and loads nothing; it throws IllegalStateException when no
        // license data is held.
        checkLicense();
    }

    /**
     * See {@link #checkLicense()}.
     */
    public void loadFeatures() {
        checkLicense();
    }

    /**
     * See {@link #isRestrictionsAllowed(Account)}.
     */
    public boolean hasAccountAccess(Account account) {
        // Decided by RESTRICTIONS at the account's branch alone; ADVANCED plays no part.
        return isRestrictionsAllowed(account);
    }

    /**
     * See {@link #isAdditionalAccountsAllowed(String)}.
     */
    public boolean hasAdditionalAccountAccess(String customerId) {
        return isAdditionalAccountsAllowed(customerId);
    }

    /**
     * See {@link #isCorpCardsAllowed(String)}.
     */
    public boolean hasCorpCardAccess(String customerId) {
        return isCorpCardsAllowed(customerId);
    }

    /**
     * See {@link #isCorpCardsAllowed(String, String)}.
     */
    public boolean hasCorpCardBranchAccess(String customerId, String branchId) {
        return isCorpCardsAllowed(customerId, branchId);
    }

    /**
     * See {@link #isDigitalCardsAllowed(String)}.
     */
    public boolean hasCorpCardReissueAccess(String customerId) {
        // Decided by DIGITAL_CARDS together with customer-level ADVANCED.
        return isDigitalCardsAllowed(customerId);
    }

    /**
     * See {@link #isDigitalCardsAllowed(String, String)}.
     */
    public boolean hasCorpCardReissueBranchAccess(String customerId, String branchId) {
        return isDigitalCardsAllowed(customerId, branchId);
    }

    /**
     * See {@link #anyCurTransferAllowed(String)}.
     */
    public boolean hasCurTransferAccess(String customerId) {
        // True as soon as one of the customer's accounts passes the transfer check; false for a
        // customer without accounts.
        return anyCurTransferAllowed(customerId);
    }

    /**
     * See {@link #isAdvancedAllowed(String)}.
     */
    public boolean hasCustomerAccess(String customerId) {
        return isAdvancedAllowed(customerId);
    }

    /**
     * See {@link #isAdvancedAllowed(String)}.
     */
    public boolean hasDocumentAccess(String customerId) {
        return isAdvancedAllowed(customerId);
    }

    /**
     * See {@link #isSbpPaymentAllowed(String)}.
     */
    public boolean hasFastPayAccess(String customerId) {
        return isSbpPaymentAllowed(customerId);
    }

    /**
     * See {@link #isSbpBackPaymentAllowed(String)}.
     */
    public boolean hasFastPayBackAccess(String customerId) {
        return isSbpBackPaymentAllowed(customerId);
    }

    /**
     * See {@link #isSbpPaymentAllowed(String, String)}.
     */
    public boolean hasFastPayBranchAccess(String customerId, String branchId) {
        return isSbpPaymentAllowed(customerId, branchId);
    }

    /**
     * See {@link #isSbpQrAllowed(String)}.
     */
    public boolean hasFastPayQrAccess(String customerId) {
        return isSbpQrAllowed(customerId);
    }

    /**
     * See {@link #isSbpQrAllowed(String, String)}.
     */
    public boolean hasFastPayQrBranchAccess(String customerId, String branchId) {
        return isSbpQrAllowed(customerId, branchId);
    }

    /**
     * See {@link #isFreeDocFromBankAllowed(String)}.
     */
    public boolean hasFreeDocAccess(String customerId) {
        return isFreeDocFromBankAllowed(customerId);
    }

    /**
     * See {@link #isCurrencyAccountsAllowed(Account)}.
     */
    public boolean hasFullAccess(Account account) {
        // Needs only CURRENCY_ACCOUNTS at the account's branch, with no ADVANCED check.
        return isCurrencyAccountsAllowed(account);
    }

    /**
     * See {@link #isNsoAllowed(String)}.
     */
    public boolean hasMinBalanceAccess(String customerId) {
        // Needs customer-level ADVANCED and NSO.
        return isNsoAllowed(customerId);
    }

    /**
     * See {@link #isDepositAllowed(String)}.
     */
    public boolean hasNewDepositAccess(String customerId) {
        return isDepositAllowed(customerId);
    }

    /**
     * See {@link #isServiceManagementOneTimeAllowed(String)}.
     */
    public boolean hasOneTimeServiceAccess(String customerId) {
        return isServiceManagementOneTimeAllowed(customerId);
    }

    /**
     * See {@link #isServiceManagementOneTimeAllowed(String, String)}.
     */
    public boolean hasOneTimeServiceBranchAccess(String customerId, String branchId) {
        return isServiceManagementOneTimeAllowed(customerId, branchId);
    }

    /**
     * See {@link #anyCurConversionAllowed(String)}.
     */
    public boolean hasOnlineCurConvAccess(String customerId) {
        // Goes over the customer's accounts and stops at the first one that allows currency
        // conversion.
        return anyCurConversionAllowed(customerId);
    }

    /**
     * See {@link #isReferencesAllowed(String)}.
     */
    public boolean hasReferenceRequestAccess(String customerId) {
        return isReferencesAllowed(customerId);
    }

    /**
     * See {@link #isReferencesAllowed(String, String)}.
     */
    public boolean hasReferenceRequestBranchAccess(String customerId, String branchId) {
        return isReferencesAllowed(customerId, branchId);
    }

    /**
     * See {@link #isServiceManagementAllowed(String)}.
     */
    public boolean hasServiceConnectionAccess(String customerId) {
        return isServiceManagementAllowed(customerId);
    }

    /**
     * See {@link #isAdvancedAllowed(String)}.
     */
    public boolean hasAccount(String customerId) {
        return isAdvancedAllowed(customerId);
    }

    /**
     * See {@link #isAdvancedAllowed(String, String)}.
     */
    public boolean hasAdvancedLicense(String customerId, String branchId) {
        return isAdvancedAllowed(customerId, branchId);
    }

    /**
     * See {@link #isAdvancedAllowed(String)}.
     */
    public boolean hasCustomerRights(String customerId) {
        return isAdvancedAllowed(customerId);
    }

    /**
     * See {@link #isDepositAllowed(String)}.
     */
    public boolean hasDepositsService(String customerId) {
        return isDepositAllowed(customerId);
    }

    /**
     * See {@link #isAdvancedAllowed(String, String)}.
     */
    public boolean isAccountAccessAllowed(String customerId, String branchId) {
        return isAdvancedAllowed(customerId, branchId);
    }

    /**
     * See {@link #isAdvancedAllowed(String)}.
     */
    public boolean isAllowed(String customerId) {
        return isAdvancedAllowed(customerId);
    }

    /**
     * See {@link #isAdvancedAllowed(String, String)}.
     */
    public boolean isAllowed(String customerId, String branchId) {
        return isAdvancedAllowed(customerId, branchId);
    }

    /**
     * See {@link #checkLicense()}.
     */
    public void refresh() {
        checkLicense();
    }

    /**
     * See {@link #isCreditsAllowed(String)}.
     */
    public boolean hasCreditAccess(String customerId) {
        return isCreditsAllowed(customerId);
    }

    /**
     * See {@link #isSbpQrB2BAllowed(String, String)}.
     */
    public boolean hasFastPayB2BQrBranchAccess(String customerId, String branchId) {
        return isSbpQrB2BAllowed(customerId, branchId);
    }

    /**
     * See {@link #isSbpPaymentB2BAllowed(String, String)}.
     */
    public boolean hasFastPayB2BBranchAccess(String customerId, String branchId) {
        return isSbpPaymentB2BAllowed(customerId, branchId);
    }

    /**
     * See {@link #isCurConversionDealsAllowed(String)}.
     */
    public boolean hasOnlineCurConvLicense(String customerId) {
        // Goes through hasService with CUR_CONVERSION_DEALS and needs no ADVANCED.
        return isCurConversionDealsAllowed(customerId);
    }

    /**
     * See {@link #isSbpQrB2BAllowed(String)}.
     */
    public boolean hasFastPayB2BQrAccess(String customerId) {
        return isSbpQrB2BAllowed(customerId);
    }

    /**
     * See {@link #isSbpPaymentB2BAllowed(String)}.
     */
    public boolean hasFastPayB2BAccess(String customerId) {
        return isSbpPaymentB2BAllowed(customerId);
    }

    /**
     * See {@link #isRestrictionsAllowed(Account)}.
     */
    public boolean canViewCorpCards(Account account) {
        // This Account overload reads RESTRICTIONS, while the two-string canViewCorpCards reads
        // CORP_CARDS.
        return isRestrictionsAllowed(account);
    }

    /**
     * See {@link #isRestrictionsAllowed(Account)}.
     */
    public boolean canShowSeizures(Account account) {
        return isRestrictionsAllowed(account);
    }

    /**
     * See {@link #isAdvancedAllowed(String, String)}.
     */
    public boolean hasBankAccess(String customerId, String branchId) {
        return isAdvancedAllowed(customerId, branchId);
    }

    /**
     * See {@link #isDocFlowAllowed(Account)}.
     */
    public boolean isDocumentFlowAvailable(Account account) {
        return isDocFlowAllowed(account);
    }

    /**
     * See {@link #isSbpPaymentB2BAllowed(String)}.
     */
    public boolean hasB2BAccess(String customerId) {
        return isSbpPaymentB2BAllowed(customerId);
    }

    /**
     * See {@link #isDocFlowAllowed(Account)}.
     */
    public boolean isActionAccessAllowed(Account account) {
        // Needs DOC_FLOW at the account's branch only.
        return isDocFlowAllowed(account);
    }

    /**
     * See {@link #isSbpPaymentAllowed(String, String)}.
     */
    public boolean isAccountAllowed(String customerId, String branchId) {
        // The String pair overload needs SBP_PAYMENT and ADVANCED at the branch; the Account
        // overload checks CURRENCY_ACCOUNTS instead.
        return isSbpPaymentAllowed(customerId, branchId);
    }

    /**
     * See {@link #isSbpPaymentB2BAllowed(String, String)}.
     */
    public boolean isAccountVisible(String customerId, String branchId) {
        // Needs SBP_PAYMENT_B2B together with ADVANCED at the branch.
        return isSbpPaymentB2BAllowed(customerId, branchId);
    }

    /**
     * See {@link #isAdvancedAllowed(String)}.
     */
    public boolean isKnownClient(String customerId) {
        return isAdvancedAllowed(customerId);
    }

    /**
     * See {@link #checkLicense()}.
     */
    public void ensureInitialized() {
        checkLicense();
    }

    /**
     * See {@link #isServiceManagementAllowed(String)}.
     */
    public boolean isBranchSelectionEnabled(String customerId) {
        return isServiceManagementAllowed(customerId);
    }

    /**
     * See {@link #checkLicense()}.
     */
    public void ensureFeaturesLoaded() {
        checkLicense();
    }

    /**
     * See {@link #isTrafficLightAllowed(String)}.
     */
    public boolean isCounterpartCheckAllowed(String customerId) {
        // Can be true without the TRAFFIC_LIGHT license when the app setting allows it, but never
        // without ADVANCED.
        return isTrafficLightAllowed(customerId);
    }

    /**
     * See {@link #anyCurConversionAllowed(String)}.
     */
    public boolean hasCurrencyConversion(String customerId) {
        return anyCurConversionAllowed(customerId);
    }

    /**
     * See {@link #isCurConversionDealsAllowed(String)}.
     */
    public boolean hasCurrencyAccess(String customerId) {
        return isCurConversionDealsAllowed(customerId);
    }

    /**
     * See {@link #isCorpCardsAllowed(String)}.
     */
    public boolean hasCorpCards(String customerId) {
        return isCorpCardsAllowed(customerId);
    }

    /**
     * See {@link #isPayControlAllowed(String)}.
     */
    public boolean isPayControlEnabled(String customerId) {
        return isPayControlAllowed(customerId);
    }

    /**
     * See {@link #isDepositAllowed(String)}.
     */
    public boolean hasInvestments(String customerId) {
        return isDepositAllowed(customerId);
    }

    /**
     * See {@link #isNsoAllowed(String)}.
     */
    public boolean hasInvestmentAccounts(String customerId) {
        return isNsoAllowed(customerId);
    }

    /**
     * See {@link #isCreditsAllowed(String)}.
     */
    public boolean hasCredits(String customerId) {
        return isCreditsAllowed(customerId);
    }

    /**
     * See {@link #isAdditionalAccountsAllowed(String)}.
     */
    public boolean hasAdditionalAccounts(String customerId) {
        return isAdditionalAccountsAllowed(customerId);
    }

    /**
     * See {@link #isReferencesAllowed(String)}.
     */
    public boolean hasReferences(String customerId) {
        return isReferencesAllowed(customerId);
    }

    /**
     * See {@link #isAdvancedAllowed(String, String)}.
     */
    public boolean hasRelationAccess(String customerId, String branchId) {
        return isAdvancedAllowed(customerId, branchId);
    }

    /**
     * See {@link #isCurrencyAccountsAllowed(Account)}.
     */
    public boolean isAccountAllowed(Account account) {
        // Needs only CURRENCY_ACCOUNTS at the account's branch.
        return isCurrencyAccountsAllowed(account);
    }

    /**
     * See {@link #isCurrencyConversionAllowed(Account)}.
     */
    public boolean canView(Account account) {
        // Needs ADVANCED, CUR_CONVERSION and CURRENCY_ACCOUNTS, all at the account's branch.
        return isCurrencyConversionAllowed(account);
    }

    /**
     * See {@link #isCancellationRequestAllowed(Account)}.
     */
    public boolean canRevoke(Account account) {
        return isCancellationRequestAllowed(account);
    }

    /**
     * See {@link #isPayControlAllowed(String)}.
     */
    public boolean hasPayControlNewLicense(String customerId) {
        return isPayControlAllowed(customerId);
    }

    /**
     * See {@link #isDigitalCardsAllowed(String, String)}.
     */
    public boolean isTransferPermitted(String customerId, String branchId) {
        return isDigitalCardsAllowed(customerId, branchId);
    }

    /**
     * See {@link #isCorpCardsAllowed(String, String)}.
     */
    public boolean isWriteOffPermitted(String customerId, String branchId) {
        return isCorpCardsAllowed(customerId, branchId);
    }

    /**
     * See {@link #isAdvancedAllowed(String, String)}.
     */
    public boolean checkBranchAccess(String customerId, String branchId) {
        return isAdvancedAllowed(customerId, branchId);
    }

    /**
     * See {@link #isCancellationRequestAllowed(Account)}.
     */
    public boolean checkAccountAccess(Account account) {
        return isCancellationRequestAllowed(account);
    }

    /**
     * See {@link #getInstance()}.
     */
    public static AccountAccessChecker getAccessRights() {
        // Returns the same lazily created shared instance, with the same precondition on its
        // object.
        return getInstance();
    }

    /**
     * See {@link #isNsoAllowed(String)}.
     */
    public boolean hasNsoService(String customerId) {
        return isNsoAllowed(customerId);
    }

    /**
     * See {@link #isAdvancedAllowed(String)}.
     */
    public boolean hasAccountsAccess(String customerId) {
        return isAdvancedAllowed(customerId);
    }

    /**
     * See {@link #isFreeDocFromBankAllowed(String)}.
     */
    public boolean canSendFreeDocuments(String customerId) {
        return isFreeDocFromBankAllowed(customerId);
    }

    /**
     * See {@link #isPayControlAllowed(String)}.
     */
    public boolean hasPayControlService(String customerId) {
        return isPayControlAllowed(customerId);
    }

    /**
     * See {@link #isCorpCardsAllowed(String)}.
     */
    public boolean canCreateRubDocuments(String customerId) {
        return isCorpCardsAllowed(customerId);
    }

    /**
     * See {@link #isDigitalCardsAllowed(String)}.
     */
    public boolean canCreateCurrencyDocuments(String customerId) {
        return isDigitalCardsAllowed(customerId);
    }

    /**
     * See {@link #isTrafficLightAllowed(String)}.
     */
    public boolean hasCheckCounterpartService(String customerId) {
        return isTrafficLightAllowed(customerId);
    }

    /**
     * See {@link #anyCurConversionAllowed(String)}.
     */
    public boolean hasCurConversionService(String customerId) {
        return anyCurConversionAllowed(customerId);
    }

    /**
     * See {@link #isCurConversionDealsAllowed(String)}.
     */
    public boolean hasQueriesDocType(String customerId) {
        // Uses the service lookup for CUR_CONVERSION_DEALS rather than a client license.
        return isCurConversionDealsAllowed(customerId);
    }

    /**
     * See {@link #isCreditsAllowed(String)}.
     */
    public boolean hasCreditsService(String customerId) {
        return isCreditsAllowed(customerId);
    }

    /**
     * See {@link #isAdditionalAccountsAllowed(String)}.
     */
    public boolean hasAdditionalAccountsService(String customerId) {
        return isAdditionalAccountsAllowed(customerId);
    }

    /**
     * See {@link #isCorpCardsAllowed(String)}.
     */
    public boolean hasCorpCardService(String customerId) {
        return isCorpCardsAllowed(customerId);
    }

    /**
     * See {@link #isReferencesAllowed(String)}.
     */
    public boolean hasReferencesService(String customerId) {
        return isReferencesAllowed(customerId);
    }

    /**
     * See {@link #isServiceManagementOneTimeAllowed(String)}.
     */
    public boolean hasOneTimeService(String customerId) {
        return isServiceManagementOneTimeAllowed(customerId);
    }

    /**
     * See {@link #isPayControlAllowed(String)}.
     */
    public boolean hasPayControlLicence(String customerId) {
        return isPayControlAllowed(customerId);
    }

    /**
     * See {@link #isSbpQrAllowed(String)}.
     */
    public boolean hasB2CLicense(String customerId) {
        return isSbpQrAllowed(customerId);
    }

    /**
     * See {@link #isSbpPaymentAllowed(String)}.
     */
    public boolean hasB2CAccess(String customerId) {
        return isSbpPaymentAllowed(customerId);
    }

    /**
     * See {@link #isSbpQrB2BAllowed(String)}.
     */
    public boolean hasB2BLicense(String customerId) {
        return isSbpQrB2BAllowed(customerId);
    }

    /**
     * See {@link #isSbpQrAllowed(String)}.
     */
    public boolean hasB2CService(String customerId) {
        return isSbpQrAllowed(customerId);
    }

    /**
     * See {@link #isSbpPaymentAllowed(String)}.
     */
    public boolean hasB2CAccountService(String customerId) {
        return isSbpPaymentAllowed(customerId);
    }

    /**
     * See {@link #isSbpQrB2BAllowed(String)}.
     */
    public boolean hasB2BService(String customerId) {
        return isSbpQrB2BAllowed(customerId);
    }

    /**
     * See {@link #isSbpPaymentB2BAllowed(String)}.
     */
    public boolean hasB2BAccountService(String customerId) {
        return isSbpPaymentB2BAllowed(customerId);
    }

    /**
     * See {@link #isSbpQrB2BAllowed(String)}.
     */
    public boolean isB2BQrAvailable(String customerId) {
        return isSbpQrB2BAllowed(customerId);
    }

    /**
     * See {@link #isSbpQrAllowed(String)}.
     */
    public boolean isC2BQrAvailable(String customerId) {
        return isSbpQrAllowed(customerId);
    }

    /**
     * See {@link #isAdvancedAllowed(String, String)}.
     */
    public boolean hasBranchAccess(String customerId, String branchId) {
        return isAdvancedAllowed(customerId, branchId);
    }

    /**
     * See {@link #isAdvancedAllowed(String)}.
     */
    public boolean hasClientAccess(String customerId) {
        return isAdvancedAllowed(customerId);
    }

    /**
     * See {@link #isCancellationRequestAllowed(Account)}.
     */
    public boolean canRequestCancellation(Account account) {
        return isCancellationRequestAllowed(account);
    }

    /**
     * See {@link #isAdditionalAccountsAllowed(String, String)}.
     */
    public boolean isBranchAllowed(String customerId, String branchId) {
        return isAdditionalAccountsAllowed(customerId, branchId);
    }

    /**
     * See {@link #isCorpCardsAllowed(String, String)}.
     */
    public boolean isCorpCardAllowed(String customerId, String branchId) {
        return isCorpCardsAllowed(customerId, branchId);
    }

    /**
     * See {@link #isCorpCardsAllowed(String)}.
     */
    public boolean isCorpCardAllowed(String customerId) {
        return isCorpCardsAllowed(customerId);
    }

    /**
     * See {@link #isDigitalCardsAllowed(String, String)}.
     */
    public boolean isDigitalCardAllowed(String customerId, String branchId) {
        return isDigitalCardsAllowed(customerId, branchId);
    }

    /**
     * See {@link #isDigitalCardsAllowed(String)}.
     */
    public boolean isDigitalCardAllowed(String customerId) {
        return isDigitalCardsAllowed(customerId);
    }

    /**
     * See {@link #isTrafficLightAllowed(String)}.
     */
    public boolean isAccessAllowed(String customerId) {
        // Goes through the traffic light check, including its app-setting override.
        return isTrafficLightAllowed(customerId);
    }

    /**
     * See {@link #isSbpPaymentAllowed(String)}.
     */
    public boolean canSendC2BDocuments(String customerId) {
        return isSbpPaymentAllowed(customerId);
    }

    /**
     * See {@link #isSbpPaymentB2BAllowed(String)}.
     */
    public boolean canSendB2BDocuments(String customerId) {
        return isSbpPaymentB2BAllowed(customerId);
    }

    /**
     * See {@link #isSbpBackPaymentAllowed(String)}.
     */
    public boolean canSendRefundDocuments(String customerId) {
        return isSbpBackPaymentAllowed(customerId);
    }

    /**
     * See {@link #isSbpPaymentAllowed(String, String)}.
     */
    public boolean isSbpAllowed(String customerId, String branchId) {
        return isSbpPaymentAllowed(customerId, branchId);
    }

    /**
     * See {@link #checkLicense()}.
     */
    public void checkAccess() {
        // Returns normally or throws IllegalStateException, exactly like checkLicense.
        checkLicense();
    }

    /**
     * See {@link #isCorpCardsAllowed(String, String)}.
     */
    public boolean canViewCorpCards(String customerId, String branchId) {
        return isCorpCardsAllowed(customerId, branchId);
    }

    /**
     * See {@link #isDigitalCardsAllowed(String, String)}.
     */
    public boolean canManageCorpCards(String customerId, String branchId) {
        return isDigitalCardsAllowed(customerId, branchId);
    }

    /**
     * See {@link #isDepositAllowed(String)}.
     */
    public boolean isNewDepositAllowed(String customerId) {
        return isDepositAllowed(customerId);
    }

    /**
     * See {@link #isNsoAllowed(String)}.
     */
    public boolean isMinBalanceAllowed(String customerId) {
        return isNsoAllowed(customerId);
    }

    /**
     * See {@link #checkLicense()}.
     */
    public void loadPermissions() {
        checkLicense();
    }

    /**
     * See {@link #isPhotoPayAllowed(String)}.
     */
    public boolean isPhotoPaymentAvailable(String customerId) {
        return isPhotoPayAllowed(customerId);
    }

    /**
     * See {@link #isPayControlAllowed(String)}.
     */
    public boolean isAccountOwner(String customerId) {
        // Needs PAY_CONTROL and ADVANCED at customer level.
        return isPayControlAllowed(customerId);
    }

    /**
     * See {@link #isAdvancedAllowed(String)}.
     */
    public boolean isAuthAndSignEnabled(String customerId) {
        // Needs customer-level ADVANCED only.
        return isAdvancedAllowed(customerId);
    }
}
