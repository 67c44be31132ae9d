/*
 * Joins remote and local investment offers from the worker's bundle into one list ordered newest
 * first, then posts it to the UI queue as a single-run GenericUIDrawer. run passes the "DATA" list
 * and the "List" list to merge, which appends them and sorts with compareOffers. The worker
 * removes itself from the workers manager in finally.
 */
package com.valritix.mbcphone.threads.worker;

import app.resources.StringIds;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.toolset.StringResolver;

import java.util.Collections;
import java.util.List;

public class InvestmentsOffersMergeDataWorker extends BaseDataWorker
{
    public InvestmentsOffersMergeDataWorker(MBSClient application, String taskID, BankDataIndex bankData, Bundle workerParameters)
    {
        super(application, taskID, bankData, workerParameters);
    }

    /**
     * Orders by start date descending, since y is compared to x, then by product name ascending;
     * start dates 9 and 5 put the 9 first. When either name is null the pair counts as equal.
     */
    private static int compareOffers(InvestmentOffer x, InvestmentOffer y)
    {
        int result = Long.compare(y.getStartDate(), x.getStartDate());
        if (result == 0)
        {
            if (x.getProductName() != null && y.getProductName() != null)
                result = x.getProductName().compareTo(y.getProductName());
        }
        return result;
    }

    private List<InvestmentOffer> merge(List<InvestmentOffer> a, List<InvestmentOffer> b)
    {
        if (a == null && b == null)
            return null;
        if (a == null)
            return b;
        if (b == null)
            return a;

        // Appends into a itself, so the list read from the bundle is changed in place and
        // returned.
        a.addAll(b);
        // Collections.sort is stable, so offers that compare equal keep their order, with a's
        // entries before b's.
        Collections.sort(a, InvestmentsOffersMergeDataWorker::compareOffers);
        return a;
    }

    @Override
    public void run()
    {
        try
        {
            List<InvestmentOffer> remoteData = workerParameters.getParcelableArrayList("DATA");
            List<InvestmentOffer> localData = workerParameters.getParcelableArrayList("List");
            remoteData = merge(remoteData, localData);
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
