package biometric;

/**
 * Texts of the biometric prompt: its title, the line under it and the cancel button.
 */
public class BiometricAuthSettings {
    public String title;
    public String subtitle;
    public String cancelText;
}
