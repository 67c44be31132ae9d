// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.tools.common.window.id;

/**
 * Kinds of CSP dialogs, passed as the PIN_TYPE extra; any other value asks for a PIN (password).
 */
public interface IDialogId {

    /** Select a reader (key medium). */
    int DIALOG_SELECT_READER = -3;
    /** Confirm with biometrics. */
    int DIALOG_BIO = -2;
    /** Show a message. */
    int DIALOG_MESSAGE = -1;
    /** Enter the PIN (password) of a key container. */
    int DIALOG_PIN = 0;
}
