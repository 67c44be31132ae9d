// Replaces AsyncTaskManager of the crypto provider's Android tools (ru.cprocsp.ACSP), which no registry
// serves: runs a long provider task off the main thread behind a progress dialog that Back cancels.
package ru.cprocsp.ACSP.tools.wait_task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One task at a time: execute shows a progress dialog, runs the task on a worker thread and, back on the
 * main thread, closes the dialog and runs onDone. Back or cancelling the dialog interrupts the task, and
 * onDone is not run then.
 */
public class AsyncTaskManager implements DialogInterface.OnCancelListener {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private AlertDialog progress;
    private Future<?> running;
    private volatile boolean cancelled;

    public AsyncTaskManager(Context context) {
        this.context = context;
    }

    public void execute(final Runnable task, final Runnable onDone) {
        cancelled = false;
        progress = new AlertDialog.Builder(context).setView(new ProgressBar(context)).setCancelable(true).create();
        progress.setOnCancelListener(this);
        progress.setOnKeyListener((d, keyCode, event) -> a(this, d, keyCode, event));
        progress.show();
        running = executor.submit(() -> {
            try {
                task.run();
            } finally {
                mainHandler.post(() -> {
                    if (progress != null) {
                        progress.dismiss();
                    }
                    if (!cancelled && onDone != null) {
                        onDone.run();
                    }
                });
            }
        });
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancelled = true;
        if (running != null) {
            running.cancel(true);
        }
    }

    /**
     * Back cancels the running task.
     */
    public static boolean a(AsyncTaskManager manager, DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            manager.onCancel(dialog);
            dialog.dismiss();
        }
        return true;
    }
}
