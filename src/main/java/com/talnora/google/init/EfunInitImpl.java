/*
 * Sends the two server-side initialization requests and routes their replies into the
 * group-switch, group, user-push and guild implementations. A caller first builds an entity with
 * createLoginBean or createLoginRoleBean, whose callback captures the context and IDs, then passes
 * it to initLogin or initGuild, which send the HTTP request. On success the callback hands the raw
 * response string to readLoginResult or readLoginRoleResult, which parse the JSON and call the
 * matching implementations. Any exception in either reader is caught and logged, so a malformed
 * reply leaves the later steps undone.
 */
package com.talnora.google.init;

import android.content.Context;
import android.util.Log;

import com.talnora.google.EfunFirebaseInstanceIDService;
import com.talnora.google.base.EfunFirebaseBean;
import com.talnora.google.base.EfunFirebaseCallback;
import com.talnora.google.base.EfunFirebaseLanguageTools;
import com.talnora.google.base.EfunFirebaseTemplate;
import com.talnora.google.base.EfunHttpInterfaceEnum;
import com.talnora.google.base.EfunHttpOperationEnum;
import com.talnora.google.grouppush.EfunGroupEntity;
import com.talnora.google.grouppush.EfunGroupImpl;
import com.talnora.google.groupswitch.EfunGroupswitchEntity;
import com.talnora.google.groupswitch.EfunGroupswitchImpl;
import com.talnora.google.guildpush.EfunGuildEntity;
import com.talnora.google.guildpush.EfunGuildImpl;
import com.talnora.google.http.EfunFirebaseHttp;
import com.talnora.google.http.FirebaseHttpEntity;
import com.talnora.google.userpush.EfunUserpushEntity;
import com.talnora.google.userpush.EfunUserpushImpl;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 初始化实现类<br>
 * 负责初始化接口与各个push的登录进行处理<br>
 */
public class EfunInitImpl extends EfunFirebaseTemplate {

    @Override
    public void loginIn(Context context, EfunFirebaseBean efunFirebaseBean) {

    }

    @Override
    public void loginOut(Context context, EfunFirebaseBean efunFirebaseBean) {

    }

    @Override
    public void changeLanguage(Context context, EfunFirebaseBean efunFirebaseBean) {

    }

