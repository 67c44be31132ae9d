package com.valritix.mbcphone.structures;

/**
 * Исключения структуры
 *
 */
public final class StructureException extends Exception
{
}
