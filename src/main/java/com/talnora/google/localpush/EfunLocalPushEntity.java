/*
 * Describes local notifications in three shapes, each made by its own builder. A delayed push has
 * a key, a wait time and an optional absolute start time; an immediate push has only a title and
 * body; a looping push comes from BuilderLoopPush. That builder's build returns a container entity
 * whose own fields stay empty and whose getLoops list holds one entity per key, each marked as a
 * looper with its computed start time. Dates are assembled as yyyyMMddHHmmss strings with
 * createValue and parsed into epoch milliseconds in the device's default time zone.
 */
package com.talnora.google.localpush;

import android.util.Log;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.google.base.EfunFirebaseBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EfunLocalPushEntity extends EfunFirebaseBean {

    private String title;
    private String body;
    private String userId;
    private String roleId;
    private String serverCode;
    private long waitTime;
    private String key;
    private long startCurrentTime;
    private boolean isLooper = false;
    /**
     * Filled only by BuilderLoopPush.build through addLoopBuilder; entities from the other
     * builders keep it empty.
     */
    private List<EfunLocalPushEntity> list = new ArrayList<>();

    /**
     * Used only for the loop container, whose own fields keep their default values.
     */
    private EfunLocalPushEntity() {
    }

    private EfunLocalPushEntity(BuilderDelayedPush builder) {
        this.title = builder.title;
        this.body = builder.body;
        this.userId = builder.userId;
        this.roleId = builder.roleId;
        this.serverCode = builder.serverCode;
        this.waitTime = builder.waitTime;
        this.key = builder.key;
        this.startCurrentTime = builder.startTime;
    }

    private EfunLocalPushEntity(BuilderImmediatelyPush builder) {
        this.title = builder.title;
        this.body = builder.body;
    }

    /**
     * Package-private full constructor. It is the only path that sets isLooper, and addLoopBuilder
     * always passes true.
     */
    EfunLocalPushEntity(String key, long startCurrentTime, long waitTime, String title, String body, String userId, String roleId, String serverCode, boolean isLooper) {
        this.key = key;
        this.startCurrentTime = startCurrentTime;
        this.waitTime = waitTime;
        this.title = title;
        this.body = body;
        this.userId = userId;
        this.roleId = roleId;
        this.serverCode = serverCode;
        this.isLooper = isLooper;
    }

    private void addLoopBuilder(BuilderLoopPush push) {
        EfunLocalPushEntity entity = new EfunLocalPushEntity(push.messageKey, push.startTime, push.waitTime, push.title, push.body, push.userId, push.roleId, push.serverCode, true);
        list.add(entity);
    }

    /**
     * Pads to at least two digits: 7 gives "07", 12 gives "12", and any negative value gives "00".
     * Wider values, such as a four-digit year or an eight-digit yyyyMMdd number, pass through
     * unchanged.
     */
    public synchronized static String createValue(int value) {
        if (value < 0) {
            return "00";
        }
        if (value < 10) {
            return "0" + value;
        }
        return value + "";
    }

    public String getBody() {
        return body;
    }

    public String getKey() {
        return key;
    }

    public List<EfunLocalPushEntity> getLoops() {
        return list;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerCode() {
        return serverCode;
    }

    public long getStartCurrentTime() {
        return startCurrentTime;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public boolean isLooper() {
        return isLooper;
    }

    public static class BuilderDelayedPush {
        private String title;
        private String body;
        private String userId;
        private String roleId;
        private String serverCode;
        /**
         * Both default to 0, so a delayed push built without them has no wait and no start time.
         */
        private long waitTime = 0;
        private long startTime = 0;
        private String key;

        /**
         * The key given here becomes the entity's key unless setKey replaces it later.
         */
        public BuilderDelayedPush(String key) {
            this.key = key;
        }

        public EfunLocalPushEntity build() {
            return new EfunLocalPushEntity(this);
        }

        public BuilderDelayedPush setBody(String body) {
            this.body = body;
            return this;
        }

        public BuilderDelayedPush setKey(String key) {
            this.key = key;
            return this;
        }

        public BuilderDelayedPush setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public BuilderDelayedPush setServerCode(String serverCode) {
            this.serverCode = serverCode;
            return this;
        }

        /**
         * Each part is padded by createValue and joined as yyyyMMddHHmmss, so the month is
         * one-based, and hour 9, minute 5, second 0 end the string with "090500". The string is
         * parsed in the default time zone. A parse failure is printed and leaves startTime at 0,
         * the same as never setting it.
         */
        public BuilderDelayedPush setStartTimeByData(int year, int month, int day, int hour, int minute, int second) {
            String time = createValue(year) +
                    createValue(month) +
                    createValue(day) +
                    createValue(hour) +
                    createValue(minute) +
                    createValue(second);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = null;
            try {
                date = sdf.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date == null) {
                startTime = 0;
                return this;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            startTime = calendar.getTimeInMillis();
            return this;
        }

        public BuilderDelayedPush setTitle(String title) {
            this.title = title;
            return this;
        }

        public BuilderDelayedPush setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public BuilderDelayedPush setWaitTime(long waitTime) {
            this.waitTime = waitTime;
            return this;
        }
    }

    /**
     * Immediate pushes carry only a title and body; the key, IDs and times stay unset on the
     * entity.
     */
    public static class BuilderImmediatelyPush {

        private String title;
        private String body;

        public EfunLocalPushEntity build() {
            return new EfunLocalPushEntity(this);
        }


        public BuilderImmediatelyPush setBody(String body) {
            this.body = body;
            return this;
        }


        public BuilderImmediatelyPush setTitle(String title) {
            this.title = title;
            return this;
        }

    }

    /**
     * 循环推送
     */
    public static class BuilderLoopPush {
        private String title;
        private String body;
        private String userId;
        private String roleId;
        private String serverCode;
        private long waitTime = 0;
        /**
         * keys, weeks and needSubTime are parallel lists: entry i of each describes the same loop
         * message.
         */
        private List<String> keys = new ArrayList<>();
        private List<Integer> weeks = new ArrayList<>();
        /**
         * These are shared by every entry, default to 0, and are applied when build() calls
         * getTimestamp.
         */
        private int hour;
        private int minute;
        private int second;
        private String messageKey;
        private List<Boolean> needSubTime = new ArrayList<>();
        private boolean isLooper = true;
        private long startTime;

        /**
         * Internal per-entry builder used by build(). Its lists stay empty; it only carries the
         * final start time and wait time into addLoopBuilder.
         */
        private BuilderLoopPush(String key, long startTime, long waitTime) {
            this.messageKey = key;
            this.startTime = startTime;
            this.waitTime = waitTime;
        }

        /**
         * The week is added to the same yyyyMMdd base as the array constructor, and hour and
         * minute are stored on the builder; for example week 3 gives 20180516. For this entry,
         * build() subtracts waitTime (seconds) from the start time.
         */
        public BuilderLoopPush(String key, int week, int hour, int minute, long waitTime) {
            this.keys.add(key);
            this.weeks.add(20180513 + week);
            this.hour = hour;
            this.minute = minute;
            this.waitTime = waitTime;
            this.needSubTime.add(true);
        }

        /**
         * Week 0 makes getTimestamp return 0, so this entry gets start time 0 and keeps the
         * caller's wait time with no subtraction.
         */
        public BuilderLoopPush(String key, long waitTime) {
            this.keys.add(key);
            this.weeks.add(0);
            this.waitTime = waitTime;
            this.needSubTime.add(false);
        }

        /**
         * Pairs each keys[i] with weekNo[i] added to the yyyyMMdd base; a repeated key keeps only
         * its first week. Null or empty keys, or arrays of different lengths, are only logged and
         * leave the lists empty, so build() returns a container with no loops.
         */
        public BuilderLoopPush(String[] keys, int[] weekNo) {
            if (keys == null || keys.length <= 0) {
                Log.e("efun", "循环推送，数组为空");
            } else if (keys.length != weekNo.length) {
                Log.e("efun", "循环推送，key数组长度与week数组长度不同");
            } else {
                int base = 20180513;
                for (int i = 0; i < keys.length; i++) {
                    String key = keys[i];
                    if (this.keys.indexOf(key) < 0) {
                        this.keys.add(key);
                        this.weeks.add(base + weekNo[i]);
                        this.needSubTime.add(false);
                    }
                }
            }
            // Set in every case, including the logged error cases, to 604800 seconds, or one week.
            // It reaches each entry unchanged because needSubTime is false here.
            waitTime = 7 * 24 * 3600;
        }

        /**
         * Turns a yyyyMMdd value plus the shared hour, minute and second into epoch milliseconds;
         * week 0 means no start time and returns 0. On a parse failure it also clears this
         * builder's startTime field and returns 0.
         */
        private long getTimestamp(int week) {
            if (week == 0) {
                return 0;
            }
            String start = createValue(week) +
                    createValue(hour) +
                    createValue(minute) +
                    createValue(second);

            EfunLogUtil.logD("启动时间为：" + start);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = null;
            try {
                date = sdf.parse(start);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date == null) {
                startTime = 0;
                return 0;
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.getTimeInMillis();
        }

        /**
         * Reads the shared title, body and IDs at build time, so setters may still be called after
         * the constructor. Entries from the week constructor start waitTime seconds earlier: with
         * waitTime 600, the start moves back 600000 ms. Every entry gets the same waitTime, the
         * builder's own value.
         */
        public EfunLocalPushEntity build() {
            EfunLocalPushEntity entity = new EfunLocalPushEntity();
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                int week = weeks.get(i);
                long waitTime = this.waitTime;
                boolean needSubTime = this.needSubTime.get(i);
                long start = getTimestamp(week);
                BuilderLoopPush loopPush = new BuilderLoopPush(keys.get(i),
                        needSubTime ? start - waitTime * 1000 : start,
                        waitTime);
                loopPush.setTitle(title);
                loopPush.setBody(body);
                loopPush.setRoleId(roleId);
                loopPush.setUserId(userId);
                loopPush.setServerCode(serverCode);
                entity.addLoopBuilder(loopPush);
            }
            return entity;
        }

        public BuilderLoopPush setBody(String body) {
            this.body = body;
            return this;
        }


        public BuilderLoopPush setHour(int hour) {
            this.hour = hour;
            return this;
        }

        public BuilderLoopPush setMinute(int minute) {
            this.minute = minute;
            return this;
        }

        public BuilderLoopPush setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public BuilderLoopPush setSecond(int second) {
            this.second = second;
            return this;
        }

        public BuilderLoopPush setServerCode(String serverCode) {
            this.serverCode = serverCode;
            return this;
        }

        public BuilderLoopPush setTitle(String title) {
            this.title = title;
            return this;
        }

        public BuilderLoopPush setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
