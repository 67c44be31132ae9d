package startup;

/**
 * Получатель уведомления о завершении запуска, передаваемый в g(StartupCallback).
 */
public interface StartupCallback {
}
