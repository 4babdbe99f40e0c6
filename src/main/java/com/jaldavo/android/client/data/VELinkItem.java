/*
 * Public-field holder for one link: type, name, path type and lanid.
 */
package com.jaldavo.android.client.data;

public class VELinkItem {
    public int type;
    public String name;
    public int pathtype;
    public int lanid;
}
