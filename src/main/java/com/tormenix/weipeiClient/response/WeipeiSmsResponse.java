/*
 * Adds no fields, so this reply is read only through the inherited error, message and server-time
 * getters.
 */
package com.tormenix.weipeiClient.response;

public class WeipeiSmsResponse extends WeipeiResponse {
}
