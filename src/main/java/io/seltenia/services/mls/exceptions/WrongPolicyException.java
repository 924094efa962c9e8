/*
 * Checked exception whose toString appends a fixed wrong-policy text.
 */
package io.seltenia.services.mls.exceptions;

public class WrongPolicyException extends Exception {

	@Override
	public String toString() {
		return super.toString() + "Wrong policy";
	}

}
