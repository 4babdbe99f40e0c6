/*
 * A checked exception used for response-parsing failures; ServerRequest.processResponse hands it
 * to the delegate through fireFailed.
 */
package com.jaldavo.android.client.server;

public class GeodelicParserException extends Exception
{
    private static final long serialVersionUID = -8427119064810668938L;

    public GeodelicParserException( String pDetailMessage, Throwable pThrowable )
    {
        super( pDetailMessage , pThrowable );
    }

    public GeodelicParserException( String pDetailMessage )
    {
        super( pDetailMessage );
    }
}
