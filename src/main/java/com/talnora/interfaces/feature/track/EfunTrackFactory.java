/*
 * Lazily created singleton that maps the market code from config to a TrackType, asks TrackConfig
 * for the tracker class name for that type, and builds the class through BaseFactory.invoke. The
 * type is worked out on the first create call that matches a known market and then cached.
 */
package com.talnora.interfaces.feature.track;

import android.app.Activity;
import android.content.Context;

import com.talnora.interfaces.common.BaseFactory;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;

public class EfunTrackFactory extends BaseFactory {

    private static EfunTrackFactory instance;
    private TrackType mTrackType;

    public static EfunTrackFactory getInstance() {
        if (null == instance) {
            instance = new EfunTrackFactory();
        }
        return instance;
    }

    private EfunTrackFactory() {
        super();
    }

    private void initTrackType(Context context) {
        // Once a type is set it never changes. An unknown market code leaves it null, so the
        // switch runs again on every create.
        if (mTrackType != null) return;

        switch (EfunConfigUtil.getMarketCodeConfig(context)) {
            default:
                break;
            // "AE" and "GB" both map to TrackType.AE, and "HT" maps to TrackType.TW.
            case "AE":
            case "GB":
                mTrackType = TrackType.AE;
                break;
            case "KR":
                mTrackType = TrackType.KR;
                break;
            case "HT":
                mTrackType = TrackType.TW;
                break;
            case "JP":
                mTrackType = TrackType.JP;
                break;
        }
    }

    public IEfunTrack create(Activity activity, EfunTrackingEventEntity entity) {
        initTrackType(activity);

        // For an unmatched market mTrackType is still null here, and it is passed to TrackConfig
        // as null.
        String configClassName = TrackConfig.getTrackingClassName(mTrackType);
        Object product = invoke(configClassName);
        // A null or non-IEfunTrack result throws, and the message includes the class name.
        if (product instanceof IEfunTrack) {
            return (IEfunTrack) product;
        } else {
            throw new RuntimeException("Class not found!!ClassName:" + configClassName);
        }
    }


    public enum TrackType {
        AE, KR, TW, JP
    }
}
