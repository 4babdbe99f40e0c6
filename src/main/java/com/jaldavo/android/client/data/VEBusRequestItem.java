/*
 * Public-field holder for one result: time, distance, pay, count and a list of VEBusItem entries.
 */
package com.jaldavo.android.client.data;

import java.util.ArrayList;

public class VEBusRequestItem {
    public int time;
    public ArrayList<VEBusItem> path;
    public double dist;
    public int pay;
    public String mapObj;
    public int count;
}
