/* Stand-in for the Samsung pay module's order (com.talnora.pay.samsung): see EfunSamsungSdkImpl. */
package com.talnora.pay.samsung.bean;

public class EfunSamsungOrderBean {
    private final String[] fields;

    public EfunSamsungOrderBean(String userId, String serverCode, String roleId, String roleLevel, String productId,
                                String currency, String gameCode, String remark) {
        fields = new String[]{userId, serverCode, roleId, roleLevel, productId, currency, gameCode, remark};
    }

    public String getRemark() {
        return fields[7];
    }

    @Override
    public String toString() {
        return String.join(" ", fields);
    }
}
