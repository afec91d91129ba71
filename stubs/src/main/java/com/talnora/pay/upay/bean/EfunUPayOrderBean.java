/* Stand-in for the UPay module's order (com.talnora.pay.upay): see EfunUPayImpl. */
package com.talnora.pay.upay.bean;

public class EfunUPayOrderBean {
    private final String[] fields;

    public EfunUPayOrderBean(String userId, String gameCode, String serverCode, String roleLevel, String roleId,
                             String money, String stone, String country, String payType, String remark) {
        fields = new String[]{userId, gameCode, serverCode, roleLevel, roleId, money, stone, country, payType, remark};
    }

    public String getMoney() {
        return fields[5];
    }

    public String getRemark() {
        return fields[9];
    }

    @Override
    public String toString() {
        return String.join(" ", fields);
    }
}
