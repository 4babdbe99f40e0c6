/*
 * Listener through which a LocManager reports failure, disabling and updates, passing itself in
 * each call.
 */
package com.jaldavo.android.client.application;

public interface LocManagerDelegate
{
    public void locationManagerFailed( LocManager manager );
    public void locationManagerDisabled( LocManager manager );
    public void locationManagerUpdated( LocManager manager );
}
