/*
 * All four pull-downs share one click handler, which builds a choice dialog from lists and records
 * the picked value in values. Gender's list is built locally, while area, job and game type arrive
 * from the presenter through setList. Member data fills the text fields and, through choose, sets
 * each pull-down's value and shows its text when that list is already loaded. Saving sends the
 * recorded values. The reward button depends on the finished flag set by setMemberInfo, so the
 * member must load before the gift state for the button to show.
 */
package epd.module.Person.security.info.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunToast;

import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.Person.security.info.PersonSafeInfoContract;
import epd.module.Person.security.info.bean.MemberInfo;
import epd.module.Person.security.info.bean.PullDownDataBean;
import epd.module.Person.security.info.presenter.PersonSafeInfoPresenter;
import epd.module.Person.security.phone.bean.PersonSafeBindPhoneGiftBean;
import epd.utils.ui.DialogUtil;
import epd.widget.PullDownEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The personal data tab: nickname, gender, birthday, area, job, favourite game type and address,
 * the choices from the server's lists; saving sends them, and the reward for a filled-in form is
 * claimed here.
 */
public class PersonSafeInfoFr extends BaseContainFragment implements PersonSafeInfoContract.View {
    private PersonSafeInfoContract.Presenter mPresenter;
    private EditText etNickname, etBirthday, etAddress;
    private PullDownEditText pdGender, pdArea, pdJob, pdGameType;
    private TextView tvReward;
    private Button btnSave, btnGift;
    private View rlLoading;
    /**
     * Set from the member's finished flag and read by showBindPhoneGift to decide whether the
     * reward button shows; it stays false until member data arrives.
     */
    private boolean finished;
    /** Each pull-down's choices and the value chosen in it. */
    private final Map<PullDownEditText, List<PullDownDataBean.ResultBean>> lists = new HashMap<>();
    /**
     * A pull-down that is absent from values counts as unchosen and is sent as an empty string.
     */
    private final Map<PullDownEditText, String> values = new HashMap<>();
    private Dialog dialog;

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_person_safe_info");
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        mPresenter = new PersonSafeInfoPresenter(getActivity(), this);
    }

    @Override
    protected void onActivityCreated(@Nullable View view, Bundle bundle) {
        etNickname = find(view, "et_person_safe_info_nickname");
        etBirthday = find(view, "et_person_safe_info_birthday");
        etAddress = find(view, "et_person_safe_info_address");
        pdGender = find(view, "pdet_person_safe_info_gender");
        pdArea = find(view, "pdet_person_safe_info_area");
        pdJob = find(view, "pdet_person_safe_info_job");
        pdGameType = find(view, "pdet_person_safe_info_game_type");
        tvReward = find(view, "tv_person_safe_info_reword");
        btnSave = find(view, "btn_person_safe_info_save");
        btnGift = find(view, "btn_person_safe_info_gift");
        rlLoading = find(view, "rl_loading");
        // Gender has no server list: Gson turns this inline JSON into two choices, male with value
        // 1 and female with value 2, each text taken from string resources.
        lists.put(pdGender, new Gson().fromJson("{result:[{text:'" + text("epd_person_info_male") + "',value:'1'},{text:'"
                + text("epd_person_info_female") + "',value:'2'}]}", PullDownDataBean.class).getResult());
    }

    @Override
    protected void loadData() {
        // Returns unless both isPrepared and isVisible are set; only then does the presenter
        // start.
        if (!isPrepared || !isVisible) {
            return;
        }
        super.loadData();
        mPresenter.start();
    }

    @Override
    protected void setOnClickEvent() {
        // One loop wires all four pull-downs; each listener captures its own pd, so a pick lands
        // on the field that was tapped.
        for (final PullDownEditText pd : new PullDownEditText[]{pdGender, pdArea, pdJob, pdGameType}) {
            pd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final List<PullDownDataBean.ResultBean> list = lists.get(pd);
                    // A tap before the field's list has arrived does nothing; gender never reaches
                    // this because its list is set in onActivityCreated.
                    if (list == null) {
                        return;
                    }
                    String[] items = new String[list.size()];
                    for (int i = 0; i < items.length; i++) {
                        items[i] = list.get(i).getText();
                    }
                    dialog = DialogUtil.paramListDialog(items, getActivity(), EfunResourceUtil.findColorIdByName(getActivity(), "white"),
                            EfunResourceUtil.findColorIdByName(getActivity(), "white"), EfunResourceUtil.findColorIdByName(getActivity(), "epd_black"),
                            new DialogUtil.OnDialogSelect() {
                                @Override
                                public void onSelect(int position) {
                                    dialog.dismiss();
                                    // The field shows the text while values keeps the code sent on
                                    // save; for example, picking the second gender shows the
                                    // female string and stores 2.
                                    pd.setNormalText(list.get(position).getText());
                                    values.put(pd, list.get(position).getValue());
                                }
                            });
                }
            });
        }
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nick = etNickname.getText().toString().trim();
                // Nickname is the only required field; the others may go out empty.
                if (TextUtils.isEmpty(nick)) {
                    EfunToast.showS(getActivity(), text("epd_person_info_enter_nickname"));
                    return;
                }
                // The argument order must match the contract's: nickname, gender, birthday, area
                // as nationality, job, game type, address.
                mPresenter.updateMemberInfo(nick, value(pdGender), etBirthday.getText().toString().trim(), value(pdArea),
                        value(pdJob), value(pdGameType), etAddress.getText().toString().trim());
            }
        });
        btnGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.rewardGift();
            }
        });
    }

    private String value(PullDownEditText pd) {
        // Returns an empty string for a pull-down that was never picked and never set by choose.
        return values.containsKey(pd) ? values.get(pd) : "";
    }

    /** Shows the choice whose value is given, if the list holds it. */
    private void choose(PullDownEditText pd, String value) {
        // The value is stored even when no list item matches it, so saving sends it back
        // unchanged; null becomes an empty string.
        values.put(pd, value == null ? "" : value);
        List<PullDownDataBean.ResultBean> list = lists.get(pd);
        // Without a loaded list the text stays as it was; for example, member info arriving before
        // the area list stores the area value but shows no area name.
        if (list != null) {
            for (PullDownDataBean.ResultBean item : list) {
                // Every matching item sets the text, so with duplicate values the last one wins.
                if (item.getValue().equals(value)) {
                    pd.setNormalText(item.getText());
                }
            }
        }
    }

    private void setList(PullDownEditText pd, PullDownDataBean data) {
        // A null response or null result leaves any earlier list in place.
        if (data != null && data.getResult() != null) {
            lists.put(pd, data.getResult());
        }
    }

    @Override
    public void setAreaList(PullDownDataBean data) {
        setList(pdArea, data);
    }

    @Override
    public void setGameTypeList(PullDownDataBean data) {
        setList(pdGameType, data);
    }

    @Override
    public void setJobList(PullDownDataBean data) {
        setList(pdJob, data);
    }

    @Override
    public void setMemberInfo(MemberInfo memberInfo) {
        // getResult is read before the activity check, so memberInfo itself must not be null.
        MemberInfo.ResultBean info = memberInfo.getResult();
        if (getActivity() == null || info == null) {
            return;
        }
        // This must be set before the gift state arrives, or the reward button stays hidden.
        finished = info.isIsFinished();
        etNickname.setText(info.getUsername());
        etBirthday.setText(info.getBirthdayStr());
        etAddress.setText(info.getAddress());
        choose(pdGender, info.getSex());
        choose(pdArea, info.getArea());
        choose(pdJob, info.getProfession());
        choose(pdGameType, info.getFavoriteGames());
    }

    @Override
    public void showBindPhoneGift(PersonSafeBindPhoneGiftBean gift) {
        if (getActivity() == null || gift.getResult() == null) {
            return;
        }
        String award = gift.getResult().getAwardContext();
        // An already claimed gift switches to the claimed state and skips the award text.
        if (gift.getResult().isIsGetBindPhoneGift()) {
            onGetReward();
            return;
        }
        // An empty award text shows the no-reward string instead.
        tvReward.setText(TextUtils.isEmpty(award) ? text("epd_person_account_no_reward") : award);
        // The reward is for a filled-in form: the button shows once the server says it is complete.
        btnGift.setVisibility(!TextUtils.isEmpty(award) && finished ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGetReward() {
        if (getActivity() != null) {
            // Also called from showBindPhoneGift when the gift was already taken, so both paths
            // end in the same claimed look.
            tvReward.setText(text("epd_person_account_phone_has_claimed_gift"));
            btnGift.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        rlLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopLoading() {
        rlLoading.setVisibility(View.GONE);
    }
}
