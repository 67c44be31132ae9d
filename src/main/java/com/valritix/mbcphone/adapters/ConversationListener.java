/*
 * Callbacks for a conversation row tap and its reply button tap, by position.
 */
package com.valritix.mbcphone.adapters;

public interface ConversationListener {

  void onReplyButtonClick(int itemPosition);
  void onConversationClick(int itemPosition);
}
