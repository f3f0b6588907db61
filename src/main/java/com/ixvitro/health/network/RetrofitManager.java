/*
 * Owns the app's single OkHttp client, the Retrofit services built on it, and helpers around them.
 * init must run before anything else: it stores the context and base URL, sets timeouts, a cookie
 * jar, the header, response and optional logging interceptors, and an HTTPS socket factory, then
 * builds the client that every other method reads. The cookie helpers move cookies between that
 * client's jar and the WebView CookieManager, and setDefaultSsl changes the process-wide
 * HttpsURLConnection defaults. The body readers turn an OkHttp ResponseBody into text.
 */
package com.ixvitro.health.network;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Proxy;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.ixvitro.health.network.cookie.PersistentCookieJar;
import com.ixvitro.health.network.cookie.store.MemoryCookieStore;
import com.ixvitro.health.network.factory.JsonConverterFactory;
import com.ixvitro.health.network.factory.StringConverterFactory;
import com.ixvitro.health.network.factory.Tls12SocketFactory;
import com.ixvitro.health.network.interceptor.HeaderInterceptor;
import com.ixvitro.health.network.interceptor.LoggingInterceptor;
import com.ixvitro.health.network.interceptor.ResponseWrapInterceptor;

public class RetrofitManager {
    public final String TAG = RetrofitManager.class.getName();
    public final HashMap<String, String> extraHeaders = new HashMap<>();
    private OkHttpClient.Builder builder;
    private Gson gson;
    private Retrofit retrofit;
    private Context context;
    private OkHttpClient client;
    /**
     * Connect timeout in seconds; init sets the read timeout separately, to 40 seconds.
     */
    final private int timeout = 20/*s*/;
    public String baseUrl;

    private static class InstanceHolder {
        private static final RetrofitManager INSTANCE = new RetrofitManager();
    }

    private RetrofitManager() {
    }

    public static RetrofitManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(final Context appContext,  String baseUrl, boolean enableLogging, boolean usePlatformTrust) {
        this.context = appContext;
        this.baseUrl = baseUrl;

        builder = new OkHttpClient.Builder();

        builder.readTimeout(40, TimeUnit.SECONDS);
        builder.connectTimeout(timeout, TimeUnit.SECONDS);

        // Cookies go into a PersistentCookieJar backed by a MemoryCookieStore; clearCookies
        // depends on the jar being this type.
        PersistentCookieJar cookieJar = new PersistentCookieJar(this.baseUrl, new MemoryCookieStore());
        builder.cookieJar(cookieJar);

        // cookieJar 也包含 cookie-store，按host存取。不同域名的cookie要借助java.webkit.CookieManager进行管理
        builder.addInterceptor(new HeaderInterceptor(appContext));
        // OkHttp runs application interceptors in the order they were added, so the header
        // interceptor is outermost and sees the response last.
        builder.addInterceptor(new ResponseWrapInterceptor(appContext));

        if(enableLogging) {
            LoggingInterceptor loggingInterceptor = new LoggingInterceptor(appContext);
            loggingInterceptor.setLevel(LoggingInterceptor.Level.BODY);
            // Because it is added last, the logger sees the request after HeaderInterceptor has
            // changed it, and the response before ResponseWrapInterceptor handles it.
            builder.addInterceptor(loggingInterceptor);
        }

        // Only an https base URL gets a custom socket factory; with http neither branch changes
        // the builder. If setup throws, the error is logged and the client keeps its default TLS
        // setup.
        if(usePlatformTrust) {
            if (this.baseUrl.startsWith("https")) {
                setupPlatformTrust();
            }
        } else {
            if (this.baseUrl.startsWith("https")) {
                setupTls12();
            }
        }

        // Every other method reads client, so calling any of them before init fails with a
        // NullPointerException.
        client = builder.build();
    }

