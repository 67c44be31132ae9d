/*
 * Runs on each global layout pass of the observed view tree and repositions a button relative to
 * the on-screen keyboard inside a list. The constructor captures the root view, the list, the
 * button and its bottom margin, and the index picks which static positioning routine receives
 * them. Indexes 1, 2 and 4 call Keyboard directly and 0 and 3 go to controller wrappers. Any other
 * value reaches ZHKUPaymentFormController, which registers this listener with index 5.
 */
package com.valritix.mbcphone.widget.forms;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.Keyboard;

// CLASS PURPOSE:
//  This Class implements OnGlobalLayoutListener.
//
public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final int caseIndex;
  public final View rootView;
  public final RecyclerView recyclerView;
  public final Button button;
  /**
   * The margin is read by the creator before construction and never re-read on later layouts.
   */
  public final int buttonBottomMargin;

  public KeyboardLayoutListener(View rootView, RecyclerView recyclerView, Button button, int buttonBottomMargin, int caseIndex) {
    this.caseIndex = caseIndex;
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.button = button;
    this.buttonBottomMargin = buttonBottomMargin;
  }

  @Override
  public final void onGlobalLayout() {
    switch (caseIndex) {
      case 0:
        AddressEditFormController.adjustForKeyboard(rootView, recyclerView, button, buttonBottomMargin);
        return;
      case 1:
        Keyboard.positionBelowKeyboardInList(rootView, recyclerView, button, buttonBottomMargin);
        return;
      case 2:
        Keyboard.positionBelowKeyboardInList(rootView, recyclerView, button, buttonBottomMargin);
        return;
      case 3:
        DictionaryItemFormController.adjustForKeyboard(rootView, recyclerView, button, buttonBottomMargin);
        return;
      case 4:
        Keyboard.positionBelowKeyboardInList(rootView, recyclerView, button, buttonBottomMargin);
        return;
      default:
        ZHKUPaymentFormController.adjustForKeyboard(rootView, recyclerView, button, buttonBottomMargin);
    }
  }
}
