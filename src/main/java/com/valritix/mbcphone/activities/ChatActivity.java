package com.valritix.mbcphone.activities;

import app.callbacks.FormControllerProvider;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;


import com.valritix.mbcphone.interfaces.IChatController;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.presenter.WebimChatController;

/**
 * Chat with the bank. The controller opens a chat session with the settings of the bank and
 * places the chat into the content; the chat is available before login as well.
 */
public class ChatActivity extends BaseActivity implements FormControllerProvider {

    private IChatController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.chat_activity);
        setupToolbar();
        View appbar = findViewById(ResourceIds.appbar);
        ((TextView) appbar.findViewById(ResourceIds.title))
                .setText(LocalizationUtils.getLocalizedString(this, StringIds.chatWithBank));

        // A new session is opened each time; the fragment restored after recreation has lost its
        // session and is replaced.
        controller = new WebimChatController(this);
        controller.drawForm();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (controller != null) {
            controller.saveState(outState);
        }
    }

    @Override
    public IChatController getFormController() {
        return controller;
    }
}
