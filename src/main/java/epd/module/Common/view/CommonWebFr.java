package epd.module.Common.view;

import epd.base.BaseWebFragment;
import epd.event.util.PlatformEventUtil;

/** A platform web page in the module container: its URL comes as argument "Url" or as request URL. */
public class CommonWebFr extends BaseWebFragment {
    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }
}
