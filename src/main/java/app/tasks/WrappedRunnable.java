package app.tasks;

/**
 * Обёртка задачи, которую исполнитель ставит в свою очередь вместо самой задачи: так отклонённую
 * постановку можно убрать из очереди по ссылке на обёртку. Вид указывает, кто создал обёртку
 * (2 - ExecutorWrapper, 4 - SequentialExecutor); выполнение у всех видов одно.
 */
public final class WrappedRunnable implements Runnable {
    public final Runnable task;
    public final int kind;

    public WrappedRunnable(Runnable task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        task.run();
    }
}
