package com.valritix.mbcphone.toolset;

/**
 * Marker interface with no members, implemented only to tag a type's purpose.
 */
public interface Marker {
    //Этот интерфейс просто помечает через implements, для чего используется класс или интерфес
}
