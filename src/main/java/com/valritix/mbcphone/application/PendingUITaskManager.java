package com.valritix.mbcphone.application;

import android.content.Intent;

import com.valritix.mbcphone.structures.LazyListHolder;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One queue of drawers per task id; each queued drawer gets a random UID that a broadcast can use
 * to target it alone.
 */
public final class PendingUITaskManager {

    public MBSClient client;
    public ConcurrentHashMap<String, LazyListHolder> taskQueues;

    /**
     * See {@link #addTask(String, BaseUIDrawer)}.
     */
    public final void addPendingTask(String taskId, BaseUIDrawer oDrawer) {
        addTask(taskId, oDrawer);
    }

    /**
     * See {@link #addTask(String, BaseUIDrawer)}.
     */
    public final void queueDrawer(String taskId, BaseUIDrawer oDrawer) {
        addTask(taskId, oDrawer);
    }

    /**
     * Добавить задание в очередь задач.
     * @param taskId Идентификатор очереди.
     * @param oDrawer Задание на отрисовку.
     */
    public final void addTask(String taskId, BaseUIDrawer oDrawer) {
        // Добавляем в очередь запросов задание на отрисовку
        LazyListHolder holder = getOrCreateTaskQueue(taskId);

        String taskUID;
        // Устанавливаем ему уникальный ИД,
        // по которому будем идентифицировать
        synchronized (holder) {
            taskUID = UUID.randomUUID().toString();
            oDrawer.setTaskUID(taskUID);

            CopyOnWriteArrayList<BaseUIDrawer> pendingTasks = holder.items;
            pendingTasks.add(oDrawer);
        }

        // The queue id is the broadcast action, which UIDrawerReceiver reads back as the task id.
        final Intent oIntent = new Intent(taskId);
        oIntent.putExtra("TaskUID", taskUID);
        oIntent.putExtra("SendFrom", "PendingUITaskManager.addPendingUITask");

        // Посылаем уведомление о возможности отрисовки данных
        client.getLBM().sendBroadcast(oIntent);
    }

    /**
     * The holder is stored with putIfAbsent, so concurrent callers for the same id all get back
     * the one queue that was stored.
     */
    public final LazyListHolder getOrCreateTaskQueue(String taskId) {
        if (taskQueues.get(taskId) == null) {
            // Создаем очередь отрисовки для задания.
            LazyListHolder holder = new LazyListHolder();
            CopyOnWriteArrayList<BaseUIDrawer> pendingTasks = new CopyOnWriteArrayList<>();
            holder.items = pendingTasks;
            taskQueues.putIfAbsent(taskId, holder);
        }
        return taskQueues.get(taskId);
    }

    /**
     * See {@link #getOrCreateTaskQueue(String)}.
     */
    public final LazyListHolder getTasks(String taskId) {
        return getOrCreateTaskQueue(taskId);
    }

    /**
     * See {@link #getOrCreateTaskQueue(String)}.
     */
    public final LazyListHolder getQueue(String taskId) {
        return getOrCreateTaskQueue(taskId);
    }

}
