package com.valritix.mbcphone.screen.modules;

/**
 * Has no members.
 */
public final class NetworkModule {
}
