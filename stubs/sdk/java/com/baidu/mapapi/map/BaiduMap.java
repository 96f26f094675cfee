// Stand-in for the Baidu map SDK's BaiduMap: renders nothing, keeps what it is told.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public int mapType;
    public boolean myLocationEnabled;
    public MyLocationData myLocationData;
    public MapStatus mapStatus;
    public final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }

    /**
     * Takes the new status at once, the same as setMapStatus, whereas the SDK's animateMapStatus
     * moves the map there over time.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }
}
