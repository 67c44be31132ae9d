/*
 * Keeps one shared Apache DefaultHttpClient in a static field and also offers a connectivity
 * check. getClient builds the client on its first call and returns the same instance afterwards.
 * resetClient shuts the client's connections down and clears the field, so the next getClient call
 * builds a fresh one. hasNetworkConnection is independent of the client and asks Android's
 * ConnectivityManager about the active network.
 */
package com.valritix.mbcphone.toolset.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;

public abstract class NetworkUtils {
    public static DefaultHttpClient client;

    public static DefaultHttpClient getClient() {
        DefaultHttpClient result;
        if (client == null) {
            try {
                BasicHttpParams httpParams = new BasicHttpParams();
                // Both timeouts are in milliseconds, so reads and connection attempts give up
                // after 65 seconds.
                httpParams.setParameter("http.socket.timeout", 65000);
                httpParams.setParameter("http.connection.timeout", 65000);
                SchemeRegistry registry = new SchemeRegistry();
                registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
                // The thread-safe manager lets several threads share the one client. The registry
                // routes http to port 80 and https to port 443 by default.
                ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(new BasicHttpParams(), registry);
                client = new DefaultHttpClient(manager, httpParams);
                result = client;
            } catch (Exception e) {
                // If building the configured client throws, a plain client with the library's
                // default settings is stored instead, so the setup failure does not reach the
                // caller.
                client = new DefaultHttpClient();
                result = client;
            }
        } else {
            result = client;
        }
        return result;
    }

    public static boolean hasNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        int version = Build.VERSION.SDK_INT;

        NetworkCapabilities networkCapabilities = null;
        // With no active network the capabilities stay null and the method returns false.
        Network network = connectivityManager.getActiveNetwork();
        if (network != null)
            networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        return networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                ((version >= Build.VERSION_CODES.O) && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) ||
                ((version >= Build.VERSION_CODES.O_MR1) && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)));
    }

    public static void resetClient() {
        if (client == null) {
            return;
        }
        // The steps close expired connections, then all idle ones (idle time 0), then shut the
        // manager down, which releases pooled sockets. Clearing the field makes getClient build a
        // new client, while a caller still holding the old reference has a shut-down one.
        client.getConnectionManager().closeExpiredConnections();
        client.getConnectionManager().closeIdleConnections(0L, TimeUnit.SECONDS);
        client.getConnectionManager().shutdown();
        client = null;
    }
}
