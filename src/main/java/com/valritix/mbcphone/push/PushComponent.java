/*
 * Empty marker interface; PushManagerHolder implements it to carry a PushManager.
 */
package com.valritix.mbcphone.push;

public interface PushComponent {
}
