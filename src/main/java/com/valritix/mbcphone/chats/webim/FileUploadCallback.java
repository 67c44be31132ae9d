/*
 * Receives the outcome of sending a file through the Webim message stream and deletes the local
 * file whether the send succeeds or fails. On failure it also shows a short toast whose localized
 * text depends on the error type: a disallowed file type, a size over the limit, or anything else.
 * Progress reports are ignored.
 */
package com.valritix.mbcphone.chats.webim;

import app.resources.StringIds;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.toolset.LocalizationUtils;

import java.io.File;

import ru.webim.android.sdk.Message;
import ru.webim.android.sdk.MessageStream;
import ru.webim.android.sdk.WebimError;

public final class FileUploadCallback implements MessageStream.SendFileCallback {
    public final WebimChatFragment fragment;
    public final File file;

    public FileUploadCallback(WebimChatFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public final void onFailure(Message.Id id, WebimError webimError) {
        file.delete();
        Fragment fragment = this.fragment;
        // A fragment with no context gets no toast, but the file has already been deleted above.
        if (fragment.getContext() != null) {
            String szComputeError = null;
            // The error type is cast to SendFileError; any value besides the two named cases falls
            // to the unknown-error text.
            switch ((MessageStream.SendFileCallback.SendFileError)webimError.getErrorType()) {
                case FILE_TYPE_NOT_ALLOWED:
                    szComputeError = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.fileUploadFailedType);
                    break;
                case FILE_SIZE_EXCEEDED:
                    szComputeError = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.fileUploadFailedSize);
                    break;
                default:
                    szComputeError = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.fileUploadFailedUnknown);
                    break;
            }
            Toast.makeText(fragment.getContext(), szComputeError, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onProgress(Message.Id id, long j) {
    }

    @Override
    public final void onSuccess(Message.Id id) {
        file.delete();
    }
}
