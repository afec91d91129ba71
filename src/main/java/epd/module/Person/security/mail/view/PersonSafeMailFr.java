/*
 * segment produces three screen states: bound (only the rebind button), bind (address, code, send
 * and bind) and rebind (code, send and bind, with no address). The starting state follows the
 * member's stored e-mail, and View callbacks move between the states. checkingOld and oldMail
 * steer the send and bind buttons to act on either the old address or the new one.
 */
package epd.module.Person.security.mail.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunToast;

import epd.config.PlatformContext;
import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.Person.security.mail.PersonSafeMailContract;
import epd.module.Person.security.mail.presenter.PersonSafeMailPresenter;

/**
 * The e-mail tab: an address and a code sent to it bind the address; a bound address shows with a
 * rebind button, which sends a code to the old address, and that code opens the bind step again.
 */
public class PersonSafeMailFr extends BaseContainFragment implements PersonSafeMailContract.View {
    private PersonSafeMailContract.Presenter mPresenter;
    private TextView tvState;
    private EditText etMail;
    private EditText etCode;
    private Button btnSend;
    private Button btnBind;
    private Button btnRebind;
    private View rlLoading;
    /** The bound address while rebinding ("" for a first bind); true while the old address' code is asked. */
    private String oldMail = "";
    /**
     * Only showReBindSegment sets it; showBindSegment and showBindCompletionSegment clear it.
     */
    private boolean checkingOld;

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_person_safe_mail");
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        mPresenter = new PersonSafeMailPresenter(getActivity(), this);
    }

    @Override
    protected void onActivityCreated(@Nullable View view, Bundle bundle) {
        tvState = find(view, "tv_person_safe_mail_state");
        etMail = find(view, "et_person_safe_mail");
        etCode = find(view, "et_person_safe_mail_vcode");
        btnSend = find(view, "btn_person_safe_mail_send");
        btnBind = find(view, "btn_person_safe_mail_bind");
        btnRebind = find(view, "btn_person_safe_mail_rebind");
        rlLoading = find(view, "rl_loading");
        // The presenter starts before the starting state is chosen from the member's stored
        // address.
        mPresenter.start();
        // A missing member counts as having no address, so the bind segment shows.
        String mail = PlatformContext.getMember() == null ? null : PlatformContext.getMember().getEmail();
        if (TextUtils.isEmpty(mail)) {
            showBindSegment();
        } else {
            showBindCompletionSegment(mail);
        }
    }

    @Override
    protected void setOnClickEvent() {
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mail = etMail.getText().toString().trim();
                // While the old address is being checked the address field is hidden, so its
                // format check is skipped and the code goes to oldMail.
                if (!checkingOld && !android.util.Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
                    EfunToast.showS(getActivity(), text("epd_person_account_email_enter_mail"));
                    return;
                }
                // Status 0 here, and 1 from the rebind button, are passed to the presenter as
                // given.
                mPresenter.acquireValidateCode(checkingOld ? oldMail : mail, 0);
            }
        });
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    EfunToast.showS(getActivity(), text("epd_person_account_email_enter_vcode"));
                } else if (checkingOld) {
                    mPresenter.validateOldMail(code);
                } else {
                    // oldMail is empty for a first bind and holds the bound address on a rebind,
                    // because showBindSegment leaves it as showBindCompletionSegment set it.
                    mPresenter.sendValidateCode(oldMail, etMail.getText().toString().trim(), code);
                }
            }
        });
        btnRebind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for a code to the bound address with status 1 and leaves the segment alone;
                // the segment stays until a View method changes it.
                mPresenter.acquireValidateCode(oldMail, 1);
            }
        });
    }

    /**
     * input shows the code field and the send and bind buttons and hides rebind; mailField shows
     * the address field. For example, segment(true, false) is the rebind step: code entry without
     * an address.
     */
    private void segment(boolean input, boolean mailField) {
        etMail.setVisibility(mailField ? View.VISIBLE : View.GONE);
        for (View v : new View[]{etCode, btnSend, btnBind}) {
            v.setVisibility(input ? View.VISIBLE : View.GONE);
        }
        btnRebind.setVisibility(input ? View.GONE : View.VISIBLE);
    }

    @Override
    public void clearEditText() {
        etMail.setText("");
        etCode.setText("");
    }

    @Override
    public void showBindCompletionSegment(String email) {
        if (getActivity() == null) {
            return;
        }
        // Kept so that a later rebind sends its code to this address.
        oldMail = email;
        checkingOld = false;
        segment(false, false);
        tvState.setText(text("epd_person_account_email_bound") + email);
    }

    @Override
    public void showBindSegment() {
        if (getActivity() == null) {
            return;
        }
        checkingOld = false;
        segment(true, true);
        tvState.setText(text("epd_person_account_email_verification"));
    }

    @Override
    public void showReBindSegment() {
        if (getActivity() == null) {
            return;
        }
        checkingOld = true;
        segment(true, false);
    }

    @Override
    public void showReceiveMail(String email, int status) {
        if (getActivity() != null) {
            // The state line names where the code went; status is not used here.
            tvState.setText(text("epd_person_account_phone_vcode_send_to") + email);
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
