/*
 * Implements the map and location features on Google Play services location and an LBS entrance.
 * Fetching markers is a pass-through: the LBS position callback is adapted onto the entity's
 * marker callback. Showing the map and requesting location store the entity's callbacks in fields
 * and finish later, when onActivityResult sees the matching request code from EfunLbs. The map
 * then reports that it closed, and the location request reports success or failure. Those fields
 * belong to this instance, so results must come back to the object that started the request.
 */
package com.talnora.interfaces.feature.lbs.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.interfaces.common.EfunBaseProduct;
import com.talnora.interfaces.feature.lbs.EfunLbs;
import com.talnora.interfaces.feature.lbs.IEfunLbs;
import com.talnora.lbs.activity.EfunMapsActivity;
import com.talnora.lbs.callback.EfunLBSGetAllPositionCallback;
import com.talnora.lbs.entrance.EfunLBSEntrance;
import com.talnora.tc.callback.EfunFetchMarkerCallback;
import com.talnora.tc.callback.EfunLocationRequestCallback;
import com.talnora.tc.callback.EfunMapCallback;
import com.talnora.tc.entity.EfunMapEntity;
import com.talnora.tc.util.EfunHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class EfunLbsTW extends EfunBaseProduct implements IEfunLbs {
    /**
     * Kept from efunShowMap until onActivityResult, and replaced by each efunShowMap call.
     */
    private EfunMapCallback mapCallback;
    private EfunLocationRequestCallback locationRequestCallback;

    private static final String SDK_TAG = "EfunLbsTW";

    @Override
    public void efunFetchMapMarkers(Activity activity, EfunMapEntity efunMapEntity) {
        // Captured as final so the anonymous adapter can use it. A null marker callback makes both
        // outcomes silent.
        final EfunFetchMarkerCallback markerCallback = efunMapEntity.getMarkerCallback();
        EfunLBSGetAllPositionCallback callback = new EfunLBSGetAllPositionCallback() {
            @Override
            public void onSuccess(String positionAllJSONString) {
                if (markerCallback != null) {
                    markerCallback.onSuccess(positionAllJSONString);
                }
            }

            @Override
            public void onFailed() {
                if (markerCallback != null) {
                    markerCallback.onError();
                }
            }
        };
        EfunLBSEntrance.efunLBSGetAllPosition(activity, callback);
    }

    @Override
    public void efunLocationRequest(Activity activity, EfunMapEntity efunMapEntity) {
        // Kept in a field because the connection listeners and onActivityResult both report
        // through it, possibly after this method has returned.
        locationRequestCallback = efunMapEntity.getLocationRequestCallback();
        GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {

            }

            @Override
            public void onConnectionSuspended(int i) {
                if (locationRequestCallback != null) {
                    locationRequestCallback.onFailed();
                }
            }
        };
        GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                if (locationRequestCallback != null) {
                    locationRequestCallback.onFailed();
                }
            }
        };
        GoogleApiClient client = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(onConnectionFailedListener)
                .build();
        // connect is asynchronous, so locationChecker runs before the connection outcome is known.
        // A suspended or failed connection reports onFailed, while success is reported only
        // through onActivityResult with REQUEST_LOCATION.
        client.connect();
        EfunHelper.locationChecker(client, activity);
    }

    @Override
    public void efunShowMap(Activity activity, EfunMapEntity efunMapEntity) {
        this.mapCallback = efunMapEntity.getMapCallback();
        Intent mapIntent = new Intent(activity, EfunMapsActivity.class);
        Bundle bundle = new Bundle();
        // get default location info.
        double lat = 0;
        double lng = 0;
        // If either coordinate is exactly 0, both come from string resources. For example, lat
        // 25.0 with lng 0 still opens at the resource defaults. Those resource strings must parse
        // as doubles, or parseDouble throws NumberFormatException.
        if (efunMapEntity.getLatitude() == 0 || efunMapEntity.getLongitude() == 0) {
            lat = Double.parseDouble(EfunResourceUtil.findStringByName(activity, "efun_lbs_default_lat"));
            lng = Double.parseDouble(EfunResourceUtil.findStringByName(activity, "efun_lbs_default_lng"));
        } else {
            EfunLogUtil.logI(SDK_TAG, "从外部传入地图默认起始位置，lat--> " + efunMapEntity.getLatitude() + ";  lng --> " + efunMapEntity.getLongitude());
            lat = efunMapEntity.getLatitude();
            lng = efunMapEntity.getLongitude();
        }
        bundle.putDouble("default_location_lat", lat);
        bundle.putDouble("default_location_lng", lng);
        // start map activity
        mapIntent.putExtras(bundle);
        activity.startActivityForResult(mapIntent, EfunLbs.REQUEST_START_MAP);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Any REQUEST_START_MAP result counts as the map closing, whatever resultCode is. For
        // REQUEST_LOCATION only RESULT_OK is success, and cancellation or any other code is a
        // failure.
        if (requestCode == EfunLbs.REQUEST_START_MAP) {
            if (mapCallback != null) {
                mapCallback.onMapClosed();
            }
        }

        if (requestCode == EfunLbs.REQUEST_LOCATION) {
            if (resultCode != Activity.RESULT_OK) {
                if (locationRequestCallback != null) {
                    locationRequestCallback.onFailed();
                }
            } else {
                if (locationRequestCallback != null) {
                    locationRequestCallback.onSuccess();
                }
            }
        }
    }
}
