/*
 * Stands in for three callback interfaces at once, and kind selects which static handler each call
 * goes to. target must have the type that the chosen branch casts it to, or the call throws
 * ClassCastException. For example, kind 0 reaches PCKeyFormController from onActivityResult but
 * takes the provider branch in onAlertDialogResult. onKeysChecked ignores kind and always treats
 * target as a PCKeyProvider.
 */
package com.valritix.mbcphone.paycontrol.keys;

import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.AlertDialogResultListener;
import handlers.ProviderHolder;

/**
 * Помощник для оформления различных callback'ов
 */
public final class PCKeyCallbackAdapter implements ActivityResultCallback, AlertDialogResultListener, KeysCheckListener {
  public final int kind;
  public final Object target;

  public PCKeyCallbackAdapter(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void onActivityResult(Object v) {
    switch (kind) {
      case 0: PCKeyFormController.handleRegisterResult((AppCompatActivity) target, (ActivityResult) v); break;
      default: PCKeysMigrationListPresenter.onMigrationFormResult((PCKeysMigrationListPresenter) target, (ActivityResult) v); break;
    }
  }

  @Override
  public void onAlertDialogResult(Bundle v) {
    switch (kind) {
      case 1: PCKeyMigrationFormController.runFinishAction((PCKeyMigrationFormController) target, v); break;
      default:
        // The default branch marks the holder's provider FAILED before it notifies, so a listener
        // that reads the state sees the failure; the listener gets no message.
        ProviderHolder ref = (ProviderHolder) target;
        PCKeyProvider provider = (PCKeyProvider) ref.provider;
        PCKeyProvider.setState(provider, PCKeyLoadState.FAILED);
        if (PCKeyProvider.getListener(provider) != null) {
          PCKeyProvider.getListener(provider).onPCKeyAccessError(null);
        }
    }
  }

  @Override
  public void onKeysChecked(boolean v) {
    PCKeyProvider ref = (PCKeyProvider) target;
    PCKeyProvider.handleKeysChecked(ref, v);
  }
}
