/*
 * Declares no fields; only what WeipeiResponse maps is available.
 */
package com.tormenix.weipeiClient.response;

public class OfflineTransactionResponse extends WeipeiResponse {
}
