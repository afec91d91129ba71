package epd.module;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;

import epd.base.BaseFragmentActivity;
import epd.module.Common.base.bean.BaseModuleInfo;
import epd.widget.ImageWatcher;

/**
 * The platform centre's screen: a title bar (back, title, close) over the container contain_commu,
 * in which the module chosen by the float button (extra Intent_Bundle_Data, key Intent_Module)
 * shows its first page. Pages opened from there stack up: back returns to the previous one and
 * leaves from the first; close leaves at once. Pictures open full screen over it.
 */
public class FragmentContainerActivity extends BaseFragmentActivity {
    /** Module name → its first page (loaded by name, as the module's pages are), title, title bar colour. */
    private static final String[][] MODULES = {
            {"Module_Community", "epd.module.Community.CommunityContainFr", "epd_community", "epd_green_3bb273"},
            {"Module_CS", "epd.module.CS.CSContainFr", "epd_cs", "epd_orange_ff9513"},
            {"Module_Recharge", "epd.module.Recharge.RechargeContainFr", "epd_recharge", "epd_blue_34aae2"},
            {"Module_Person", "epd.module.Person.PersonContainFr", "epd_person", "epd_dark_blue_3f5898"}};

    private View titleView;
    private ImageView ivBack;
    private ImageView ivClose;
    private TextView tvTitle;
    private ImageWatcher imageWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(EfunResourceUtil.findLayoutIdByName(this, "epd_act_fragment_container"));
        titleView = findViewById(EfunResourceUtil.findViewIdByName(this, "rl_title"));
        ivBack = (ImageView) findViewById(EfunResourceUtil.findViewIdByName(this, "iv_back"));
        ivClose = (ImageView) findViewById(EfunResourceUtil.findViewIdByName(this, "iv_close"));
        tvTitle = (TextView) findViewById(EfunResourceUtil.findViewIdByName(this, "tv_title"));
        imageWatcher = new ImageWatcher(this);
        ((ViewGroup) getWindow().getDecorView()).addView(imageWatcher, new ViewGroup.LayoutParams(-1, -1));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bundle data = getIntent().getBundleExtra("Intent_Bundle_Data");
        String module = data == null ? null : data.getString("Intent_Module");
        for (String[] m : MODULES) {
            if (m[0].equals(module)) {
                setTitleAndColor(EfunResourceUtil.findStringByName(this, m[2]), EfunResourceUtil.findColorIdByName(this, m[3]));
                if (savedInstanceState == null) {
                    replaceFr(new BaseModuleInfo(tvTitle.getText().toString(), m[1], module));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (imageWatcher.hide()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public ImageView getIvBack() {
        return ivBack;
    }

    public ImageView getIvClose() {
        return ivClose;
    }

    public void setBackImage(int drawableId) {
        ivBack.setImageResource(drawableId);
    }

    public void setCloseImage(int drawableId) {
        ivClose.setImageResource(drawableId);
    }

    /** The title, on a bar of the colour (a colour resource). */
    public void setTitleAndColor(String title, int colorId) {
        tvTitle.setText(title);
        if (colorId != 0) {
            titleView.setBackgroundColor(getResources().getColor(colorId));
        }
    }

    public void showTitleView() {
        titleView.setVisibility(View.VISIBLE);
    }

    public void hideTitleView() {
        titleView.setVisibility(View.GONE);
    }

    public ImageWatcher getImageWatcher() {
        return imageWatcher;
    }
}
