/*
 * Unchecked exception for a service used before createService; the constructor argument prefixes
 * the message as the service name.
 */
package io.seltenia.exceptions;

public class ServiceNotCreatedException extends RuntimeException {
    private String serviceName;

    public ServiceNotCreatedException(String detailMessage) {
        serviceName = detailMessage;
    }
    @Override
    public String getMessage() {
        return serviceName + ": You must call createService() method before using instance of service";
    }

}
