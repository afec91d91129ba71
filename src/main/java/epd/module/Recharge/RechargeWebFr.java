/*
 * Supplies the recharge page's address to the web base class: the payment base URL under key
 * efunPayPreferredUrl plus the payForward path is set as the store address host, and the built
 * address is returned.
 */
package epd.module.Recharge;

import epd.base.BaseRechargeWebFragment;
import epd.config.PlatformContext;
import epd.config.bean.StoreAddress;
import epd.event.util.PlatformEventUtil;

public class RechargeWebFr extends BaseRechargeWebFragment {

    private String createUrl() {
        String url = (String) PlatformContext.getPlatUrlMaps().get("efunPayPreferredUrl");
        PlatformContext.getStoreAddress().setHost(url + "payForward_toPayByPlatform.shtml?");
        return PlatformContext.getStoreAddress().buildAddress(StoreAddress.class);

    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    @Override
    protected String getUrl() {
        return createUrl();
    }

    @Override
    protected void reLoad() {
        super.reLoad();
    }

}
