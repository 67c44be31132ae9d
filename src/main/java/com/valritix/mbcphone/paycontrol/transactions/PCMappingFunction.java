/*
 * Puts three mapping functions into one Function class, and kind picks which one runs: a
 * transaction to its id, an auth result to its error text, or a bottom menu item to its localized
 * title.
 */
package com.valritix.mbcphone.paycontrol.transactions;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.settings.bottommenu.BottomMenuItem;
import com.valritix.mbcphone.toolset.utils.BottomMenuUtils;

import java.util.function.Function;

import tech.brisavik.sdk.core.AuthResultBase;
import tech.brisavik.sdk.core.Transaction;

/**
 * Shared mapping function; {@code kind} selects which mapping is applied.
 */
public final class PCMappingFunction implements Function<Object, Object> {
   public final int kind;

   public PCMappingFunction(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object apply(Object value) {
      // Any kind other than 0 or 1 takes the menu-item mapping, so a wrong kind throws
      // ClassCastException instead of giving a default.
      switch (kind) {
         case 0:
            return ((Transaction) value).transactionId;
         case 1:
            return PCOperationFixer.getErrorText((AuthResultBase) value);
         default:
            return BottomMenuUtils.getMenuItemTitle(MBSClient.getAppContext(), ((BottomMenuItem) value).name);
      }
   }
}
