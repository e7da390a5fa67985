/*
 * Single-method contract for turning an original URL into a rewritten one.
 */
package com.braroto.sdk.base.request;

public interface UrlRewriter {
    public String rewrite(String origUrl);
}
