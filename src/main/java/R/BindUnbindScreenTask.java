package R;

import com.valritix.mbcphone.screen.settings.mydevices.MyDevicesFragmentPresenter;

/**
 * Posted to the main looper by the device list presenter: opens the bind or unbind screen of the
 * given type for the bank record. kind tells the posted actions apart; 3 is this one.
 */
public final class BindUnbindScreenTask implements Runnable {
    public final MyDevicesFragmentPresenter presenter;
    public final int type;
    public final int kind;
    public final String bankRecordId;

    public BindUnbindScreenTask(MyDevicesFragmentPresenter presenter, int type, int kind, String bankRecordId) {
        this.presenter = presenter;
        this.type = type;
        this.kind = kind;
        this.bankRecordId = bankRecordId;
    }

    @Override
    public void run() {
        MyDevicesFragmentPresenter.runOpenBindUnbindScreen(presenter, type, bankRecordId);
    }
}
