// Stand-in for com.baidu.mapapi (not served): a polygon's points, outline and fill.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions extends OverlayOptions {
    private final List<LatLng> points = new ArrayList<>();
    private Stroke stroke;
    private int fillColor;

    /**
     * Any number of points is accepted here; Baidu's PolygonOptions rejects a list of fewer than
     * three.
     */
    public PolygonOptions points(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        return this;
    }

    public PolygonOptions stroke(Stroke stroke) {
        this.stroke = stroke;
        return this;
    }

    public PolygonOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Polygon(new ArrayList<>(points), stroke, fillColor);
    }
}
