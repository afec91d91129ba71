/*
 * Starts Mimopay payments for four pay types and reports their events back through the entity. pay
 * dispatches on the pay type to one of four private methods. Each of those calls mimopay2 with the
 * same order fields and differs only in the Mimopay pay-type constant. Every callback set behaves
 * the same way: payment parameters are submitted to SDKDataManager as a third-party pay record,
 * errors and failed finishes report failure, and a successful finish reports success with null
 * data.
 */
package com.talnora.interfaces.feature.pay.impl;

import android.app.Activity;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.pay.IEfunPay;
import com.talnora.pay.mimopay.EfunMimopayEntrance;
import com.talnora.pay.mimopay.callback.EfunPayParamCallback;
import com.talnora.pay.mimopay.utils.MimopayConstants;
import com.talnora.sdk.entrance.constant.EfunPayType;
import com.talnora.sdk.entrance.entity.EfunCheckPayOrdersEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdkdata.entrance.SDKDataManager;

public class EfunPayMP extends EfunBaseProduct implements IEfunPay {

    /**
     * This provider has no outstanding-order check; the call returns at once and invokes no
     * callback.
     */
    @Override
    public void checkPayOrderPurchase(Activity activity, EfunCheckPayOrdersEntity entity) {

    }

    @Override
    public void pay(final Activity activity, final EfunPayEntity entity) {

        // A pay type other than the four listed falls through with no payment started and no
        // callback invoked.
        if (entity.getPayType().equals(EfunPayType.PAY_MP_ATM_BCA)) {
            mimoPayATMBCA(activity, entity);
        } else if (entity.getPayType().equals(EfunPayType.PAY_MP_ATM_BERSAMA)) {
            mimoPayATMBersama(activity, entity);
        } else if (entity.getPayType().equals(EfunPayType.PAY_MP_UPOINT)) {
            mimopayUpoint(activity, entity);
        } else if (entity.getPayType().equals(EfunPayType.PAY_MP_XL_AIRTIME)) {
            mimoPayXLAirtime(activity, entity);
        }


    }

    private void mimoPayATMBCA(final Activity activity, final EfunPayEntity entity) {


        // After the role and remark fields, the arguments are the literal "efun", the string
        // resource e_mimo_moneytype, and then the money and stone amounts from the entity.
        EfunMimopayEntrance.getInstance().mimopay2(activity, MimopayConstants.PayType.ATM_BCA
                , entity.getUserId(), EfunResConfiguration.getGameCode(activity), entity.getServerCode(), entity.getRoleId(), entity.getRoleLevel(), entity.getRemark(),
                "efun", EfunResourceUtil.findStringByName(activity, "e_mimo_moneytype"), entity.getPayMoney(), entity.getPayStone(), new EfunPayParamCallback() {

                    @Override
                    public void payParamCallback(String tradeno, String amount, String cporderid) {

                        // Records the provider's trade number, amount and partner order id through
                        // SDKDataManager, tied to this entity; this runs apart from the finish
                        // callbacks below.
                        SDKDataManager.getInstance().submitThirdPay(activity, entity, tradeno, amount, cporderid);

                    }

                    @Override
                    public void onError() {
                        // onError and onfinishfailPay both end as failure with null data, so the
                        // caller cannot tell the two apart.
                        entity.getEfunPayCallBack().onPayFailure(null);
                    }

                    @Override
                    public void onfinishfailPay() {
                        entity.getEfunPayCallBack().onPayFailure(null);
                    }

                    @Override
                    public void onfinishSuccessPay(String result) {

                        // The provider's result string is dropped; the caller receives null data.
                        entity.getEfunPayCallBack().onPaySuccess(null);

                    }

                });
    }

    /**
     * Same as mimoPayATMBCA except for the ATM_BERSAMA constant. A change to the shared argument
     * list or to the callbacks has to be made in all four methods to keep the pay types
     * consistent.
     */
    private void mimoPayATMBersama(final Activity activity, final EfunPayEntity entity) {


        EfunMimopayEntrance.getInstance().mimopay2(activity, MimopayConstants.PayType.ATM_BERSAMA
                , entity.getUserId(), EfunResConfiguration.getGameCode(activity), entity.getServerCode(), entity.getRoleId(), entity.getRoleLevel(), entity.getRemark(),
                "efun", EfunResourceUtil.findStringByName(activity, "e_mimo_moneytype"), entity.getPayMoney(), entity.getPayStone(), new EfunPayParamCallback() {

                    @Override
                    public void payParamCallback(String tradeno, String amount, String cporderid) {

                        SDKDataManager.getInstance().submitThirdPay(activity, entity, tradeno, amount, cporderid);
                    }

                    @Override
                    public void onError() {
                        entity.getEfunPayCallBack().onPayFailure(null);
                    }

                    @Override
                    public void onfinishfailPay() {
                        entity.getEfunPayCallBack().onPayFailure(null);
                    }

                    @Override
                    public void onfinishSuccessPay(String result) {

                        entity.getEfunPayCallBack().onPaySuccess(null);

                    }

                });
    }


    /**
     * Same arguments and callbacks as the ATM methods, with the UPOINT constant; only the order in
     * which the callback methods are declared differs.
     */
    private void mimopayUpoint(final Activity activity, final EfunPayEntity entity) {
        EfunMimopayEntrance.getInstance().mimopay2(activity, MimopayConstants.PayType.UPOINT
                , entity.getUserId(), EfunResConfiguration.getGameCode(activity), entity.getServerCode(), entity.getRoleId(), entity.getRoleLevel(), entity.getRemark(),
                "efun", EfunResourceUtil.findStringByName(activity, "e_mimo_moneytype"), entity.getPayMoney(), entity.getPayStone(), new EfunPayParamCallback() {

                    @Override
                    public void onError() {
                        entity.getEfunPayCallBack().onPayFailure(null);
                    }

                    @Override
                    public void onfinishfailPay() {
                        entity.getEfunPayCallBack().onPayFailure(null);
                    }

                    @Override
                    public void onfinishSuccessPay(String result) {
                        entity.getEfunPayCallBack().onPaySuccess(null);

                    }

                    @Override
                    public void payParamCallback(String tradeno, String amount, String cporderid) {

                        SDKDataManager.getInstance().submitThirdPay(activity, entity, tradeno, amount, cporderid);
                    }
                });
    }

    private void mimoPayXLAirtime(final Activity activity, final EfunPayEntity entity) {
        // Uses the XLAIRTIME constant and is otherwise identical to mimopayUpoint, including
        // failure on both onError and onfinishfailPay.
        EfunMimopayEntrance.getInstance().mimopay2(activity, MimopayConstants.PayType.XLAIRTIME
                , entity.getUserId(), EfunResConfiguration.getGameCode(activity), entity.getServerCode(), entity.getRoleId(), entity.getRoleLevel(), entity.getRemark(),
                "efun", EfunResourceUtil.findStringByName(activity, "e_mimo_moneytype"), entity.getPayMoney(), entity.getPayStone(), new EfunPayParamCallback() {

                    @Override
                    public void onError() {
                        entity.getEfunPayCallBack().onPayFailure(null);
                    }

                    @Override
                    public void onfinishfailPay() {
                        entity.getEfunPayCallBack().onPayFailure(null);
                    }

                    @Override
                    public void onfinishSuccessPay(String result) {
                        entity.getEfunPayCallBack().onPaySuccess(null);

                    }

                    @Override
                    public void payParamCallback(String tradeno, String amount, String cporderid) {

                        SDKDataManager.getInstance().submitThirdPay(activity, entity, tradeno, amount, cporderid);
                    }
                });
    }


}
