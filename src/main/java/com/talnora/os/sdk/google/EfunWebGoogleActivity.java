package com.talnora.os.sdk.google;

import android.os.Bundle;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.googlepay.bean.WebOrderBean;
import com.talnora.googlepay.efuntask.EfunPayUtil;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

/**
 * The web wallet for the purchase in the "efunPayEntity" extra, paid the way "levelType" says:
 * "0" Google, "1" the platform's own (efun) wallet; without it the wallet offers every way.
 */
public class EfunWebGoogleActivity extends EfunWebClient {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		EfunPayEntity entity = (EfunPayEntity) getIntent().getSerializableExtra("efunPayEntity");
		if (entity != null) {
			WebOrderBean order = new WebOrderBean();
			order.setUserId(entity.getUserId());
			order.setCreditId(entity.getRoleId());
			order.setServerCode(entity.getServerCode());
			order.setEfunRole(entity.getRoleName());
			order.setEfunLevel(entity.getRoleLevel());
			order.setPayFrom(EfunConfigUtil.getChannelPayFrom(this));
			order.setRemark(entity.getRemark());
			order.setLanguage(EfunResConfiguration.getSDKLanguage(this));
			String level = getIntent().getStringExtra("levelType");
			String url = EfunPayUtil.walletUrl(this, order);
			getIntent().putExtra(EfunPayUtil.EXTRA_URL, "0".equals(level) ? url + "&payType=google"
					: "1".equals(level) ? url + "&payType=efun" : url);
		}
		super.onCreate(savedInstanceState);
	}
}
