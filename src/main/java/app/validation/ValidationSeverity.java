package app.validation;

/**
 * These are the levels returned by CollapsibleError.getErrorLevel.
 */
public enum ValidationSeverity {
    WARNING,//По идее ошибку можно оставить, но лучше исправить (проверка не обязательная)
    ERROR//Ошибка гарантировано таковой и является, надо исправлять
}
