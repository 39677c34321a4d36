package com.fenlatix.watch.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.fenlatix.watch.R;
import com.fenlatix.watch.callback.FragmentMessenger;
import com.fenlatix.watch.entity.Device_Geography;
import com.fenlatix.watch.entity.MobileDevicAndLocation;
import com.fenlatix.watch.entity.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's state: the signed-in user and the current watch, and the persistent config store,
 * which keeps any Serializable value (String, Boolean, User, the cookie store ...).
 */
public class ManbuConfig {
    /** Sent with every login as "Key". */
    public static final String KEY = "s520watch";
    /** The message key under which switchWorkMode tells the screen's fragments of a new mode. */
    public static final int WORK_MODE_CHANGED = 0x4D460003;
    public static User curUser;
    /** The watch shown now; null until the device list has loaded. */
    public static MobileDevicAndLocation CurDevice;
    /** The fence the fence map shows (read-only); null when it draws a new one. */
    public static Device_Geography CurGeography;
    /** The current watch's work mode (its config's WorkMode). */
    public static int S520WORK_MODE;

    public static final String APP_PACKAGE_NAME = "com.fenlatix.watch";
    /** The folder recordings are saved in, ending with a separator; ManbuApplication sets it. */
    public static String RECORED_DIR;
    /** Prefix of the server's voice files (beside its api); follows the server address. */
    public static String RECORED_URL_BEFORE;
    /** Prefix of a user picture's address, to which "=" and the picture's id are added. */
    public static String U_Image_Url_Before;

    /**
     * Name of the SharedPreferences file behind putInConfig and getFromConfig; renaming it makes
     * every stored value unreadable.
     */
    private static final String CONFIG_FILE = "ManbuConfig";

    /**
     * Null while no watch is current, so callers must handle a null serial number.
     */
    public static String getCurDeviceSerialnumber() {
        return CurDevice == null ? null : CurDevice.getSerialnumber();
    }

    /**
     * The server address: the "ServerUrl" config entry, else the server_url resource. The server
     * serves recordings under its "files/" path, so RECORED_URL_BEFORE is kept in step here.
     */
    public static String getServerUrl(Context context) {
        String url = getFromConfig(context, "ServerUrl", String.class);
        if (url == null)
            url = context.getString(R.string.server_url);
        // Each call rewrites both prefixes. No separator is added, so url must already end with
        // one: "S/" gives "S/files/" and "S/UserImage?imageId".
        RECORED_URL_BEFORE = url + "files/";
        U_Image_Url_Before = url + "UserImage?imageId";
        return url;
    }

    /** Makes device the current watch and remembers its serial number. */
    public static void switchDevice(Context context, MobileDevicAndLocation device) {
        // device must not be null, since its serial number is read on the next line.
        CurDevice = device;
        // Only the serial number survives a restart; CurDevice lives in memory only.
        putInConfig(context, "Serialnumber", device.getSerialnumber());
    }

    /** Records the current watch's work mode; a change is passed on to the screen's fragments. */
    public static void switchWorkMode(Context context, int workMode) {
        // Compare before assigning, or no change would be seen. S520WORK_MODE starts at 0, so a
        // first mode of 0 notifies nobody.
        boolean changed = workMode != S520WORK_MODE;
        S520WORK_MODE = workMode;
        if (changed && context instanceof FragmentMessenger)
            ((FragmentMessenger) context).notifyToFragment(WORK_MODE_CHANGED, null);
    }

    /** Stores a Serializable value under key; null removes the key. */
    public static void putInConfig(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Java serialization, then Base64 without line breaks, because SharedPreferences
                // holds only strings; getFromConfig must decode with the same flag.
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(value);
                out.close();
                editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                // An unserializable value aborts the store and commit is never reached, so the old
                // value stays.
                throw new IllegalArgumentException("Cannot store " + key, e);
            }
        }
        // commit writes before returning, so a later getFromConfig sees the new value.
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
            // A value of another class, such as a Boolean read as String, gives null rather than a
            // ClassCastException.
            return type.isInstance(value) ? type.cast(value) : null;
        } catch (Exception e) {
            // Corrupt text, a changed serialVersionUID or a class that no longer exists all read
            // as absent.
            return null;
        }
    }
}
