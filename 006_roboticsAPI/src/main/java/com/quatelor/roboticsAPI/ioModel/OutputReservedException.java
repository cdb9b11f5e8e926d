package com.quatelor.roboticsAPI.ioModel;

import java.io.IOException;

/**
 * Exception, which is thrown if an output is reserved by someone but should be written by another.
 * 
 * 
 */
public class OutputReservedException extends IOException {
    /**
     * Constructs a new {@link OutputReservedException} instance.
     */
    public OutputReservedException() {
        super();
    }

    /**
     * Constructs a new {@link OutputReservedException} instance with a detailed explanation of what happened.
     * 
     * @param message
     *            a detailed error message.
     */
    public OutputReservedException(String message) {
        super(message);
    }

    /**
     * Constructs a new {@link OutputReservedException} instance with a detailed explanation and a reference to
     * another throwable.
     * 
     * @param message
     *            a detailed error message.
     * @param cause
     *            a reference to another {@code Throwable}
     */
    public OutputReservedException(String message, Throwable cause) {
        super(message, cause);
    }

    private static final long serialVersionUID = -4030784991185059377L;

}
