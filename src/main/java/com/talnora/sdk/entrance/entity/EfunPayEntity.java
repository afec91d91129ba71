package com.talnora.sdk.entrance.entity;

import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.os.extra.IGoolgePruch;
import com.talnora.sdk.entrance.constant.EfunPayType;

/**
 * One purchase: how to pay, for which role, the product and the amount. It is handed to the pay
 * activity as the "efunPayEntity" extra; the callback and plug-in stay with the caller.
 */
public class EfunPayEntity extends EfunBaseEntity {

	private static final long serialVersionUID = 1L;

	private EfunPayType payType;
	private String productId;
	private String payMoney;
	private String payStone;
	private String payFrom;
	private Class<?> clz;
	private transient EfunPayCallBack efunPayCallBack;
	private transient IGoolgePruch goolgePruch;

	public EfunPayEntity(String userId, String serverCode, String roleId, String roleName, String roleLevel,
			String remark, String productId, EfunPayCallBack efunPayCallBack) {
		this(EfunPayType.PAY_GOOGLE, userId, serverCode, roleId, roleName, roleLevel, remark, productId, null,
				efunPayCallBack);
	}

	public EfunPayEntity(EfunPayType payType, String userId, String serverCode, String roleId, String roleName,
			String roleLevel, String remark, String productId, EfunPayCallBack efunPayCallBack) {
		this(payType, userId, serverCode, roleId, roleName, roleLevel, remark, productId, null, efunPayCallBack);
	}

	/**
	 * clz names the activity that pays instead of the market's default one (null for the default).
	 */
	public EfunPayEntity(EfunPayType payType, String userId, String serverCode, String roleId, String roleName,
			String roleLevel, String remark, String productId, Class<?> clz, EfunPayCallBack efunPayCallBack) {
		super(userId, serverCode, roleId, roleName, roleLevel);
		setRemark(remark);
		this.payType = payType;
		this.productId = productId;
		this.clz = clz;
		this.efunPayCallBack = efunPayCallBack;
	}

	public EfunPayType getPayType() {
		return payType;
	}

	public String getProductId() {
		return productId;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public String getPayStone() {
		return payStone;
	}

	public String getPayFrom() {
		return payFrom;
	}

	public void setPayFrom(String payFrom) {
		this.payFrom = payFrom;
	}

	public Class<?> getClz() {
		return clz;
	}

	public EfunPayCallBack getEfunPayCallBack() {
		return efunPayCallBack;
	}

	public IGoolgePruch getGoolgePruch() {
		return goolgePruch;
	}

	public void setGoolgePruch(IGoolgePruch goolgePruch) {
		this.goolgePruch = goolgePruch;
	}
}
