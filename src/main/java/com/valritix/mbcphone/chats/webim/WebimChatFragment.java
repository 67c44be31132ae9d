package com.valritix.mbcphone.chats.webim;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ru.webim.android.sdk.Message;
import ru.webim.android.sdk.MessageStream;
import ru.webim.android.sdk.Operator;
import ru.webim.android.sdk.WebimError;
import ru.webim.android.sdk.WebimSession;

/**
 * The chat with the bank: the message history, the input with answer and edit modes, sending
 * files from the chat menu and rating the operator. The session is handed in by the chat
 * controller and lives as long as this fragment.
 */
public class WebimChatFragment extends DefaultFragment {

    private WebimSession session;
    private MessageListController listController;
    private EditText messageInput;
    private View replyLayout;
    private TextView replySenderName;
    private TextView replyText;
    private View chatMenu;
    private View chatMenuBackground;
    /**
     * The message answered or edited by the input, with the mode it is in.
     */
    private Message inputTarget;
    private boolean isEditing;
    private ActivityResultLauncher<String> filePicker;

    public void setWebimSession(WebimSession session) {
        this.session = session;
    }

    // Entry point of the button of a chat dialog that only closes it.
    public static void onDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    // Entry points used by the click listeners of the chat views.
    public static void onSendClick(WebimChatFragment fragment, View view) {
        fragment.sendMessage();
    }

    public static void onAttachClick(WebimChatFragment fragment, View view) {
        fragment.hideChatMenu();
        fragment.filePicker.launch("*/*");
    }

    public static void onCloseClick(WebimChatFragment fragment, View view) {
        fragment.closeChat();
    }

    public static void onRetryClick(WebimChatFragment fragment, View view) {
        if (fragment.listController != null && !fragment.listController.loading) {
            fragment.listController.loadMessages(true);
        }
    }

    public static void onRateClick(WebimChatFragment fragment, View view) {
        fragment.hideChatMenu();
        fragment.showRatingDialog();
    }

    public static void onExpandClick(WebimChatFragment fragment, View target, View view) {
        target.setVisibility(View.VISIBLE);
    }

    public static void onCollapseClick(WebimChatFragment fragment, View target, View view) {
        target.setVisibility(View.GONE);
        fragment.clearInputTarget();
    }

