package com.fenlatix.watch.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in for the watch vendor's web service: school attendance. Each watch keeps
 * its school entry and leave times, attendance notification and RFID switches (in its config),
 * its attendance records (made when it passes the school gate) and its school alarm clocks.
 */
public class SchoolActions {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String HH_MM = "([01]\\d|2[0-3]):[0-5]\\d";

    private final WatchServer server;
    /** Each watch's attendance records (SHX002COW fields). */
    private final Map<String, List<JSONObject>> records = new HashMap<String, List<JSONObject>>();
    /** Each watch's school alarms (SHX520AlarmClockEntity fields). */
    private final Map<String, JSONArray> alarms = new HashMap<String, JSONArray>();

    private SchoolActions(WatchServer server) throws Exception {
        this.server = server;
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        for (WatchServer.Watch w : server.watches) {
            w.config.put("EnterCampusTime", today + " 08:00:00").put("LeaveCampusTime", today + " 16:30:00")
                    .put("CowNoti", "00").put("FRIDState", "false");
            records.put(w.serial, Collections.synchronizedList(new ArrayList<JSONObject>()));
            alarms.put(w.serial, new JSONArray().put(alarm(7, 0, 1, 1)).put(alarm(11, 30, 2, 0)).put(alarm(13, 30, 3, 0)));
        }
    }

    private static JSONObject alarm(int h, int s, int index, int mode) throws Exception {
        return new JSONObject().put("H", h).put("S", s).put("Index", index).put("Mode", mode);
    }

    static SchoolActions register(WatchServer s) {
        final SchoolActions school;
        try {
            school = new SchoolActions(s);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.on("SHX520UpdateEnterCampusTime", p -> school.setTime(p.get("Serialnumber"), "EnterCampusTime", p.get("EnterTime"), "School entry time set to "));
        s.on("SHX520UpdateLeaveCampusTime", p -> school.setTime(p.get("Serialnumber"), "LeaveCampusTime", p.get("LeaveTime"), "School leave time set to "));
        s.on("SHX520CowNotiControl", p -> {
            String type = p.get("type");
            if (!type.equals("01") && !type.equals("00"))
                throw new IllegalArgumentException("type " + type);
            school.watch(p.get("Serialnumber")).config.put("CowNoti", type);
            return "0";
        });
        s.on("SHX520RFIDControl", p -> {
            String flag = p.get("Flag");
            if (!flag.equals("true") && !flag.equals("false"))
                throw new IllegalArgumentException("Flag " + flag);
            school.watch(p.get("Serialnumber")).config.put("FRIDState", flag);
            return "0";
        });
        s.on("SHX520SearchCOW", p -> school.search(new JSONObject(p.get("opt"))));
        s.on("SHX520Getalarmclock", p -> {
            String serial = school.watch(p.get("Serialnumber")).serial;
            return new JSONObject().put("_id", serial).put("SHX520AlarmClockEntity", school.alarms.get(serial)).toString();
        });
        s.on("SHX5200SetAlarmclock", p -> {
            JSONObject clock = new JSONObject(p.get("SHX520AlarmClock"));
            String serial = school.watch(clock.getString("_id")).serial;
            JSONArray list = clock.getJSONArray("SHX520AlarmClockEntity");
            for (int i = 0; i < list.length(); i++) {
                JSONObject a = list.getJSONObject(i);
                if (a.getInt("H") < 0 || a.getInt("H") > 23 || a.getInt("S") < 0 || a.getInt("S") > 59)
                    throw new IllegalArgumentException("alarm " + a);
            }
            school.alarms.put(serial, list);
            return "0";
        });
        return school;
    }

    private WatchServer.Watch watch(String serial) {
        WatchServer.Watch w = server.watch(serial);
        if (w == null)
            throw new IllegalArgumentException("unknown watch " + serial);
        return w;
    }

    /** Sets a config time ("HH:mm", on today's date); answers what was set. */
    private String setTime(String serial, String key, String time, String answer) throws Exception {
        if (time == null || !time.matches(HH_MM))
            throw new IllegalArgumentException(key + " " + time);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        watch(serial).config.put(key, today + " " + time + ":00");
        return answer + time;
    }

    /**
     * The watch's records of one month (Month 0-11, DeptId the year less 1900), newest first,
     * one page (PageIndex from 1) of PageSize.
     */
    private String search(JSONObject opt) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        Calendar c = Calendar.getInstance();
        List<JSONObject> all = records.get(watch(opt.getString("Serialnumber")).serial);
        synchronized (all) {
            for (JSONObject r : all) {
                c.setTime(new SimpleDateFormat(TIME, Locale.US).parse(r.getString("Time")));
                if (c.get(Calendar.MONTH) == opt.getInt("Month") && c.get(Calendar.YEAR) - 1900 == opt.getInt("DeptId"))
                    found.add(r);
            }
        }
        Collections.sort(found, (a, b) -> b.optString("Time").compareTo(a.optString("Time")));
        JSONArray page = new JSONArray();
        int size = opt.getInt("PageSize");
        for (int i = (opt.getInt("PageIndex") - 1) * size; i >= 0 && i < found.size() && page.length() < size; i++)
            page.put(found.get(i));
        return page.toString();
    }

    /**
     * The watch passes the school gate at that time, going in or out: an attendance record, on
     * time ("正常") or late ("迟到") against the entry time, or early ("早退") against the leave
     * time. With attendance notifications on, the watch also sends it as a message.
     */
    public JSONObject passGate(String serial, boolean enter, Date time) throws Exception {
        WatchServer.Watch w = watch(serial);
        String at = new SimpleDateFormat("HH:mm:ss", Locale.US).format(time);
        String limit = w.config.getString(enter ? "EnterCampusTime" : "LeaveCampusTime").substring(11);
        String state = enter ? (at.compareTo(limit) > 0 ? "迟到" : "正常") : (at.compareTo(limit) < 0 ? "早退" : "正常");
        String ty = enter ? "进入" : "离开";
        String when = new SimpleDateFormat(TIME, Locale.US).format(time);
        JSONObject record = new JSONObject().put("_id", UUID.randomUUID().toString()).put("Type", enter ? "1" : "2")
                .put("State", state).put("Ty", ty).put("Time", when);
        records.get(w.serial).add(record);
        if (w.config.getString("CowNoti").equals("01"))
            server.queueMessage(w.serial, "[SHX520_0084_Cow]", 3, state + ty, w.location.getString("DeviecName") + "在"
                    + new SimpleDateFormat("HH时mm分", Locale.US).format(time) + state + ty + "学校", null)
                    .put("_id", record.getString("_id"))
                    .put("ContextData", new JSONObject().put("Type", record.getString("Type")).put("State", state).toString())
                    .put("CreateTime", when);
        return record;
    }
}
