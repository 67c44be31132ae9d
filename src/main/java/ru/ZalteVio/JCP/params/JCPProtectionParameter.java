package ru.ZalteVio.JCP.params;

import java.security.KeyStore;

/**
 * The password of a key container, for KeyStore.getEntry and setEntry. checkPassword: a password that
 * doesn't open the container is an error (UnrecoverableEntryException); without it, such a password
 * finds no entry (getEntry returns null). clearPassword: the key store overwrites the password once it
 * has used it.
 */
public class JCPProtectionParameter extends KeyStore.PasswordProtection {

  private final boolean checkPassword;
  private final boolean clearPassword;

  public JCPProtectionParameter(char[] password, boolean checkPassword, boolean clearPassword) {
    super(password);
    this.checkPassword = checkPassword;
    this.clearPassword = clearPassword;
  }

  public boolean isCheckPassword() {
    return checkPassword;
  }

  public boolean isClearPassword() {
    return clearPassword;
  }
}
