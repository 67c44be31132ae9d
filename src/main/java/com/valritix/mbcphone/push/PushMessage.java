/*
 * Carries one received push through its life: the raw payload, its category and notification
 * state, whether a server request is needed and has finished, any error text, and the data
 * downloaded for it. It is Parcelable so it can be passed between components. The services fill it
 * through setRequestSent, setRequestErrors and handleDownloadedData before it is shown. Its
 * identity for equals is its creation time in milliseconds.
 */
package com.valritix.mbcphone.push;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valritix.mbcphone.push.xmldocs.ConfirmPushResponse;

import java.util.Calendar;

public class PushMessage implements Parcelable {

    private final Bundle pushData;

    private final PushCategory messageType;

    private PushNotificationState state;

    private final boolean isNeedRequest;

    /**
     * Set true by the service on success, on failure and when there is no message id, so it means
     * a round has finished, not that it succeeded.
     */
    private boolean isRequestSent;

    private String requestErrors;

    private Bundle downloadedData;

    /**
     * Creation time in epoch milliseconds; the only field equals compares.
     */
    private long time;

    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields must be read in the same order writeToParcel writes them.
     */
    private PushMessage(Parcel parcel) {
        messageType = (PushCategory) parcel.readSerializable();
        state = (PushNotificationState) parcel.readSerializable();
        pushData = parcel.readBundle();
        // Each boolean travels as one byte, 1 for true and 0 for false.
        isNeedRequest = parcel.readByte() == 1;
        isRequestSent = parcel.readByte() == 1;
        requestErrors = parcel.readString();
        downloadedData = parcel.readBundle();
        time = parcel.readLong();
    }

    @Override
    public boolean equals(Object o) {
        // Two messages are equal when created in the same millisecond, whatever their content.
        return o != null && (o instanceof PushMessage)
                && this.time == ((PushMessage) o).getTime();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeSerializable(messageType);
        parcel.writeSerializable(state);
        parcel.writeBundle(pushData);
        parcel.writeByte((byte) (isNeedRequest ? 1 : 0));
        parcel.writeByte((byte) (isRequestSent ? 1 : 0));
        parcel.writeString(requestErrors);
        parcel.writeBundle(downloadedData);
        parcel.writeLong(time);
    }

    /**
     * Copies the bundle so later changes to the caller's bundle do not reach this message;
     * pushData must be non-null.
     */
    public PushMessage(Bundle pushData, PushNotificationState state) {
        this.pushData = new Bundle(pushData);
        messageType = getMessageType(pushData.getString("messagetp"));
        this.state = state;
        // A request is needed only when messageid is present and non-empty.
        this.isNeedRequest = !TextUtils.isEmpty(pushData.getString("messageid"));
        this.isRequestSent = false;
        this.time = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Upper-cases the messagetp value and maps it to a PushCategory, falling back to INFO for a
     * null or unknown value; "code" gives CODE, while "other" gives INFO.
     */
    private PushCategory getMessageType(String messageType) {
        try {
            return PushCategory.valueOf(messageType.toUpperCase());
        } catch (Exception e) {
            return PushCategory.INFO;
        }
    }

    /**
     * Replaces any earlier downloaded data. TEXT is always stored, the other keys depend on the
     * category, and the optional PC transaction and operation ids are stored only when non-null.
     */
    public void handleDownloadedData(ConfirmPushResponse.PushInfo pushData) {
        this.downloadedData =  new Bundle();
       downloadedData.putString(PushFieldKind.TEXT.name(), pushData.text);
        switch (messageType) {
            case INFO:
                break;
            case CODE:
                downloadedData.putString(PushFieldKind.AUTH_CODE.name(), pushData.authCode);
                break;
            case PC:
                downloadedData.putString(PushFieldKind.PC_KEY_ID.name(), pushData.pcKeyId);
                if (pushData.pcTransactionId != null) {
                    downloadedData.putString(PushFieldKind.PC_TRANSACTION_ID.name(), pushData.pcTransactionId);
                }
                if (pushData.pcOperationId != null) {
                    downloadedData.putString(PushFieldKind.PC_OPERATION_ID.name(), pushData.pcOperationId);
                }
                break;
            case FRAUD:
                downloadedData.putString(PushFieldKind.FRAUD_DOC_ID.name(), pushData.fraudDocId);
                downloadedData.putString(PushFieldKind.FRAUD_DOC_TYPE.name(), pushData.fraudDocType);
                break;
            default:
        }
    }

    public Bundle getDownloadedData() {
        return this.downloadedData;
    }

    public Bundle getPushData() {
        return pushData;
    }

    /**
     * INFO always reports false. A PC message with a key id and only an operation id counts as
     * complete, while one with a key id alone does not.
     */
    public boolean isAllDataDownloaded() {
        boolean res = false;
        if (messageType == PushCategory.CODE) {
            res = downloadedData != null
                    && !TextUtils.isEmpty(downloadedData.getString(PushFieldKind.AUTH_CODE.name()));
        } else if (messageType == PushCategory.PC) {
            res = downloadedData != null
                    && !TextUtils.isEmpty(downloadedData.getString(PushFieldKind.PC_KEY_ID.name()))
                    && (!TextUtils.isEmpty(downloadedData.getString(PushFieldKind.PC_TRANSACTION_ID.name()))
                         || !TextUtils.isEmpty(downloadedData.getString(PushFieldKind.PC_OPERATION_ID.name())));
        } else if (messageType == PushCategory.FRAUD) {
            res = downloadedData != null
                    && !TextUtils.isEmpty(downloadedData.getString(PushFieldKind.FRAUD_DOC_ID.name()))
                    && !TextUtils.isEmpty(downloadedData.getString(PushFieldKind.FRAUD_DOC_TYPE.name()));
        }
        return res;
    }

    public long getTime() {
        return time;
    }

    public PushCategory getMessageType() {
        return messageType;
    }

    public boolean isNeedRequest() {
        return isNeedRequest;
    }

    public boolean isRequestSent() {
        return isRequestSent;
    }

    public void setRequestSent(boolean requestResult) {
        isRequestSent = requestResult;
    }

    public String getRequestErrors() {
        return requestErrors;
    }

    public void setRequestErrors(String requestErrors) {
        this.requestErrors = requestErrors;
    }

    public PushNotificationState getState() {
        return state;
    }
    public void setState(PushNotificationState state) {
        this.state = state;
    }
}
