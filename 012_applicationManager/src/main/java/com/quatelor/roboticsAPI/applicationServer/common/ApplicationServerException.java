package com.quatelor.roboticsAPI.applicationServer.common;

/** Thrown when the application server cannot perform a requested task operation. */
public class ApplicationServerException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ApplicationServerException(String message) {
        super(message);
    }
}
