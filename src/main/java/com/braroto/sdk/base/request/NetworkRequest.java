package com.braroto.sdk.base.request;

import android.text.TextUtils;

import com.a.a.m;
import com.a.a.p;
import com.a.a.t;
import com.a.a.z;
import com.braroto.sdk.base.util.GzipUtils;
import com.braroto.sdk.base.util.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Base class for all network requests.
 *
 * @param <T> The type of parsed response this request expects.
 */
public class NetworkRequest<T> extends p<T> {

    protected Map<String, String> headers;
    protected String body;
    protected String bodyEncoding;
    protected int method;
    protected int timeout;
    protected boolean shouldCache;
    protected Listener<T> listener;
    protected ResponseParser<T> parser;

    /**
     * Creates a new request with the given method.
     *
     * @param method the request method to use
     * @param url    URL to fetch the resource at
     */
    protected NetworkRequest(int method, String url) {
        super(method, url, null);
    }

    @Override
    public t<T> a(m response) {
        // Without a parser every response becomes a ParseError, whatever its status.
        if (parser == null)
            return t.a(new ParseError("The parser is not setted"));
        Logger.d("NetworkRequest", "Request url : " + c());
        // Status 400 is parsed like 200, so the parser must handle error bodies; any other status
        // becomes ServerError.
        if (response.a == 200 || response.a == 400) {
            try {
                //解析gzip
                if ("gzip".equalsIgnoreCase(response.c.get("Content-Encoding"))) {
                    Logger.d("NetworkRequest", "Response data size : " + (response.b == null?0:response.b.length));
                    response.b = GzipUtils.uncompress(response.b);
                    Logger.d("NetworkRequest", "Uncompress data size : " + (response.b == null?0:response.b.length));
                }
                return t.a(parser.parse(response),
                        com.a.a.a.g.a(response));
            } catch (z e) {
                return t.a(new ParseError(e));
            } catch (IOException e){
                return t.a(new ParseError(e));
            }
        } else {
            return t.a(new ServerError(response.a));
        }
    }

    @Override
    protected void a(T response) {
        // Delivery is skipped silently when no listener is set; errors are handled the same way.
        if (this.listener != null)
            this.listener.onResponse(response);
    }

    @Override
    public void b(z error) {
        if (this.listener != null)
            this.listener.onErrorResponse(error);
    }

    @Override
    public byte[] k() {
        // A null or empty body sends no body; an unsupported bodyEncoding is logged and also sends
        // none.
        if (!TextUtils.isEmpty(this.body)) {
            Logger.i("NetworkRequest", "Request body : " + this.body);
            try {
                return this.body.getBytes(this.bodyEncoding);
            } catch (UnsupportedEncodingException e) {
                Logger.e("NetworkRequest", "getBody", e);
            }
        }
        return null;
    }

    @Override
    public Map<String, String> g() {
        return headers;
    }

    /**
     * Returns the stored field, which BaseRequest fills from the builder's method setting.
     */
    public int getMethod() {
        return method;
    }

    public int getTimeout() {
        return timeout;
    }

}
