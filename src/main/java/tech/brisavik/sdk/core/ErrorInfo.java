/*
 * Serializable triple of strings; AuthTask job 0 fills it with the hex output, the truncated code
 * and a reason.
 */
package tech.brisavik.sdk.core;

import java.io.Serializable;

public final class ErrorInfo implements Serializable {
    private static final long serialVersionUID = 5431321345979011L;
    public String code;
    public String message;
    public String reason;
}
