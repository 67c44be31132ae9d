/*
 * Lists eight message kinds: operator, visitor, info, file and keyboard variants.
 */
package com.valritix.mbcphone.chats.webim;

public enum MessageKind {
    OPERATOR,
    VISITOR,
    INFO,
    INFO_OPERATOR_BUSY,
    FILE_FROM_VISITOR,
    FILE_FROM_OPERATOR,
    KEYBOARD,
    KEYBOARD_RESPONSE
}
