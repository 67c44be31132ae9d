/*
 * Base for UI tasks that a worker thread queues and that later run against a screen. The
 * constructor copies the worker's resources, bank data and task ID, and setParentContext binds a
 * receiver, then resolves the activity and the layout view whose tag equals that task ID. Run
 * state is kept per receiver in a concurrent map. setRunState and setRunFinished find the queued
 * instance with the same task UID in the application's pending queue for this task ID and write
 * the state there; a single-run instance is also removed from that queue when finished. Subclasses
 * implement run, and instances are ordered by iTaskClass.
 */
package com.valritix.mbcphone.threads.uidrawer;

import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.callbacks.ReceiverRegistry;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.MainFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.threads.worker.BaseDataWorker;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseUIDrawer implements Runnable, Comparable {
    protected int              iUIActionID;
    protected AppCompatActivity oParentActivity;
    /**
     * Контекст, который принимает результаты worker для отображения (например, Fragment).
     */
    protected ReceiverRegistry  oParentContext;
    protected Fragment          oParentFragment;
    protected BaseDataWorker    oParentWorker;
    protected View              oParentLayout;
    protected Resources         oResources;
    protected BankDataIndex          oBankData;
    protected String            sLayoutTag;
    protected String            sTaskID;
    protected int               iTaskClass;
    protected Object            data;

    /**
     * Run state per receiver object. ConcurrentHashMap rejects null keys, so every put here needs
     * a non-null receiver.
     */
    private ConcurrentHashMap<Object, Integer> oActivityRunState;

    // Признак того, что экземпляр работы drawer-а должен быть удален из очереди сразу после выполнения
    private String              sTaskUID;
    private boolean             bSingleRun;


    public BaseUIDrawer(BaseDataWorker oParentWorker, int iUIActionID, int iTaskClass) {
        this.oParentWorker = oParentWorker;
        this.iUIActionID = iUIActionID;
        oResources = oParentWorker.getWorkerApplication().getResources();
        oBankData = oParentWorker.getWorkerBankData();
        // The layout view is later found by a tag equal to the worker's task ID, so the same ID
        // names both the pending queue and the view.
        sLayoutTag = oParentWorker.getTaskID();
        this.iTaskClass = iTaskClass;

        oActivityRunState = new ConcurrentHashMap<Object, Integer>();

        this.sTaskID = oParentWorker.getTaskID();
    }


    /**
     * A receiver with no recorded state may start. One whose state is 101 (written by
     * setParentContext) or 199 (written on finish) may not.
     */
    public boolean isRunCanStart(Object oContext) {
        if (oActivityRunState.containsKey(oContext)) {
            int iState = oActivityRunState.get(oContext);
            return ((iState != 101) && (iState != 199));
        }
        return true;
    }

    @Override
    public int compareTo(Object oItem) {
        // Delegates to the typed overload; an argument that is not a BaseUIDrawer throws
        // ClassCastException.
        return compareTo((BaseUIDrawer) oItem);
    }

    public int compareTo(BaseUIDrawer oItem) {
        // Ascending by task class: for example, a drawer with class 10 sorts before one with class
        // 199.
        return Integer.valueOf(iTaskClass).compareTo(Integer.valueOf(oItem.iTaskClass));
    }

    public AppCompatActivity getParentActivity() {
        return oParentActivity;
    }

    public BaseDataWorker getParentWorker() {
        return oParentWorker;
    }

    public int getRuntimeState(Object oTarget) {
        if (oActivityRunState.containsKey(oTarget)) {
            return oActivityRunState.get(oTarget);
        } else {
            // Receivers never recorded report 100, which differs from the 101 and 199 this class
            // writes.
            return 100;
        }
    }

    public int getTaskClass() {
        return iTaskClass;
    }

    public String getTaskUID() {
        return sTaskUID;
    }

    /**
     * Проверяет состояния выполнения по всем контекстам.
     *
     * @return true, если хотя бы для одного контекста состояние отлично от 101 и 199
     */
    public boolean isRunCanStart() {
        // The loop stops at the first qualifying entry; for example, states {A: 199, B: 150} give
        // true because of B. With no receivers recorded the result is false, unlike the
        // per-receiver overload, which returns true for an unknown receiver.
        boolean bStart = false;
        for (Map.Entry<Object, Integer> oEntry : oActivityRunState.entrySet()) {
            if (!bStart) {
                int iState = oEntry.getValue();
                bStart = ((iState != 101) && (iState != 199));
            } else {
                break;
            }
        }
        return bStart;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setParentContext(ReceiverRegistry oParentContext) {
        this.oParentContext = oParentContext;
        // Registering a receiver marks it 101, so isRunCanStart(receiver) reports false for it
        // until its state is changed.
        oActivityRunState.put(oParentContext, 101);

        if (oParentContext instanceof Fragment) {
            oParentFragment = (Fragment) oParentContext;

            // Для фрагмента главного окна подставляем тексты ошибок соединения и разбора
            if (oParentFragment instanceof MainFragment) {
                for (Errors oError : oParentWorker.getErrors()) {
                    if (Errors.isNoConnectionError(oError)) {
                        String sErrorMsg = LocalizationUtils.getLocalizedString(oParentFragment.getContext(), StringIds.errorNetworkUnavailable);
                        oError.setErrorMessage(sErrorMsg);
                    } else if (Errors.isParseError(oError)) {
                        oError.setErrorMessage(oError.getErrorParameter("text"));
                    }
                }

            }

            // Activity and layout are resolved only when the fragment already has a view;
            // otherwise they keep their previous values, which start as null.
            View oFragmentLayout = oParentFragment.getView();
            if (oFragmentLayout != null) {
                oParentActivity = (AppCompatActivity) oParentFragment.getActivity();
                oParentLayout = oFragmentLayout.findViewWithTag(sLayoutTag);
            }
        }
    }

    public void setRunFinished() {
        // The state is written before removal, so the queued instance is marked finished even when
        // it stays in the queue.
        setRunState(199);
        if (bSingleRun) {
            // Удаляем отработанное задание из очереди
            MBSClient oApplication = MBSClient.getAppContext();
            CopyOnWriteArrayList<BaseUIDrawer> oPendingTasks = oApplication.getPendingUITaskManager().getOrCreateTaskQueue(sTaskID).getItems();
            // CopyOnWriteArrayList iterates over a snapshot, so removing inside the loop does not
            // throw; only the first drawer with a matching UID is removed.
            for (BaseUIDrawer oDrawer : oPendingTasks) {
                if (oDrawer.getTaskUID().equals(sTaskUID)) {
                    oPendingTasks.remove(oDrawer);
                    break;
                }
            }
        }
    }

    public void setRunState(int iState) {
        // Without a task ID there is no queue to search, and the call does nothing.
        if (sTaskID != null) {
            // Состояние выставляется экземпляру из очереди с тем же UID
            MBSClient oApplication = MBSClient.getAppContext();
            CopyOnWriteArrayList<BaseUIDrawer> oPendingTasks = oApplication.getPendingUITaskManager().getOrCreateTaskQueue(sTaskID).getItems();
            // The state goes to the queued drawer whose UID matches, which may be a different
            // instance than this one; nothing changes when none matches.
            for (BaseUIDrawer oDrawer : oPendingTasks) {
                if (oDrawer.getTaskUID().equals(sTaskUID)) {
                    oDrawer.setRuntimeState(iState);
                    break;
                }
            }
        }
    }

    public void setRuntimeState(int iState) {
        // Keys the state by the current receiver, so setParentContext must be called before any
        // state is set.
        oActivityRunState.put(oParentContext, iState);
    }

    public void setSingleRun(boolean bValue) {
        bSingleRun = bValue;
    }

    public void setTaskUID(String sValue) {
        sTaskUID = sValue;
    }
}
