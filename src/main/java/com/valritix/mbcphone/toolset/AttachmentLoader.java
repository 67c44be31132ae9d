/*
 * Checks a picked file against per-file and total size limits, then starts an upload worker and
 * hands the result to a consumer. loadAttachmentIfAllowed shows an error dialog when a limit is
 * exceeded. Otherwise it stores the fragment and consumer, shows a progress dialog, and tags the
 * fragment's view with the worker tag and this listener before starting the worker. The result
 * comes back through onRequestDone or onRequestFailed. These either pass the uploaded file's name,
 * save path, size in KB and temporary id to the consumer, or show an error. A second accepted call
 * overwrites the stored fragment and consumer.
 */
package com.valritix.mbcphone.toolset;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.RequestListener;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import resources.Ids;
import app.resources.StringIds;

public class AttachmentLoader implements RequestListener
{
    private AttachmentConsumer consumer;
    private DefaultFragment fragment;

    private static final int DEFAULT_FILE_MAX_SIZE_FOR_ATTACHMENT_IN_KB = 1024;

    /**
     * Both limits default to 1024 KB, which is 1048576 bytes.
     */
    private int attachmentMaxSizeInBytes = DEFAULT_FILE_MAX_SIZE_FOR_ATTACHMENT_IN_KB * 1024;
    private long attachmentsMaxTotalSizeInBytes = DEFAULT_FILE_MAX_SIZE_FOR_ATTACHMENT_IN_KB * 1024;

    public void loadAttachmentIfAllowed(DefaultFragment fragment, AttachmentConsumer consumer,
                                        Uri uri, long totalSizeOfAttachmentsInBytes)
    {
        AppCompatActivity c_Activity = (AppCompatActivity) fragment.getActivity();

        if (c_Activity == null || fragment.get_View() == null)
            return;

        int fileSizeInBytes = com.google.android.gms.dynamite.FileUtils.size(c_Activity, uri);
        String fileName = com.google.android.gms.dynamite.FileUtils.displayName(c_Activity, uri);

        // A limit of zero or less turns this check off. A file exactly at the limit is rejected
        // because the test is >=. The dialog shows the limit in KB, so 1048576 / 1024.f gives
        // 1024.0.
        if (attachmentMaxSizeInBytes > 0 && fileSizeInBytes >= attachmentMaxSizeInBytes)
        {
            DialogHelper.showMessageDialog(c_Activity,
                LocalizationUtils.formatLocalizedString(c_Activity, StringIds.attachmentIsTooLargeTmpl,
                    new Object[]{fileName, attachmentMaxSizeInBytes / 1024.f}), null, null);
            return;
        }

        // The total must not go strictly above the limit. For example, 900000 already attached
        // plus a 200000-byte file gives 1100000, which is over 1048576 and is rejected.
        if (attachmentsMaxTotalSizeInBytes > 0 && totalSizeOfAttachmentsInBytes + fileSizeInBytes > attachmentsMaxTotalSizeInBytes)
        {
            DialogHelper.showMessageDialog(c_Activity,
                LocalizationUtils.formatLocalizedString(c_Activity, StringIds.attachmentsTotalSizeIsTooLargeTmpl,
                    new Object[]{attachmentsMaxTotalSizeInBytes / 1024.}), null, null);
            return;
        }

        // The fields are set only after both checks pass, so a rejected file leaves the previous
        // fragment and consumer in place.
        this.fragment = fragment;
        this.consumer = consumer;

        // The callback passed here runs clearUploadState, which hides progress and removes the
        // view's upload tags.
        DialogHelper.showProgressDialog(c_Activity,
                LocalizationUtils.getLocalizedString(c_Activity, StringIds.dataLoadingInProcess),
                true, false, bundle -> clearUploadState(fragment, bundle));

        uploadFile(fragment, uri);
    }

    //снимает с view фрагмента отметки о выполняемой загрузке
    private void clearUploadState(DefaultFragment fragment, Bundle bundle)
    {
        hideProgress();

        fragment.get_View().setTag(null);

        fragment.get_View().setTag(Ids.PresenterObjectTag, null);
    }

    private void uploadFile(DefaultFragment fragment, Uri uri)
    {
        Bundle actionArguments = new Bundle();
        actionArguments.putParcelable("FILE_URI", uri);

        // The worker tag is built from the upload worker's class-name prefix by workerTag.
        String cUID = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.FilesUploadDataWorker."));

        BankDataIndex c_Index = MBSClient.getAppContext().getMainDataManager().bankData;
        // The view carries the worker tag and, under PresenterObjectTag, this loader.
        // clearUploadState sets both back to null.
        fragment.get_View().setTag(cUID);
        fragment.get_View().setTag(Ids.PresenterObjectTag, this);

        // Starts the worker for this fragment with the tag, the bank data index and the bundle
        // holding FILE_URI.
        MBSClient.getAppContext().getMainDataManager()
                .startWorker(fragment, cUID, c_Index, 194, actionArguments);
    }

    /**
     * Relies on loadAttachmentIfAllowed having stored fragment first; a null fragment here would
     * throw.
     */
    @Override
    public void onRequestDone(Bundle requestArguments, Object responseData)
    {
        //фрагмент мог быть уже закрыт
        if (fragment.getActivity() == null)
            return;

        String name = requestArguments.getString("Name");
        String uid = requestArguments.getString("BankTempID");
        String saveAs = requestArguments.getString("SavePath");
        int sizeInBytes = requestArguments.getInt("FILE_SIZE_IN_BYTES");

        // An upload counts as successful only when name, temp id and save path are all non-empty.
        // The size is not checked.
        boolean isUploadSuccessful = !TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(saveAs);

        if (isUploadSuccessful)
        {
            if (consumer != null)
                consumer.consumeAttachment(name, saveAs, sizeInBytes / 1024., uid);
        }
        else
            this.onRequestFailed(requestArguments, LocalizationUtils.getLocalizedString(fragment.getActivity(), StringIds.fileUploadError), "");

        // Progress is hidden on both branches.
        hideProgress();
    }

    @Override
    public void onRequestFailed(Bundle requestArguments, String errorText, String statusText)
    {
        // Progress is hidden before the activity check; hideProgress makes its own activity check.
        hideProgress();

        AppCompatActivity c_Activity = (AppCompatActivity) fragment.getActivity();
        if (c_Activity == null)
            return;

        DialogHelper.showMessageDialog(c_Activity, errorText, null, null);
    }

    private void hideProgress()
    {
        AppCompatActivity c_Activity = (AppCompatActivity) fragment.getActivity();
        if (c_Activity == null)
            return;

        DialogHelper.hideProgress(c_Activity);
    }

    /**
     * The value is in bytes; zero or less disables the per-file check.
     */
    public void setAttachmentMaxSizeInBytes(int attachmentMaxSizeInBytes)
    {
        this.attachmentMaxSizeInBytes = attachmentMaxSizeInBytes;
    }

    /**
     * The value is in bytes; zero or less disables the total-size check.
     */
    public void setAttachmentsMaxTotalSizeInBytes(long attachmentsMaxTotalSizeInBytes)
    {
        this.attachmentsMaxTotalSizeInBytes = attachmentsMaxTotalSizeInBytes;
    }

}
