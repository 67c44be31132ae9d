/*
 * Pairs an action with its display text; toString returns only the label, so anything that renders
 * choices through toString shows the label.
 */
package com.valritix.mbcphone.paycontrol.transactions;

public final class PCTransactionChoice {
   public final PCTransactionAction action;
   public final String label;

   public PCTransactionChoice(String label, PCTransactionAction action) {
      this.action = action;
      this.label = label;
   }

   /**
    * @return the label of this choice
    */
   @Override
   public final String toString() {
      return label;
   }
}
