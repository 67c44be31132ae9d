/*
 * Callback pair reporting whether renaming the account at a list position succeeded or failed.
 */
package app.account;

public interface AccountRenameListener {
    void onAccountRenameDone(int position);
    void onAccountRenameFailed(int position);
}
