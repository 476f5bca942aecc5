/*
 * Declares no fields; callers get only what WeipeiResponse maps.
 */
package com.tormenix.weipeiClient.response;

public class DepartmentManageResponse extends WeipeiResponse {
}
