/*
 * Schedules local notifications with AlarmManager and keeps a record of each in one private
 * SharedPreferences file, so an alarm can be cancelled, repeated or restored. Each push key maps
 * to an int request code taken from a shared counter. Key + "data" holds a JSON copy of the
 * trigger time, wait seconds, title, body and looping flag, and the same file also holds the
 * counter and the logged-in user id. push and looperNext both go through pushByEntity, which
 * replaces any alarm under the same key before setting a new one. deviceRestar rebuilds entities
 * from the stored JSON and pushes them again, while loginIn and loginOut cancel every stored alarm
 * and wipe the file when the user changes.
 */
package com.talnora.google.localpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.google.base.EfunFirebaseBean;
import com.talnora.google.base.EfunFirebaseTemplate;
import com.talnora.google.base.EfunSharespaceValueEnum;
import com.talnora.google.message.EfunMessageParse;
import com.talnora.google.utils.EfunReferenceObjectException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class EfunLocalPushImpl extends EfunFirebaseTemplate {
    /**
     * Name of the SharedPreferences file used by every method here; DB_NUM_KEY inside it is the
     * request-code counter.
     */
    private final String DB_NUM = "Efun_Local_Time_num";
    private final String DB_NUM_KEY = "local_curr_num";

    /**
     * Preference key for the stored user id; push keys may not equal it, and scans over the file
     * skip it, as they skip the counter and any key ending in INTENT_DATA.
     */
    static final String DB_EFUN_USER = "efun_local_userMsg";
    /**
     * Extra names on the alarm broadcast; title, body and isLooper are also field names in the
     * stored JSON copy.
     */
    static final String INTENT_TITLE = "title";
    static final String INTENT_BODY = "body";
    static final String INTENT_KEY = "key";
    static final String INTENT_ISLOOPER = "isLooper";
    private static final String INTENT_STARTTIME = "startTime";
    private static final String INTENT_WAITTIME = "waitTime";
    private static final String INTENT_DATA = "data";

    /**
     * Guards each read-modify-write of the preference file; it is static, so separate instances of
     * this class also serialize on it.
     */
    private static final Object syncLock = new Object();
    /**
     * 获取号码，没有则创建
     *
     * @param context
     * @return
     */
    private int getMsgPoint(Context context) {
        // Increments and persists the counter under the lock, so two callers never get the same
        // number. The counter starts at 0 and the first call returns 1; after Integer.MAX_VALUE it
        // wraps to 1, never to 0 or a negative, which keeps hasKey's > 0 test valid for every
        // stored code.
        synchronized(syncLock){
            SharedPreferences s = context.getSharedPreferences(DB_NUM, context.MODE_PRIVATE);
            int currNum = s.getInt(DB_NUM_KEY, 0);
            currNum = currNum == Integer.MAX_VALUE ? 1 : currNum + 1;
            SharedPreferences.Editor edit = s.edit();
            edit.putInt(DB_NUM_KEY, currNum);
            edit.commit();
            return currNum;
        }

    }

    /**
     * 将推送的信息存入缓存
     *
     * @param context
     * @param num
     * @param startTime
     */
    private void addNoticeByKey(Context context, int num, EfunLocalPushEntity entity, long startTime) {
        EfunLogUtil.logD("设置本地推送缓存:"+startTime+" "+entity.getWaitTime()+" "+entity.getKey());
        synchronized(syncLock){
            SharedPreferences s = context.getSharedPreferences(DB_NUM, context.MODE_PRIVATE);
            SharedPreferences.Editor edit = s.edit();
            // The key maps to its request code so destoryNoticeByKey can rebuild the same
            // PendingIntent later.
            edit.putInt(entity.getKey(), num);

            JSONObject jo = new JSONObject();
            try {
                // startTime here is the absolute trigger time in milliseconds from getStartTime,
                // not the entity's original start.
                jo.put(INTENT_STARTTIME, startTime);
                jo.put(INTENT_WAITTIME, entity.getWaitTime());
                jo.put(INTENT_TITLE, entity.getTitle());
                jo.put(INTENT_BODY, entity.getBody());
                // This method is only reached from pushByEntity with a positive wait, so isLooper
                // is present whenever deviceRestar and looperNext read it back with getBoolean.
                if (entity.getWaitTime() > 0) {
                    jo.put(INTENT_ISLOOPER, entity.isLooper());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Stored under key + "data", which is why push keys may not themselves end in that
            // suffix.
            edit.putString(entity.getKey() + INTENT_DATA, jo.toString());
            edit.commit();
        }


    }

    public boolean hasKey(Context context, String key) {
        synchronized(syncLock){
            SharedPreferences s = context.getSharedPreferences(DB_NUM, context.MODE_PRIVATE);
            // Missing keys read as -1; stored codes start at 1, so any positive value means an
            // alarm was recorded under this key.
            return s.getInt(key, -1) > 0 ? true : false;
        }

    }

    /**
     * 根据key清除缓存
     *
     * @param context
     */
    public synchronized void destoryNoticeByKey(Context context, String key, boolean isAlarm) {
        EfunLogUtil.logD("删除本地推送缓存:"+key);
        synchronized(syncLock){
            SharedPreferences s = context.getSharedPreferences(DB_NUM, context.MODE_PRIVATE);
            SharedPreferences.Editor edit = s.edit();
            // Read before the remove so the alarm can still be located after its entry is gone.
            int num = s.getInt(key, -1);
            edit.remove(key);
            edit.remove(key + INTENT_DATA);
            edit.commit();
            if (isAlarm) {
                // Rebuilds an intent with the same component, package, action and request code as
                // in pushByEntity. PendingIntent matching ignores extras, so this resolves to the
                // scheduled alarm's PendingIntent and cancel removes that alarm.
                Intent intent = new Intent(context, EfunLocalReceiver.class);
                intent.setPackage(context.getPackageName());
                intent.setAction("com.egame.local.NOTICE");

                PendingIntent sender = PendingIntent.getBroadcast(context, num,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (null != sender) {
                    AlarmManager am = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
                    am.cancel(sender);
                }
            }
        }

    }

    private synchronized void pushByEntity(Context context, EfunLocalPushEntity pushEntity) {
        EfunLogUtil.logD("设置本地推送:"+pushEntity.getStartCurrentTime()+" "+pushEntity.getWaitTime()+" "+pushEntity.getKey());
        long waitTime = pushEntity.getWaitTime();
        String key = pushEntity.getKey();
        // Only positive waits set an alarm; a zero or negative wait is delivered at once in the
        // else branch.
        if (waitTime > 0) {
            if (key == null || "".equals(key)) {
                Log.e("efun", "推送Key为空，不执行本地推送");
                return;
            }
            // Rejects keys that would collide with the "data" copies or the user-id entry in the
            // shared file.
            if (key.endsWith(INTENT_DATA) || DB_EFUN_USER.equals(key)) {
                Log.e("efun", "推送Key不能以Data结尾,并且不能为:" + DB_EFUN_USER);
                return;
            }
            // Re-pushing an existing key cancels its old alarm and record first, so each key has
            // at most one live alarm.
            if (hasKey(context, key)) {
                destoryNoticeByKey(context, key, true);
            }
            // A new request code per alarm keeps PendingIntents of different keys distinct; with a
            // shared code, FLAG_UPDATE_CURRENT would overwrite the extras of the other alarm.
            int t = getMsgPoint(context);
            long startTime = getStartTime(pushEntity.getStartCurrentTime(), waitTime);


            AlarmManager alMag = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
            Intent intent = new Intent(context, EfunLocalReceiver.class);
            intent.setPackage(context.getPackageName());
            intent.putExtra(INTENT_TITLE, pushEntity.getTitle());
            intent.putExtra(INTENT_BODY, pushEntity.getBody());
            intent.putExtra(INTENT_KEY, key);
            intent.putExtra(INTENT_ISLOOPER, pushEntity.isLooper());
            intent.setAction("com.egame.local.NOTICE");
            PendingIntent pi = PendingIntent.getBroadcast(context, t,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);


            alMag.set(AlarmManager.RTC_WAKEUP, startTime, pi);

            // Records the code and trigger time so the alarm can be cancelled by key, repeated by
            // looperNext and restored by deviceRestar.
            addNoticeByKey(context, t, pushEntity, startTime);

        } else {
            // With data null, consumerData finds the data invalid and, because it is called as
            // background, broadcasts it straight away as a notice reminder.
            new EfunMessageParse().consumerData(context,true,pushEntity.getTitle(),pushEntity.getBody(),null);
            // An immediate push also drops any pending alarm under the same key.
            if (key != null && !"".equals(key) && hasKey(context, key)) {
                destoryNoticeByKey(context, key, true);
            }

        }
    }

    /**
     * Returns the next trigger in milliseconds; startTime is in milliseconds and waitTime in
     * seconds. A start of 0 or less gives now plus the wait, a future start gives start plus the
     * wait, and a past start gives the first start + n·wait after now. Example: start 10,000, wait
     * 3 s, now 17,500 gives multiple 7,500/3,000 + 1 = 3 and a result of 19,000; now 16,000 gives
     * the same 19,000. The past branch divides by the wait, which pushByEntity keeps positive.
     */
    private long getStartTime(long startTime, long waitTime) {
        long currentTime = System.currentTimeMillis();
        long tempTime = 0;
        if (startTime <= 0) {
            tempTime = currentTime + waitTime * 1000;
        } else {
            if (startTime > currentTime) {
                tempTime = startTime + waitTime * 1000;
            } else {
                int multiple = (int) ((currentTime - startTime) / (waitTime * 1000)) + 1;
                tempTime = startTime + waitTime * 1000 * multiple;
            }
        }
        return tempTime;

    }

    /**
     * When the entity carries a loops list, each element is scheduled and the outer entity itself
     * is not; a null or empty list schedules the outer entity.
     */
    public synchronized void push(Context context, EfunLocalPushEntity pushEntity) {
        if (pushEntity == null)
            return;

        List<EfunLocalPushEntity> list = pushEntity.getLoops();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                pushByEntity(context, list.get(i));
            }
        } else {
            pushByEntity(context, pushEntity);
        }
    }

    /**
     * Rebuilds every stored alarm from its JSON copy. Entries are collected into a list first and
     * pushed only after the scan, so the removes and rewrites done by push happen outside the
     * iteration over the getAll map.
     */
    void deviceRestar(Context context) {
        List<EfunLocalPushEntity> list = new ArrayList<EfunLocalPushEntity>();
        SharedPreferences s = context.getSharedPreferences(DB_NUM, context.MODE_PRIVATE);
        Map<String, ?> gets = s.getAll();
        if (gets == null)
            return;
        Set<String> geSet = gets.keySet();
        if (geSet == null)
            return;
        Iterator<String> it = geSet.iterator();
        if (it == null)
            return;
        String temp;

        while (it.hasNext()) {

            temp = it.next();

            // Only bare push keys remain after this check: the counter, the user id and the "data"
            // copies are skipped.
            if (DB_NUM_KEY.equals(temp) || temp.endsWith(INTENT_DATA) || DB_EFUN_USER.equals(temp)) {
                continue;
            }

            try {

                String key = gets.get(temp + INTENT_DATA) == null ? null : gets.get(temp + INTENT_DATA).toString();

                // A key without a usable JSON copy is skipped rather than restored.
                if (key == null || "".equals(key) || "{}".equals(key)) {
                    continue;
                }

                JSONObject jo = new JSONObject(key);
                long startTime = jo.getLong(INTENT_STARTTIME);
                long waitTime = jo.getLong(INTENT_WAITTIME);
                String title = jo.getString(INTENT_TITLE);
                String body = jo.getString(INTENT_BODY);
                boolean isLooper = jo.getBoolean(INTENT_ISLOOPER);


                // startTime 为毫秒，waitTime 为秒
                EfunLocalPushEntity pushEntity = new EfunLocalPushEntity(temp,
                        startTime - waitTime * 1000, waitTime, title,
                        body, null, null, null, isLooper);
                // The wait was subtracted from the stored trigger so that getStartTime adds it
                // back. With the trigger 30 s ahead and a 60 s wait, the start becomes 30 s in the
                // past, multiple = 30,000/60,000 + 1 = 1, and the alarm is set for the same
                // trigger again. A trigger already in the past moves to the next slot after now.
                list.add(pushEntity);

            } catch (Exception e) {

                // A malformed entry is logged and skipped; the other entries are still restored.
                Log.e("efun", "错误信息:" + e.getMessage());
                e.printStackTrace();
            }

        }

        for (int i = 0; i < list.size(); i++) {
            push(context, list.get(i));
        }
    }

    /**
     * Language changes have no effect on local pushes.
     */
    @Override
    public void changeLanguage(Context context, EfunFirebaseBean firebaseBean) {

    }

    @Override
    public void loginIn(Context context, EfunFirebaseBean efunLoginBean) {
        // Only an EfunLocalPushEntity is accepted, because the user, role and server fields are
        // read from it.
        if(!(efunLoginBean instanceof  EfunLocalPushEntity)){
            throw new EfunReferenceObjectException(EfunLocalPushEntity.class,efunLoginBean);
        }
        EfunLocalPushEntity pushEntity= (EfunLocalPushEntity) efunLoginBean;
        SharedPreferences s = context.getSharedPreferences(DB_NUM, context.MODE_PRIVATE);
        SharedPreferences.Editor edit = s.edit();
        String lastId = s.getString(EfunLocalPushImpl.DB_EFUN_USER, EfunSharespaceValueEnum.TYPE_DEFAULT.getCurrentType());
        // The id is the plain concatenation of user id, role id and server code.
        String currId = pushEntity.getUserId() + pushEntity.getRoleId() + pushEntity.getServerCode();
        // If no user is stored yet, the file is wiped and currId stored. If a user is stored and
        // currId is empty, the file is wiped and reset to the default. If a different user is
        // stored, the file is wiped and currId stored. If it is the same user, the alarms are left
        // untouched.
        if (!EfunSharespaceValueEnum.TYPE_DEFAULT.getCurrentType().equals(lastId)) {

            if (currId == null || "".equals(currId)) {
                loginOut(context, null);
                edit.putString(EfunLocalPushImpl.DB_EFUN_USER, EfunSharespaceValueEnum.TYPE_DEFAULT.getCurrentType());
            } else {
                if (!currId.equals(lastId)) {
                    loginOut(context, null);
                    edit.putString(EfunLocalPushImpl.DB_EFUN_USER, currId);
                }
            }

        } else {
            loginOut(context, null);
            edit.putString(EfunLocalPushImpl.DB_EFUN_USER, currId);
        }
        // This editor was opened before loginOut cleared the file, but commit only applies its own
        // put, so the user id written above survives the clear.
        edit.commit();
    }

    /**
     * 清除全部缓存
     * 每次登录退出都需要清空缓存消息
     * @param context
     */
    @Override
    public void loginOut(Context context, EfunFirebaseBean efunLoginBean) {
        SharedPreferences s = context.getSharedPreferences(DB_NUM, context.MODE_PRIVATE);
        Map<String, ?> gets = s.getAll();
        if (gets == null)
            return;
        Iterator<String> it = gets.keySet().iterator();
        if (it == null)
            return;
        String temp;
        // Each stored alarm is cancelled before the file is cleared, because once the records are
        // gone there is no request code left to cancel them by.
        while (it.hasNext()) {
            temp = it.next();
            if (DB_NUM_KEY.equals(temp) || temp.endsWith(INTENT_DATA) || DB_EFUN_USER.equals(temp)) {
                continue;
            }
            destoryNoticeByKey(context, temp, true);
        }

        SharedPreferences.Editor edit = s.edit();
        // Clears the whole file, including the request-code counter and the stored user id.
        edit.clear();
        edit.commit();
    }

    /**
     * Schedules the next run of a stored alarm from its JSON copy. When the stored trigger is
     * already past, getStartTime lands on the next slot after now: trigger T, wait 60 s and now T
     * + 1 s give T + 60 s. The stored isLooper flag is not checked here; it is only carried into
     * the new alarm's extras. A key with no stored copy does nothing.
     */
    synchronized void looperNext(Context context, String key) {
        String msg = context.getSharedPreferences(DB_NUM, context.MODE_PRIVATE).getString(key + INTENT_DATA, null);
        if (msg == null || msg.length() <= 0)
            return;
        try {
            JSONObject jo = new JSONObject(msg);
            long startTime = jo.getLong(INTENT_STARTTIME);
            long waitTime = jo.getLong(INTENT_WAITTIME);
            String title = jo.getString(INTENT_TITLE);
            String body = jo.getString(INTENT_BODY);
            boolean isLooper = jo.getBoolean(INTENT_ISLOOPER);
            EfunLocalPushEntity pushEntity = new EfunLocalPushEntity(key,
                    startTime, waitTime, title,
                    body, null, null, null, isLooper);

            pushByEntity(context, pushEntity);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("efun", "错误信息:" + e.getMessage());
        }
    }
}
