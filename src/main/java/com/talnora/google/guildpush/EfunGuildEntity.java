/*
 * Carries one guild push request into EfunGuildImpl: the user, role and server identifiers, the
 * guild id, a subscribe flag and a callback. There, the three identifiers are joined into one
 * identity and the guild id becomes a topic name. Instances come only from Builder, because the
 * private constructor copies each builder field.
 */
package com.talnora.google.guildpush;

import com.talnora.google.base.EfunFirebaseBean;
import com.talnora.google.base.EfunFirebaseCallback;

public class EfunGuildEntity extends EfunFirebaseBean {

	private String userId;
	private String roleId;
	private String serverCode;
	private EfunFirebaseCallback callback;
	private String guildId;
	private boolean guildState;

	private EfunGuildEntity(Builder builder) {
		this.guildId = builder.guildId;
		this.guildState = builder.guildState;
		this.userId = builder.userId;
		this.roleId = builder.roleId;
		this.callback = builder.callback;
		this.serverCode = builder.serverCode;
	}

	public EfunFirebaseCallback getCallback() {
		return callback;
	}

	public String getGuildId() {
		return guildId;
	}

	public boolean getGuildState() {
		return guildState;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getServerCode() {
		return serverCode;
	}

	public String getUserId() {
		return userId;
	}

	public static class Builder {

		private String userId;
		private String roleId;
		private String serverCode;
		private EfunFirebaseCallback callback;
		private String guildId;
		/**
		 * Defaults to true, so a caller that never calls setGuildState asks to subscribe.
		 */
		private boolean guildState = true;

		/**
		 * Each call builds a new entity from the current builder values; no field is checked, so
		 * unset strings stay null.
		 */
		public EfunGuildEntity build() {

			return new EfunGuildEntity(this);
		}

		public Builder setCallback(EfunFirebaseCallback callback) {

			this.callback = callback;
			return this;
		}

		public Builder setGuildId(String guildId) {

			this.guildId = guildId;
			return this;
		}

		public Builder setGuildState(boolean guildState) {

			this.guildState = guildState;
			return this;
		}

		public Builder setRoleId(String roleId) {

			this.roleId = roleId;
			return this;
		}

		public Builder setServerCode(String serverCode) {

			this.serverCode = serverCode;
			return this;
		}

		public Builder setUserId(String userId) {

			this.userId = userId;
			return this;
		}
	}
}
