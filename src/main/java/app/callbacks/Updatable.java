package app.callbacks;

/**
 * Интерфейс для обновляемых сущностей
 * */
public interface Updatable {

    /**
     * Обновление объекта
     *
     * @return <code>true</code>/<code>false</code>
     */
    boolean update();
}
