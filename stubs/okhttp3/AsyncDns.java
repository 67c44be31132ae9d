/*
 * Replaces okhttp3.AsyncDns (OkHttp 5; the served OkHttp 4.12 has no asynchronous DNS). Only what
 * the application calls, Companion.a (the lookup of AsyncDns.Companion.toDns), and the query it
 * runs.
 */
package okhttp3;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public interface AsyncDns {

    /**
     * Looks hostname up and answers callback once.
     */
    void query(String hostname, Callback callback);

    interface Callback {

        void onResponse(String hostname, List<InetAddress> addresses);

        void onFailure(String hostname, IOException e);
    }

    final class Companion {

        private Companion() {
        }

        /**
         * Asks every dns at once and waits for all of them. Gives the addresses of all answers; when
         * there is none, throws the first failure (the others suppressed in it), or
         * UnknownHostException when none failed either.
         */
        public static List<InetAddress> a(AsyncDns[] dns, String hostname) {
            final List<InetAddress> addresses = Collections.synchronizedList(new ArrayList<>());
            final List<IOException> failures = Collections.synchronizedList(new ArrayList<>());
            final CountDownLatch latch = new CountDownLatch(dns.length);
            for (AsyncDns each : dns) {
                each.query(hostname, new Callback() {
                    @Override
                    public void onResponse(String host, List<InetAddress> found) {
                        addresses.addAll(found);
                        latch.countDown();
                    }

                    @Override
                    public void onFailure(String host, IOException e) {
                        failures.add(e);
                        latch.countDown();
                    }
                });
            }
            try {
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw Companion.<RuntimeException>rethrow(new InterruptedIOException("Interrupted looking up " + hostname));
            }
            if (addresses.isEmpty()) {
                IOException first = failures.isEmpty() ? new UnknownHostException("No results for " + hostname)
                        : failures.get(0);
                for (int i = 1; i < failures.size(); i++) {
                    first.addSuppressed(failures.get(i));
                }
                throw Companion.<RuntimeException>rethrow(first);
            }
            return addresses;
        }

        /**
         * Throws e as it is: Dns.lookup declares UnknownHostException, the lookup's callers expect
         * the IOException itself.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> T rethrow(Throwable e) throws T {
            throw (T) e;
        }
    }
}
