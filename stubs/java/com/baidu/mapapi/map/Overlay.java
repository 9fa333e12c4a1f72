// Stand-in for com.baidu.mapapi (not served): a thing added to the map; remove() takes it off.
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }

    /** Whether the overlay is still on a map. */
    public boolean isRemoved() {
        return map == null;
    }
}
