/*
 * Declares constant int tables that any implementing screen reads by bare name; the array
 * references are final, but their contents are not, so a write through one implementer changes
 * them for every other.
 */
package unnamed;

/** Shared code tables of the menu screens. */
public interface KeyCodes {
	int[] navCodes = {
		32, 33, 34, 35, 48,
		36, 37, 38, 43,
		44, 45,
		41, 39, 46, 40, 42, 49, 50
	};
	int[] digitCodes = {
		0, 1, 2, 3, 4,
		5, 6, 7, 8, 9, 10, 15
	};
	int[] softCodes = {
		0, 1, 2, 3, 4, 5,
		6, 7, 8, 9, 10, 11
	};
	int[] gameCodes = {	80, 82, 83, 89, 90,
				91, 93, 84, 86, 85, 87, 81, 88, 94, 92,
				320};
	/** gameCodes followed by 95. */
	int[] extendedCodes = {	80, 82, 83, 89, 90,
				91, 93, 84, 86, 85, 87, 81, 88, 94, 92, 320,
				95};

}
