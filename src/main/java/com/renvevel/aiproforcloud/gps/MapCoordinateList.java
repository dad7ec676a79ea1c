/*
 * Collects map coordinates in insertion order; the getter hands out the internal list itself, so
 * caller edits change this object.
 */
package com.renvevel.aiproforcloud.gps;

import java.util.ArrayList;
import java.util.List;

public class MapCoordinateList {
	private List<MapCoordinate> coordianteList = new ArrayList<MapCoordinate>();
	
	public void addCoordinate(double latitude,double longitude){
		MapCoordinate coordinate = new MapCoordinate(latitude,longitude);
		this.coordianteList.add(coordinate);
	}
	
	/**
	 * A null coordinate is ignored here, while the latitude/longitude overload always adds.
	 */
	public void addCoordinate(MapCoordinate coordinate){
		if(coordinate == null)return;
		this.coordianteList.add(coordinate);
	}
	
	public List<MapCoordinate> getCoordinateList(){
		return this.coordianteList;
	}
}
