/*
 * A Provider whose kind chooses the result: kind 0 gets AppMbsData from the Provider held in
 * source and builds a presenter from it, and any other kind returns source itself as a Context.
 */
package com.valritix.mbcphone.screen.auth.sms;

import android.content.Context;

import com.valritix.mbcphone.screen.modules.AppMbsData;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class SmsLoginPresenterFactory implements Provider {
  public final int kind;
  public final Object source;

  public SmsLoginPresenterFactory(Object source, int kind) {
    this.kind = kind;
    this.source = source;
  }

  @Override
  public final Object get() {
    switch (kind) {
      case 0: {
        AppMbsData app = (AppMbsData) ((Provider) source).get();
        return new SmsLoginPresenter(app);
      }
      default:
        // the source itself is the supplied context
        return (Context) source;
    }
  }
}
