/*
 * Reacts to the broadcast that PendingUITaskManager.addTask sends, whose action is a task-queue
 * id. It finds that queue's drawers, hands the registered caller to the eligible ones as their
 * parent context, and starts UIDrawerService with TaskID and, if present, TaskUID. With a TaskUID,
 * only the first eligible drawer with that UID is bound; without one, every eligible drawer is. A
 * drawer is eligible when isRunCanStart accepts the caller and its worker has no errors, or has
 * errors that the session checker does not report as an expired session.
 */
package com.valritix.mbcphone.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.callbacks.ReceiverRegistry;
import app.format.DocumentHelper;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.structures.LazyListHolder;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.toolset.SessionErrorChecker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UIDrawerReceiver extends BroadcastReceiver {

    /**
     * Passed to isRunCanStart and set as the parent context of each drawer that is bound.
     */
    private ReceiverRegistry oCaller;

    public UIDrawerReceiver(ReceiverRegistry oCaller) {
        this.oCaller = oCaller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String taskId = intent.getAction();
        MBSClient app = ((MBSClient) context.getApplicationContext());
        PendingUITaskManager manager = app.getPendingUITaskManager();
        // An unknown id gets a new empty queue rather than null, so the loops below just find
        // nothing.
        LazyListHolder holder = manager.getOrCreateTaskQueue(taskId);
        String taskUID = intent.getStringExtra("TaskUID");
        boolean found = false;

        CopyOnWriteArrayList<BaseUIDrawer> items = holder.getItems();
        if (taskUID != null) {
            // Ищем задание с заданным ИД
            for (Object oItem : items) {
                BaseUIDrawer oDrawer = (BaseUIDrawer) oItem;
                // A UID match that fails the eligibility checks is passed over, and the search
                // goes on.
                if (oDrawer.getTaskUID().equals(taskUID) && oDrawer.isRunCanStart(oCaller)) {
                    SessionErrorChecker oChecker = MBSClient.getAppContext().getErrorHandler();
                    List<Errors> lstErrors = oDrawer.getParentWorker().getErrors();
                    // The worker's errors are joined into one code string and one message string
                    // for the expiry check; a drawer whose errors mean an expired session is never
                    // bound.
                    if (lstErrors == null || lstErrors.isEmpty() || !oChecker.checkSessionExpired(
                            DocumentHelper.joinErrorCodes(lstErrors),
                            DocumentHelper.joinErrorMessages(lstErrors)))
                    {
                        found = true;
                        oDrawer.setParentContext(oCaller);
                        break;
                    }
                }
            }
        } else {
            // Проходимся по всем заданиям и устанавливаем для них контекст воркера
            // (активити в которой необходимо выполнять процедуру отрисовки)
            for (Object oItem : items) {
                BaseUIDrawer oDrawer = (BaseUIDrawer) oItem;

                if (oDrawer.isRunCanStart(oCaller)) {
                    SessionErrorChecker oChecker = MBSClient.getAppContext().getErrorHandler();
                    List<Errors> lstErrors = oDrawer.getParentWorker().getErrors();
                    if (lstErrors == null || lstErrors.isEmpty() || !oChecker.checkSessionExpired(
                            DocumentHelper.joinErrorCodes(lstErrors),
                            DocumentHelper.joinErrorMessages(lstErrors)))
                    {
                        // This branch does not break, so several drawers can be bound by one
                        // broadcast.
                        found = true;
                        oDrawer.setParentContext(oCaller);
                    }
                }
            }
        }

        // The service is started only if at least one drawer got the caller as its context.
        if (found) {
            // Распределение задач отрисовки по потокам
            Intent oIntent = new Intent(context, UIDrawerService.class);
            if (taskUID != null)
                oIntent.putExtra("TaskUID", taskUID);
            // TaskID is always sent because the service uses it to find the queue; without TaskUID
            // the service runs the whole queue.
            oIntent.putExtra("TaskID", taskId);

            // Запускаем сервис
            context.startService(oIntent);
        }
    }
}
