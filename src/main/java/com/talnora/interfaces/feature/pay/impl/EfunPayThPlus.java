/*
 * Routes SMS and card payments to the MOLSEA Plus entrance singleton and passes its outcome back
 * to the caller. pay chooses the path by pay type: the one SMS type goes to thPlusSMS, and the
 * five card types go to thPlusCard, which turns each into a card pay-type constant. Any other pay
 * type is dropped without calling the pay callback. Both paths wrap the entity's pay callback in a
 * completion listener that reports success or failure with a null bundle. onPause and onResume
 * pass the host lifecycle to the same singleton, while order checks and activity results do
 * nothing.
 */
package com.talnora.interfaces.feature.pay.impl;

import android.app.Activity;
import android.content.Intent;

import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.pay.IEfunPay;
import com.talnora.pay.molseaplus.EfunMOLSEAPlusEntrance;
import com.talnora.pay.molseaplus.callback.PaymentCompleteCallback;
import com.talnora.pay.molseaplus.utils.Constant;
import com.talnora.sdk.entrance.constant.EfunPayType;
import com.talnora.sdk.entrance.entity.EfunCheckPayOrdersEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

public class EfunPayThPlus extends EfunBaseProduct implements
        IEfunPay {

    @Override
    public void checkPayOrderPurchase(Activity activity, EfunCheckPayOrdersEntity data) {

    }

    @Override
    public void pay(final Activity activity, final EfunPayEntity data) {
        /*
         * Thailand MOLSEA customs platform payment interface.
		 * (Mol charges the short message payment interface)
		 */
        if (data.getPayType().equals(EfunPayType.PAY_THPLUS_SMS)) {
            // Only the SMS path sends the pay amount to the entrance; the card path leaves it out.
            thPlusSMS(activity, data);
        }
        /*
         * Thailand MOLSEA customs platform payment interface.
		 *(Mol various Card payment interface)
		 */
        else if (data.getPayType().equals(EfunPayType.PAY_THPLUS_CARD_12CALL) ||
                data.getPayType().equals(EfunPayType.PAY_THPLUS_CARD_HAPPY) ||
                data.getPayType().equals(EfunPayType.PAY_THPLUS_CARD_MOLPOINTS) ||
                data.getPayType().equals(EfunPayType.PAY_THPLUS_CARD_TRUEMONEY) ||
                data.getPayType().equals(EfunPayType.PAY_THPLUS_CARDS)) {
            // There is no final else, so a pay type outside these six returns silently and the
            // caller's callback never fires.
            thPlusCard(activity, data);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPause(Activity activity) {
        // The activity argument is ignored; only the shared entrance instance is told about the
        // pause.
        EfunMOLSEAPlusEntrance.getInstance().onPause();
    }

    @Override
    public void onResume(Activity activity) {
        EfunMOLSEAPlusEntrance.getInstance().onResume();
    }


    /**
     * Thailand MOLSEA customs platform payment interface.
     * (Mol charges the short message payment interface)
     */
    private void thPlusSMS(Activity activity, final EfunPayEntity data) {
        EfunMOLSEAPlusEntrance.getInstance().payBySMS(activity,
                data.getUserId(), data.getRoleId(), data.getPayMoney(),
                data.getServerCode(), data.getRoleLevel(), data.getRemark(), new PaymentCompleteCallback.PaymentCompleteListener() {
                    @Override
                    public void onPaySuccess() {
                        // Success and failure both pass a null bundle, so the caller gets no order
                        // id from this path.
                        data.getEfunPayCallBack().onPaySuccess(null);
                    }

                    @Override
                    public void onPayFail() {
                        data.getEfunPayCallBack().onPayFailure(null);
                    }
                });

    }


    /**
     * Thailand MOLSEA customs platform payment interface.
     * Molae a variety of bank cards pay interface
     */
    private void thPlusCard(Activity activity, final EfunPayEntity data) {
        // Starts as null so a pay type that matches no case stays null and skips the entrance call
        // below.
        Constant.PayType payType = null;
        switch (data.getPayType()) {
            case PAY_THPLUS_CARD_12CALL:
                payType = Constant.PayType.MSP_CARD_ONETWOCALL;
                break;
            case PAY_THPLUS_CARD_HAPPY:
                payType = Constant.PayType.MSP_CARD_HAPPY;
                break;
            case PAY_THPLUS_CARD_MOLPOINTS:
                payType = Constant.PayType.MSP_CARD_MOLPOINTS;
                break;
            case PAY_THPLUS_CARD_TRUEMONEY:
                payType = Constant.PayType.MSP_CARD_TRUEMONEY;
                break;
            case PAY_THPLUS_CARDS:
                payType = Constant.PayType.MSP_CARDS;
                break;
        }
        // The null check matters only for direct calls, because pay sends only these five types
        // here; for example, PAY_THPLUS_CARD_HAPPY becomes MSP_CARD_HAPPY and reaches payByCard.
        if (payType != null) {
            // Unlike payBySMS, no amount is passed; the card pay type, player and role fields are
            // all that identify the order.
            EfunMOLSEAPlusEntrance.getInstance().payByCard(activity, payType,
                    data.getUserId(), data.getRoleId(), data.getServerCode(),
                    data.getRoleLevel(), data.getRemark(), new PaymentCompleteCallback.PaymentCompleteListener() {
                        @Override
                        public void onPaySuccess() {
                            data.getEfunPayCallBack().onPaySuccess(null);
                        }

                        @Override
                        public void onPayFail() {
                            data.getEfunPayCallBack().onPayFailure(null);
                        }
                    });

        }
    }

}
