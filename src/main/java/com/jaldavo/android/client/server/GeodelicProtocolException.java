/*
 * An IOException that carries, besides its message, a content string stored at construction and
 * returned unchanged by getContent.
 */
package com.jaldavo.android.client.server;

import java.io.IOException;

public class GeodelicProtocolException
    extends IOException
{
    private static final long serialVersionUID = -8336471282063454272L;

    private String fContent;

    public GeodelicProtocolException( String pDetailMessage, String pContent )
    {
        super( pDetailMessage );
        fContent = pContent;
    }
    
    public String getContent()
    {
        return fContent;
    }
}