    /**
     * Expects a JSON object with a required "data" object and an optional "tokens" array. If
     * "data" is missing, the lookup throws, the exception is logged below, and every later step is
     * skipped. The device token is read first so it can be matched against "tokens" at the end.
     */
    private void readLoginResult(Context context, String response, String userId, String channelStore) {
        String token = EfunFirebaseInstanceIDService.getToken_2(context);
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray array = null;
            if (jsonObject.has("tokens"))
                array = jsonObject.getJSONArray("tokens");
            JSONObject data = jsonObject.getJSONObject("data");
            EfunGroupswitchImpl impl = new EfunGroupswitchImpl();
            EfunGroupswitchEntity entity;
            // Without a "notice" key, the switch counts as on and only the local notice state is
            // set. With the key, its value is sent through the group-switch login instead.
            boolean notice = true;
            boolean needLogin = false;
            if (data.has("notice")) {
                notice = data.getBoolean("notice");
                needLogin = true;
            }
            entity = new EfunGroupswitchEntity.Builder().setSwitchOnOrOff(notice).setChannelStore(channelStore).setUserId(userId).build();
            if (needLogin) {
                impl.loginIn(context, entity);
            } else {
                impl.setNoticeState(context, entity, true);
            }
            if (data.has("topices")) {
                JSONArray topices = data.getJSONArray("topices");
                EfunGroupEntity.Builder builder = new EfunGroupEntity.Builder();
                for (int i = 0; i < topices.length(); i++) {
                    Object objj = topices.get(i);
                    // Skips null and empty entries, so a "topices" array of ["a", "", "b"] adds
                    // only "a" and "b" to the builder.
                    if (objj != null && objj.toString() != null && !"".equals(objj)) {
                        builder.setTopice(objj.toString());
                    }
                }
                if (builder.build().hasNextTopic())
                    new EfunGroupImpl().loginIn(context, builder.build());
            }
            // If the server already lists this device's token, registration is skipped. A missing
            // or empty "tokens" array, or one without this token, falls through to loginToken.
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    if (token.equals(array.getString(i))) {
                        return;
                    }
                }
            }
            loginToken(context, userId);
        } catch (Exception e) {
            Log.e("efun", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Registers for per-user push by sending a user-push entity that holds only the user ID.
     */
    private void loginToken(Context context, String userId) {
        EfunUserpushEntity.Builder builder = new EfunUserpushEntity.Builder();
        EfunUserpushEntity entity = builder.setUserId(userId).build();
        new EfunUserpushImpl().loginIn(context, entity);
    }

    /**
     * The callback captures context, userId and channelStore so readLoginResult can use them when
     * the reply arrives. Only success does any work; the other callback methods are empty. The
     * language is resolved from the context at the time the bean is created.
     */
    public EfunLoginInitEntity createLoginBean(final Context context, final String userId, final String channelStore) {
        EfunLoginInitEntity.Builder builder = new EfunLoginInitEntity.Builder();
        EfunLoginInitEntity entity;

        entity = builder.setUserId(userId)
                .setLanguage(EfunFirebaseLanguageTools.efunLagFirebaseLanguage(context))
                .setCallback(new EfunFirebaseCallback() {

                    @Override
                    public void beforeRequest() {
                    }

                    @Override
                    public void requestError(String code, String msg) {
                    }

                    @Override
                    public void requestSuccess() {
                    }

                    @Override
                    public void success(String getServiceInfo) {
                        super.success(getServiceInfo);
                        readLoginResult(context, getServiceInfo, userId, channelStore);
                    }
                }).build();
        return entity;
    }

    /**
     * Follows the same pattern as createLoginBean. On success it passes on a guild builder already
     * filled with server code, role ID and user ID, so the reply only has to supply the guild
     * state and guild ID.
     */
    public EfunGuildInitEntity createLoginRoleBean(final Context context, final String userId, final String serverCode, final String roleId) {
        EfunGuildInitEntity.Builder builder = new EfunGuildInitEntity.Builder();
        EfunGuildInitEntity entity;

        entity = builder
                .setUserId(userId)
                .setRoleId(roleId)
                .setServerCode(serverCode)
                .setLanguage(EfunFirebaseLanguageTools.efunLagFirebaseLanguage(context))
                .setCallback(new EfunFirebaseCallback() {

                    @Override
                    public void beforeRequest() {
                    }

                    @Override
                    public void requestError(String code, String msg) {
                    }

                    @Override
                    public void requestSuccess() {
                    }

                    @Override
                    public void success(String getServiceInfo) {
                        super.success(getServiceInfo);
                        EfunGuildEntity.Builder builder = new EfunGuildEntity.Builder();
                        builder.setServerCode(serverCode).setRoleId(roleId).setUserId(userId);
                        readLoginRoleResult(context, getServiceInfo, builder);
                    }
                }).build();
        return entity;
    }

    /**
     * A missing or empty "guildId" calls the guild loginOut with a null bean. Otherwise
     * "guildState" must be present: if it isn't, getBoolean throws, the exception is only logged,
     * and the guild login never runs.
     */
    private void readLoginRoleResult(Context context, String response, EfunGuildEntity.Builder builder) {
        try {
            EfunGuildImpl impl = new EfunGuildImpl();
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            if (!data.has("guildId")) {
                impl.loginOut(context, null);
                return;
            }
            String guildId = data.getString("guildId");
            if (guildId == null || "".equals(guildId)) {
                impl.loginOut(context, null);
                return;
            }
            EfunGuildEntity entity = builder.setGuildState(data.getBoolean("guildState")).setGuildId(guildId).build();
            new EfunGuildImpl().loginIn(context, entity);
        } catch (Exception e) {
            Log.e("efun", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends a LOGIN_INIT request to the REQUEST_INIT interface. The entity supplies the user ID
     * and callback, while the language is resolved again from the context rather than read from
     * the entity.
     */
    public void initLogin(Context context, EfunLoginInitEntity entity) {
        FirebaseHttpEntity httpEntity = new FirebaseHttpEntity
                .Builder(context, entity.getUserId())
                .setLanguage(EfunFirebaseLanguageTools.efunLagFirebaseLanguage(context))
                .setOperationType(EfunHttpOperationEnum.LOGIN_INIT)
                .setCallback(entity.getCallback())
                .build();
        EfunFirebaseHttp http = new EfunFirebaseHttp();
        http.requestHttp(context, getRequestUrl(context, EfunHttpInterfaceEnum.REQUEST_INIT.getValue()), httpEntity);
    }

    /**
     * Sends a GUILD_INIT request to the REPORT_GUILD interface, adding the role ID and server code
     * to the fields that initLogin sends.
     */
    public void initGuild(Context context, EfunGuildInitEntity entity) {
        FirebaseHttpEntity httpEntity = new FirebaseHttpEntity
                .Builder(context, entity.getUserId())
                .setLanguage(EfunFirebaseLanguageTools.efunLagFirebaseLanguage(context))
                .setOperationType(EfunHttpOperationEnum.GUILD_INIT)
                .setRoleId(entity.getRoleId())
                .setServerCode(entity.getServerCode())
                .setCallback(entity.getCallback())
                .build();
        EfunFirebaseHttp http = new EfunFirebaseHttp();
        http.requestHttp(context, getRequestUrl(context, EfunHttpInterfaceEnum.REPORT_GUILD.getValue()), httpEntity);
    }
}
