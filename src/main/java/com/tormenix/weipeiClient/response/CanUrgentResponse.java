package com.tormenix.weipeiClient.response;

/**
 * Declares no fields, so this reply exposes only what WeipeiResponse maps.
 */
public class CanUrgentResponse extends WeipeiResponse {
}
