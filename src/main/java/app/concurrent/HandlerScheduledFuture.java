/*
 * Adapts a Handler-driven Callable to RunnableScheduledFuture. The constructor builds a
 * ListenableFuture through CallbackToFutureAdapter, and cancel, isDone and get all delegate to it.
 * The completer field connects registration and execution: run claims whatever completer is stored
 * there and feeds it the callable's result or exception. Delay and ordering come from wall-clock
 * time.
 */
package app.concurrent;

import android.os.Handler;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.reflect.PushRegistrationAndCallbacks;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public final class HandlerScheduledFuture implements RunnableScheduledFuture {
	/**
	 * Null means either no completer has been stored yet or run has already claimed it.
	 */
	public final AtomicReference completer = new AtomicReference(null);
	public final long triggerTimeMillis;
	public final Callable callable;
	public final ListenableFuture future;

	public HandlerScheduledFuture(Handler handler, long triggerTimeMillis, Callable callable) {
		this.triggerTimeMillis = triggerTimeMillis;
		this.callable = callable;
		this.future = CallbackToFutureAdapter.getFuture(new PushRegistrationAndCallbacks(this, handler, callable, 10, false));
	}

	@Override
	public final boolean isPeriodic() {
		return false;
	}

	@Override
	public final long getDelay(TimeUnit unit) {
		// Goes negative once the trigger time has passed; changes to the device clock shift the
		// result.
		return unit.convert(this.triggerTimeMillis - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
	}

	@Override
	public final int compareTo(Object obj) {
		Delayed other = (Delayed)obj;
		TimeUnit unit = TimeUnit.MILLISECONDS;
		// Orders by remaining milliseconds, so a task due in 50 ms sorts before one due in 200 ms.
		return Long.compare(this.getDelay(unit), other.getDelay(unit));
	}

	@Override
	public final boolean cancel(boolean mayInterruptIfRunning) {
		return this.future.cancel(mayInterruptIfRunning);
	}

	@Override
	public final boolean isCancelled() {
		return this.future.isCancelled();
	}

	@Override
	public final boolean isDone() {
		return this.future.isDone();
	}

	@Override
	public final Object get() throws InterruptedException, ExecutionException {
		return this.future.get();
	}

	@Override
	public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		return this.future.get(timeout, unit);
	}

	@Override
	public final void run() {
		// getAndSet(null) makes any repeated or concurrent run see null and skip the callable.
		CallbackToFutureAdapter.Completer methodCompleter = (CallbackToFutureAdapter.Completer)this.completer.getAndSet(null);
		if (methodCompleter != null) {
			try {
				Object result = this.callable.call();
				methodCompleter.set(result);
			} catch (Exception e) {
				// Checked and runtime exceptions complete the future exceptionally; an Error
				// escapes run and leaves the future incomplete.
				methodCompleter.setException(e);
			}
		}

	}

}
