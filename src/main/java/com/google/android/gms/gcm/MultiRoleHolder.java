package com.google.android.gms.gcm;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.security.crypto.MasterKey;
import androidx.viewbinding.ViewBindings;

import com.valritix.mbcphone.paycontrol.keys.PCKeyData;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionsLoadingState;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionsPresenter;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.structures.CustomerBranchLicenses;
import com.valritix.mbcphone.structures.MergedLicenses;
import com.valritix.mbcphone.structures.ServiceFeature;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.rennetia.error.RenneTiaError;
import app.resources.ResourceIds;
import app.resources.StringIds;

/**
 * One class in four roles; the fields x, y and z hold what the role needs.
 * <ul>
 * <li>The licence store of the current user, made from the customers-and-branches response:
 * x maps "customer:branch" ids to the branch licences, y maps each customer to its licences
 * merged over its branches, z maps each customer to its service features.</li>
 * <li>The views of an app bar (bind): x the bar, y its title, z its toolbar.</li>
 * <li>The master key of the encrypted preferences, built like MasterKey.Builder.</li>
 * <li>Kind 6: the SDK callback that receives the transaction ids of one PayControl key for the
 * transactions screen.</li>
 * </ul>
 */
@SuppressWarnings("unchecked")
public class MultiRoleHolder {

    public final int kind;

    public final Object x;
    public final Object y;
    public final Object z;

    /** In the app-bar role, y and z under the names the app bar screens read them by; else null. */
    public final Object title;
    public final Object toolbar;

    private final MasterKey.Builder keyBuilder;

    /**
     * The licence store. Licences whose customer or branch id is missing are skipped.
     */
    public MultiRoleHolder(List<CustomerBranchLicenses> licensesList, Map<String, Map<ServiceFeature, Boolean>> customersServices) {
        this.kind = 0;
        LinkedHashMap<String, CustomerBranchLicenses> branchLicenses = new LinkedHashMap<>();
        HashMap<String, MergedLicenses> customerLicenses = new HashMap<>();
        for (CustomerBranchLicenses licenses : licensesList) {
            if (licenses.getCustomerId() == null || licenses.getBranchId() == null) {
                continue;
            }
            branchLicenses.put(licenses.getId(), licenses);
            MergedLicenses merged = customerLicenses.get(licenses.getCustomerId());
            if (merged == null) {
                customerLicenses.put(licenses.getCustomerId(), new MergedLicenses(licenses));
            } else {
                merged.merge(licenses);
            }
        }
        this.x = branchLicenses;
        this.y = customerLicenses;
        this.z = new HashMap<>(customersServices);
        this.title = null;
        this.toolbar = null;
        this.keyBuilder = null;
    }

    /**
     * The master key builder for the context.
     */
    public MultiRoleHolder(Context context) {
        this.kind = 0;
        this.x = null;
        this.y = null;
        this.z = null;
        this.title = null;
        this.toolbar = null;
        this.keyBuilder = new MasterKey.Builder(context);
    }

    /**
     * Kind 6: owner is the PCTransactionsPresenter, second the keys being loaded, third the
     * PCKeyData whose transactions are asked for.
     */
    public MultiRoleHolder(Object owner, Object second, Object third, int kind) {
        this.kind = kind;
        this.x = owner;
        this.y = second;
        this.z = third;
        this.title = null;
        this.toolbar = null;
        this.keyBuilder = null;
    }

    /**
     * The views of an app bar. A missing title or toolbar throws with the name of its id.
     */
    protected MultiRoleHolder(View bar) {
        int id = ResourceIds.title;
        View title = ViewBindings.findChildViewById(bar, id);
        View toolbar = null;
        if (title != null) {
            id = ResourceIds.toolbar;
            toolbar = ViewBindings.findChildViewById(bar, id);
        }
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(bar.getResources().getResourceName(id)));
        }
        this.kind = 0;
        this.x = bar;
        this.y = title;
        this.z = toolbar;
        this.title = title;
        this.toolbar = toolbar;
        this.keyBuilder = null;
    }

    /**
     * The views of an app bar; see {@link #MultiRoleHolder(View)}.
     */
    public static MultiRoleHolder bind(View bar) {
        return new MultiRoleHolder(bar);
    }

    /**
     * True when the customer holds the licence on at least one of its branches.
     */
    public boolean hasCustomerLicense(String customerId, ClientFeature feature) {
        MergedLicenses licenses = ((HashMap<String, MergedLicenses>) y).get(customerId);
        return licenses != null && "1".equals(licenses.getLicenseByName(feature));
    }

    /**
     * True when the customer holds the licence on the given branch.
     */
    public boolean hasBranchLicense(String customerId, String branchId, ClientFeature feature) {
        CustomerBranchLicenses licenses = ((Map<String, CustomerBranchLicenses>) x)
                .get(CustomerBranchLicenses.createId(customerId, branchId));
        return licenses != null && "1".equals(licenses.getLicenseByName(feature));
    }

    /**
     * True when the service feature is switched on for the customer.
     */
    public boolean hasService(String customerId, ServiceFeature feature) {
        Map<ServiceFeature, Boolean> services = ((HashMap<String, Map<ServiceFeature, Boolean>>) z).get(customerId);
        return services != null && Boolean.TRUE.equals(services.get(feature));
    }

    /**
     * Sets the key scheme of the master key.
     */
    public void setKeyScheme(MasterKey.KeyScheme keyScheme) {
        keyBuilder.setKeyScheme(keyScheme);
    }

    /**
     * Builds the master key, creating it in the Android key store on first use.
     */
    public MasterKey build() throws GeneralSecurityException, IOException {
        return keyBuilder.build();
    }

    /**
     * Kind 6: the key's transaction ids arrived. With none the key's transactions are done; else
     * each transaction is requested.
     */
    public void onTransactionIds(String[] transactionIds) {
        PCTransactionsPresenter presenter = (PCTransactionsPresenter) x;
        List pcKeys = (List) y;
        PCKeyData pcKey = (PCKeyData) z;
        if (transactionIds == null || transactionIds.length == 0) {
            PCTransactionsPresenter.addEmptyInfoFor(presenter, pcKey, PCTransactionsLoadingState.TRANSACTIONS_LOADING_DONE, null);
            PCTransactionsPresenter.onDataLoadingDone(presenter, pcKey);
        } else {
            PCTransactionsPresenter.requestTransactionsFor(presenter, pcKeys, pcKeys.indexOf(pcKey), Arrays.asList(transactionIds));
        }
    }

    /**
     * Kind 6: the ids could not be loaded. The key's transactions are done with the error, which
     * is also shown to the user.
     */
    public void onTransactionIdsError(RenneTiaError error) {
        PCTransactionsPresenter presenter = (PCTransactionsPresenter) x;
        PCKeyData pcKey = (PCKeyData) z;
        Fragment fragment = (Fragment) presenter.workerContext;
        String errorText = LocalizationUtils.formatLocalizedString(fragment.getContext(),
                StringIds.pctransactionsDataLoadingErrorTmpl, pcKey.getKeyName(), error.getMessage());
        DialogHelper.showSnackbar((AppCompatActivity) fragment.getActivity(), errorText);
        PCTransactionsPresenter.addEmptyInfoFor(presenter, pcKey, PCTransactionsLoadingState.TRANSACTIONS_LOADING_DONE, errorText);
        PCTransactionsPresenter.onDataLoadingDone(presenter, pcKey);
    }
}
