/*
 * Sends one GET or POST through a shared Apache HTTP client and keeps the response text, headers
 * and any localized error on the instance for the caller to read. sendRequest builds the request
 * with createRequest and checks connectivity. doSend then adds query parameters, or the POST body
 * with its headers and cookies, executes the request, and has readResponse store the body and
 * headers. The same header map holds the last response's headers and is sent back on the next
 * request, so one instance carries state from call to call. Failures are never thrown to the
 * caller: sendRequest returns false after setError fills errorCode and errorMessage.
 */
package com.valritix.mbcphone.toolset;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.camera.camera2.internal.RequestConversionOrOperationFix;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.modules.AppSharedPreference;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.StructureException;
import com.valritix.mbcphone.toolset.utils.NetworkUtils;
import com.valritix.mbcphone.toolset.utils.UrlUtils;

import app.export.ExportFormat;

import cookies.CookieJarImpl;
import cookies.CookieStorage;

import java.net.ConnectException;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.OkHttpClient;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;

import resources.StringRes;

public final class HttpRequester {
    public final Context context;
    public final BankDataIndex settings;
    /**
     * Header names mapped to values; readResponse replaces the contents only when a response
     * carries at least one header.
     */
    public final HashMap responseHeaders;
    /** The same map under the name the data workers put their request headers by. */
    public final HashMap headers;
    public AppSharedPreference preferences;
    /**
     * Empty until the caller sets it; when non-empty, a POST gets the card's configured headers,
     * with a "[SID]" value turned into "SID=" plus this id.
     */
    public String sessionId;
    /**
     * Socket timeout in milliseconds for this request only; zero or below keeps the shared
     * client's setting.
     */
    public int timeout;
    public String url;
    public final Properties parameters;
    /**
     * Holds the outgoing POST payload before the send, and the response text once readResponse
     * replaces it.
     */
    public String body;
    public HttpResponse response;
    public final HttpMethod method;
    /**
     * A short code such as "L520" set by setError; it stays null until an error occurs.
     */
    public String errorCode;
    public String errorMessage;
    public String contentType;
    /**
     * Rebuilt by every createRequest call; null when the address could not be turned into a
     * request.
     */
    public HttpUriRequest request;
    public final DefaultHttpClient client;
    public String extra;
    /**
     * Its cookie jar supplies the Cookie header for POST requests; neither it nor preferences is
     * assigned in this class, so both must be set before a POST with a body is sent.
     */
    public OkHttpClient httpClient;
    /**
     * Exception caught by readResponse, which doSend rethrows so that sendRequest maps it to an
     * error code.
     */
    private Exception readError;

    public HttpRequester(Context context, HttpMethod method, BankDataIndex settings) {
        MBSClient.getAppComponent().inject(this);
        this.context = context;
        this.settings = settings;
        this.sessionId = "";
        this.client = NetworkUtils.getClient();
        this.parameters = new Properties();
        this.method = method;
        this.responseHeaders = new HashMap();
        // Both names point at one map, so headers put through it by callers go out as request
        // headers and are then replaced by the response's headers.
        this.headers = this.responseHeaders;
        this.url = "";
        this.errorMessage = "";
        this.body = "";
        this.contentType = "";
        this.request = null;
    }

    /**
     * Stored in a Properties table, so a null key or value throws NullPointerException and a
     * repeated key replaces the earlier value.
     */
    public final void putParameter(String key, String value) {
        this.parameters.put(key, value);
    }

    /**
     * Returns true only when the request was sent and its response read; on false, errorCode and
     * errorMessage tell why.
     */
    public final boolean sendRequest(String address) {
        final Context context = this.context;
        // Built before the connectivity check, so url is recorded even when no network is
        // available.
        this.createRequest(address);
        try {
            if (!NetworkUtils.hasNetworkConnection(context)) {
                // Thrown as the no-network signal so the catch below can give it its own code,
                // L513.
                throw new StructureException();
            }
            if (this.request == null) {
                // An address that createRequest could not parse ends here and is reported as L512
                // by the last catch.
                throw new Exception("URL is not defined");
            }
            return doSend(context);
        } catch (UnknownHostException | SocketTimeoutException | PortUnreachableException |
                 ConnectException e) {
            this.setError(StringRes.errorServerUnavailable, "L520");
            return false;
        } catch (StructureException e) {
            this.setError(StringRes.errorNetworkUnavailable, "L513");
            return false;
        } catch (ClientProtocolException e) {
            this.setError(StringRes.errorNetworkHTTP, "L510");
            return false;
        } catch (SSLPeerUnverifiedException e) {
            this.setError(StringRes.errorNetworkSSL, "L543");
            NetworkUtils.resetClient();
            return false;
        } catch (SSLException e) {
            e.getCause();
            this.setError(StringRes.errorNetworkSSL, "L511");
            NetworkUtils.resetClient();
            return false;
        } catch (Exception e) {
            this.setError(StringRes.errorNetworkUnknown, "L512");
            return false;
        }
    }

