/*
 * Public-field holder for one entry, including a list of VELinkItem links; nothing here fills or
 * checks it.
 */
package com.jaldavo.android.client.data;

import java.util.List;

public class VEBusItem {
    public double ky, kx;
    public int isway;
    public String name;
    public List<VELinkItem> Link;
    public int dist;
    public int pathcount;
    public String door;
    public String goal;
    public int pathtime;
}
