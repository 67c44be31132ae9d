/*
 * Two ordinal lookup tables for switch statements: one maps PCTransactionAction to 1 or 2, the
 * other maps Lifecycle.Event with ON_RESUME 1, ON_STOP 2 and every other event 0.
 */
package com.valritix.mbcphone.paycontrol.transactions;

import androidx.lifecycle.Lifecycle;

public abstract class PCTransactionActionSwitchMap {
   /**
    * Arrays that will keep track of mapping certain enum to int.
    */
   public static final int[] indexes = new int[PCTransactionAction.values().length];
   /**
    * Filled in the static block after indexes, with the same entries as
    * PCLifecycleSwitchMap.indexes.
    */
   public static final int[] lifecycleIndexes;

   static {
      // Swallowing NoSuchFieldError lets the class load even when a constant is missing at run
      // time, leaving its entry at 0.
      try {
         indexes[PCTransactionAction.CONFIRM.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         indexes[PCTransactionAction.DECLINE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      lifecycleIndexes = new int[Lifecycle.Event.values().length];
      try {
         lifecycleIndexes[Lifecycle.Event.ON_RESUME.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         lifecycleIndexes[Lifecycle.Event.ON_STOP.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
   }
}
