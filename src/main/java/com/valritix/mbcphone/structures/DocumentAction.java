/*
 * Holds one document action code with its selection state and position, and turns the code into
 * display text by looking up an Android string resource whose name is built from the code.
 */
package com.valritix.mbcphone.structures;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.toolset.LocalizationUtils;

public final class DocumentAction{
    public final String action;
    /** The same code under the name the actions dialog reads it by. */
    public final String id;
    public int index;
    public boolean selected;

    /**
     * Starts unselected.
     */
    public DocumentAction(String action){
        this.selected = false;
        this.action = action;
        this.id = action;
        this.index = 0;
    }

    public DocumentAction(String action, boolean selected){
        this.action = action;
        this.id = action;
        this.index = 0;
        this.selected = selected;
    }

    @Override
    public final String toString(){
        int theID;
        String name;

        // Two codes map to resources with other names, so "SEND_NO_SIGN" reads "docAction_SEND";
        // any other code is prefixed, so "X" reads "docAction_X".
        switch (this.action) {
            case "SEND_NO_SIGN":
                name = "docAction_SEND";
                break;
            case "SIGN_GET_PAM_SEND":
                name = "docAction_SIGN_AND_SEND";
                break;
            default:
                name = "docAction_"+this.action;
                break;
        }

        theID = MBSClient.getAppContext().getResources().getIdentifier(name, "string",
                MBSClient.getAppContext().getPackageName());

        // getIdentifier returns 0 when no resource matches, so an unknown code shows as empty
        // text.
        if (theID > 0) {
            return LocalizationUtils.getLocalizedString(MBSClient.getAppContext(),theID);
        } else return "";
    }
}
