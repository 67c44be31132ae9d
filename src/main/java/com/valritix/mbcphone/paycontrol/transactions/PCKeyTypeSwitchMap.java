/*
 * Table indexed by KeyProtectionType ordinal, giving the case number a switch uses; a constant not
 * set in the static block keeps the default 0.
 */
package com.valritix.mbcphone.paycontrol.transactions;

import com.valritix.mbcphone.paycontrol.keys.KeyProtectionType;

public abstract class PCKeyTypeSwitchMap {
   /**
    * Arrays that will keep track of mapping certain enum to int.
    */
   public static final int[] indexes = new int[KeyProtectionType.values().length];

   static {
      // The NoSuchFieldError raised when a constant is absent at run time is swallowed, so the
      // class still loads and that entry stays 0.
      try {
         indexes[KeyProtectionType.USER_PASSWORD.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         indexes[KeyProtectionType.WITHOUT_PASSWORD.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         indexes[KeyProtectionType.FINGERPRINT.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
   }
}
