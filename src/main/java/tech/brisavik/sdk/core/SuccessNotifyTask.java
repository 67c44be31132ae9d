/*
 * Calls success on a CallbackRelay. Mode 0 calls it directly; any other mode posts a new mode 0
 * task through PCSDK.runCallback, so success runs from that dispatch instead.
 */
package tech.brisavik.sdk.core;

public final class SuccessNotifyTask implements Runnable {
    public final com.valritix.mbcphone.paycontrol.keys.CallbackRelay callback;

    public SuccessNotifyTask(com.valritix.mbcphone.paycontrol.keys.CallbackRelay callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    public final int mode;
    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                this.callback.success();
                break;
            }
            default: {
                Runnable r1 = new SuccessNotifyTask(this.callback, 0);
                PCSDK.runCallback(r1);
            }
        }
    }
}
