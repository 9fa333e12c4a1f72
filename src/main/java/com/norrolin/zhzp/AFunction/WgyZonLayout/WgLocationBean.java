/*
 * Serializable holder for one coordinate string, which the map activity splits at its comma into
 * two numbers.
 */
package com.norrolin.zhzp.AFunction.WgyZonLayout;

import java.io.Serializable;

public class WgLocationBean implements Serializable {

    public WgLocationBean(String xy) {
        this.xy = xy;
    }

    String xy;

    public String getXy() {
        return xy;
    }

    public void setXy(String xy) {
        this.xy = xy;
    }
}
