package com.vmware.vcops.platform.common.cis;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Returns a whole bunch of random generated values. This
 * is just a helper function.
 */
public class Rand {
	/**
	 * One shared SecureRandom serves all static helpers.
	 */
	private static Random rand = new SecureRandom();
	private static String source = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * returns a random int
	 *
	 * @return a random int
	 */
	public static int Int() {
		return rand.nextInt();
	}

	public static int Int(int max) {
		// max must be positive, or Random.nextInt throws IllegalArgumentException.
		return rand.nextInt(max);
	}

	/**
	 * returns a random int - inclusive for min, exclusive for max
	 *
	 * @return a random int in the range
	 */
	public static int Int(int min, int max) {
		// Requires max > min, and max - min must not overflow int. Example: Int(1, 255) yields 1
		// to 254.
		return rand.nextInt(max - min) + min;
	}

	/**
	 * returns a random string of int - inclusive for min, exclusive for max
	 *
	 * @return the random int as a string
	 */
	public static String IntAsString(int min, int max) {
		return Integer.toString(Int(min, max));
	}

	/**
	 * Returns a random char
	 *
	 * @return a random alphanumeric char
	 */
	public static char Char() {
		return source.charAt(Int(source.length()));
	}

	/**
	 * returns a string of a random amount of characters (min inclusive, max exclusive)
	 *
	 * @param min the minimum length
	 * @param max the exclusive maximum length
	 * @return the random string
	 */
	public static String String(int min, int max) {
		// Length is min plus 0 to max-min-1. Example: String(3, 6) gives length 3 to 5.
		return String(min) + String(Int(max - min));
	}

	/**
	 * returns a string of len random characters
	 *
	 * @param len the length of the string
	 * @return the random string
	 */
	public static String String(int len) {
		StringBuilder str = new StringBuilder();

		for (int i = 0; i < len; i++) {
			str.append(Char());
		}

		return str.toString();
	}
}
