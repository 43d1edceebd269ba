// Stand-in for the map SDK's AMap (the map controller): no map is drawn here, so it offers nothing to control.
package com.amap.api.maps;

public class AMap {
}
