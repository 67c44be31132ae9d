/*
 * Table indexed by Lifecycle.Event ordinal for switch statements: ON_RESUME gives 1, ON_STOP gives
 * 2, and every other event gives 0.
 */
package com.valritix.mbcphone.paycontrol.transactions;

import androidx.lifecycle.Lifecycle;

public abstract class PCLifecycleSwitchMap {
   /**
    * Maps lifecycle events to switch case indexes.
    */
   public static final int[] indexes = new int[Lifecycle.Event.values().length];

   static {
      // A constant missing at run time is skipped through the caught NoSuchFieldError.
      try {
         indexes[Lifecycle.Event.ON_RESUME.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         indexes[Lifecycle.Event.ON_STOP.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
   }
}
