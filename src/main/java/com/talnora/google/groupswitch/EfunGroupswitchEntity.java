/*
 * Carries the settings for one group-switch subscription request (user id, on/off flag, topic
 * name, channel store and a callback) into the getters that EfunGroupswitchImpl reads. Instances
 * come only from Builder, because the constructor is private and copies each builder field once.
 */
package com.talnora.google.groupswitch;

import com.talnora.google.base.EfunFirebaseBean;
import com.talnora.google.base.EfunFirebaseCallback;

public class EfunGroupswitchEntity extends EfunFirebaseBean {

	private EfunFirebaseCallback callback;
	private String userId;
	private boolean switchOnOrOff;
	private String topicName;
	private String channelStore;

	private EfunGroupswitchEntity(Builder builder) {
		this.userId = builder.userId;
		this.switchOnOrOff = builder.switchOnOrOff;
		this.topicName = builder.topicName;
		this.channelStore = builder.channelStore;
		this.callback = builder.callback;
	}

	public EfunFirebaseCallback getCallback() {
		return callback;
	}

	public String getChannelStore() {
		return channelStore;
	}

	public boolean getSwitch() {
		return switchOnOrOff;
	}

	public String getTopicName() {
		return topicName;
	}

	public String getUserId() {
		return userId;
	}

	public static class Builder {

		private EfunFirebaseCallback callback;
		private String userId;
		/**
		 * Defaults to true, so an entity built without setSwitchOnOrOff asks to subscribe.
		 */
		private boolean switchOnOrOff = true;
		private String topicName;
		private String channelStore;

		public EfunGroupswitchEntity build() {

			// Each call makes a new entity from the builder's current values, so one builder can
			// produce several entities and unset strings stay null.
			return new EfunGroupswitchEntity(this);
		}

		public Builder setCallback(EfunFirebaseCallback callback) {

			this.callback = callback;
			return this;
		}

		public Builder setChannelStore(String channelStore) {

			this.channelStore = channelStore;
			return this;
		}

		public Builder setSwitchOnOrOff(boolean switchOnOrOff) {

			this.switchOnOrOff = switchOnOrOff;
			return this;
		}

		public Builder setTopicName(String topicName) {

			this.topicName = topicName;
			return this;
		}

		public Builder setUserId(String userId) {

			this.userId = userId;
			return this;
		}
	}
}
