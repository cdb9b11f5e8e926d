package com.quatelor.roboticsAPI.publishing.common.ncf.contracts;

/**
 * Signals a missing or invalid service or data contract.
 */
public class ContractException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ContractException(String message)
    {
        super(message);
    }

    public ContractException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
