/*
 * An IntFunction that builds arrays of size i. A kind of 0 uses
 * ConfirmPCOperationController.newArray, and any other kind uses PCOperationFixer.newArray.
 */
package com.valritix.mbcphone.paycontrol.transactions;

import java.util.function.IntFunction;

public final class DelegatingIntFunction implements IntFunction {
    public final int kind;

    public DelegatingIntFunction(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.IntFunction
    public final Object apply(int i) {
        switch (this.kind) {
            case 0:
                return ConfirmPCOperationController.newArray(i);
            default:
                return PCOperationFixer.newArray(i);
        }
    }
}
