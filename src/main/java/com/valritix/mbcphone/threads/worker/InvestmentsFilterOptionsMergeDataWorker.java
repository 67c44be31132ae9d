/*
 * Combines two lists of investment filter options from the worker's bundle into one list keyed by
 * currency code, then hands the result to the UI queue. run reads the remote list under "DATA" and
 * the local list under "List", calls merge with the remote list first, and posts a single-run
 * GenericUIDrawer under this task's ID. merge uses the min and max helpers for the nullable day
 * bounds and mergePeriodicities to join payment periodicities. The worker unregisters itself in
 * finally, whether or not a drawer was queued.
 */
package com.valritix.mbcphone.threads.worker;

import app.resources.StringIds;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.structures.InvestmentsFilterOptions;
import com.valritix.mbcphone.structures.PaymentPeriodicity;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.toolset.StringResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InvestmentsFilterOptionsMergeDataWorker extends BaseDataWorker
{
    public InvestmentsFilterOptionsMergeDataWorker(MBSClient application, String taskID, BankDataIndex bankData, Bundle workerParameters)
    {
        super(application, taskID, bankData, workerParameters);
    }

    /**
     * Null-propagating maximum: if either bound is null the result is null, so a missing maximum
     * on one side stays missing after the merge. For example, max(30, null) is null and max(30,
     * 90) is 90.
     */
    private Integer max(Integer a, Integer b)
    {
        if (a == null || b == null)
            return null;
        return Math.max(a, b);
    }

    /**
     * When one list is null the other is returned as the same instance, and the result is null
     * only when both are null. Otherwise each entry of a is kept in a's order, replaced by a
     * combined entry when b has the same currency code, and unmatched entries of b follow in
     * HashMap order. Example: a = [USD, EUR] and b = [EUR, RUB] give [USD from a, combined EUR,
     * RUB from b].
     */
    private List<InvestmentsFilterOptions> merge(List<InvestmentsFilterOptions> a, List<InvestmentsFilterOptions> b)
    {
        if (a == null && b == null)
            return null;
        if (a == null)
            return b;
        if (b == null)
            return a;

        ArrayList<InvestmentsFilterOptions> result = new ArrayList<InvestmentsFilterOptions>(Math.max(a.size(), b.size()));
        // Indexed by currency code; if b holds two entries with the same code, only the later one
        // survives here.
        HashMap<String, InvestmentsFilterOptions> temp = new HashMap<String, InvestmentsFilterOptions>(b.size());
        for (InvestmentsFilterOptions ifo : b)
            temp.put(ifo.getCurrencyISOCode(), ifo);
        for (InvestmentsFilterOptions x : a)
        {
            // The entry is removed rather than read so that matched b entries are not appended
            // again below. A second entry in a with the same code finds nothing and is kept
            // unchanged.
            InvestmentsFilterOptions y = temp.remove(x.getCurrencyISOCode());
            // In the combined entry each capability flag is true if either side has it, lower
            // bounds take the smaller value and upper bounds the larger, so the result spans both
            // ranges.
            if (y != null)
                x = new InvestmentsFilterOptions(x.getCurrencyISOCode(),
                                x.isHasReplenishment() || y.isHasReplenishment(),
                                x.isHasPartialWithdrawal() || y.isHasPartialWithdrawal(),
                                x.isHasEarlyTermination() || y.isHasEarlyTermination(),
                                x.isHasCapitalization() || y.isHasCapitalization(),
                                x.isHasPlacementPeriodEditing() || y.isHasPlacementPeriodEditing(),
                                min(x.getMinDaysCount(), y.getMinDaysCount()),
                                max(x.getMaxDaysCount(), y.getMaxDaysCount()),
                                Math.min(x.getMinRate(), y.getMinRate()),
                                Math.max(x.getMaxRate(), y.getMaxRate()),
                                Math.min(x.getMinAmount(), y.getMinAmount()),
                                Math.max(x.getMaxAmount(), y.getMaxAmount()),
                                mergePeriodicities(x.getPaymentPeriodicities(), y.getPaymentPeriodicities()));
            result.add(x);
        }
        if (!temp.isEmpty())
            result.addAll(temp.values());
        return result;
    }

    /**
     * Joins both lists without duplicates, as judged by PaymentPeriodicity's equals and hashCode;
     * the returned order follows the HashSet, not either input.
     */
    private List<PaymentPeriodicity> mergePeriodicities(List<PaymentPeriodicity> a, List<PaymentPeriodicity> b)
    {
        Set<PaymentPeriodicity> temp = new HashSet<PaymentPeriodicity>(Math.max(a.size(), b.size()));
        temp.addAll(a);
        temp.addAll(b);
        return new ArrayList<PaymentPeriodicity>(temp);
    }

    /**
     * Uses the same null rule as max: min(7, null) is null and min(7, 14) is 7.
     */
    private Integer min(Integer a, Integer b)
    {
        if (a == null || b == null)
            return null;
        return Math.min(a, b);
    }



    @Override
    public void run()
    {
        try
        {
            List<InvestmentsFilterOptions> remoteData = workerParameters.getParcelableArrayList("DATA");
            List<InvestmentsFilterOptions> localData = workerParameters.getParcelableArrayList("List");
            remoteData = merge(remoteData, localData);
            // The merged list is null only when both bundle lists were absent; in that case a
            // localized loading error is recorded and the failure code is chosen.
            if (remoteData == null)
                errors.add(new Errors(0, "0", StringResolver.getLocalizedString(MBSClient.getAppContext(), StringIds.dataLoadingError)));

            int successAnswerResult = remoteData != null ? 1020 : 1035;

            BaseUIDrawer uiDrawer = new GenericUIDrawer(this, successAnswerResult, 199);
            uiDrawer.setData(remoteData);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        }
        catch (Exception e)
        {
        }
        finally
        {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
