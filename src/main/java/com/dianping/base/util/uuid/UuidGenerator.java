/*
 * Produces random UUID strings through java.util.UUID.
 */
package com.dianping.base.util.uuid;

import java.util.UUID;

public class UuidGenerator {
	public static String randomUuid(){
		return UUID.randomUUID().toString();
	}
}
