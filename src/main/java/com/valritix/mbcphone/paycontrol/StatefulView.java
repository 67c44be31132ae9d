/*
 * Contract for views that redraw from their current state and write that state into a Bundle for
 * later restore.
 */
package com.valritix.mbcphone.paycontrol;

import android.os.Bundle;

public abstract interface StatefulView
{
  public abstract void draw();

  public abstract void saveState(Bundle paramBundle);
}
