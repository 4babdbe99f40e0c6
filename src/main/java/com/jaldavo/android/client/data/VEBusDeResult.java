/*
 * Plain holder of text fields and a path type, with no behaviour.
 */
package com.jaldavo.android.client.data;

public class VEBusDeResult {
    public String title;
    public String down;
    public String subway;
    public String othinfo;
    public int pathtype;
}
