package io.seltenia.interfaces;

import io.seltenia.TMTService;

/**
 * Callback used by SelteNia instance when service is properly created.
 */
public interface TMTServicesListener {
    /**
     * This method is called when service is created and ready for use.
     */
    void serviceCompleted(TMTService createdService);
}
