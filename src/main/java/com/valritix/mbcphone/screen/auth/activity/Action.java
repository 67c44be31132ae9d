/*
 * Single no-argument callback; holders run it through execute.
 */
package com.valritix.mbcphone.screen.auth.activity;

public interface Action {
    void execute();
}
