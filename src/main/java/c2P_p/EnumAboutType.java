/*
 * Two kinds of about content: libraries and information.
 */
package c2P_p;

public enum EnumAboutType {

	LIBRARIES,
	INFORMATION
	
}
