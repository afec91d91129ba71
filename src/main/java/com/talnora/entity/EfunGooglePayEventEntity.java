/*
 * Builds a pay-event record for Google payments. The nested Builder fills one EfunPayLogEntity
 * with description, status, role, server, order, product and remark values, then build() hands
 * that entity, the user id and the sign to the EfunEventEntity base class under a fixed event
 * name.
 */
package com.talnora.entity;

import android.content.Context;

import com.talnora.ads.bean.EfunEventEntity;
import com.talnora.core.res.EfunResConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * 谷歌支付时，需要记录的日志
 */
public class EfunGooglePayEventEntity extends EfunEventEntity<EfunPayLogEntity>{

    /**
     * Fixed event name that every instance passes to the base class; it does not depend on any
     * builder input.
     */
    private static final String	EFUN_GOOGLE_PAY_EVENT_NAME  = "EfunGooglePayEvents";

    public EfunGooglePayEventEntity(Builder builder) {
        // Forwards the builder's user id, sign and log entity to the base constructor, with null
        // as the fourth argument.
        super(builder.userId, builder.sign, EFUN_GOOGLE_PAY_EVENT_NAME, null, builder.data);
    }


    public static class Builder {

        private String userId;
        private String sign;
        private final EfunPayLogEntity data = new EfunPayLogEntity();

        /**
         * 创建一个google支付埋点统计
         *
         * @param context     上下文
         * @param description 简要描述
         * @param status      埋点状态
         */
        public Builder(Context context, String description, String status) {
            // Looks up the current user id from the context and reads the login sign from
            // configuration, then delegates to the four-argument constructor.
            this(EfunResConfiguration.getCurrentEfunUserId(context), EfunResConfiguration.getLoginSign(),description,status);
        }

        /**
         * 创建一个默认的google 支付埋点统计
         *
         * @param userId      用户id
         * @param sign        用户的登录令牌
         * @param description 简要描述
         * @param status      埋点状态
         */
        public Builder(String userId, String sign, String description, String status) {
            this.userId = userId;
            this.sign = sign;
            // Passing null here replaces the entity's default description and status ("无描述" and
            // "normal") with null.
            data.setDescription(description);
            data.setStatus(status);
        }

        public Builder setRoleId(String roleId) {
            data.setRoleId(roleId);
            return this;
        }

        public Builder setRoleName(String roleName) {
            data.setRoleName(roleName);
            return this;
        }

        public Builder setServerCode(String serverCode) {
            data.setServerCode(serverCode);
            return this;
        }

        public Builder setOrderId(String orderId) {
            data.setOrderId(orderId);
            return this;
        }

        public Builder setProductId(String productId) {
            data.setProductId(productId);
            return this;
        }

        /**
         * Creates the remark map only on the first call, so later calls add to the same map;
         * putting an existing key again overwrites its earlier value.
         */
        public Builder addRemark(String key, String value) {
            Map<String, String> remark = data.getRemark();
            if (remark == null) {
                data.setRemark(new HashMap<String, String>());
            }
            data.getRemark().put(key, value);
            return this;
        }

        /**
         * Each call builds a new event around this builder's single log entity.
         */
        public EfunGooglePayEventEntity build() {
            return new EfunGooglePayEventEntity(this);
        }
    }

}
