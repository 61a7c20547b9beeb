package de.belvoro.extensions;

public class vList {

	/**
	 * @return the first position of value in array, or -1
	 */
	public static int arrayPosOf(int[] array, int value) {
		// A linear scan; with duplicates the lowest index wins, and an empty array gives -1.
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		return -1;
	}
}
