/*
 * Single-worker HTTP sender shared through getInstance. Callers add and remove requests under the
 * fQueue lock, and run takes them one at a time into fCurrent and calls send. fCurrent also serves
 * as a cancel mark: dequeuing the request in flight clears it, and send checks isCurrent once the
 * response arrives. processResponse and fireFailed are called on the worker thread.
 */
package com.jaldavo.android.client.server;

import com.jaldavo.android.client.Utils.DebugMgr;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The request queue. One daemon thread sends the queued requests in order; a 2xx answer goes to
 * the request's processResponse, anything else to its fireFailed. A dequeued request is not
 * sent, and one dequeued while it is being sent gets no answer.
 */
public class ServerConnection implements Runnable
{
	/**
	 * Created and started once, on first use; getInstance is synchronized on the class, so two
	 * first calls cannot start two workers.
	 */
	private static ServerConnection gConnection;
	private LinkedList<ServerRequest> fQueue = new LinkedList<ServerRequest>();
	/**
	 * The request being sent, or null; written only under the fQueue lock.
	 */
	private ServerRequest fCurrent;
	/**
	 * Used only from the worker thread, one request at a time.
	 */
	private DefaultHttpClient fClient = new DefaultHttpClient();

	public static synchronized ServerConnection getInstance()
	{
		if( gConnection == null )
		{
			gConnection = new ServerConnection();
			Thread lThread = new Thread( gConnection, "ServerConnection" );
			lThread.setDaemon( true );
			lThread.start();
		}
		return gConnection;
	}

	public void enqueueRequest( ServerRequest pRequest )
	{
		synchronized( fQueue )
		{
			fQueue.add( pRequest );
			// Wakes the worker if it is waiting on an empty queue.
			fQueue.notify();
		}
	}

	public void dequeueRequest( ServerRequest pRequest )
	{
		synchronized( fQueue )
		{
			fQueue.remove( pRequest );
			if( fCurrent == pRequest )
				fCurrent = null;
		}
	}

	public void dequeueRequestWithDelegate( ServerRequest.Delegate pDelegate )
	{
		synchronized( fQueue )
		{
			for( Iterator<ServerRequest> i = fQueue.iterator(); i.hasNext(); )
			{
				if( i.next().getDelegate() == pDelegate )
					i.remove();
			}
			if( fCurrent != null && fCurrent.getDelegate() == pDelegate )
				fCurrent = null;
		}
	}

	private boolean isCurrent( ServerRequest pRequest )
	{
		synchronized( fQueue )
		{
			return fCurrent == pRequest;
		}
	}

	public void run()
	{
		while( true )
		{
			ServerRequest lRequest;
			synchronized( fQueue )
			{
				// Cleared before waiting, so isCurrent is false for a finished request while the
				// worker is idle.
				fCurrent = null;
				// A loop rather than an if, since wait can return without a notify; an interrupt
				// is ignored.
				while( fQueue.isEmpty() )
				{
					try
					{
						fQueue.wait();
					}
					catch( InterruptedException e )
					{
					}
				}
				lRequest = fCurrent = fQueue.removeFirst();
			}
			send( lRequest );
		}
	}

	private void send( ServerRequest pRequest )
	{
		HttpUriRequest lHttpRequest = pRequest.generateRequest();
		if( lHttpRequest == null )
		{
			pRequest.fireFailed( new GeodelicProtocolException( "No request", null ) );
			return;
		}
		HttpEntity lEntity;
		Header lModified;
		try
		{
			HttpResponse lResponse = fClient.execute( lHttpRequest );
			lEntity = lResponse.getEntity();
			lModified = lResponse.getFirstHeader( "Last-Modified" );
			int lStatus = lResponse.getStatusLine().getStatusCode();
			// If the request was dequeued during the call, the body is consumed to release the
			// connection and no callback fires.
			if( !isCurrent( pRequest ) )
			{
				EntityUtils.consume( lEntity );
				return;
			}
			if( lStatus < 200 || lStatus >= 300 )
			{
				// For a non-2xx answer, the body is read as UTF-8 and carried in the exception; it
				// is null when there is no entity.
				String lBody = lEntity == null ? null : EntityUtils.toString( lEntity, "UTF-8" );
				pRequest.fireFailed( new GeodelicProtocolException( "HTTP " + lStatus, lBody ) );
				return;
			}
		}
		catch( IOException e )
		{
			if( isCurrent( pRequest ) )
				pRequest.fireFailed( e );
			return;
		}
		// processResponse reports its own failures before it throws.
		try
		{
			// A missing entity becomes an empty stream, and the Last-Modified value is passed as a
			// string or null.
			pRequest.processResponse( lEntity == null ? new ByteArrayInputStream( new byte[0] ) : lEntity.getContent(), lModified == null ? null : lModified.getValue() );
			EntityUtils.consume( lEntity );
		}
		catch( IOException e )
		{
			DebugMgr.log_e( "ServerConnection", "processResponse: " + e );
		}
	}
}
