/*
 * Callback contract for service calls: one success path, plus separate paths for failure codes,
 * exceptions and expiry of either token.
 */
package com.tormenix.weipeiClient.api;

public interface ControllerListener<T> {

    void succeed(T response);

    void fail(int code, String message, T response);

    void occurException(Throwable t);

    void accessTokenExpire(T response);

    void clientTokenExpire(T response);
}
