/*
 * Produces random type 4 UUID strings of 36 characters, hyphens included.
 */
package com.acti.util;

import java.util.UUID;

public class UUIDGenerator {
	public static String getUniqueId() {
		return UUID.randomUUID().toString();
	}
}
