package io.seltenia.services.mls.exceptions;

/**
 * Checked exception carrying the keys reported missing. The array is kept and returned exactly as
 * passed, with no copy, and may be null.
 */
public class MissingKeysException extends Exception {

	/**
	 * List of missing keys
	 */
	private String[] mMissingKeys;

	/**
	 * Constructor
	 * 
	 * @param missingKeys
	 */
	public MissingKeysException (String[] missingKeys) {
		this.mMissingKeys = missingKeys;
	}

	/**
	 * Return list of missing keys
	 * 
	 * @return
	 */
	public String[] getMissingKeys() {
		return this.mMissingKeys;
	}

}
