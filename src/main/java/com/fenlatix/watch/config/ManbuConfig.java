package com.fenlatix.watch.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Base64;

import com.fenlatix.watch.R;
import com.fenlatix.watch.entity.MobileDevicAndLocation;
import com.fenlatix.watch.entity.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;

/**
 * The app's state: the signed-in user and the current watch, and the persistent config store,
 * which keeps any Serializable value (String, Boolean, User, the cookie store ...).
 */
public class ManbuConfig {
    /** Sent with every login as "Key". */
    public static final String KEY = "s520watch";
    public static User curUser;
    /** The watch shown now; null until the device list has loaded. */
    public static MobileDevicAndLocation CurDevice;
    /** The current watch's work mode (SHX520Device_Config.WorkMode). */
    public static int S520WORK_MODE;

    public static final String APP_PACKAGE_NAME = "com.fenlatix.watch";
    /** Where recordings are kept, ending with a separator. */
    public static final String RECORED_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
            + APP_PACKAGE_NAME + "/record/";
    /** Prefix of the server's voice files (beside its api); follows the server address. */
    public static String RECORED_URL_BEFORE;
    /** Prefix of a user picture's address, to which "=" and the picture's id are added. */
    public static String U_Image_Url_Before;

    private static final String CONFIG_FILE = "ManbuConfig";

    public static void switchWorkMode(Context context, int mode) {
        S520WORK_MODE = mode;
    }

    public static String getCurDeviceSerialnumber() {
        return CurDevice == null ? null : CurDevice.getSerialnumber();
    }

    /** The server address: the "ServerUrl" config entry, else the server_url resource. */
    public static String getServerUrl(Context context) {
        String url = getFromConfig(context, "ServerUrl", String.class);
        url = url != null ? url : context.getString(R.string.server_url);
        RECORED_URL_BEFORE = URI.create(url).resolve("../voice/").toString();
        U_Image_Url_Before = url + "UserImage?imageId";
        return url;
    }

    /** Stores a Serializable value under key; null removes the key. */
    public static void putInConfig(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(value);
                out.close();
                editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot store " + key, e);
            }
        }
        editor.commit();
    }

    /** The value stored under key, or null when there is none or it is of another type. */
    public static <T> T getFromConfig(Context context, String key, Class<T> type) {
        String text = context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE).getString(key, null);
        if (text == null)
            return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object value = in.readObject();
            in.close();
            return type.isInstance(value) ? type.cast(value) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
