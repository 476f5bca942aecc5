/*
 * Adds nothing to LoginResponse; it only gives this reply its own named type.
 */
package com.tormenix.weipeiClient.response;

public class WeipeiLoginResponse extends LoginResponse {
}
