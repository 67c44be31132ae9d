/*
 * Immutable wrapper that exposes a single PushManager as a PushComponent.
 */
package com.valritix.mbcphone.push;

public final class PushManagerHolder implements PushComponent {

    public final PushManager pushManager;

    public PushManagerHolder(PushManager pushManager) {
        this.pushManager = pushManager;
    }
}
