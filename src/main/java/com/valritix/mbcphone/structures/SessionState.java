package com.valritix.mbcphone.structures;

import android.os.BaseBundle;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of the signed-in session, kept by DataManager until logoff: who is signed in, the access
 * state the server reported, and the values screens and workers pass to each other through
 * extras (unread counters, sign parameters, last sign-in message, ...).
 */
public class SessionState {

    /** Login of the user. */
    public String title;

    /** Session id (token) of the user. */
    public String subtitle;

    /** E-mail of the user. */
    public String message;

    /** Access state from the server ("z" of the access answer): 1 full access, 2 limited. */
    public int status;

    /** Kind of Internet client ("icType" of the access answer): 1 for the new client. */
    public int mode;

    /** 1 when the user should be offered to set up access recovery. */
    public int showHint;

    /** Binding state of this device: 0 bound, otherwise the binding has to be offered. */
    public int deviceState;

    /** Values shared by screens and workers during the session. */
    public final Bundle extras = new Bundle();

    /** Signature scheme (CaseType) by customer id. */
    public final Map<String, Object> cache = new HashMap<>();

    /** Persons who may act for a customer, by customer id. */
    public final Map<String, List<RequisiteDetails>> lookup = new HashMap<>();

    /** Chat client fields by customer id. */
    public final Map<String, String> webimClientFields = new HashMap<>();

    public BaseBundle getExtras() {
        return extras;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Limited access: documents and seizures of accounts are not shown. */
    public boolean isLimited() {
        return status == 2;
    }

    /** The user works in the new Internet client. */
    public boolean isNewIC() {
        return mode == 1;
    }

    /** Officials (remote signers) are not offered in the new Internet client. */
    public boolean isOfficialsHidden() {
        return isNewIC();
    }

    public boolean canUseOfficials() {
        return !isOfficialsHidden();
    }

    /** Amounts of free documents can be changed only with full access. */
    public boolean isEditAmountAllowed() {
        return !isLimited();
    }

    /**
     * Forgets everything of the session, as at logoff.
     */
    public void reset() {
        title = null;
        subtitle = null;
        message = null;
        status = 0;
        mode = 0;
        showHint = 0;
        deviceState = 0;
        extras.clear();
        cache.clear();
        lookup.clear();
        webimClientFields.clear();
    }
}
