package com.youzan.mobile.device;

import com.dornevik.wxd.common.network.HostRedirect;
import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.growingio.android.sdk.agent.VdsAgent;

import com.youzan.mobile.device.listener.AccelerometerListener;
import com.youzan.mobile.device.listener.GyroscopeListener;
import com.youzan.mobile.device.model.DeviceInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceReporter {

    private static Context context;
    private static boolean initialized = false;
    private static int retryLimit = 3;
    private static int retryDelayMillis = 3000;

    private static Double latitude;
    private static Double longitude;

    private static DeviceInfo deviceInfo;

    private static SensorManager sensorManager;
    private static SensorEventListener gyroscopeListener;
    private static SensorEventListener accelerometerListener;

    public static void init(Context context) {
        initWithLocationKey(context, null);
    }

    public static void initWithLocationKey(Context context, String locationApiKey) {
        if (!initialized) {
            initialized = true;
            DeviceReporter.context = context.getApplicationContext();

            // 设置定位sdk高德apikey
            if (locationApiKey != null) {
                AMapLocationClient.setApiKey(locationApiKey);
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // wait for permissions on sdk > 22 with retry times
                    waitForPermissions();

                    // collect deviceInfo
                    deviceInfo = new DeviceInfo(
                        getAppVersion(),
                        getOsName(),
                        getOsVersion(),
                        getScreenWidth(),
                        getScreenHeight(),
                        getModel(),
                        getDevice(),
                        getAndroidId(),
                        getImei(),
                        getManufacturer(),
                        getNetworkType(),
                        getIpAddress(),
                        getRdfp(),
                        getDfp()
                    );

                    // compare deviceInfo hash
                    SharedPreferences prefs = DeviceReporter.context.getSharedPreferences("com.youzan.mobile.deviceInfoPrefs", Context.MODE_PRIVATE);
                    String hash = prefs.getString("hash", null);
                    String dfp = prefs.getString("dfp", null);
                    String rdfp = prefs.getString("rdfp", null);
                    String newHash = DeviceInfoUtils.md5(deviceInfo.toJson().toString());
                    if (!TextUtils.equals(hash, newHash)) {
                        // hash not matched, request deviceInfo
                        String deviceInfoEncrypted = encrypt(deviceInfo.toJson().toString());
                        long currentTimeMillis = System.currentTimeMillis();
                        String deviceInfoDigest = insertZeroPadding(deviceInfoEncrypted, digitSum(currentTimeMillis));

                        JSONObject deviceInfoJson = new JSONObject();
                        try {
                            deviceInfoJson.put("device", deviceInfoDigest);
                            if (dfp != null) {
                                deviceInfoJson.put("dfp", dfp);
                            }
                            if (rdfp != null) {
                                deviceInfoJson.put("rdfp", rdfp);
                            }
                            deviceInfoJson.put("date", currentTimeMillis);
                            deviceInfoJson.put("type", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HttpResult result = new HttpResult();
                        int retryLimit = 2;
                        int current = 0;
                        while (current < retryLimit && !result.isSuccess()) {
                            current++;

                            List<Pair<String, String>> headers = new ArrayList<>();
                            headers.add(new Pair<>("Date", String.valueOf(currentTimeMillis)));
                            headers.add(new Pair<>("Device-Length", String.valueOf(deviceInfoEncrypted.length())));
                            headers.add(new Pair<>("Content-Type", " application/json"));
                            result = postJson("https://fp.fingerprint.example/dfp", "POST", headers, deviceInfoJson);
                        }
                        if (result.contentType != null && result.contentType.contains("json")) {
                            saveDeviceInfo(newHash, result.body);
                        }
                    }
                    requestLocation();
                }

                @SuppressLint("NewApi")
                private void waitForPermissions() {
                    // wait for permissions on sdk > 22 with retry times
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolean permissionGranted = hasPermissions();
                        int current = 0;
                        while (!permissionGranted && current < retryLimit) {
                            // sleep
                            try {
                                Thread.sleep(retryDelayMillis);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            permissionGranted = hasPermissions();
                            current++;
                        }
                    }
                }
            }).start();
        }
    }

    private static void initSensorManager() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static void registerGyroscopeListener(final GyroscopeListener listener) {
        // gyroscope
        initSensorManager();
        unregisterGyroscopeListener();
        Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        gyroscopeListener = new SensorEventListener() {
            private float xDegrees = 0f;
            private float yDegrees = 0f;
            private float zDegrees = 0f;
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                long timestamp = sensorEvent.timestamp;
                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];
                if (x != xDegrees || y != yDegrees || z != zDegrees) {
                    listener.onGyroscopeChanged(x, y, z, timestamp);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                // nothing here
            }
        };
        sensorManager.registerListener(gyroscopeListener, gyroscope, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public static void unregisterGyroscopeListener() {
        sensorManager.unregisterListener(gyroscopeListener);
    }

    public static void registerAccelerometerListener(final AccelerometerListener listener) {
        // accelerometer
        initSensorManager();
        unregisterAccelerometerListener();
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        accelerometerListener = new SensorEventListener() {
            private float xAccel = 0f;
            private float yAccel = 0f;
            private float zAccel = 0f;
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                long timestamp = sensorEvent.timestamp;
                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];
                if (x != xAccel || y != yAccel || z != zAccel) {
                    listener.onAccelerometerChanged(x, y, z, timestamp);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                // nothing here
            }
        };
        sensorManager.registerListener(accelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public static void unregisterAccelerometerListener() {
        sensorManager.unregisterListener(accelerometerListener);
    }

    private static void requestLocation() {
        AMapLocationClient locationClient = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                VdsAgent.onLocationChanged(this, aMapLocation);
                // offset the coordinates before storing them
                double[] lnglat = toGcj02(aMapLocation.getLongitude(), aMapLocation.getLatitude());
                longitude = lnglat[0] == 0 ? null : lnglat[0];
                latitude = lnglat[1] == 0 ? null : lnglat[1];
                deviceInfo.setLongitude(longitude == null ? null : longitude  + "");
                deviceInfo.setLatitude(latitude == null ? null : latitude  + "");
            }
        });
        locationClient.startLocation();
    }

    private static double[] toGcj02(double longitude, double latitude) {
        double[] gcj = new double[2];
        if (0 == latitude && 0 == longitude) {
            gcj[0] = 0;
            gcj[1] = 0;
        } else {
            double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
            double x = longitude;
            double y = latitude;
            double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
            double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
            gcj[0] = z * Math.cos(theta) + 0.0065;
            gcj[1] = z * Math.sin(theta) + 0.006;
        }
        return gcj;
    }

    @SuppressLint("NewApi")
    private static boolean hasPermissions() {
        return context.checkSelfPermission(permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static HttpResult postJson(String httpUrl, String method, List<Pair<String, String>> headers, JSONObject postData) {
        HttpResult result = new HttpResult();
        URL url = null;
        HttpURLConnection urlConnection = null;
        OutputStream out = null;
        BufferedReader reader = null;

        try {
            // The wxd.server setting may point the host at a plain http server.
            url = new URL(HostRedirect.rewrite(httpUrl));
            urlConnection = (HttpURLConnection) url.openConnection();
            if (null != urlConnection) {
                if (urlConnection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) urlConnection).setSSLSocketFactory(createSocketFactory());
                }

                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod(method);
                for(Pair<String, String> header : headers) {
                    urlConnection.setRequestProperty(header.first, header.second);
                }
                out = urlConnection.getOutputStream();
                out.write(postData.toString().getBytes("UTF-8"));
                out.flush();
                result.statusCode = urlConnection.getResponseCode();
                result.statusMessage = urlConnection.getResponseMessage();
                result.contentType = urlConnection.getContentType();
                reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                StringBuffer stringBuffer = new StringBuffer();
                String oneLine = "";
                while (null != (oneLine = reader.readLine())) {
                    stringBuffer.append(oneLine);
                }
                result.body = stringBuffer.toString();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    private static void saveDeviceInfo(String hash, String json) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("com.youzan.mobile.deviceInfoPrefs", Context.MODE_PRIVATE);
            JSONObject result = new JSONObject(json);
            JSONObject data = (JSONObject) result.get("data");
            prefs.edit()
                    .putString("dfp", data.getString("dfp"))
                    .putString("rdfp", data.getString("rdfp"))
                    .putString("hash", hash)
                    .apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static class HttpResult {
        public int statusCode;
        public String statusMessage;
        public String contentType;
        public String body;

        public boolean isSuccess() {
            return statusCode >= 200 && statusCode < 300;
        }
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    /**
     * AES加密
     */
    private static String encrypt(String f) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/ISO10126Padding");
            String k = "PLACEHOLDER_KEY_";
            SecretKeySpec key = new SecretKeySpec(k.getBytes(Charset.forName("UTF-8")), "AES");
            String ivs = "PLACEHOLDER_IV__";
            IvParameterSpec iv = new IvParameterSpec(ivs.getBytes(Charset.forName("UTF-8")));
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] pd = cipher.doFinal(f.getBytes(Charset.forName("UTF-8")));
            return new String(Base64.encode(pd, Base64.DEFAULT));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String insertZeroPadding(String f, int p) {
        int i = p;
        while (i < f.length()) {
            String newField = f.substring(0, i) + "0" + f.substring(i);
            f = newField;
            i += p + 1;
        }
        f += "0"; // 补充字符串最后要产生一个0
        return f;
    }

    private static int digitSum(long t) {
        String s = String.valueOf(t);
        int digitSum = 0;
        for (int i = 0; i < s.length(); i++) {
            digitSum += (s.charAt(i) - '0');
        }
        return digitSum;
    }

    public static String getAppVersion() {
        return DeviceInfoUtils.getAppVersion(DeviceReporter.context);
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getScreenWidth() {
        return DeviceInfoUtils.getScreenWidth(context);
    }

    public static String getScreenHeight() {
        return DeviceInfoUtils.getScreenHeight(DeviceReporter.context);
    }

    public static String getNetworkType() {
        return DeviceInfoUtils.getNetworkType(DeviceReporter.context);
    }

    public static String getIpAddress() {
        return DeviceInfoUtils.getIpAddress(true);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M && context.checkSelfPermission(permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? null : manager.getDeviceId();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static Double getLatitude() {
        return latitude;
    }

    public static Double getLongitude() {
        return longitude;
    }

    public static String getDfp() {
        SharedPreferences prefs = context.getSharedPreferences("com.youzan.mobile.deviceInfoPrefs", Context.MODE_PRIVATE);
        return prefs.getString("dfp", null);
    }

    public static String getRdfp() {
        SharedPreferences prefs = context.getSharedPreferences("com.youzan.mobile.deviceInfoPrefs", Context.MODE_PRIVATE);
        return prefs.getString("rdfp", null);
    }

    private static SSLSocketFactory createSocketFactory() {
        SSLSocketFactory sslFactory = null;
        try {
            // default trust managers validate the server certificate chain
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            sslFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslFactory;
    }
}
