package app.scheduling;

import com.google.android.datatransport.g_2;
import com.google.android.datatransport.runtime.h_2;
import com.google.android.datatransport.runtime.n_2;

public interface Scheduler {
    void schedule(n_2 transportContext, h_2 event, g_2 callback);
}
