// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.tools.common.window;

/**
 * Extras of the CSP dialog activity and the results its dialogs end with.
 */
public interface DialogConstants {

    /** int: the kind of dialog (IDialogId). */
    String EXTRA_PIN_TYPE = "PIN_TYPE";
    /** long: result code of the CSP function that asks. */
    String EXTRA_FUN_RESULT = "FUN_RESULT";
    /** String: the title of the dialog. */
    String EXTRA_TITLE = "TITLE";
    /** String: the text of the dialog. */
    String EXTRA_MESSAGE = "MESSAGE";
    /** boolean: the dialog offers OK. */
    String EXTRA_OK_ENABLED = "OK_ENABLED";
    /** boolean: the dialog offers Cancel. */
    String EXTRA_CANCEL_ENABLED = "CANCEL_ENABLED";
    /** String[]: the readers to choose from. */
    String EXTRA_READERS = "READERS";

    /** The user confirmed; the result object carries the answer (PIN, reader name) if any. */
    int RESULT_OK = 0;
    /** The user cancelled, or the dialog was closed. */
    int RESULT_CANCEL = 1;
}
