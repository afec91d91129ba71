/*
 * Each of the three buttons checks its input on the spot and hands it to the presenter made in
 * onCreate. The presenter answers through the View methods, which either swap the forms for the
 * bound account or reveal the phone-code row. The area list is fetched while empty and feeds a
 * choice dialog. A pick there sets areaCode and pattern, which the send-code button and phone()
 * depend on.
 */
package epd.module.Person.security.account.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunToast;

import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.Person.security.account.PersonSafeAccountContract;
import epd.module.Person.security.account.presenter.PersonSafeAccountPresenter;
import epd.module.Person.security.phone.bean.PersonSafeAreaBean;
import epd.utils.ui.DialogUtil;
import epd.widget.PullDownEditText;

import java.util.ArrayList;

/**
 * The account-binding tab of a third-party login: a platform account (name and password, the name
 * must be free) or a phone (area, number, a code sent to it) is bound to the login; once bound,
 * the account shows instead of the forms.
 */
public class PersonSafeAccountFr extends BaseContainFragment implements PersonSafeAccountContract.View {
    private PersonSafeAccountContract.Presenter mPresenter;
    private View llForms, llPhoneCode, rlLoading;
    private EditText etName, etPwd, etPhone, etCode;
    private PullDownEditText pdArea;
    private TextView tvBound;
    /**
     * Replaced as a whole by setAreaModuleBeen; while it is empty, loadData asks for it again.
     */
    private ArrayList<PersonSafeAreaBean.ResultBean> areas = new ArrayList<>();
    /**
     * Both stay null until an area is picked in the dialog; pattern is the regular expression the
     * typed number must match.
     */
    private String areaCode, pattern;
    private Dialog dialog;

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_person_safe_account");
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Made here, before the view exists, so it is in place before any view callback uses it.
        mPresenter = new PersonSafeAccountPresenter(getActivity(), this);
    }

    @Override
    protected void onActivityCreated(@Nullable View view, Bundle bundle) {
        llForms = find(view, "ll_person_safe_account_forms");
        llPhoneCode = find(view, "ll_person_safe_account_phone_code");
        rlLoading = find(view, "rl_loading");
        etName = find(view, "et_person_safe_account_name");
        etPwd = find(view, "et_person_safe_account_pwd");
        etPhone = find(view, "et_person_safe_account_phone");
        etCode = find(view, "et_person_safe_account_vcode");
        pdArea = find(view, "pdet_person_safe_account_area");
        tvBound = find(view, "tv_person_safe_account_bound");
        find(view, "btn_person_safe_account_bind").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                // The name is trimmed but the password is taken as typed, so spaces in it count.
                String name = etName.getText().toString().trim(), pwd = etPwd.getText().toString();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
                    EfunToast.showS(getActivity(), text("epd_person_safe_account_enter_name_pwd"));
                } else {
                    mPresenter.checkLoginName(name, pwd);
                }
            }
        });
        find(view, "btn_person_safe_account_send_vcode").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                String phone = etPhone.getText().toString().trim();
                // An area must be chosen first, because its pattern is what the number is checked
                // against; a number typed before any pick only brings up the choose-area toast.
                if (areaCode == null) {
                    EfunToast.showS(getActivity(), text("epd_person_safe_account_choose_area"));
                } else if (!phone.matches(pattern)) {
                    EfunToast.showS(getActivity(), text("epd_person_safe_account_input_right_phone"));
                } else {
                    // The presenter gets the full number with its area prefix, not the bare digits
                    // checked above.
                    mPresenter.loadVCode(phone());
                }
            }
        });
        find(view, "btn_person_safe_account_bind_phone").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    EfunToast.showS(getActivity(), text("epd_person_account_email_enter_vcode"));
                } else {
                    // A phone bind reuses bindAccount with an empty name and password; the code is
                    // trimmed and must not be empty.
                    mPresenter.bindAccount("", "", phone(), code);
                }
            }
        });
        pdArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                // The dialog items are rebuilt from the current areas on each tap, so a list that
                // arrives later shows on the next tap; with no areas the dialog opens empty.
                final String[] items = new String[areas.size()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = areas.get(i).getText();
                }
                dialog = DialogUtil.paramListDialog(items, getActivity(), EfunResourceUtil.findColorIdByName(getActivity(), "white"),
                        EfunResourceUtil.findColorIdByName(getActivity(), "white"), EfunResourceUtil.findColorIdByName(getActivity(), "epd_black"),
                        new DialogUtil.OnDialogSelect() {
                            @Override
                            public void onSelect(int position) {
                                // The chosen index maps back into both items and areas, which had
                                // the same length when the dialog was built.
                                dialog.dismiss();
                                pdArea.setNormalText(items[position]);
                                areaCode = areas.get(position).getValue();
                                pattern = areas.get(position).getPattern();
                            }
                        });
            }
        });
    }

    /** The number with its area code, as the login server keeps phones ("60-123456789"). */
    private String phone() {
        return areaCode + "-" + etPhone.getText().toString().trim();
    }

    @Override
    protected void loadData() {
        // Returns unless both isPrepared and isVisible are set; the base loadData runs only after
        // this check.
        if (!isPrepared || !isVisible) {
            return;
        }
        super.loadData();
        mPresenter.start();
        // Areas are asked for only while the list is empty, so later visits to the tab reuse the
        // loaded list.
        if (areas.isEmpty()) {
            mPresenter.loadAreas();
        }
    }

    @Override
    public void setAreaModuleBeen(ArrayList<PersonSafeAreaBean.ResultBean> areas) {
        // Takes the list as given; a dialog that is already open keeps the array it was built
        // from.
        this.areas = areas;
    }

    @Override
    public void switchToMemberSegment(String account) {
        // Presenter results can arrive after the fragment has left its activity; the views are
        // then left untouched.
        if (getActivity() != null) {
            // The forms hide, and the bound text is the string resource followed directly by the
            // account.
            llForms.setVisibility(View.GONE);
            tvBound.setText(text("epd_person_safe_account_bound") + account);
            tvBound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void switchToPhoneBindSegment() {
        if (getActivity() != null) {
            // Only reveals the phone-code row; nothing here hides it again.
            llPhoneCode.setVisibility(View.VISIBLE);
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
