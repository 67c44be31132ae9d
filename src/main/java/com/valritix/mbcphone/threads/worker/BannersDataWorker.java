/*
 * Fetches the banner dictionary from the server, sorts it and stores it in the application's
 * shared BannersManager, then queues a UI update. run builds a request header and sends it through
 * the base worker with a BannersHandler parser. On success it passes the parsed lists to
 * setupBannersManager, which sorts each one by ascending priority before writing it into the
 * manager. The GenericUIDrawer with state 1020 is queued whether the request succeeded or not, and
 * only an exception skips it. The finally block reports completion to the workers manager in every
 * case.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.application.ListHolder;
import com.valritix.mbcphone.application.BannersManager;
import com.valritix.mbcphone.structures.Banner;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CloseReason;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.BannersHandler;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Задание на получение баннеров для клиента
 */
public class BannersDataWorker extends BaseDataWorker {

    public BannersDataWorker(MBSClient application, String taskID,
                             BankDataIndex bankIndex, Bundle workerParameters) {
        super(application, taskID, bankIndex, workerParameters);
    }

    @Override
    public void run() {
        try {
            Document doc = super.getHeaderDocument("dictionary", "banner", "");
            BannersHandler parser = new BannersHandler();

            // When the request fails, setupBannersManager is not called, so this worker leaves the
            // manager's existing banner lists as they were.
            if (super.requestDataFromServer(doc, parser)) {
                setupBannersManager(parser.getFullScreenBanners(),
                        parser.getBlockBanners(),
                        parser.getCloseReasons(),
                        parser.getBlockBannerTimeToShowSeconds());
            }

            // This is queued after the if, not inside it, so the screen gets one drawing pass
            // after both a successful and a failed request.
            final BaseUIDrawer uiDrawer = new GenericUIDrawer(this, 1020, 199);
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer); // отдаем задание на отрисовку

        } catch (Exception e) {
            // ошибка выполнения задания - ничего не делаем
        } finally {
            // Placed in finally so the workers manager hears about completion even when an
            // exception was swallowed above.
            application.getDataWorkersManager().onWorkerFinished(BannersDataWorker.this); // информируем исполнитель о завершении работы
        }
    }

    /**
     * Сравнение банеров по приоритету
     */
    public static int compareBannersByPriority(Banner o1, Banner o2) {
        // Integer.compare avoids the overflow that subtracting two ints could cause, and lower
        // values sort first: for priorities 3 and 1 it returns a positive number, so the banner
        // with 1 moves ahead.
        return Integer.compare(o1.getBannerPriority(), o2.getBannerPriority());
    }

    /**
     * Сравнение закрывающих кнопок по приоритету
     */
    public static int compareCloseReasonsByPriority(CloseReason o1, CloseReason o2) {
        return Integer.compare(o1.getPriority(), o2.getPriority());
    }

    private void setupBannersManager(List<Banner> fullScreenBanners, List<Banner> blockBanners,
                                     List<CloseReason> closeReasons, int blockBannerTimeToShowSeconds) {
        // Сортировка банеров по приоритету и сохранение в данные
        Collections.sort(fullScreenBanners, BannersDataWorker::compareBannersByPriority);
        // Collections.sort is stable, so banners with equal priority keep the order the parser
        // produced; the lists are sorted in place and these same list objects are stored below,
        // not copies.
        Collections.sort(blockBanners, BannersDataWorker::compareBannersByPriority);
        Collections.sort(closeReasons, BannersDataWorker::compareCloseReasonsByPriority);

        // The fields below are assigned directly, replacing whatever lists the manager held
        // before.
        BannersManager bannersManager = application.getBannersManager();
        bannersManager.data = fullScreenBanners;
        ListHolder blockBannersData = bannersManager.blockBannersData;
        blockBannersData.primaryItems = blockBanners;
        // The count field of the block-banner holder receives the time-to-show value passed in as
        // seconds, alongside the block banners and their close reasons.
        blockBannersData.count = blockBannerTimeToShowSeconds;
        blockBannersData.secondaryItems = closeReasons;
    }

}
