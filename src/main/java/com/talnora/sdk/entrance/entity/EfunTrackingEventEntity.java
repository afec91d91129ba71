package com.talnora.sdk.entrance.entity;

import android.os.Bundle;

/**
 * One game event to track. trackingChannel picks the trackers: 1 sends to every tracker the
 * configuration switches on; otherwise its bits pick them one by one (2 Firebase, 4 Facebook,
 * 8 AppsFlyer, 0x10 Adjust, 0x20 MAD, 0x40 the platform's ads server).
 */
public class EfunTrackingEventEntity extends EfunBaseEntity {

	private static final long serialVersionUID = 1L;

	public static final int TRACKING_CHANNEL_ALL = 1;

	private String event;
	private transient Bundle bundle;
	private int trackingChannel = TRACKING_CHANNEL_ALL;

	public EfunTrackingEventEntity(String event) {
		super(null);
		this.event = event;
	}

	public String getEvent() {
		return event;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public void setTrackingChannel(int trackingChannel) {
		this.trackingChannel = trackingChannel;
	}

	public int getTrackingChannel() {
		return trackingChannel;
	}

	@Override
	public String toString() {
		return "EfunTrackingEventEntity{event=" + event + ", trackingChannel=" + trackingChannel + ", bundle="
				+ bundle + ", " + super.toString() + "}";
	}
}
