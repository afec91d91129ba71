/*
 * Holds the inputs for map requests: an origin latitude and longitude, nearby-query limits
 * (radius, count, distance, type) and three callback slots. Each static factory fills exactly one
 * callback and leaves the other two null. It also sets radius, count and distance to zero and type
 * to an empty string. Which callback is non-null therefore marks the request kind: show map, fetch
 * markers or location request. Factories without coordinates set the origin to 0,0. Every field
 * can still be changed through setters after construction.
 */
package com.talnora.tc.entity;

import com.talnora.sdk.entrance.entity.EfunBaseEntity;
import com.talnora.tc.callback.EfunFetchMarkerCallback;
import com.talnora.tc.callback.EfunLocationRequestCallback;
import com.talnora.tc.callback.EfunMapCallback;

public class EfunMapEntity extends EfunBaseEntity{

	private static final long serialVersionUID = 1L;
	
	/**
	 * getUserId and setUserId are overridden to use this field. No constructor or factory sets it,
	 * so it stays null until setUserId is called.
	 */
	private String userId;
	
	//传给SDK
	//地图原点
	private double latitude;			//纬度
	private double longitude;			//经度
	//附近
	private int radius;					//半径
	private int count;					//限制查询的marker数量
	private int distance;				//排序方式中增加了距离原点的由近及远
	private String type;				//限制查询的工具类型		
	
	//回调
	private EfunMapCallback mapCallback;
	private EfunFetchMarkerCallback markerCallback;
	private EfunLocationRequestCallback locationRequestCallback;
	
	/**
	 * 展示地图构造器
	 * @param latitude
	 * @param longitude
	 * @param mapCallback
	 */
	public static EfunMapEntity getShowMapEntity(double latitude,double longitude,EfunMapCallback mapCallback){
		// Keeps the given origin; only mapCallback is set.
		return new EfunMapEntity(latitude, longitude, 0, 0, 0, "", mapCallback, null, null);
	}

	/**
	 * 展示地图构造器
	 * @param mapCallback
	 */
	public static EfunMapEntity getShowMapEntity(EfunMapCallback mapCallback){
		// The origin defaults to latitude 0, longitude 0.
		return new EfunMapEntity(0, 0, 0, 0, 0, "", mapCallback, null, null);
	}
	
	/**
	 * 获取标记点列表
	 * @param latitude
	 * @param longitude
	 * @param markerCallback
	 */
	public static EfunMapEntity getFetchMapMarkersEntity(double latitude,double longitude,EfunFetchMarkerCallback markerCallback){
		// Keeps the given origin; only markerCallback is set.
		return new EfunMapEntity(latitude, longitude, 0, 0, 0, "", null, markerCallback, null);
	}

	/**
	 * 获取标记点列表
	 * @param markerCallback
	 */
	public static EfunMapEntity getFetchMapMarkersEntity(EfunFetchMarkerCallback markerCallback){
		// The marker request with its origin at 0,0.
		return new EfunMapEntity(0, 0, 0, 0, 0, "", null, markerCallback, null);
	}
	
	/**
	 * 请求位置服务
	 * @param locationRequestCallback
	 */
	public static EfunMapEntity getLocationRequestEntity(EfunLocationRequestCallback locationRequestCallback){
		// Only locationRequestCallback is set; the origin and query fields stay at their zero
		// defaults.
		return new EfunMapEntity(0, 0, 0, 0, 0, "", null, null, locationRequestCallback);
	}
	
	/**
	 * 构造器
	 * @param latitude						: 纬度
	 * @param longitude						：经度
	 * @param radius						: 半径
	 * @param count							: 返回的数量
	 * @param distance						: 排序方式中增加了距离原点的由近及远
	 * @param type							: 限制查询的工具类型
	 * @param mapCallback					: 地图callback
	 * @param markerCallback				: 标记点callback
	 * @param locationRequestCallback		: 定位callback
	 */
	public EfunMapEntity(double latitude,double longitude,int radius,int count,int distance,String type,EfunMapCallback mapCallback,EfunFetchMarkerCallback markerCallback,EfunLocationRequestCallback locationRequestCallback) {
		// Passes null to the base constructor, as EfunUserCenterEntity does.
		super(null);
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.count = count;
		this.distance = distance;
		// Stores type as given; the factories always pass an empty string, not null.
		this.type = type;
		
		// No check is made that exactly one callback is non-null when this constructor is called
		// directly.
		this.mapCallback = mapCallback;
		this.markerCallback = markerCallback;
		this.locationRequestCallback = locationRequestCallback;
	}

	public int getCount() {
		return count;
	}

	public int getDistance() {
		return distance;
	}

	public double getLatitude() {
		return latitude;
	}

	public EfunLocationRequestCallback getLocationRequestCallback() {
		return locationRequestCallback;
	}

	public double getLongitude() {
		return longitude;
	}

	public EfunMapCallback getMapCallback() {
		return mapCallback;
	}

	public EfunFetchMarkerCallback getMarkerCallback() {
		return markerCallback;
	}

	public int getRadius() {
		return radius;
	}

	public String getType() {
		return type;
	}

	@Override
	public String getUserId() {
		// Returns this class's own field, not a value kept by the base class.
		return userId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLocationRequestCallback(
			EfunLocationRequestCallback locationRequestCallback) {
		this.locationRequestCallback = locationRequestCallback;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setMapCallback(EfunMapCallback mapCallback) {
		this.mapCallback = mapCallback;
	}

	public void setMarkerCallback(EfunFetchMarkerCallback markerCallback) {
		this.markerCallback = markerCallback;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public void setUserId(String userId) {
		// Writes only this class's field, which the overridden getter reads.
		this.userId = userId;
	}

}