    public static void onTogglePanelClick(WebimChatFragment fragment, View panel, View background, View view) {
        boolean show = panel.getVisibility() != View.VISIBLE;
        panel.setVisibility(show ? View.VISIBLE : View.GONE);
        background.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here, because a launcher must exist before the fragment is created.
        filePicker = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            if (uri != null) {
                sendFile(uri);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment restored without its session is replaced by the controller's new one.
        if ((getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) || session == null) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.webim_fragment_chat, container, false);

        RecyclerView recyclerView = oFragmentView.findViewById(ResourceIds.chat_recycler_view);
        ProgressBar progressBar = oFragmentView.findViewById(ResourceIds.progressBar);
        listController = new MessageListController(this, recyclerView, progressBar, session.getStream(), oFragmentView);

        messageInput = oFragmentView.findViewById(ResourceIds.editTextChatMessage);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (session != null) {
                    session.getStream().setVisitorTyping(s.length() > 0 ? s.toString() : null);
                }
            }
        });
        oFragmentView.findViewById(ResourceIds.imageButtonSendMessage).setOnClickListener(new ChatFragmentClickListener(this, 0));

        replyLayout = oFragmentView.findViewById(ResourceIds.linLayReplyMessage);
        replySenderName = oFragmentView.findViewById(ResourceIds.textViewSenderName);
        replyText = oFragmentView.findViewById(ResourceIds.quote_text);
        oFragmentView.findViewById(ResourceIds.imageButtonReplyDelete)
                .setOnClickListener(new ChatViewClickListener(this, replyLayout, 1));

        chatMenu = oFragmentView.findViewById(ResourceIds.chat_menu);
        chatMenuBackground = oFragmentView.findViewById(ResourceIds.chat_menu_background);
        MultiActionClickListener menuToggle = new MultiActionClickListener(this, 0, chatMenu, chatMenuBackground);
        oFragmentView.findViewById(ResourceIds.imageButtonChatMenu).setOnClickListener(menuToggle);
        chatMenuBackground.setOnClickListener(menuToggle);
        oFragmentView.findViewById(ResourceIds.relLay_new_attachment).setOnClickListener(new ChatFragmentClickListener(this, 1));
        oFragmentView.findViewById(ResourceIds.relLay_rate_operator).setOnClickListener(new ChatFragmentClickListener(this, 4));
        return oFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (session != null) {
            session.resume();
        }
    }

    @Override
    public void onPause() {
        if (session != null) {
            session.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (listController != null) {
            listController.messageTracker.destroy();
            listController = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (session != null) {
            session.destroy();
            session = null;
        }
        super.onDestroy();
    }

    private void hideChatMenu() {
        if (chatMenu != null) {
            chatMenu.setVisibility(View.GONE);
            chatMenuBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the typed text: as an answer or a new text of the message in the input, or as a new
     * message.
     */
    private void sendMessage() {
        String text = messageInput.getText().toString().trim();
        if (TextUtils.isEmpty(text) || session == null) {
            return;
        }
        MessageStream stream = session.getStream();
        if (inputTarget != null && isEditing) {
            stream.editMessage(inputTarget, text, null);
        } else if (inputTarget != null) {
            stream.replyMessage(text, inputTarget);
        } else {
            stream.sendMessage(text);
        }
        messageInput.setText("");
        replyLayout.setVisibility(View.GONE);
        clearInputTarget();
    }

    private void clearInputTarget() {
        inputTarget = null;
        isEditing = false;
    }

    /**
     * Puts the message over the input as the one the next message answers.
     */
    void startReply(Message message) {
        inputTarget = message;
        isEditing = false;
        showInputTarget(message);
    }

    /**
     * Puts the text of the message into the input to be changed.
     */
    void startEdit(Message message) {
        inputTarget = message;
        isEditing = true;
        showInputTarget(message);
        messageInput.setText(message.getText());
        messageInput.setSelection(messageInput.getText().length());
    }

    private void showInputTarget(Message message) {
        replySenderName.setText(message.getType() == Message.Type.VISITOR
                ? LocalizationUtils.getLocalizedString(getContext(), StringIds.chatVisitorName)
                : message.getSenderName());
        replyText.setText(message.getText());
        replyLayout.setVisibility(View.VISIBLE);
        messageInput.requestFocus();
    }

    void deleteMessage(Message message) {
        if (session != null) {
            session.getStream().deleteMessage(message, null);
        }
    }

    private void closeChat() {
        if (session != null) {
            session.getStream().closeChat();
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Copies the picked file into the cache, because the SDK sends files, and sends it; the copy is
     * deleted when the sending ends.
     */
    private void sendFile(Uri uri) {
        if (getContext() == null || session == null) {
            return;
        }
        String name = getFileName(uri);
        File copy = new File(getContext().getCacheDir(), name);
        try (InputStream in = getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                throw new IOException("No data");
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | SecurityException e) {
            copy.delete();
            Toast.makeText(getContext(), LocalizationUtils.getLocalizedString(getContext(), StringIds.fileUploadFailedUnknown),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String mimeType = getContext().getContentResolver().getType(uri);
        session.getStream().sendFile(copy, name, mimeType, new FileUploadCallback(this, copy));
    }

    private String getFileName(Uri uri) {
        String name = null;
        try (Cursor cursor = getContext().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        return TextUtils.isEmpty(name) ? "file" : new File(name).getName();
    }

    /**
     * Asks for the rating of the operator of the chat; without an operator there is nobody to rate.
     */
    private void showRatingDialog() {
        if (getContext() == null || session == null) {
            return;
        }
        Operator operator = session.getStream().getCurrentOperator();
        if (operator == null) {
            Toast.makeText(getContext(), LocalizationUtils.getLocalizedString(getContext(), StringIds.noOperator),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        View ratingView = LayoutInflater.from(getContext()).inflate(LayoutIds.webim_rating_bar, null, false);
        RatingBar ratingBar = ratingView.findViewById(ResourceIds.ratingBar);
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(operator.getName())
                .setView(ratingView)
                .setNegativeButton(LocalizationUtils.getLocalizedString(getContext(), StringIds.cancel), new DialogButtonClickListener(0))
                .create();
        ratingView.findViewById(ResourceIds.ratingBarButton).setOnClickListener(v -> {
            dialog.dismiss();
            rateOperator(operator, Math.round(ratingBar.getRating()));
        });
        dialog.show();
    }

    private void rateOperator(Operator operator, int rating) {
        session.getStream().rateOperator(operator.getId(), rating, new MessageStream.RateOperatorCallback() {
            @Override
            public void onSuccess() {
                showToast(StringIds.done);
            }

            @Override
            public void onFailure(WebimError<RateOperatorError> error) {
                showToast(StringIds.rateOperatorFailed);
            }
        });
    }

    private void showToast(int textId) {
        if (getContext() != null) {
            Toast.makeText(getContext(), LocalizationUtils.getLocalizedString(getContext(), textId), Toast.LENGTH_SHORT).show();
        }
    }
}
