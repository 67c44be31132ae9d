/*
 * Empty abstract class that declares no members of its own.
 */
package com.valritix.mbcphone.application;

public abstract class FieldTypeMap {
}
