/*
 * File kinds: ABIF, SCF, empty, or any other.
 */
package c2P_p;

public enum EnumFileType {
	ABIF,
	SCF,
	empty,
	other
}
