/*
 * Empty class with no fields or methods; it stores no data.
 */
package com.tormenix.weipeiClient.Domain;

public class PauseReason {
}
