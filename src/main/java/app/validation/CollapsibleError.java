package app.validation;

/**
 * Свернутость ошибки в родительском виде
 */
public interface CollapsibleError {
    /**
     * {@code true}, если элемент занимает свое место в странице, если
     * {@code false}, то нет
     */
    boolean isCollapsed();


    /**
     * Свернуть/развернуть вид элемента.
     *
     * @param collapsed {@code false} - развернуть отображение элемента на
     * странице, {@code true} - свернуть ошибку и не учитывать при отображении (например,  View.GONE)
     */
    void setCollapsed(boolean collapsed);

    /**
     * Вернуть текст ошибки
     *
     * @return Текст ошибки
     */
    String getErrorText();

    /**
     * Получить уровень ошибки
     *
     * @return Уровень ошибки
     */
    ValidationSeverity getErrorLevel();

}
