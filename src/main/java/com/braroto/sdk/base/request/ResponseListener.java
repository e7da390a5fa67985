/*
 * Narrows Listener to responses wrapped in HttpResponse2, which BaseRequest delivers.
 */
package com.braroto.sdk.base.request;

import com.braroto.sdk.base.request.response.HttpResponse2;

public interface ResponseListener<T> extends Listener<HttpResponse2<T>> {
}
