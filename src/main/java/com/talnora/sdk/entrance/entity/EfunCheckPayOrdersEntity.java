/*
 * Carries the role, server, product and developer-payload data for checking existing payment
 * orders, reusing the payment entity. An optional pay type picks the base overload, and the four
 * string constants name the possible outcomes: query failed, consume failed, already consumed and
 * no orders.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.entrance.constant.EfunPayType;

/**
 * 	checkPayOrders()方法的实体类<br>
 */
public class EfunCheckPayOrdersEntity extends EfunPayEntity{

	/** 查询失败 */
	public static final String EFUN_CHECK_PAY_ORDERS_QUERY_FAILED = "efun_check_pay_orders_query_failed";
	/** 消耗失败 */
	public static final String EFUN_CHECK_PAY_ORDERS_CONSUME_FAILED = "efun_check_pay_orders_consume_failed";
	/** 已经消耗了 */
	public static final String EFUN_CHECK_PAY_ORDERS_CONSUMED = "efun_check_pay_orders_consumed";
	/** 没有订单 */
	public static final String EFUN_CHECK_PAY_ORDERS_NO_ORDERS= "efun_check_pay_orders_no_orders";

	/**
	 * 	支付结果的实体类<br>
	 * @param efunPayType	付款方式  相关类型，请参看EfunPayType枚举类
	 * @param roleCode 		角色Code
	 * @param vipLevel 		VIP等级
	 */
	public EfunCheckPayOrdersEntity(EfunPayType efunPayType,String roleCode,String vipLevel,String serverCode,String productId,String developerPayload) {
		// The four trailing base slots, unused for a check, are set to null.
		super(efunPayType, roleCode, vipLevel,serverCode,productId, developerPayload,null,null,null,null);
	}
	/**
	 * 	支付结果的实体类<br>
	 * @param roleCode 		角色Code
	 * @param vipLevel 		VIP等级
	 */
	public EfunCheckPayOrdersEntity(String roleCode,String vipLevel,String serverCode,String productId,String developerPayload) {
		// With no pay type, this calls the base overload that takes three trailing nulls instead
		// of four.
		super(roleCode, vipLevel,serverCode,productId ,developerPayload,null,null,null);
	}
	
}
