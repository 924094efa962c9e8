/*
 * Callback with a single notification that an operation has completed.
 */
package io.seltenia.interfaces;

public interface TMTStatusListener {
    /**
     * This method is called when the operation is completed.
     */
    void completed();
}
