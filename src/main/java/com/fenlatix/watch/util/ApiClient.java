package com.fenlatix.watch.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenlatix.watch.config.ManbuConfig;
import com.fenlatix.watch.entity.DeviceSearchOpt;
import com.fenlatix.watch.entity.MobileDevicAndLocation;
import com.fenlatix.watch.entity.MobileDevicAndLocationSet;

import org.apache.http.NameValuePair;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * HTTP to the server: every action is a form POST to the server address plus the action name,
 * sent with the session's cookie store. Parameter values that are not plain values go as JSON;
 * the answer is turned into the class the caller asks for (the raw text for String, JSON objects
 * and lists mapped onto entity fields by name). Any failure gives null.
 */
public class ApiClient {
    /** The session cookies that Login sets; kept in the config store between starts. */
    public static BasicCookieStore cookies = new BasicCookieStore();
    /**
     * Created on first use by getInstance.
     */
    public static ApiClient instance;

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private final Logger logger = LoggerProvider.getLogger(this);

    public static ApiClient getInstance() {
        if (instance == null)
            instance = new ApiClient();
        return instance;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Posts params to the action and converts the answer to type. */
    public <T> T request(String action, Map<String, Object> params, Class<T> type, Context context) {
        // A failed POST or a status other than 200 gives null without trying to convert.
        String body = post(action, params, context);
        if (body == null)
            return null;
        try {
            return convert(body, type);
        } catch (Exception e) {
            logger.error("request()", action + ": " + e.getMessage());
            return null;
        }
    }

    /** Posts one field, key, holding value as JSON. */
    public <T> T request(String action, String key, Object value, Class<T> type, Context context) {
        Map<String, Object> params = new java.util.HashMap<String, Object>();
        // toJson leaves plain values as they are. The form then sends a String as it is and an
        // entity as JSON text.
        params.put(key, toJson(value));
        return request(action, params, type, context);
    }

    /** One page of the account's watches with their last locations. */
    public MobileDevicAndLocationSet searchDevices(DeviceSearchOpt opt, Context context) {
        JSONObject json = request("SearchMobileDevicAndLocation", "opt", opt, JSONObject.class, context);
        if (json == null)
            return null;
        MobileDevicAndLocationSet set = new MobileDevicAndLocationSet();
        set.setValue(json, MobileDevicAndLocation.class);
        return set;
    }

    /**
     * The watch's positions between two times (as the screen shows them): records separated by
     * ";", fields by ",", latitude at field 2 and longitude at field 3.
     */
    public String getHistoryRoute(String serial, String start, String end, Context context) {
        Map<String, Object> params = new java.util.HashMap<String, Object>();
        params.put("Serialnumber", serial);
        params.put("StartTime", start);
        params.put("EndTime", end);
        return request("GetHistoryRoute", params, String.class, context);
    }

    private String post(String action, Map<String, Object> params, Context context) {
        // Saved cookies are loaded only while the store is empty, for example after the process
        // restarts. They replace the whole store object.
        if (cookies.getCookies().isEmpty()) {
            BasicCookieStore saved = ManbuConfig.getFromConfig(context, "cookies", BasicCookieStore.class);
            if (saved != null)
                cookies = saved;
        }
        HttpPost post = new HttpPost(ManbuConfig.getServerUrl(context) + action);
        List<NameValuePair> fields = new ArrayList<NameValuePair>();
        if (params != null)
            for (Map.Entry<String, Object> entry : params.entrySet())
                fields.add(new BasicNameValuePair(entry.getKey(), formValue(entry.getValue())));
        // Plain HTTP only: Android's own old org.apache.http.conn.ssl classes keep httpclient's SSL
        // socket factory from loading beside them.
        Registry<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
        // Each request builds and closes its own client, but all of them share the cookie store,
        // so the session carries over.
        try (CloseableHttpClient client = HttpClients.custom().setDefaultCookieStore(cookies)
                .setConnectionManager(new BasicHttpClientConnectionManager(schemes)).build()) {
            post.setEntity(new UrlEncodedFormEntity(fields, "UTF-8"));
            try (CloseableHttpResponse response = client.execute(post)) {
                // The body is read before the status check, so the response is consumed either
                // way.
                String body = EntityUtils.toString(response.getEntity(), "UTF-8");
                if (response.getStatusLine().getStatusCode() != 200) {
                    logger.warn("post()", action + " answered " + response.getStatusLine());
                    return null;
                }
                return body;
            }
        } catch (Exception e) {
            logger.error("post()", action + ": " + e);
            return null;
        }
    }

    private static String formValue(Object value) {
        // A null value is still sent, as an empty field.
        if (value == null)
            return "";
        if (value instanceof String || value instanceof Number || value instanceof Boolean)
            return value.toString();
        if (value instanceof Date)
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).format((Date) value);
        return toJson(value).toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(String body, Class<T> type) throws Exception {
        // Only a String target gets the body untrimmed.
        if (type == String.class)
            return (T) body;
        String text = body.trim();
        // Any text but "true", in any case, gives false. A non-number for Integer throws, so
        // request returns null.
        if (type == Boolean.class)
            return (T) Boolean.valueOf(text);
        if (type == Integer.class)
            return (T) Integer.valueOf(text);
        if (type == JSONObject.class)
            return (T) new JSONObject(text);
        if (type == JSONArray.class)
            return (T) new JSONArray(text);
        // An empty body or "null" gives null for entity types.
        if (text.isEmpty() || text.equals("null"))
            return null;
        // A body starting with "[" comes back as a List of type, not as type. Callers must check
        // for List.
        if (text.startsWith("["))
            return (T) fromJson(new JSONArray(text), List.class, type);
        return (T) fromJson(new JSONObject(text), type, null);
    }

    /** Turns a JSON value into an object of type (for a List, of elements of element). */
    public static Object fromJson(Object json, Type type, Type element) throws Exception {
        // JSON null gives null; a primitive field then keeps its default.
        if (json == null || json == JSONObject.NULL)
            return null;
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            // A parameterized type splits into its raw class and its first type argument. For
            // example, List<X> gives List and elements of X.
            return fromJson(json, p.getRawType(), p.getActualTypeArguments()[0]);
        }
        Class<?> c = (Class<?>) type;
        if (List.class.isAssignableFrom(c)) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++)
                list.add(fromJson(array.get(i), element, null));
            return list;
        }
        if (c == String.class)
            return json.toString();
        if (c == int.class || c == Integer.class)
            return ((Number) number(json)).intValue();
        if (c == long.class || c == Long.class)
            return ((Number) number(json)).longValue();
        if (c == short.class || c == Short.class)
            return ((Number) number(json)).shortValue();
        if (c == double.class || c == Double.class)
            return ((Number) number(json)).doubleValue();
        if (c == float.class || c == Float.class)
            return ((Number) number(json)).floatValue();
        if (c == boolean.class || c == Boolean.class)
            return json instanceof Boolean ? json : Boolean.valueOf(json.toString());
        if (c == Date.class)
            return json instanceof Number ? new Date(((Number) json).longValue())
                    : new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(json.toString());
        // Any other class must come as a JSON object and needs a no-argument constructor.
        JSONObject object = (JSONObject) json;
        Object entity = c.getDeclaredConstructor().newInstance();
        // Superclass fields are filled too.
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass())
            for (Field field : k.getDeclaredFields()) {
                // Names must match exactly. A missing key leaves the field's default, and JSON
                // keys with no field are ignored.
                if (Modifier.isStatic(field.getModifiers()) || !object.has(field.getName()))
                    continue;
                field.setAccessible(true);
                Type fieldType = field.getGenericType();
                Type item = null;
                if (fieldType instanceof ParameterizedType) {
                    // A type variable in a List field's element is resolved against the entity's
                    // class.
                    item = resolve(((ParameterizedType) fieldType).getActualTypeArguments()[0], c);
                    fieldType = ((ParameterizedType) fieldType).getRawType();
                }
                Object value = fromJson(object.get(field.getName()), resolve(fieldType, c), item);
                // A null cannot go into a primitive field without throwing, so the field keeps its
                // default.
                if (value != null || !field.getType().isPrimitive())
                    field.set(entity, value);
            }
        return entity;
    }

    /** A type variable of a list entity (EasyUIDataGrid's T) is the one its subclass gives. */
    private static Type resolve(Type type, Class<?> entity) {
        // A type variable always becomes the first type argument of the entity's direct
        // superclass. For example, a class extending a list type of Y maps T to Y.
        return type instanceof TypeVariable
                ? ((ParameterizedType) entity.getGenericSuperclass()).getActualTypeArguments()[0] : type;
    }

    private static Object number(Object json) {
        // Text that is not a number throws NumberFormatException.
        return json instanceof Number ? json : Double.valueOf(json.toString());
    }

    /** Turns a value into JSON: entities by their field names, dates as text. */
    public static Object toJson(Object value) {
        if (value == null)
            return JSONObject.NULL;
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray)
            return value;
        if (value instanceof Date)
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).format((Date) value);
        // Collections and arrays both become a JSONArray, element by element.
        if (value instanceof Collection || value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            if (value instanceof Collection)
                for (Object item : (Collection<?>) value)
                    array.put(toJson(item));
            else
                for (int i = 0; i < Array.getLength(value); i++)
                    array.put(toJson(Array.get(value, i)));
            return array;
        }
        JSONObject object = new JSONObject();
        try {
            for (Class<?> k = value.getClass(); k != null && k != Object.class; k = k.getSuperclass())
                for (Field field : k.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()))
                        continue;
                    field.setAccessible(true);
                    object.put(field.getName(), toJson(field.get(value)));
                }
        } catch (Exception e) {
            // Reflection failures come out unchecked.
            throw new IllegalArgumentException(e);
        }
        return object;
    }
}
