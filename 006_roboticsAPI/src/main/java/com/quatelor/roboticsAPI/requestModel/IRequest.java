package com.quatelor.roboticsAPI.requestModel;

public interface IRequest {

    /**
     * Returns the result of this request.
     *
     * @return the result of this request.
     */
    public Object getResult();

    /**
     * @return {@code true}, when the result of this request has been set.
     */
    public boolean hasResult();
}
