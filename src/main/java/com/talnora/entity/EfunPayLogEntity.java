/*
 * Serializable holder for the fields recorded with a pay log: description, status, order, product,
 * role, server and a free-form remark map. Callers either start from the no-argument constructor,
 * which keeps the description and status defaults, and fill fields through setters, or set every
 * field at once through the full constructor.
 */
package com.talnora.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 为支付日志提供记录信息
 */
public class EfunPayLogEntity implements Serializable {

    /**
     * The two status values this class defines; the status field's default is the same text as
     * LOG_STATUS_NORMAL.
     */
    public static final String LOG_STATUS_NORMAL     = "normal";
    public static final String LOG_STATUS_EXCEPTION  = "exception";
    /**
     * These defaults apply only through the no-argument constructor; the full constructor
     * overwrites both, including with null.
     */
    private String description                       = "无描述";
    private String status                            = "normal";
    private String orderId;
    private String productId;
    private String roleId;
    private String roleName;
    private String serverCode;
    /**
     * Stays null until set, so callers must check for null before adding entries; the builder in
     * EfunGooglePayEventEntity does this.
     */
    private Map<String, String> remark;

    public EfunPayLogEntity() {
    }

    /**
     * The parameter order differs from the field order: productId comes before roleId, and orderId
     * is second to last, so positional calls must follow this signature.
     */
    public EfunPayLogEntity(String description, String status, String productId, String roleId,
            String roleName, String serverCode, String orderId, Map<String, String> remark) {
        this.description = description;
        this.status = status;
        this.productId = productId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverCode = serverCode;
        this.orderId = orderId;
        this.remark = remark;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    /**
     * Returns the stored map itself, so changes made through the returned map change this entity.
     */
    public Map<String, String> getRemark() {
        return remark;
    }

    /**
     * Stores the given map reference as is; null clears any remarks.
     */
    public void setRemark(Map<String, String> remark) {
        this.remark = remark;
    }
}