    private boolean doSend(Context context) throws Exception {
        HashMap incomingHeaders;

        // A POST with an empty body takes neither branch and is sent with no entity, no query
        // string and none of the POST headers.
        if (this.method != HttpMethod.POST || this.body.length() <= 0) {
            if (this.method == HttpMethod.GET) {
                // With parameters a=1 and q="x y" this builds "?a=1&q=x+y&", in whatever order the
                // table yields, and the last character is then cut; with no parameters only "?" is
                // built, and cutting it leaves nothing.
                String getParams = "?";
                for (Object key : this.parameters.keySet()) {
                    if (key instanceof String) {
                        String param = (String) key;
                        getParams = getParams.concat(param)
                                .concat("=")
                                .concat(URLEncoder.encode(this.parameters.getProperty(param), "UTF-8"))
                                .concat("&");
                    }
                }
                getParams = getParams.substring(0, getParams.length() - 1);
                // The query is appended to the URI that createRequest built from the address
                // alone.
                final HttpUriRequest req = this.request;
                ((HttpGet) req).setURI(
                        new URI(req.getURI().toString().concat(getParams)));
            }
        } else {
            // The body is always encoded as UTF-8; contentType is only copied into the
            // Content-Type header.
            StringEntity data = new StringEntity(this.body, StandardCharsets.UTF_8.name());
            Header contentTypeHeader = new BasicHeader("Content-Type",
                    this.contentType);
            data.setContentType(contentTypeHeader);
            // Card headers are sent only when a session exists or the body is XML; a value of
            // "[SID]" in any letter case becomes "SID=" plus the session id, e.g. "SID=abc" for
            // session "abc".
            if (this.sessionId.length() > 0 || this.contentType.contains("text/xml")) {
                Properties headerSettings = this.settings.getCard().getHTTPHeaders();
                for (Object key : headerSettings.keySet()) {
                    Object value = headerSettings.get(key);
                    if (!(value instanceof String) || !(key instanceof String)) {
                        continue;
                    }
                    String header = (String) value;
                    if (header.equalsIgnoreCase("[SID]")) {
                        header = "SID=" + this.sessionId;
                    }
                    this.request.setHeader(
                            new BasicHeader((String) key, header));
                }
            }
            // These fixed headers are set after the card headers, so setHeader makes them win when
            // a card header has the same name.
            this.request.setHeader(new BasicHeader("Accept-Language", "ru"));
            this.request.setHeader(new BasicHeader("Accept", "*/*"));
            // Empty when no localization has been saved, since getSystemName defaults to an empty
            // string.
            String language = LocalizationUtils.getSystemName(MBSClient.getAppContext());
            this.request.setHeader(new BasicHeader("AppLanguage", language));
            this.request.setHeader(new BasicHeader("AppVersionName", "4.8.5.03"));
            this.request.setHeader(new BasicHeader("DeviceOSType", "Android"));
            this.request.setHeader(new BasicHeader("AppMSType", Integer.toString(0)));

            // Cookies come from the OkHttp jar, read against the copy kept in preferences; the
            // cast requires that jar to be a CookieJarImpl.
            String cookieString = ((CookieJarImpl) httpClient.cookieJar())
                    .getCookieHeader(CookieStorage.fromPreferences(preferences));
            if (!TextUtils.isEmpty(cookieString)) {
                this.request.setHeader(new BasicHeader("Cookie", cookieString));
            } else {
                Header cookieHeader = this.request.getFirstHeader("Cookie");
                if (cookieHeader != null) {
                    this.request.removeHeader(cookieHeader);
                }
            }

            ((HttpPost) this.request).setEntity(data);
        }
        // Headers from the previous response, other than body framing headers, are echoed back on
        // this request; on the first send the map is empty.
        incomingHeaders = this.responseHeaders;
        for (final String name : (Set<String>) incomingHeaders.keySet()) {
            if (name.equalsIgnoreCase("Content-Length") || name.equalsIgnoreCase("Transfer-Encoding")) {
                continue;
            }
            Header header =
                    new BasicHeader(name, (String) incomingHeaders.get(name));
            this.request.setHeader(header);
        }
        // Fallbacks used when no PackageManager or PackageInfo is available; a package lookup that
        // throws ends the send as L512.
        String appName = "Latest";
        String packageName = "MBSClient";
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                appName = packageInfo.versionName;
                packageName = packageInfo.packageName;
            }
        }
        // Package "a.b" at version "2.1" gives "a.b; 2.1".
        this.request.setHeader(new BasicHeader("User-agent", packageName.concat("; ").concat(appName)));
        if (this.timeout > 0) {
            // Copies the shared client's parameters so the timeout applies to this request only.
            HttpParams params = this.client.getParams().copy();
            params.setParameter("http.socket.timeout", this.timeout);
            this.request.setParams(params);
        }
        // The Apache client's own cookie store is emptied before every send, so cookies it kept
        // from earlier responses are not sent.
        this.client.getCookieStore().clear();
        this.response = this.client.execute(this.request);
        // readResponse never throws; its stored error is rethrown here so that sendRequest's
        // catches handle it.
        this.readResponse();
        if (this.readError != null) {
            throw this.readError;
        }
        return true;
    }

    /**
     * Errors are not thrown but kept for doSend, so on failure body and headers keep their earlier
     * values.
     */
    public final void readResponse() {
        String charset;
        // Cleared first so an error from an earlier read is not rethrown for this one.
        this.readError = null;
        try {
            HttpEntity entity = this.response.getEntity();
            charset = EntityUtils.getContentCharSet(entity);
            // EntityUtils gives null when the Content-Type names no charset, and UTF-8 is used
            // then.
            if (charset == null || charset.length() == 0) {
                charset = "UTF-8";
            }

            this.body = EntityUtils.toString(entity, charset);
            Header[] headers = this.response.getAllHeaders();
            int size = headers.length;

            // A response with no headers leaves the previous headers in place, so those are echoed
            // on the next request too.
            if (size > 0) {
                this.responseHeaders.clear();
            }
            for (Header header : headers) {
                this.responseHeaders.put(header.getName(), header.getValue());
            }
        } catch (Exception e) {
            this.readError = e;
        }
    }

    public final HttpUriRequest getRequest() {
        return this.request;
    }

    /**
     * Converts a copy of the request parameters into a DOM Document and returns null on failure.
     */
    public final Document buildDocument() {
        Document resultDocument = null;
        Properties properties = this.parameters;
        RequestConversionOrOperationFix parser = new RequestConversionOrOperationFix();
        parser.B = "";
        parser.z = (Properties) (properties.clone());
        parser.A = ExportFormat.PropertiesToDocument;
        // When convert fails and the parser's text is empty, null is returned and errorMessage is
        // left as it was.
        if (parser.convert()) {
            resultDocument = (Document) parser.x;
        } else if (((String) parser.B).length() > 0) {
            this.errorMessage = "Parse Document Request Error: " + (String) parser.B;
        }
        return resultDocument;
    }

    /**
     * The text is looked up through LocalizationUtils, so a translation saved from the server is
     * preferred over the app resource.
     */
    public final void setError(int stringId, String errorCode) {
        String errorMessage = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), stringId);
        StringBuilder messageBuilder = new StringBuilder(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = messageBuilder.toString();
    }

    /**
     * url is updated even when the address cannot be parsed; any exception from normalizing sets
     * request to null, and a method other than GET or POST leaves the previous request in place.
     */
    public final void createRequest(String address) {
        this.url = address;
        try {
            URI uri = UrlUtils.toNormalizedUri(address);
            switch (this.method) {
                case GET:
                    this.request = new HttpGet(uri);
                    break;
                case POST:
                    this.request = new HttpPost(uri);
                    break;
            }
        } catch (Exception ignored) {
            this.request = null;
        }
    }
}
