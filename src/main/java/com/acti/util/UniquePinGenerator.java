package com.acti.util;

import java.util.UUID;

public class UniquePinGenerator {
	// a company pin: eight upper-case hexadecimal characters
	public static String getUniuePin() {
		return UUID.randomUUID().toString().substring(0, 8).toUpperCase();
	}
}
