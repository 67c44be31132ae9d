/*
 * Declares an abstract class with no fields or methods.
 */
package com.valritix.mbcphone.toolset.utils;

public abstract class ServiceTypeSwitchMap {

}
