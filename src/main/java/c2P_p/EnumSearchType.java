/*
 * BLAST search kinds; choose how `ComparativeBLAST` checks sequences.
 */
package c2P_p;

public enum EnumSearchType {

		BLASTN,
		BLASTX,
		BLASTP
}
