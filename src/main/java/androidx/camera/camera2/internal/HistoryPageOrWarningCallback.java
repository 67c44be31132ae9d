package androidx.camera.camera2.internal;

import android.os.Bundle;
import android.view.View;

import app.callbacks.AlertDialogResultListener;

import com.valritix.mbcphone.chats.webim.MessageListController;
import com.valritix.mbcphone.widget.presenter.PushSettingsSwitches;

import java.util.List;

import ru.webim.android.sdk.Message;
import ru.webim.android.sdk.MessageStream;

/**
 * Two callbacks, told apart by their owner: the chat's message history page for a
 * MessageListController (flag: the list was hidden while loading), and the notifications-off
 * warning of PushSettingsSwitches (flag: the confirmation-code switch, else the information one).
 */
public final class HistoryPageOrWarningCallback implements MessageStream.GetMessagesCallback, AlertDialogResultListener {

    public final Object owner;
    public final boolean flag;

    public HistoryPageOrWarningCallback(Object owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    /**
     * Older messages come first in the page; they go before the ones already shown, which in the
     * reversed list means after its last row.
     */
    @Override
    public void receive(List<? extends Message> messages) {
        MessageListController controller = (MessageListController) owner;
        int shownCount = controller.adapter.getItemCount();
        for (int i = messages.size() - 1; i >= 0; i--) {
            controller.adapter.add(0, messages.get(i));
        }
        controller.adapter.notifyItemRangeInserted(shownCount, messages.size());
        controller.loading = false;
        controller.scrollListener.setLoading(false);
        controller.progressBar.setVisibility(View.GONE);
        if (flag) {
            controller.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The switch that could not be turned on while notifications are off goes back to off.
     */
    @Override
    public void onAlertDialogResult(Bundle returnData) {
        ((PushSettingsSwitches) owner).updateSwitch(flag, false);
    }
}
