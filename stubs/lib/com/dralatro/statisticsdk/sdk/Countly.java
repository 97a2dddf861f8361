/*
 * Stand-in for the maker's statistics SDK (com.dralatro.statisticsdk), which cannot be had here.
 * It keeps the events the app records and uploads them as JSON over HTTP to the statistics address
 * it is given by init, answering the app's listener on the main thread.
 */
package com.dralatro.statisticsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Countly {

    public enum CountlyEventType {DATA_EXAM}

    public interface IRecordEventListener {
        void onSuccess();

        void onFail();
    }

    private static final Countly instance = new Countly();

    private final ArrayList<JSONObject> events = new ArrayList<JSONObject>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String serverUrl;
    private String appkey;
    private String appid;
    private String uid;
    private int activityCount;

    public static Countly sharedInstance() {
        return instance;
    }

    public synchronized void init(String serverUrl, String appkey, String appid) {
        this.serverUrl = serverUrl;
        this.appkey = appkey;
        this.appid = appid;
    }

    /** Counts the started activities of the app's session. */
    public synchronized void onStart(Activity activity) {
        activityCount++;
    }

    public synchronized void onStop() {
        if (activityCount > 0) {
            activityCount--;
        }
    }

    public synchronized void setUid(String uid) {
        this.uid = uid;
    }

    public synchronized String getUid() {
        return uid;
    }

    public synchronized String getAppkey() {
        return appkey;
    }

    public synchronized String getAppid() {
        return appid;
    }

    public synchronized void recordEvent(String key, HashMap<String, Object> properties, CountlyEventType type) {
        events.add(toEvent(key, properties, type));
    }

    /**
     * The summary event: it takes the place of a kept one of the same key, so an upload tried
     * again carries the summary once.
     */
    public synchronized void generateEvent(String key, HashMap<String, Object> properties, CountlyEventType type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (key.equals(events.get(i).optString("key"))) {
                events.remove(i);
            }
        }
        events.add(toEvent(key, properties, type));
    }

    /**
     * Sends every kept event in one POST. They are dropped only when the server answers ok; on
     * failure they stay for the next upload.
     */
    public void uploadEvents(final IRecordEventListener listener) {
        final ArrayList<JSONObject> sending;
        final String body;
        synchronized (this) {
            sending = new ArrayList<JSONObject>(events);
            try {
                JSONObject request = new JSONObject();
                request.put("appkey", appkey);
                request.put("appid", appid);
                request.put("uid", uid);
                request.put("events", new JSONArray(sending));
                body = request.toString();
            } catch (Exception e) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        listener.onFail();
                    }
                });
                return;
            }
        }
        new Thread(new Runnable() {
            public void run() {
                final boolean ok = post(serverUrl + "events", body);
                if (ok) {
                    synchronized (Countly.this) {
                        events.removeAll(sending);
                    }
                }
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (ok) {
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }).start();
    }

    private JSONObject toEvent(String key, HashMap<String, Object> properties, CountlyEventType type) {
        JSONObject event = new JSONObject();
        try {
            event.put("key", key);
            event.put("type", type.name());
            event.put("timestamp", System.currentTimeMillis() / 1000);
            JSONObject segmentation = new JSONObject();
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                Object value = entry.getValue();
                segmentation.put(entry.getKey(), value instanceof String[] ? new JSONArray(value) : value);
            }
            event.put("segmentation", segmentation);
        } catch (Exception e) {
            // a property that JSON cannot hold is left out
        }
        return event;
    }

    private static boolean post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != 200) {
                return false;
            }
            InputStream in = connection.getInputStream();
            StringBuilder sb = new StringBuilder();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                sb.append(new String(buffer, 0, n, "UTF-8"));
            }
            in.close();
            return new JSONObject(sb.toString()).optInt("ok") == 1;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
