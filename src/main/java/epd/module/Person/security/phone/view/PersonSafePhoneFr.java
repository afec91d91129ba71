/*
 * Runs the phone-binding screen of the account security area: it shows the bind-phone reward
 * state, and lets the user pick an area, enter a number, request a verification code, submit it
 * and claim a gift. The presenter is created in onCreate, the views are bound in
 * onActivityCreated, and loadData starts the presenter once the base class marks the fragment
 * prepared and visible. The presenter then calls back into this view to fill the area list, show
 * the reward, show where the code was sent, and hide the input area after verification. The
 * UI-updating callbacks return early once the fragment is being removed or detached. Choosing an
 * area stores the area code and regex that the send-code click relies on, and one Timer drives the
 * 60-second resend countdown.
 */
package epd.module.Person.security.phone.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.core.tools.EfunToast;

import epd.config.PlatformContext;
import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.FragmentContainerActivity;
import epd.module.Person.security.phone.PersonSafePhoneContract;
import epd.module.Person.security.phone.bean.PersonSafeAreaBean;
import epd.module.Person.security.phone.bean.PersonSafeBindPhoneGiftBean;
import epd.module.Person.security.phone.presenter.PersonSafePhonePresenter;
import epd.utils.CommonUtil;
import epd.utils.log.PlatformLogUtil;
import epd.utils.ui.DialogUtil;
import epd.widget.PullDownEditText;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PersonSafePhoneFr extends BaseContainFragment implements PersonSafePhoneContract.View{
    private LinearLayout llReword;
    private TextView tvRewordDesc;
    private TextView tvNotifyPhone;
    private Button btnGift;
    private PullDownEditText mPullDownEditText;
    private RelativeLayout llHandle;
    private EditText etPhoneNumber;
    private EditText etValidateCode;
    private Button btnAcquireValidateCode;
    private Button btnValidate;
    private TextView tvValidateNumber;
    private FragmentContainerActivity mActivity;
    private RelativeLayout mProgressBar;
    private ImageView ivLoading;
    /**
     * Created in onCreate, so it exists before loadData or any click listener uses it.
     */
    private PersonSafePhoneContract.Presenter mPresenter;
    private Dialog areaDialog;
    /**
     * Both this and pattern stay null until the user picks an entry in the area dialog; afterwards
     * they hold the selected area's value and phone-number regex.
     */
    private String areaCode;
    private String pattern;
    /**
     * Kept as the same list instance and refilled in place, so the dialog rows and the selected
     * position always index the same entries.
     */
    private ArrayList<PersonSafeAreaBean.ResultBean> areaModuleBeen = new ArrayList<>();
    /**
     * Non-null only while a countdown runs; timingSecond uses it to refuse a second overlapping
     * countdown.
     */
    private Timer resendTimer;

    @Override
    protected int LayoutId() {
        // The layout id is looked up by resource name at runtime through the resource utility
        // rather than a compiled R constant.
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_person_safe_phone");
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    @Override
    public void hideHandlerArea(String phone) {
        // Presenter results can arrive after the user has left the screen, so touching views is
        // skipped once the fragment is detached.
        if (isRemoving() || getActivity() == null){
            return;
        }
        llHandle.setVisibility(View.GONE);
        btnValidate.setVisibility(View.GONE);
        // The verified number is appended directly after the localized label text.
        tvValidateNumber.setText(EfunResourceUtil.findStringByName(mActivity, "epd_person_account_phone_verified_phone_number") + phone);
        tvValidateNumber.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView(View view) {
        // All later resource and string lookups use this activity reference, and the cast requires
        // the fragment to be hosted by FragmentContainerActivity.
        mActivity = (FragmentContainerActivity) getActivity();
        llReword = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "ll_person_safe_phone_reword"));
        tvRewordDesc = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_person_safe_phone_reword"));
        tvNotifyPhone = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_person_safe_phone_validate"));
        mPullDownEditText = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "pdet_person_safe_phone_area"));
        llHandle = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "rl_person_safe_phone_handle"));
        etPhoneNumber = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "et_person_safe_phone_number"));
        etValidateCode = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "et_person_safe_phone_validate"));
        btnAcquireValidateCode = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "btn_person_safe_phone_send_validate_code"));
        btnValidate = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "btn_person_safe_phone_validate"));
        btnGift = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "btn_person_safe_phone_gift"));
        tvValidateNumber = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_person_safe_phone_number"));
        mProgressBar = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"rl_loading"));
        ivLoading = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_loading"));
    }

    @Override
    protected void loadData() {
        // Lazy loading: nothing is requested until the base class has both prepared the views and
        // marked the fragment visible.
        if (!isPrepared || !isVisible) {
            return;
        }
        super.loadData();
        mPresenter.start();
        // Areas are only needed for binding a new number, so they are not fetched when the
        // member's phone is already authenticated or no member is present.
        if (PlatformContext.getMember() != null && !PlatformContext.getMember().memberIsAuthPhone()) {
            mPresenter.loadAreas();
        }
    }

    @Override
    protected void onActivityCreated(@Nullable View view, Bundle bundle) {
        PlatformLogUtil.logI("Locale = " + getActivity().getResources().getConfiguration().locale);
        initView(view);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The presenter receives this fragment as its view, which is how its results reach the
        // callbacks below.
        mPresenter = new PersonSafePhonePresenter(getActivity(), this);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the timer thread from posting countdown ticks to a destroyed fragment;
        // nulling keeps the state consistent with timingSecond's guard.
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onGetReward() {
        if (isRemoving() || getActivity() == null){
            return;
        }
        tvRewordDesc.setText(EfunResourceUtil.findStringByName(mActivity, "epd_person_account_phone_has_claimed_gift"));
        btnGift.setVisibility(View.GONE);
    }

    @Override
    public void setAreaModuleBeen(ArrayList<PersonSafeAreaBean.ResultBean> areaModuleBeen) {
        // A null list is ignored and the previous areas stay; otherwise the contents are replaced
        // in place so the click listener reads the new entries.
        if (areaModuleBeen != null){
            this.areaModuleBeen.clear();
            this.areaModuleBeen.addAll(areaModuleBeen);
        }
    }

    @Override
    protected void setOnClickEvent() {
        mPullDownEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog labels are rebuilt on every click, so the list always reflects the
                // latest areas; an empty list yields an empty dialog.
                final String[] areaParams = new String[areaModuleBeen.size()];
                for (int i = 0; i < areaModuleBeen.size(); i++) {
                    areaParams[i] = areaModuleBeen.get(i).getText();
                }
                areaDialog = DialogUtil.paramListDialog(areaParams, getActivity(),
                        EfunResourceUtil.findColorIdByName(getActivity(), "white")
                        , EfunResourceUtil.findColorIdByName(getActivity(), "white")
                        , EfunResourceUtil.findColorIdByName(getActivity(), "epd_black")
                        , new DialogUtil.OnDialogSelect() {
                            @Override
                            public void onSelect(int postion) {
                                // The dialog position indexes both areaParams and areaModuleBeen,
                                // since both come from the same list in the same order; e.g.
                                // position 2 picks the third area's label, value and pattern.
                                areaDialog.dismiss();
                                mPullDownEditText.setNormalText(areaParams[postion]);
                                areaCode = areaModuleBeen.get(postion).getValue();
                                pattern = areaModuleBeen.get(postion).getPattern();
                            }
                        });
            }
        });
        btnAcquireValidateCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order area, number, format; the first failure shows a toast and
                // stops before any request or countdown.
                String areaName = mPullDownEditText.getNormalText();
                String phoneNumber = etPhoneNumber.getText().toString().trim();
                if (EfunStringUtil.isEmpty(areaName)){
                    EfunToast.showS(mActivity, EfunResourceUtil.findStringByName(mActivity, "epd_person_safe_account_choose_area"));
                    return;
                }
                if (EfunStringUtil.isEmpty(phoneNumber)){
                    EfunToast.showS(mActivity, EfunResourceUtil.findStringByName(mActivity, "epd_person_account_phone_number"));
                    return;
                }
                // The number must fully match the regex supplied by the selected area.
                if (!phoneNumber.matches(pattern)){
                    EfunToast.showS(mActivity, EfunResourceUtil.findStringByName(mActivity, "epd_person_safe_account_input_right_phone"));
                    return;
                }
                // The countdown starts as soon as the request is issued, without waiting for the
                // presenter's result; tvNotifyPhone is handed over for the presenter to use.
                mPresenter.acquireValidateCode(areaCode, phoneNumber, tvNotifyPhone);
                timingSecond(btnAcquireValidateCode);
            }
        });
        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = etValidateCode.getText().toString().trim();
                String phoneNumber = etPhoneNumber.getText().toString().trim();
                // Only the code is checked here; the area code and phone number are passed as they
                // currently stand.
                if (EfunStringUtil.isEmpty(code)){
                    EfunToast.showS(mActivity, EfunResourceUtil.findStringByName(mActivity, "epd_person_account_email_enter_vcode"));
                    return;
                }
                mPresenter.sendValidateCode(areaCode, code, phoneNumber);
            }
        });
        btnGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.getBindPhoneGift();
            }
        });
    }

    @Override
    public void showBindPhoneGift(PersonSafeBindPhoneGiftBean personSafeInitBean) {
        if (isRemoving() || getActivity() == null){
            return;
        }
        // The reward text depends on the member gift status: if claimed, show the claimed text;
        // else with no award text, show "no reward"; else show the award text, with the gift
        // button visible only when isAuthPhone is "1".
        if (CommonUtil.checkMemberGiftStatue(mActivity)){
            // 已领取
            if (personSafeInitBean.getResult().isIsGetBindPhoneGift()){
                tvRewordDesc.setText(EfunResourceUtil.findStringByName(mActivity, "epd_person_account_phone_has_claimed_gift"));
                btnGift.setVisibility(View.GONE);
            }else {
                // 无礼物
                if (TextUtils.isEmpty(personSafeInitBean.getResult().getAwardContext())){
                    tvRewordDesc.setText(EfunResourceUtil.findStringByName(getActivity(), "epd_person_account_no_reward"));
                     btnGift.setVisibility(View.GONE);
                }else{
                    tvRewordDesc.setText(personSafeInitBean.getResult().getAwardContext());
                    // The gift can only be claimed once the phone is authenticated, so an
                    // unverified member sees the award text but no button.
                    if ("1".equals(personSafeInitBean.getResult().getIsAuthPhone())){
                        btnGift.setVisibility(View.VISIBLE);
                    }else {
                        btnGift.setVisibility(View.GONE);
                    }
                }
            }
        }else{
            tvRewordDesc.setText(EfunResourceUtil.findStringByName(getActivity(), "epd_person_account_no_reward"));
            btnGift.setVisibility(View.GONE);
        }
        // Runs regardless of the gift branch: an authenticated phone always replaces the input
        // area with the verified number.
        if ("1".equals(personSafeInitBean.getResult().getIsAuthPhone())){
            hideHandlerArea(personSafeInitBean.getResult().getPhone());
        }
    }

    @Override
    public void showLoading() {
        if (isRemoving() || getActivity() == null){
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // Shows the animated loading drawable, picked by name through CommonUtil, inside the
        // progress overlay.
        Glide.with(mActivity)
                .load(CommonUtil.getEfunOrQfunDrawableId(mActivity,"loading"))
                .asGif()
                .into(ivLoading);
    }

    @Override
    public void showReceiveNumber(String receiveNumber) {
        if (isRemoving() || getActivity() == null){
            return;
        }
        tvNotifyPhone.setText(EfunResourceUtil.findStringByName(mActivity, "epd_person_account_phone_vcode_send_to") + receiveNumber);
        tvNotifyPhone.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopLoading() {
        if (isRemoving() || getActivity() == null){
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        // Loading an empty string replaces the GIF request, so the animation stops along with
        // hiding the overlay.
        Glide.with(mActivity)
                .load("")
                .into(ivLoading);
    }

    private void timingSecond(final Button btn){
        // A repeated call while a countdown is active does nothing, so taps cannot start parallel
        // timers.
        if (resendTimer != null){
            return;
        }
        PlatformLogUtil.logI("timingSecond");
        resendTimer = new Timer();
        final String timingString = EfunResourceUtil.findStringByName(mActivity,"epd_person_account_resend");
        TimerTask timerTask = new TimerTask() {
            // Only read and decremented inside the UI-thread runnable, so every tick updates it on
            // the same thread.
            private int timeCount = 60;
            @Override
            public void run() {
                // Ticks that fire after the fragment is detached are dropped instead of posting to
                // a missing activity.
                if (isRemoving() || getActivity() == null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (btn != null){
                            // The count is shown before it is decremented: the first tick shows
                            // 60, and the 60th tick shows 1, drops the count to 0 and restores the
                            // button, about 60 seconds later.
                            btn.setText(timingString + "(" + timeCount + ")");
                        }
                        timeCount--;
                        if (timeCount == 0) {
                            btn.setClickable(true);
                            btn.setSelected(true);
                            btn.setText(timingString);
                            btn.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_person_btn_shape"));
                            // Cancelling and clearing the timer here lets the next send-code click
                            // start a fresh countdown.
                            if (resendTimer != null) {
                                resendTimer.cancel();
                                resendTimer = null;
                            }
                        }
                    }
                });
            }
        };
        // 参数依次为任务、首次延迟、执行间隔（毫秒）
        resendTimer.schedule(timerTask, 1, 1000);
        // The button is disabled and restyled right after scheduling; the first tick follows 1 ms
        // later and replaces its text with the countdown.
        if (btn != null) {
            btn.setClickable(false);
            btn.setSelected(false);
            btn.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_person_btn_unenable_shape"));
        }
    }
}
