/*
 * Describes one HTTP call: URL, method, charset, timeout, optional headers and form parameters,
 * and the Task that runs it. Task.openConnection reads these fields directly and calls
 * generateParamsString to build either the GET query string or the POST body. Each instance gets a
 * process-wide increasing serial number. Equality and hashing use only the URL, so two requests
 * for the same URL are equal whatever their other fields.
 */
package com.android.gmacs.downloader.resumable;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Request {
    protected Task task;
    protected String url;
    protected String certificate;
    protected String charset = "UTF-8";
    protected int mSerialNumber = 0;
    protected String method = GET;
    protected HttpRequestHeader httpRequestHeader = null;
    protected static final String GET = "GET";
    protected static final String POST = "POST";
    /**
     * 默认的网络超时时间 ms
     */
    protected int timeOutMs = 5000;
    /**
     * 默认响应都需要缓存
     */
    protected boolean mShouldCache = true;
    protected Map<String, String> params = new HashMap<String, String>();
    /**
     * Shared by all instances; incrementAndGet numbers requests safely across threads, starting at
     * 1.
     */
    private static AtomicInteger sequenceGenerator = new AtomicInteger(0);

    /**
     * init serialNumber
     */
    public Request() {
        mSerialNumber = generateSerialNumber();
    }

    public Request(String url) {
        // this() runs before the URL check, so even a construction that then throws uses up a
        // serial number.
        this();
        if (url == null || url.length() <= 0) {
            throw new IllegalArgumentException("please give the appropriate parameters");
        }
        this.url = url;
        // Default identifier: a random UUID with its dashes removed, 32 hex characters.
        this.certificate = UUID.randomUUID().toString().replace("-", "");
    }

    public Request(String url, String certificate) {
        this();
        if (url == null || url.length() <= 0) {
            throw new IllegalArgumentException("please give the appropriate parameters");
        }
        this.url = url;
        // A null or empty certificate falls back to a random one, as in the single-argument
        // constructor.
        if (certificate != null && certificate.length() > 0) {
            this.certificate = certificate;
        } else {
            this.certificate = UUID.randomUUID().toString().replace("-", "");
        }
    }

    protected Map<String, String> setParams(String key, String value) {
        // Pairs with a null or empty key or value are ignored and a repeated key overwrites; the
        // returned map is the live field, not a copy.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.params.put(key, value);
        }

        return params;
    }

    /**
     * Returns null when there are no params or when encoding fails, such as on an unsupported
     * charset. Example: {a: "x y"} with UTF-8 gives "a=x+y". Pair order follows HashMap iteration,
     * not insertion order.
     */
    protected String generateParamsString() {
        StringBuilder sb;
        if (params.size() > 0) {
            try {
                sb = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    sb.append(URLEncoder.encode(key, charset));
                    sb.append('=');
                    sb.append(URLEncoder.encode(value, charset));
                    sb.append('&');
                }
                // Drops the '&' appended after the last pair.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getCertificate() {
        return certificate;
    }

    protected void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public int getSerialNumber() {
        return mSerialNumber;
    }

    /**
     * generate serial number
     */
    protected int generateSerialNumber() {
        return sequenceGenerator.incrementAndGet();
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public HttpRequestHeader getHttpRequestHeader() {
        return httpRequestHeader;
    }

    public void setHttpRequestHeader(HttpRequestHeader httpRequestHeader) {
        this.httpRequestHeader = httpRequestHeader;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (o instanceof Request) {
            Request obj = (Request) o;
            // Two requests whose URLs are both null compare equal.
            return url != null ? url.equals(obj.url) : obj.url == null;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return url != null ? url.hashCode() : 0;
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }
}
