/*
 * Action that forwards to one AuthClickListener menu handler, chosen by kind, so a single class
 * can stand behind each auth-screen menu button.
 */
package com.valritix.mbcphone.screen.auth.activity;

public final /* synthetic */ class MenuClickAction implements Action {
    public final int kind;
    public final AuthClickListener view;

    public /* synthetic */ MenuClickAction(AuthClickListener authClickListener, int kind) {
        this.kind = kind;
        this.view = authClickListener;
    }

    @Override // com.valritix.mbcphone.screen.auth.activity.Action
    public final void execute() {
        // Kinds 0 to 5 select news, chat, remind-login, map, app languages and rates; any other
        // kind opens About app.
        switch (this.kind) {
            case 0:
                this.view.onNewsBtnClick();
                return;
            case 1:
                this.view.onChatBtnClick();
                return;
            case 2:
                this.view.onRemindLoginBtnClick();
                return;
            case 3:
                this.view.onMapBtnClick();
                return;
            case 4:
                this.view.onAppLanguagesClick();
                return;
            case 5:
                this.view.onRatesBtnClick();
                return;
            default:
                this.view.onAboutAppClick();
                return;
        }
    }
}
