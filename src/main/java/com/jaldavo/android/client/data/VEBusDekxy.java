/*
 * Plain holder of two doubles and a path type, with public fields only.
 */
package com.jaldavo.android.client.data;

public class VEBusDekxy {
    public double kx;
    public double ky;
    public int pathtype;
}
