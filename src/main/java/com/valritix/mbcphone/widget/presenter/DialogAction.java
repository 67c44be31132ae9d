package com.valritix.mbcphone.widget.presenter;

/**
 * An entry of an actions dialog: the shown title, the document type or section it acts on, and a
 * code telling entries of the same type apart (a payment type or a string id).
 */
public final class DialogAction {
  public final String title;
  public final String type;
  public final int code;

  public DialogAction(String title, String type, int code) {
    this.title = title;
    this.type = type;
    this.code = code;
  }

  @Override
  public String toString() {
    // The actions dialog shows this text as the row label.
    return title;
  }
}
