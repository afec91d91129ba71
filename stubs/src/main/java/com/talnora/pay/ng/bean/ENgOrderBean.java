/* Stand-in for the Ngan pay module's order (com.talnora.pay.ng): see ENgSdkImpl. */
package com.talnora.pay.ng.bean;

public class ENgOrderBean {
    private final String[] fields;

    public ENgOrderBean(String userId, String gameCode, String serverCode, String roleLevel, String roleId,
                        String money, String stone, String bankCode, String remark) {
        fields = new String[]{userId, gameCode, serverCode, roleLevel, roleId, money, stone, bankCode, remark};
    }

    public String getMoney() {
        return fields[5];
    }

    public String getRemark() {
        return fields[8];
    }

    @Override
    public String toString() {
        return String.join(" ", fields);
    }
}
