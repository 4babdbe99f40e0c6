/*
 * Limits the connection pool to one connection for every HTTP route.
 */
package com.fenbetia;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

class SingleConnPerRoute implements ConnPerRoute {
    @Override
    public int getMaxForRoute(HttpRoute httpRoute) {
        return 1;
    }
}
