/*
 * Carries the values of one user push request as an EfunFirebaseBean. Values are gathered on the
 * nested Builder and copied into the entity by build(). This class has no setters, so the values
 * it holds only change through the Builder before build().
 */
package com.talnora.google.userpush;

import com.talnora.google.base.EfunFirebaseBean;
import com.talnora.google.base.EfunFirebaseCallback;

public class EfunUserpushEntity extends EfunFirebaseBean{
	
	/**
	 * Copies each builder value by reference, and any value that was never set stays null.
	 * Changing the builder afterwards does not change an entity already built.
	 */
	public EfunUserpushEntity(Builder builder) {
		this.token = builder.token;
		this.userId = builder.userId;
		this.language = builder.language;
		this.gmtTime = builder.gmtTime;
		this.callback = builder.callback;
		this.timestamp = builder.timestamp;
	}
	private String token;
	private String userId;
	private String language;
	private String gmtTime;
	private EfunFirebaseCallback callback;
	private String timestamp;
	
	/**
	 * Each setter returns the same builder so calls can be chained, and setting a value twice
	 * keeps the last one.
	 */
	public static class Builder{
		
		private String token;
		private String userId;
		private String language;
		private String gmtTime;
		private EfunFirebaseCallback callback;
		private String timestamp;
		
		public Builder setToken(String token){
			this.token = token;
			return this;
		}
		public Builder setUserId(String userId){
			this.userId = userId;
			return this;
		}
		
		public Builder setLanguage(String language){
			this.language = language;
			return this;
		}
		
		public Builder setGmtTime(String gmtTime){
			this.gmtTime = gmtTime;
			return this;
		}
		
		public Builder setCallback(EfunFirebaseCallback callback){
			this.callback = callback;
			return this;
		}
		
		public Builder setTimestamp(String timestamp){
			this.timestamp = timestamp;
			return this;
		}
		
		/**
		 * Each call creates a new entity, so one builder can produce several entities holding the
		 * same values.
		 */
		public EfunUserpushEntity build(){
			return new EfunUserpushEntity(this);
		}
	}

	/**
	 * EfunUserpushImpl.getUserMessage sets neither callback nor timestamp, so both are null on
	 * entities that come from it.
	 */
	public EfunFirebaseCallback getCallback() {
		return callback;
	}

	public String getGmtTime() {
		return gmtTime;
	}

	public String getLanguage() {
		return language;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
	
	

}
