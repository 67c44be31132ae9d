/*
 * Static list of pending requests, shared across the process through the class.
 */
package tech.brisavik.sdk.core;

import java.util.ArrayList;

public abstract class PendingRequests {
    public static final ArrayList pending = new ArrayList<>();
}
