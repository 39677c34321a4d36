package com.fenlatix.watch.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * An account of the app: the login name (the watch serial number) and its password. Stored in
 * the config store, so it stays Serializable; the two static helpers read and write the short
 * JSON form kept in the list of remembered accounts.
 */
public class User implements Serializable {
    /**
     * Users sit serialized in the config store; changing this number makes the stored ones
     * unreadable.
     */
    private static final long serialVersionUID = 4190538517261447126L;

    private String LoginName;           //登录名
    private String PassWord;            //密码

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String loginName) {
        LoginName = loginName;
    }

    public String getPassWord() {
        return PassWord;
    }

    public void setPassWord(String passWord) {
        PassWord = passWord;
    }

    /**
     * Reads a remembered account from {"LoginName":..,"PassWord":..}. LoginName is required;
     * a missing PassWord gives "".
     */
    public static User parseSimpleUserInfo(JSONObject json) throws JSONException {
        User user = new User();
        // getString throws JSONException when LoginName is absent, so an entry without it is
        // rejected whole.
        user.setLoginName(json.getString("LoginName"));
        user.setPassWord(json.optString("PassWord", ""));
        return user;
    }

    /**
     * Writes a remembered account as {"LoginName":..,"PassWord":..}; a null value leaves its
     * key out.
     */
    public static JSONObject generateSimpleUserInfoWithJson(String loginName, String passWord) {
        JSONObject json = new JSONObject();
        try {
            json.put("LoginName", loginName);
            json.put("PassWord", passWord);
        } catch (JSONException e) {
            // put only fails for a null key or a non-finite number, neither possible here
            e.printStackTrace();
        }
        // The object comes back even if a put failed, holding whatever keys went in before it.
        return json;
    }
}
