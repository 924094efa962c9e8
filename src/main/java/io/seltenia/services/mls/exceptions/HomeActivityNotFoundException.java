/*
 * Unchecked exception whose text says the MLS home activity is missing from the manifest.
 */
package io.seltenia.services.mls.exceptions;

public class HomeActivityNotFoundException extends RuntimeException {

	@Override
	public String toString() {
		return super.toString() + "MLS home activity didn't found, Maybe you forgot define it in manifest ?";
	}
	
}
