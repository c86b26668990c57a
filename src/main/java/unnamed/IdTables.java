/*
 * Constant int tables that any implementing class can read directly. There is a list of
 * character-valued keys, two twelve-entry code lists that differ only in their last entry, and two
 * action id lists in which the second repeats the first and appends one more id.
 */
package unnamed;

public interface IdTables {
	
	int[] menuKeys = new int[] {
		' ', '!', '\"', '#', '0', '$', '%', '&', '+', ',', '-', ')', '\'', '.', '(', '*', '1', '2'
	};
	int[] digitKeys = new int[] {
	    '\000', '\001', '\002', '\003', '\004', '\005', 
	    '\006', '\007', '\b', '\t', '\n', '\017' };
	int[] softKeys = new int[] {
	    '\000', '\001', '\002', '\003', '\004', '\005', 
	    '\006', '\007', '\b', '\t', '\n', '\013' };
	
	int[] actionIds = new int[] {
		80, 82, 83, 89, 90, 91, 93, 84, 86, 85, 87, 81, 88, 94, 92, 320
	};
	
	int[] extendedActionIds = new int[] {
		80, 82, 83, 89, 90, 91, 93, 84, 86, 85, 87, 81, 88, 94, 92, 320, 95
	};
}
