/*
 * Runs queued UI drawers on their activity's UI thread. onStartCommand takes TaskID and TaskUID
 * from the Intent built by UIDrawerReceiver and looks up that queue in PendingUITaskManager. It
 * runs either the one drawer with the matching UID or every drawer in sorted order. runTask skips
 * drawers that have no parent activity, whose runtime state is 120, or whose activity is not in
 * the foreground. It hands the rest to a single-thread executor, where runTaskOnUi sets the run
 * state to 120 and posts the drawer with runOnUiThread.
 */
package com.valritix.mbcphone.application;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.structures.LazyListHolder;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Этот сервис используется для отрисовки данных, полученных воркерами.
 */
public class UIDrawerService extends Service {

    /**
     * Created in onCreate with one thread, so submitted drawers are posted one at a time, in
     * submission order.
     */
    private ExecutorService oTasksExecutor;

    public UIDrawerService()
    {
    }

    /**
     * Запускает задание на выполнение.
     * @param oDrawer Задание на отрисовку.
     * @param parentActivity Активити, в которой выполняется задание.
     */
    public static void runTaskOnUi(BaseUIDrawer oDrawer, AppCompatActivity parentActivity)
    {
        postRunTask(oDrawer, parentActivity);
    }
    private static void postRunTask(BaseUIDrawer oDrawer, AppCompatActivity parentActivity)
    {
        // The run state is set to 120 before posting, and runTask returns early for a drawer whose
        // getRuntimeState reports 120.
        oDrawer.setRunState(120);
        parentActivity.runOnUiThread(oDrawer);
    }

    private void runTask(BaseUIDrawer oDrawer)
    {
        AppCompatActivity parentActivity = oDrawer.getParentActivity();
        if (parentActivity != null)
        {
            if (oDrawer.getRuntimeState(parentActivity) == 120)
                return;

            if (MBSClient.getAppContext().isActivityInForeground(parentActivity)) {
                // The executor calls the Thread's run method on its pool thread, so the Thread
                // object serves only as a Runnable.
                Thread th = new Thread(() -> runTaskOnUi(oDrawer, parentActivity));
                oTasksExecutor.submit(th);
            }
        }
    }

    @Override
    public void onCreate() {
        // Создаем сервис выполнения заданий.
        oTasksExecutor = Executors.newFixedThreadPool(1);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String taskId = intent.getStringExtra("TaskID");
        String taskUID = intent.getStringExtra("TaskUID");
        // Сортируем задачи в очереди
        MBSClient app = (MBSClient) this.getApplicationContext();
        if (app != null) {
            PendingUITaskManager manager = app.getPendingUITaskManager();
            if (manager != null) {
                // A missing queue is created empty, so an unknown TaskID runs nothing.
                LazyListHolder holder = manager.getOrCreateTaskQueue(taskId);
                CopyOnWriteArrayList<BaseUIDrawer> pendingTasks = holder.getItems();
                if (taskUID != null) {
                    // Только одно задание
                    for (BaseUIDrawer task: pendingTasks) {
                        if (task.getTaskUID().equals(taskUID)) {
                            runTask(task);
                            break;
                        }
                    }
                } else {
                    // Sorts a copy, leaving the shared queue's order unchanged; Collections.sort
                    // requires BaseUIDrawer to be Comparable.
                    ArrayList<BaseUIDrawer> list = new ArrayList<BaseUIDrawer>(pendingTasks);
                    Collections.sort(list);
                    for (BaseUIDrawer task: list) {
                        runTask(task);
                    }
                }
            }
        }

        // START_NOT_STICKY tells Android not to recreate the service after a kill unless new start
        // commands are pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it works only through startService.
        return null;
    }
}
