/*
 * Refreshes customers, branches, relations, licenses and per-customer service settings from a
 * "dictionary" request, saves them to the database and to bankData, and queues UI drawers for the
 * outcome. The refresh fails when any of the five parsed collections is empty or the request
 * fails; an error is then recorded and a drawer with code 1045 is queued, or 1035 if bankData
 * already held customers. On success it installs a new license holder in the AccountAccessChecker
 * singleton and updates several shared preferences. The static helpers read and write the
 * license-warning flag used on the success path.
 */
package com.valritix.mbcphone.threads.worker;

import app.resources.StringIds;

import android.os.Bundle;

import R.AccountAccessChecker;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.CustomerBranchLicenses;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.structures.RelationLink;
import com.valritix.mbcphone.structures.ServiceFeature;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.xml.parser.CustsBranchesHandler;
import com.google.android.gms.gcm.MultiRoleHolder;

import java.util.List;
import java.util.Map;

/**
 * Рабочий поток для обновления информаци по клиентам и отделениям банка
 */
public class CustsBranchesDataWorker
    extends BaseDataWorker {

    /**
     * Preference key for the license pay warning flag; shouldShowLicenseWarning treats a missing
     * value as true.
     */
    private static final String PREF_KEY_SHOW_LICENSE_MESSAGE
        = "shouldShowMessageOnLicenseWarning";

    public CustsBranchesDataWorker(MBSClient application, String taskID,
                                   BankDataIndex bankData, Bundle bundle) {
        super(application, taskID, bankData, bundle);
    }

    @Override
    public void run() {
        try {
            // Returns without queuing any drawer; the finally block still deregisters the worker.
            if (isInterrupted()) {
                return;
            }

            // Taken before the request: 1 when bankData already holds customers, else 0. It later
            // selects 1035 over 1045 and allows the 1020 drawer.
            final int dataAvailable = this.bankData.customers != null
                                      && this.bankData.customers.size() > 0
                                      ? 1 : 0;

            CustsBranchesHandler handler = new CustsBranchesHandler();

            final boolean result = super.requestDataFromServer(
                                       "dictionary", "filter",
                                       "user", handler);

            if (result) {
                List<Customer> customers = handler.getCustomers();
                List<Branch> branches = handler.getBranches();
                final List<RelationLink> rels = handler.getAssociations();
                final List<CustomerBranchLicenses> licensesList = handler.getLicensesList();
                final Map<String, Map<ServiceFeature, Boolean>> customersServices
                    = handler.getCustomersServices();

                // A single empty collection fails the whole refresh, so partial data never reaches
                // the database or bankData.
                if (customers.isEmpty() || branches.isEmpty() || rels.isEmpty()
                        || customersServices.isEmpty() || licensesList.isEmpty()) {
                    errors.add(new Errors(0, "0",
                                          LocalizationUtils.getLocalizedString(MBSClient.getAppContext(),
                                                  StringIds.errorCustomersBranchesLoad)));

                    int code = 1045;
                    final boolean hasData = dataAvailable == 1;
                    if (hasData) {
                        code = 1035;
                    }
                    BaseUIDrawer uiWorker = new GenericUIDrawer(this,
                            code, 199);
                    uiWorker.setSingleRun(true);
                    application.getPendingUITaskManager().addTask(taskID, uiWorker);

                } else {
                    // The database is updated first, then relations are linked in memory, then
                    // contract binding info is stored.
                    application.getDBUtility().updateBranchesCustomersAssociations(
                        branches, customers, rels);
                    bankData.linkRelations(branches, customers, rels);
                    application.getDBUtility().updateContractBindingInfo(
                            handler.getContractBindingInfos());

                    AccountAccessChecker checker
                        = AccountAccessChecker.getInstance();
                    // Replaces the checker's holder, so later access checks use the new licenses
                    // and services.
                    checker.object = new MultiRoleHolder(licensesList, customersServices);

                    // The warning is shown only when the server sent one and the flag is still on;
                    // it is delivered as an error through a 1035 drawer.
                    if (handler.getLicenseInfoPayWarning() != null && shouldShowLicenseWarning()) {
                        errors.add(new Errors(0, "0",
                                handler.getLicenseInfoPayWarning()));
                        BaseUIDrawer uiWorker = new GenericUIDrawer(this,
                                1035, 199);
                        uiWorker.setSingleRun(true);
                        application.getPendingUITaskManager().addTask(taskID, uiWorker);
                    }
                    final String licensePhotoPayWarning = handler.getLicensePhotoPayWarning();
                    // Stored even when the handler returns null, replacing the previous value.
                    MBSClient.getAppContext().getSharedPrefs().edit()
                             .putString("noLicensePhotoPay", licensePhotoPayWarning).apply();

                    // Stops at the first customer with the new PayControl license; stays false if
                    // none has it.
                    boolean hasNewPaycontrolLicense = false;
                    for (Customer customer : customers) {
                        boolean has = checker.hasPayControlNewLicense(customer.getBankRecordID());
                        if (has) {
                            hasNewPaycontrolLicense = true;
                            break;
                        }
                    }
                    MBSClient.getAppContext().getUserSettings().getPreferences().edit()
                             .putBoolean("KEY_HAS_PAYCONTROL_NEW_LICENSE", hasNewPaycontrolLicense).apply();

                    MBSClient.getAppContext().getActionManager()
                             .setConfirmationSettings(handler.getConfirmationSettings());
                }
            } else {
                int code = 1045;
                final boolean hasData = dataAvailable == 1;
                if (hasData) {
                    code = 1035;
                }

                // Inserted at index 0, so this message comes before any errors the request may
                // have added.
                errors.add(0, new Errors(0,
                                         "0", LocalizationUtils.getLocalizedString(
                                                 MBSClient.getAppContext(),
                                                 StringIds.errorCustomersBranchesLoad)));
                BaseUIDrawer uiWorker = new GenericUIDrawer(this,
                        code, 199);
                uiWorker.setSingleRun(true);
                application.getPendingUITaskManager().addTask(taskID, uiWorker);
            }
            // Queued after the success or error drawer whenever cached customers existed or the
            // response had any. A failed refresh with cached data therefore queues 1035 and then
            // 1020.
            boolean has = dataAvailable == 1 || handler.getCustomers().size() > 0;
            if (has) { //Если тут произойдет ошибка, просто отобразим предыдущую
                BaseUIDrawer uiWorker = new GenericUIDrawer(this,
                        1020, 199);
                uiWorker.setSingleRun(true);
                application.getPendingUITaskManager().addTask(taskID, uiWorker);
            }
        } catch (Exception ex) {
        } finally {
            // Runs on every path, so this task id is always removed from the workers map.
            application.getDataWorkersManager()
                       .workers.remove(getTaskID());
        }
    }

    public static void setShouldShowLicenseWarning(final boolean should) {
        // apply writes the preference asynchronously; shouldShowLicenseWarning reads it back with
        // a default of true.
        MBSClient.getAppContext().getSharedPrefs()
                 .edit().putBoolean(PREF_KEY_SHOW_LICENSE_MESSAGE, should)
                 .apply();
    }

    public static boolean shouldShowLicenseWarning() {
        return MBSClient.getAppContext().getSharedPrefs()
                        .getBoolean(PREF_KEY_SHOW_LICENSE_MESSAGE, true);
    }
}
