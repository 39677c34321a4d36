package com.fenlatix.watch.entity;

import com.fenlatix.watch.util.EntityStringHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holder named after the server's attendance result, around its record type SHX002COW.
 */
public class SHX002COWResult implements Serializable {
    /**
     * The holder carries no data; only the nested SHX002COW holds fields.
     */
    private static final long serialVersionUID = 1817452913364770342L;

    /**
     * One school attendance record of a watch (an element of the SHX520SearchCOW answer).
     */
    public static class SHX002COW implements Serializable {
        /**
         * Changing this makes earlier serialized records unreadable.
         */
        private static final long serialVersionUID = -2993367210870166414L;

        /**
         * Type code of an arrival at school.
         */
        public static final String TYPE_ENTER = "1";
        /**
         * Type code of a departure from school.
         */
        public static final String TYPE_LEAVE = "2";

        private String _id;                 //记录ID
        /**
         * Direction code: TYPE_ENTER or TYPE_LEAVE.
         */
        private String Type;
        /**
         * How the record stands, e.g. on time or late, as text.
         */
        private String State;
        /**
         * The direction as text, e.g. "进入" or "离开".
         */
        private String Ty;
        private Date Time;                  //打卡时间

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public String getState() {
            return State;
        }

        public void setState(String state) {
            State = state;
        }

        public String getTy() {
            return Ty;
        }

        public void setTy(String ty) {
            Ty = ty;
        }

        /**
         * Returns the stored Date itself, not a copy.
         */
        public Date getTime() {
            return Time;
        }

        /**
         * Keeps the caller's Date; later changes to it show here.
         */
        public void setTime(Date time) {
            Time = time;
        }

        /**
         * Decodes the ContextData of a stored attendance message ({"Type":..,"State":..}) into
         * {"Type":..,"State":..,"time":"HH:mm","context":text}, where text reads like
         * "在08时05分正常进入学校": the time of createTime, State, and the direction named by Type
         * (TYPE_ENTER 进入, TYPE_LEAVE 离开, any other code as given). A missing key counts as "";
         * a null createTime leaves the time out.
         *
         * @throws JSONException if contextData is null or not a JSON object
         */
        public static JSONObject getLocalStateData(String contextData, Date createTime) throws JSONException {
            // Checked first so that null fails with the same JSONException as malformed text.
            if (contextData == null) {
                throw new JSONException("no context data");
            }
            JSONObject data = new JSONObject(contextData);
            String type = data.optString("Type", "");
            String state = data.optString("State", "");

            String direction;
            // Only the comparison trims: " 1" counts as an arrival, while the returned Type keeps
            // its spaces.
            if (TYPE_ENTER.equals(type.trim())) {
                direction = "进入";
            } else if (TYPE_LEAVE.equals(type.trim())) {
                direction = "离开";
            } else {
                // An unknown code goes into the sentence unchanged: Type "3" with State "正常" gives
                // "在08时05分正常3学校".
                direction = type;
            }

            StringBuilder text = new StringBuilder("在");
            String time = "";
            if (createTime != null) {
                // One instant in two formats, both in the default time zone: 08:05 gives "08:05"
                // here and "08时05分" in the sentence.
                time = new SimpleDateFormat("HH:mm", Locale.US).format(createTime);
                text.append(new SimpleDateFormat("HH时mm分", Locale.CHINA).format(createTime));
            }
            // With no createTime the sentence goes straight to State: "在正常进入学校".
            text.append(state).append(direction).append("学校");

            // A new object rather than data, so any other keys in contextData are dropped.
            JSONObject result = new JSONObject();
            result.put("Type", type);
            result.put("State", state);
            result.put("time", time);
            result.put("context", text.toString());
            return result;
        }

        @Override
        public String toString() {
            return EntityStringHelper.reflectToString(this);
        }
    }
}
