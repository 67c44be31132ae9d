package com.valritix.mbcphone.host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The device's HttpURLConnection for the JVM host. Android's takes any method (the signing SDK
 * registers keys by PATCH) and writes a body without setDoOutput(true); the JDK's refuses both.
 * This one sends through the JDK's HttpClient, and only to this machine: a test reaches no other
 * address.
 */
public final class HostHttp extends HttpURLConnection {

    private static final HttpClient CLIENT = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
            .followRedirects(HttpClient.Redirect.NEVER).build();
    private static final Set<String> RESTRICTED = Set.of("connection", "content-length", "expect", "host", "upgrade");
    private static boolean installed;

    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private HttpResponse<byte[]> response;

    private HostHttp(URL url) {
        super(url);
    }

    /** Makes http: URLs open this connection, once per JVM. */
    public static synchronized void install() {
        if (!installed) {
            URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) {
                    return new HostHttp(url);
                }
            });
            installed = true;
        }
    }

    @Override
    public void setRequestMethod(String method) {
        this.method = method;
    }

    @Override
    public OutputStream getOutputStream() {
        doOutput = true;
        return body;
    }

    @Override
    public void connect() throws IOException {
        if (response != null) {
            return;
        }
        if (!InetAddress.getByName(url.getHost()).isLoopbackAddress()) {
            throw new ConnectException("the test host reaches no address beyond this machine: " + url.getHost());
        }
        HttpRequest.Builder request;
        try {
            request = HttpRequest.newBuilder(url.toURI());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        request.timeout(Duration.ofMillis(getReadTimeout() > 0 ? getReadTimeout() : 60_000));
        for (Map.Entry<String, List<String>> header : getRequestProperties().entrySet()) {
            if (header.getKey() != null && !RESTRICTED.contains(header.getKey().toLowerCase())) {
                for (String value : header.getValue()) {
                    request.header(header.getKey(), value);
                }
            }
        }
        request.method(method, doOutput ? HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())
                : HttpRequest.BodyPublishers.noBody());
        try {
            response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
        } catch (InterruptedException e) {
            throw new InterruptedIOException(e.getMessage());
        }
        connected = true;
        responseCode = response.statusCode();
    }

    @Override
    public int getResponseCode() throws IOException {
        connect();
        return responseCode;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        connect();
        return new ByteArrayInputStream(response.body());
    }

    @Override
    public InputStream getErrorStream() {
        return response != null && responseCode >= 400 ? new ByteArrayInputStream(response.body()) : null;
    }

    @Override
    public String getHeaderField(String name) {
        return response == null ? null : response.headers().firstValue(name).orElse(null);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return response == null ? Map.of() : response.headers().map();
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean usingProxy() {
        return false;
    }
}
