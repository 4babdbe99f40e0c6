/*
 * Public-field holder for one result line: time, text fields and a title-only flag.
 */
package com.jaldavo.android.client.data;

public class VEBusResult {
    public int time;
    public String kmtime;
    public String title;
    public String info;
    public boolean titleonly;
}
