/*
 * A callable task that reads the customer-branches worker identifier into a local variable and
 * always returns null.
 */
package com.valritix.mbcphone.threads.worker;

import java.util.concurrent.Callable;

public final class BranchesWorkerTask implements Callable
{
  @Override
  public final Object call()
  {
    String workerId = BaseDataWorker.CustsBranches_WorkerID;

    return null;
  }

}
