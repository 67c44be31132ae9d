package com.valritix.mbcphone.paycontrol.transactions;

import com.valritix.mbcphone.screen.settings.bottommenu.AvailableMenuItemsRVAdapter;
import com.valritix.mbcphone.screen.settings.bottommenu.BottomMenuItem;

import java.util.function.Function;

import tech.brisavik.sdk.core.i_2;
import tech.brisavik.sdk.core.t0_2;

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
      // The kind is fixed at construction, so one instance always applies the same mapping; a
      // value of the wrong type fails with ClassCastException.
      switch (kind) {
         case 0:
            return ((t0_2) value).y;
         case 1:
            return PCOperationFixer.getErrorText((i_2) value);
         default:
            // Every kind other than 0 and 1 falls here, so an unknown kind is treated as a menu
            // item mapping.
            return AvailableMenuItemsRVAdapter.getItemTitle((BottomMenuItem) value);
      }
   }
}
