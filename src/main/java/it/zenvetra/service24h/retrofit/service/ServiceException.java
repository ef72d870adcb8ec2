package it.zenvetra.service24h.retrofit.service;

/** The server answered with an error status, or with a body the app cannot read. */
public class ServiceException extends Exception {
    /**
     * Checked, so every caller of a service call has to catch or declare it.
     */
    public ServiceException(String message) {
        super(message);
    }
}
