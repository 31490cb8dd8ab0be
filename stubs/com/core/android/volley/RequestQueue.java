/*
 * Stand-in for com.core.android.volley.RequestQueue (the maker's core library). Sends each added
 * request over HTTP (java.net.HttpURLConnection) on one of its worker threads, parses the answer there
 * (Request.parseNetworkResponse) and delivers the result or the error on the main looper, unless the
 * request was cancelled meanwhile. Answers of requests that may be cached are kept in memory: a fresh
 * one is served without asking the server, an expired one is revalidated with If-None-Match /
 * If-Modified-Since, and a 304 answer is delivered from the kept body with notModified set.
 */
package com.core.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {

    /** Chooses the requests that cancelAll(RequestFilter) cancels. */
    public interface RequestFilter {
        boolean apply(Request<?> request);
    }

    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    private final int mThreadPoolSize;
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();
    private final Cache mCache = new MemoryCache(64);
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private ExecutorService mExecutor;

    public RequestQueue(int threadPoolSize) {
        mThreadPoolSize = threadPoolSize > 0 ? threadPoolSize : DEFAULT_NETWORK_THREAD_POOL_SIZE;
    }

    public RequestQueue() {
        this(DEFAULT_NETWORK_THREAD_POOL_SIZE);
    }

    /** Starts the worker threads (add() also starts them when needed). */
    public synchronized void start() {
        if (mExecutor == null || mExecutor.isShutdown()) {
            final AtomicInteger count = new AtomicInteger();
            mExecutor = Executors.newFixedThreadPool(mThreadPoolSize, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "Volley-NetworkThread-" + count.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                }
            });
        }
    }

    /** Stops the worker threads; requests not yet sent are dropped. */
    public synchronized void stop() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    public <T> Request<T> add(final Request<T> request) {
        request.setRequestQueue(this);
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        ExecutorService executor;
        synchronized (this) {
            start();
            executor = mExecutor;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                dispatch(request);
            }
        });
        return request;
    }

    public void cancelAll(RequestFilter filter) {
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }

    public void cancelAll(final Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return request.getTag() == tag;
            }
        });
    }

    <T> void finish(Request<T> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }

    private <T> void dispatch(Request<T> request) {
        if (request.isCanceled()) {
            request.finish();
            return;
        }
        String cacheKey = request.shouldCache() ? request.getCacheKey() : null;
        Cache.Entry entry = cacheKey != null ? mCache.get(cacheKey) : null;
        try {
            NetworkResponse networkResponse;
            if (entry != null && !entry.isExpired()) {
                networkResponse = new NetworkResponse(200, entry.data, entry.responseHeaders, false, 0);
            } else {
                networkResponse = performRequest(request, entry);
            }
            if (request.isCanceled()) {
                request.finish();
                return;
            }
            Response<T> response = request.parseNetworkResponse(networkResponse);
            if (response == null) {
                response = Response.error(new ParseError(networkResponse));
            }
            if (cacheKey != null && response.isSuccess() && response.cacheEntry != null
                    && !noStore(networkResponse.headers)) {
                mCache.put(cacheKey, response.cacheEntry);
            }
            deliver(request, response);
        } catch (VolleyError error) {
            deliver(request, Response.<T>error(request.parseNetworkError(error)));
        } catch (RuntimeException e) {
            VolleyLog.e(e, "Unhandled exception %s", e.toString());
            deliver(request, Response.<T>error(new VolleyError(e)));
        }
    }

    private <T> void deliver(final Request<T> request, final Response<T> response) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    request.finish();
                    return;
                }
                if (response.isSuccess()) {
                    request.deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
                request.finish();
            }
        });
    }

    private static boolean noStore(Map<String, String> headers) {
        String cacheControl = headers.get("Cache-Control");
        return cacheControl != null && cacheControl.toLowerCase(Locale.US).contains("no-store");
    }

    /** Sends the request, trying again after a timeout as long as its retry policy allows. */
    private NetworkResponse performRequest(Request<?> request, Cache.Entry entry) throws VolleyError {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        while (true) {
            try {
                return performOnce(request, entry, retryPolicy.getCurrentTimeout());
            } catch (SocketTimeoutException e) {
                retryPolicy.retry(new VolleyError("Timeout: " + request.getUrl(), e));
            } catch (MalformedURLException e) {
                throw new VolleyError("Bad URL " + request.getUrl(), e);
            } catch (IOException e) {
                throw new VolleyError("No connection: " + request.getUrl(), e);
            }
        }
    }

    private NetworkResponse performOnce(Request<?> request, Cache.Entry entry, int timeoutMs)
            throws IOException, VolleyError {
        long start = System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(false);
            connection.setDoInput(true);

            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            if (entry != null) {
                if (entry.etag != null) {
                    headers.put("If-None-Match", entry.etag);
                }
                if (entry.lastModified > 0) {
                    headers.put("If-Modified-Since", formatDate(entry.lastModified));
                }
            }
            Map<String, String> requestHeaders = request.getHeaders();
            if (requestHeaders != null) {
                headers.putAll(requestHeaders);
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }

            switch (request.getMethod()) {
                case Request.Method.DEPRECATED_GET_OR_POST:
                    byte[] postBody = request.getPostBody();
                    if (postBody != null) {
                        connection.setRequestMethod("POST");
                        writeBody(connection, headers, request.getPostBodyContentType(), postBody);
                    } else {
                        connection.setRequestMethod("GET");
                    }
                    break;
                case Request.Method.GET:
                    connection.setRequestMethod("GET");
                    break;
                case Request.Method.DELETE:
                    connection.setRequestMethod("DELETE");
                    break;
                case Request.Method.HEAD:
                    connection.setRequestMethod("HEAD");
                    break;
                case Request.Method.OPTIONS:
                    connection.setRequestMethod("OPTIONS");
                    break;
                case Request.Method.TRACE:
                    connection.setRequestMethod("TRACE");
                    break;
                case Request.Method.POST:
                    connection.setRequestMethod("POST");
                    writeBody(connection, headers, request.getBodyContentType(), request.getBody());
                    break;
                case Request.Method.PUT:
                    connection.setRequestMethod("PUT");
                    writeBody(connection, headers, request.getBodyContentType(), request.getBody());
                    break;
                case Request.Method.PATCH:
                    // HttpURLConnection has no PATCH; the usual override header carries it.
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
                    writeBody(connection, headers, request.getBodyContentType(), request.getBody());
                    break;
                default:
                    throw new IllegalStateException("Unknown method type " + request.getMethod());
            }

            int statusCode = connection.getResponseCode();
            if (statusCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            Map<String, String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && header.getValue() != null && !header.getValue().isEmpty()) {
                    StringBuilder value = new StringBuilder();
                    for (String v : header.getValue()) {
                        if (value.length() > 0) {
                            value.append(", ");
                        }
                        value.append(v);
                    }
                    responseHeaders.put(header.getKey(), value.toString());
                }
            }

            if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                Map<String, String> merged = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                byte[] data = new byte[0];
                if (entry != null) {
                    merged.putAll(entry.responseHeaders);
                    data = entry.data;
                }
                merged.putAll(responseHeaders);
                return new NetworkResponse(statusCode, data, merged, true,
                        System.currentTimeMillis() - start);
            }

            InputStream in;
            try {
                in = connection.getInputStream();
            } catch (IOException e) {
                in = connection.getErrorStream();
            }
            byte[] data = in == null || request.getMethod() == Request.Method.HEAD ? new byte[0] : readAll(in);
            NetworkResponse networkResponse = new NetworkResponse(statusCode, data, responseHeaders, false,
                    System.currentTimeMillis() - start);
            if (statusCode < 200 || statusCode > 299) {
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    throw new AuthFailureError(networkResponse);
                }
                throw new VolleyError(networkResponse);
            }
            return networkResponse;
        } finally {
            connection.disconnect();
        }
    }

    private static void writeBody(HttpURLConnection connection, Map<String, String> headers,
                                  String contentType, byte[] body) throws IOException {
        if (body == null) {
            return;
        }
        connection.setDoOutput(true);
        // A Content-Type given in the request's own headers wins over the body content type.
        if (!headers.containsKey("Content-Type") && contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
        }
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String formatDate(long epochMs) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(epochMs));
    }

    /** The queue's cache: the most recently used answers, in memory. */
    private static final class MemoryCache implements Cache {
        private final Map<String, Entry> mEntries;

        MemoryCache(final int maxEntries) {
            mEntries = new LinkedHashMap<String, Entry>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Entry> eldest) {
                    return size() > maxEntries;
                }
            };
        }

        @Override
        public synchronized Entry get(String key) {
            return mEntries.get(key);
        }

        @Override
        public synchronized void put(String key, Entry entry) {
            mEntries.put(key, entry);
        }

        @Override
        public synchronized void clear() {
            mEntries.clear();
        }
    }
}