    public RequestBody jsonBody(String theString) {
        // Sends the string as a request body labelled as UTF-8 JSON.
        return RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), theString);
    }

    private static TrustManager[] platformTrustManagers() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trusted certificates.
        factory.init((KeyStore) null);
        return factory.getTrustManagers();
    }

    private void setupPlatformTrust() {
        // Install the platform trust managers
        try {
            final TrustManager[] trustManagers = platformTrustManagers();
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered.
            sslContext.init(null, trustManagers, new java.security.SecureRandom());
            // Create an ssl socket factory with the platform trust managers
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            builder.sslSocketFactory(sslSocketFactory);
        } catch (Exception e) {
            Log.e("HealthApp", TAG, e);
        }
    }

    private void setupTls12() {
        try {
            SSLContext sc = SSLContext.getInstance("TLSv1");
            // All-null arguments select the default key managers, trust managers and random
            // source.
            sc.init(null, null, null);
            SSLSocketFactory sslSocketFactory = new Tls12SocketFactory(
                    sc.getSocketFactory());
            builder.sslSocketFactory(sslSocketFactory);
        } catch (Exception e) {
            Log.e("HealthApp", TAG, e);
        }
    }

    public Gson getGson() {
        // Built on first use; the StringTypeAdapter controls how String values are read and
        // written.
        if(gson == null) {
            final GsonBuilder builder = new GsonBuilder();

            builder.registerTypeAdapter(String.class, new StringTypeAdapter());
            gson = builder.create();
        }

        return gson;
    }

    public Retrofit getRetrofit() {
        if(retrofit == null) {
            synchronized (this) {
                // Retrofit asks converter factories in the order they were added, so
                // JsonConverterFactory gets the first chance at each body type and
                // StringConverterFactory handles what it declines.
                return new Retrofit.Builder()
                        .client(client)
                        .baseUrl(baseUrl)
                        .addConverterFactory(JsonConverterFactory.create())
                        .addConverterFactory(StringConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build();
            }
        }

        return retrofit;
    }

    public <T> T create(Class<T> clazz) {
        return getRetrofit().create(clazz);
    }

    public <T> T createProxyService(Class<T> clazz, BaseServiceHandler proxyHandler) {
        // The real Retrofit service becomes the handler's target, and the returned proxy sends
        // every method call to proxyHandler.invoke with the method and its arguments.
        proxyHandler.setTarget(getRetrofit().create(clazz));

        return (T)Proxy.newProxyInstance(clazz.getClassLoader(),
                new Class[]{clazz},
                proxyHandler);
    }

    public <T> ObservableTransformer<T, T> ioToMain() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                // Each subscription runs on its own new thread and delivers results on the Android
                // main thread.
                return observable.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 加载 WebView Cookies 并注入 OkHttp.
     */
    public void loadCookiesFromWebView(Context context, String url) {
        CookieJar cookieJar = client.cookieJar();
        HttpUrl httpUrl = HttpUrl.parse(url);
        // Stores the WebView cookies for url in the client's jar under that URL, so later requests
        // that match it send them.
        cookieJar.saveFromResponse(httpUrl, readWebViewCookies(context, url, httpUrl));
    }

    /**
     * 读取 WebView 的 Cookies.
     */
    @SuppressWarnings("deprecation")
    private List<Cookie> readWebViewCookies(Context context,
                                            String url,
                                            HttpUrl httpUrl) {
        List<Cookie> okCookies = new ArrayList<Cookie>();
        CookieSyncManager syncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        syncManager.startSync();

        String allCookies = cookieManager.getCookie(url);
        Log.d("HealthApp", url + ";allCookies");
        // With no WebView cookies for the url, an empty list is returned and nothing is added to
        // the jar.
        if (allCookies == null || allCookies.length() == 0) {
            return okCookies;
        }

        // Example: "a=1; b=2" splits into "a=1" and " b=2", and each piece is parsed against
        // httpUrl for its default domain and path.
        String[] parseCookies = allCookies.split(";");
        for (String item : parseCookies) {
            okCookies.add(Cookie.parse(httpUrl, item));
        }

        syncManager.sync();

        return okCookies;
    }

    /**
     * 同步 OkHttp Cookies 到 WebView 里面去.
     */
    public void syncCookiesToWebView(Context context, String url) {
        CookieJar cookieJar = client.cookieJar();
        HttpUrl httpUrl = HttpUrl.parse(url);
        // Only the cookies the jar returns for this URL are copied.
        List<Cookie> cookies = cookieJar.loadForRequest(httpUrl);
        // createInstance must come before the CookieSyncManager.getInstance call below, which
        // throws if no instance exists.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Cookie item : cookies) {
            String val = item.toString();
            Log.d("HealthApp", "syncCookieToWebView:url" + url);
            Log.d("HealthApp", "syncCookieToWebView:" + item.name());
            cookieManager.setCookie(url, val);
        }
        // Before API 21, cookies are persisted through CookieSyncManager; from API 21 on,
        // CookieManager.flush writes them.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    /**
     * 清除 WebView and OkHttp cookies.
     */
    @SuppressWarnings("deprecation")
    public void clearCookies(Context context) {
        // WebView clean
        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        // Removes every WebView cookie, not only those for baseUrl.
        cookieManager.removeAllCookie();

        // After the WebView removal is synced, the OkHttp jar is cleared; the cast holds because
        // init installs a PersistentCookieJar.
        CookieSyncManager.getInstance().sync();

        // Okhttp clean
        ((PersistentCookieJar)client.cookieJar()).clear();
    }

    public void setTokenCookie(Context context, String token) {
        // A null or empty token clears every cookie in both the WebView and the client, then
        // returns.
        if(token == null || "".equals(token)) {
            clearCookies(context);
            return;
        }

        CookieSyncManager syncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        syncManager.startSync();

        // Example: token "abc" gives "token=abc;path=/icc". This cookie is set only in the WebView
        // for baseUrl, not in the client's jar.
        String tokenVal = "token=" + token + ";path=/icc";
        Log.d("HealthApp", ">>>setTokenCookie");
        cookieManager.setCookie(baseUrl, tokenVal);

        syncManager.sync();
    }

    /**
     * Changes the defaults for every HttpsURLConnection in the process; the OkHttp client built in
     * init is not affected.
     */
    public void setDefaultSsl() {
        // Use the platform trust managers to validate certificate chains
        try {
            TrustManager[] trustManagers = platformTrustManagers();
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc
                    .getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(DELEGATING_HOSTNAME_VERIFIER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Read when the class initialises, before setDefaultSsl can install the delegating verifier,
     * so the delegate never points back to itself and recurses.
     */
    private final static HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    public final static HostnameVerifier DELEGATING_HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, sslSession);
        }
    };
    public String readBodyString(ResponseBody response) {
        long contentLength = response.contentLength();
        StringBuffer sbText = new StringBuffer();
        BufferedSource source = response.source();
        try {
            // Asks for the whole body to be buffered; a read failure is printed, and whatever was
            // buffered is still decoded.
            source.request(Long.MAX_VALUE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Buffer buffer = source.buffer();
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = response.contentType();
        if (contentType != null) {
            try {
                // The charset from the Content-Type header, when present, overrides UTF-8.
                charset = contentType.charset(charset);
            } catch (UnsupportedCharsetException e) {
                return sbText.append("Couldn't decode the response body; charset is likely malformed.\n")
                        .toString();
            }
        }

        // A content length of 0 gives an empty string; an unknown length of -1 still reads the
        // buffer.
        if (contentLength != 0) {
            // Reading a clone leaves the buffered bytes in place for any later reader of the same
            // body.
            sbText.append(buffer.clone().readString(charset));
        }

        return sbText.toString();
    }

    public String readBodyStream(ResponseBody response) throws IOException {
        StringBuffer sbText = new StringBuffer();

        // Decoded as one stream, so a character split between two reads stays whole.
        Reader instream = new InputStreamReader(response.byteStream(), StandardCharsets.UTF_8);
        // Always decodes as UTF-8, whatever the Content-Type says, in chunks of up to 2048
        // characters.
        char[] tmp = new char[2048];
        int l;

        try {
            while ((l = instream.read(tmp)) != -1) {
                sbText.append(tmp, 0, l);
            }
        } catch(Exception e) {
            // A body cut short is a failure, not a shorter answer.
            e.printStackTrace();
            throw e;
        }

        return sbText.toString();
    }
}
