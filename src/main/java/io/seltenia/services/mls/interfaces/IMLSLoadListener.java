/*
 * Callback told whether a load succeeded or failed, with no further data.
 */
package io.seltenia.services.mls.interfaces;

public interface IMLSLoadListener {

    public void success();
    public void failed();

}
