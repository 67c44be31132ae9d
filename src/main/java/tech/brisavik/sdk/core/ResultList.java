/*
 * Raw ArrayList subtype that gives result collections a distinct type.
 */
package tech.brisavik.sdk.core;

import java.util.ArrayList;

public class ResultList extends ArrayList {
}
