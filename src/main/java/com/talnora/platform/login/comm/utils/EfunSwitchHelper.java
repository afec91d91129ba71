package com.talnora.platform.login.comm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.talnora.core.task.EfunCommandExecute;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.platform.login.comm.bean.SwitchParameters;
import com.talnora.platform.login.comm.callback.OnEfunSwitchCallBack;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform's unify switches ("login", "notice", "application"), asked for by type names
 * (comma-separated) at "switch_unifySwitch.shtml" of the login server, preferred URL first, then
 * the spare one. A good answer ("code" 1000) is kept in Efun.db under each type name, so later
 * asks of the same names are answered from there until cleanUnifySwitch. The callback runs on the
 * main thread; its beans are null for a type that could not be had.
 */
public class EfunSwitchHelper {
    private static final String DB = "Efun.db";
    private static final String NAMES = "efunUnifySwitchNames";

    public static void switchInitByTypeNames(Context context, final String typeNames, final OnEfunSwitchCallBack callBack) {
        final Context app = context.getApplicationContext();
        final String kept = kept(app, typeNames);
        if (kept != null) {
            new Handler(Looper.getMainLooper()).post(() -> callBack.switchCallBack(new SwitchParameters(kept)));
            return;
        }
        EfunCommand cmd = new EfunCommand() {
            private String response = "";

            @Override
            public void execute() {
                Map<String, String> params = new HashMap<>();
                params.put("typeNames", typeNames);
                response = EfunLoginHelper.postToLoginServer(app, "switch_unifySwitch.shtml", params);
                EfunLogUtil.logI("unify switch " + typeNames + ": " + response);
                keep(app, typeNames, response);
            }

            @Override
            public String getResponse() {
                return response;
            }
        };
        cmd.setCallback(command -> callBack.switchCallBack(new SwitchParameters(command.getResponse())));
        EfunCommandExecute.getInstance().asynExecute(app, cmd);
    }

    /** Forgets the kept switches, so that the next ask goes to the server. */
    public static void cleanUnifySwitch(Context context) {
        SharedPreferences db = context.getSharedPreferences(DB, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = db.edit().remove(NAMES);
        for (String name : db.getString(NAMES, "").split(",")) {
            editor.remove(name);
        }
        editor.commit();
    }

    private static void keep(Context context, String typeNames, String response) {
        try {
            if (!"1000".equals(new JSONObject(response).optString("code"))) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        SharedPreferences db = context.getSharedPreferences(DB, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = db.edit();
        String names = db.getString(NAMES, "");
        for (String name : typeNames.split(",")) {
            editor.putString(name.trim(), response);
            names += "," + name.trim();
        }
        editor.putString(NAMES, names).commit();
    }

    /** The kept answer holding every one of the names, or null. */
    private static String kept(Context context, String typeNames) {
        SharedPreferences db = context.getSharedPreferences(DB, Context.MODE_PRIVATE);
        try {
            JSONObject answer = new JSONObject();
            for (String name : typeNames.split(",")) {
                JSONObject one = new JSONObject(db.getString(name.trim(), ""));
                answer.put(name.trim(), one.get(name.trim()));
            }
            return answer.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
