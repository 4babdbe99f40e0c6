/*
 * Wraps one MGIS as its response, which is null until setResponse is called.
 */
package org.torsara;

public class Mapot {

    protected MGIS response;

    public MGIS getResponse() {
        return response;
    }

    public void setResponse(MGIS value) {
        this.response = value;
    }



}
