package de.eq3.cbcs.devicemanagement;

/**
 * How urgent a transaction is; the transaction manager starts AS_SOON_AS_POSSIBLE ones before
 * NORMAL ones.
 */
public enum TransactionPriority {
	/**
	 * The order of the constants matters: addTransaction compares by it, so earlier ones go first.
	 */
	AS_SOON_AS_POSSIBLE,
	NORMAL
}
