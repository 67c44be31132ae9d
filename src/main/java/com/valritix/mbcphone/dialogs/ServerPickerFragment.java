/*
 * Shows a list of server URLs in a dialog where the user picks one, removes entries or asks to
 * edit one, and reports the outcome as a Bundle. onCreate loads the list and current host from
 * arguments or saved state, onCreateDialog builds the list view with OK and Cancel buttons, and
 * onStart enables OK only while a host is chosen. The adapter, row taps and swipes all read and
 * change the shared hostsList, currentHost and actionId. Both buttons reach saveSelection through
 * DialogClickDispatcher kind 6, which hands the list, current host and action to the listener with
 * a flag for OK.
 */
package com.valritix.mbcphone.dialogs;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ColorRes;
import app.resources.StringIds;
import app.resources.StyleRes;
import app.callbacks.ConfirmDialogListener;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.toolset.utils.UrlUtils;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class ServerPickerFragment extends DialogFragment {

    private ConfirmDialogListener listener;
    private ArrayList<String> hostsList = null;
    private String currentHost;
    private String actionId;
    private HostsRVAdapter adapter;
    private View dialogView;
    private AlertDialog dialog;
    private Paint paint = new Paint();

    /**
     * Rows are read straight from the outer hostsList, so any change to that list has to be
     * followed by a notify call to keep the rows in step.
     */
    public class HostsRVAdapter extends RecyclerView.Adapter {

        public class HostViewHolder extends RecyclerView.ViewHolder {
            CheckedTextView host;

            public HostViewHolder(View v) {
                super(v);
                host = (CheckedTextView) v.findViewById(ResourceIds.host);
            }

        }

        private HostsRVAdapter() {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String hostURL = hostsList.get(position);
            // Shows "host:port" for a valid URL, falling back to the default port of its scheme
            Pair<String, Integer> hostPort = null;
            if (UrlUtils.isValidUrl(hostURL)) {
                try {
                    URI uri = new URI(hostURL);
                    int port = uri.getPort();
                    // With no explicit port getPort gives -1; an https URL without a port shows as
                    // host:443 and an http one as host:80, while any other scheme keeps -1 and the
                    // raw URL is shown.
                    if (port < 0) {
                        if ("https".equals(uri.getScheme())) {
                            port = 443;
                        }
                        if ("http".equals(uri.getScheme())) {
                            port = 80;
                        }
                    }
                    if (port > 0) {
                        hostPort = new Pair<>(uri.getHost(), port);
                    }
                } catch (URISyntaxException e) {
                    hostPort = null;
                }
            }
            final String hostDisplayText = hostPort != null ? String.format("%s:%s", hostPort.first, hostPort.second) : hostURL;
            HostViewHolder hostViewHolder = ((HostViewHolder) holder);
            hostViewHolder.host.setText(hostDisplayText);
            // Only the row equal to currentHost is checked; with currentHost null no row is.
            hostViewHolder.host.setChecked(hostURL.equals(currentHost));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View hostView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.host_list_item, parent, false);
            HostViewHolder hostViewHolder = new HostViewHolder(hostView);
            return hostViewHolder;
        }

        @Override
        public int getItemCount() {
            // A null list, e.g. arguments without HostsList, shows an empty dialog instead of
            // failing.
            return hostsList == null ? 0 : hostsList.size();
        }
    }

    /**
     * Static entry used by DialogClickDispatcher for both buttons of this dialog.
     */
    public static void handleDialogButton(ServerPickerFragment fragment, DialogInterface di, int id) {
        fragment.saveSelection(di, id);
    }

    /**
     * Must run before the builder gets the view; the view is rebuilt each time onCreateDialog
     * runs, while the list state lives in the fields.
     */
    private void createDialogView() {
        View viewRoot = LayoutInflater.from(getContext()).inflate(LayoutIds.dialog_select_server, null);
        adapter = new HostsRVAdapter();
        RecyclerView rvHost = viewRoot.findViewById(ResourceIds.recyclerView);
        rvHost.setLayoutManager(new LinearLayoutManager(getContext()));
        rvHost.setAdapter(adapter);
        // Taps select a host; swipes are handled separately by initSwipe.
        rvHost.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), (position, view) -> {
            selectHost(view, position);
        }));
        initSwipe(rvHost);
        adapter.notifyDataSetChanged();
        dialogView = viewRoot;
    }

    private void initSwipe(RecyclerView hostsRV) {
        // Drag flags of 0 and onMove returning false leave rows unmovable; only left and right
        // swipes count.
        ItemTouchHelper.SimpleCallback simpleCallback =
                new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        return false;
                    }

                    @Override
                    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                        // Draws a coloured strip under the row only while it is being swiped:
                        // green from the left edge to dX for a right swipe, the removal colour
                        // from right+dX to the right edge for a left swipe; e.g. dX = -120 on a
                        // row ending at 600 fills 480 to 600. The default row translation also
                        // runs only in this state.
                        if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE){
                            View itemView = viewHolder.itemView;
                            int color;
                            RectF rect;
                            if (dX > 0) {
                                color = ThemeResources.resolveTextColor(recyclerView.getContext(), ColorRes.text_green);
                                rect = new RectF(itemView.getLeft(),
                                        itemView.getTop(),
                                        dX,
                                        itemView.getBottom());
                            } else {
                                color = ThemeResources.resolveTextColor(recyclerView.getContext(), ColorRes.removed_item_background_color);
                                rect = new RectF(itemView.getRight() + dX,
                                        itemView.getTop(),
                                        itemView.getRight(),
                                        itemView.getBottom());
                            }
                            paint.setColor(color);
                            c.drawRect(rect, paint);
                            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                        }
                    }
                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                        // The host is read and removed from hostsList before the direction is
                        // checked, so both swipes drop it from the list that saveSelection later
                        // reports.
                        final int tappedPosition = viewHolder.getAdapterPosition();
                        final String host = hostsList.get(tappedPosition);
                        hostsList.remove(tappedPosition);
                        // A left swipe deletes: removing the selected host clears currentHost,
                        // which disables OK, and the action becomes COMPLETE.
                        if (direction == ItemTouchHelper.LEFT){
                            if (host.equals(currentHost)) {
                                currentHost = null;
                            }
                            adapter.notifyItemRemoved(tappedPosition);
                            setUpOkButton();
                            actionId = "COMPLETE";
                        }
                        else {
                            // A right swipe marks the host for editing and presses OK at once, so
                            // the listener gets a confirmed result with this host as CurrentHost,
                            // EDIT as ActionID, and a list without it.
                            currentHost = host;
                            actionId = "EDIT";
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                        }
                    }

                };
        ItemTouchHelper helper = new ItemTouchHelper(simpleCallback);
        helper.attachToRecyclerView(hostsRV);
    }

    private void selectHost(View v, int position) {
        // indexOf is taken before currentHost changes so the previously checked row can be redrawn
        // unchecked; it is -1 when no host was selected.
        int lastSelectedHost = hostsList.indexOf(currentHost);
        currentHost = hostsList.get(position);
        adapter.notifyItemChanged(position);
        adapter.notifyItemChanged(lastSelectedHost);
        setUpOkButton();
    }

    /**
     * Runs for OK and Cancel alike; the boolean tells the listener whether OK was pressed.
     * ActionID is null unless a swipe set it, and the list reflects any removals made while the
     * dialog was open.
     */
    private void saveSelection(DialogInterface di, int id) {
        Bundle result = new Bundle();
        result.putStringArrayList("HostsList", hostsList);
        result.putString("CurrentHost", currentHost);
        result.putString("ActionID", actionId);
        if (listener != null) listener.onConfirmDialogResult(result, id == DialogInterface.BUTTON_POSITIVE);
    }

    private void setUpOkButton() {
        final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // OK is enabled and coloured with the accent only while a host is selected, otherwise it
        // gets the disabled text colour, and the label is rebuilt as styled text carrying that
        // colour. The dialog's buttons must already exist, which holds once onStart's super call
        // has shown the dialog.
        final boolean isEnabled = currentHost != null;
        final int buttonTextColor = isEnabled ? ThemeResources.getThemeColor(getContext(),
            StringIds.key_dialogButtonTextColor, ColorRes.colorAccent) : ThemeResources.getThemeColor(getContext(),
            StringIds.key_textButtonTextColorDisabled, ColorRes.text_button_disabled_text_color);
        button.setEnabled(isEnabled);
        button.setText(StyledAlertDialog.getStyledText(LocalizationUtils.getLocalizedString(getContext(), StringIds.dialogOK), buttonTextColor));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First creation reads HostsList and CurrentHost from the arguments; after recreation the
        // saved state filled by onSaveInstanceState takes over, so removals and the selection
        // survive.
        if (savedInstanceState == null) {
            hostsList = getArguments().getStringArrayList("HostsList");
            currentHost = getArguments().getString("CurrentHost");
        } else {
            hostsList = savedInstanceState.getStringArrayList("HostsList");
            currentHost = savedInstanceState.getString("CurrentHost");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        createDialogView();
        StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(getContext(), StyleRes.BasicAlertDialog);
        String title = LocalizationUtils.getLocalizedString(getContext(), StringIds.dialogSelectServerTitle);
        builder.setTitle(title);
        // One dispatcher serves both buttons; kind 6 routes to handleDialogButton, and
        // saveSelection tells the buttons apart by id.
        DialogClickDispatcher dialogClickDispatcher = new DialogClickDispatcher(this, 6);
        builder.setPositiveButton(LocalizationUtils.getLocalizedString(getContext(), StringIds.dialogOK), dialogClickDispatcher);
        builder.setNegativeButton(LocalizationUtils.getLocalizedString(getContext(), StringIds.cancel), dialogClickDispatcher);
        builder.setView(dialogView);
        dialog = builder.create();
        // Touches outside the dialog do not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // CurrentHost is written only when set; a missing key reads back as null in onCreate, the
        // same as an unset host.
        if(currentHost != null) {
            outState.putString("CurrentHost", currentHost);
        }
        outState.putStringArrayList("HostsList", hostsList);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Button weights and the OK state are set here because the AlertDialog's buttons exist
        // only after super.onStart has shown the dialog.
        DialogHelper.equalizeButtonWeights(dialog);
        setUpOkButton();
    }

    /**
     * Without a listener, button presses produce no result.
     */
    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

}
