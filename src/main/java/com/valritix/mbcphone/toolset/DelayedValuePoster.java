/*
 * Schedules each posted value on the main thread's handler after a delay and records the latest
 * post time and value. The dispatch task receives this poster, the post time and the value, and
 * the poster is used as the handler token.
 */
package com.valritix.mbcphone.toolset;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public final class DelayedValuePoster
{
  public final Handler handler;
  public final RequestHandler target;

  public int delayMillis;
  public volatile long lastPostTime;
  public Object pendingValue;

  public DelayedValuePoster(RequestHandler target)
  {
    this.target = target;
    this.handler = new Handler(Looper.getMainLooper());
    // The default delay is 200 ms after the post time.
    delayMillis = 200;
  }

  public final void postValue(Object value)
  {
    // Uses uptime, which matches the clock postAtTime schedules against.
    lastPostTime = SystemClock.uptimeMillis();

    Runnable changeValueTask = new RequestDispatchTask(this, lastPostTime, value);
    handler.postAtTime(changeValueTask, this, lastPostTime + delayMillis);

    synchronized (this)
    {
      pendingValue = value;
    }
  }

}
