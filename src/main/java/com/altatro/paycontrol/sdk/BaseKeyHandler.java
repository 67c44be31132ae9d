/*
 * Declares an empty abstract base class; subclasses gain no fields or behaviour from it.
 */
package com.altatro.paycontrol.sdk;

public abstract class BaseKeyHandler {

}
