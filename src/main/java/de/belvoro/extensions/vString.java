/*
 * Finds a string in an array by equals and joins a list with a separator.
 */
package de.belvoro.extensions;

import java.util.List;

public class vString {

	/**
	 * @return the first position of value in array, or -1
	 */
	public static int arrayPosOf(String[] array, String value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	public static String join(List<String> strings, String separator) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < strings.size(); i++) {
			// The separator goes only between items, so an empty list gives an empty string and
			// one item comes back unchanged.
			if (i > 0) {
				result.append(separator);
			}
			result.append(strings.get(i));
		}
		return result.toString();
	}
}
