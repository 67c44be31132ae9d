package app.concurrent;

import app.tasks.WrappedRunnable;

import java.util.ArrayDeque;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class SequentialExecutor implements Executor {
	public final Executor executor;//Второстепенный исполнитель
	//Очередь задач; её монитор защищает состояние и поколение
	public final ArrayDeque queue = new ArrayDeque();
	public final androidx.activity.TimeoutAndQueueTasks queueRunner = new androidx.activity.TimeoutAndQueueTasks(this,
			14);
	public SequentialState state;
	//Поколение исполнителя; сверяется перед переходом из QUEUING в QUEUED
	public long generation;

	public SequentialExecutor(Executor executor) {
		this.state = SequentialState.IDLE;
		this.generation = 0L;
		this.executor = Objects.requireNonNull(executor);
	}

	@Override
	public void execute(Runnable task) {
		SequentialState stateSnapshot;
		long generationSnapshot;
		Runnable submission;
		Objects.requireNonNull(task);
		synchronized (queue) {
			// A run is already scheduled or in progress, so the task is only appended to the
			// queue.
			if ((state == SequentialState.RUNNING) || (state == SequentialState.QUEUED)) {
				queue.add(task);// Adds the element to the end of this deque
				return;
			}
			generationSnapshot = generation;
			// The wrapper reference is kept so a rejected submission can be removed by identity.
			submission = new WrappedRunnable(task, 4);
			queue.add(submission);
			stateSnapshot = SequentialState.QUEUING;//Идёт постановка в очередь
			state = stateSnapshot;
		}

		try {
			executor.execute(queueRunner);
		} catch (Error | RuntimeException t) {//Обрабатывает отказ второстепенного исполнителя
			// Any failure other than a rejection is always rethrown. A rejection is rethrown only
			// when the task was still queued and could be removed; otherwise another run already
			// took it and the rejection is swallowed.
			synchronized (queue) {
				//Исключение пробрасывается, если это не отказ в исполнении или если задача была удалена из очереди
				boolean removed = ((state == SequentialState.IDLE) || (state == SequentialState.QUEUING))
						&& queue.removeLastOccurrence(submission);
				if (!(t instanceof RejectedExecutionException) || removed)
					throw t;
			}
			return;
		}

		// The unsynchronized read is only a hint. The recheck under the lock skips the update if
		// another thread changed the generation or state in the meantime.
		if (state == SequentialState.QUEUING) {
			synchronized (queue) {
				if ((generation == generationSnapshot) && (state == SequentialState.QUEUING))
					state = SequentialState.QUEUED;

			}
		}
	}
}
