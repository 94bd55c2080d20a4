/*
 * Gathers device facts and yields a stable device id. getDeviceId first reads an id saved in a
 * .DEVICE file, which getDeviceFile places on external storage when storage permissions are
 * granted and media is mounted, or else under the app's private files directory. If nothing is
 * saved, it joins the IMEI, the MAC string and the Android ID, uses a random UUID if that adds
 * nothing, hashes the result with hashString, and writes the hash back so later calls return it.
 */
package app.util2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.appsflyer.AppsFlyerLib;
import com.galvadex.audiofun.AudioBookApp;
import com.galvadex.audiofun.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.UUID;

public class DeviceUtils {
    /**
     * Relative path under the chosen storage root; it starts with the app name string, so the
     * application instance must exist before this class loads.
     */
    public static final String deviceDirPath = AudioBookApp.instance.getString(R.string.app_name) + "tea/devices";

    /**
     * Does nothing itself: calling it loads the class, so its static fields are set up.
     */
    public static void ensureLoaded() {
    }

    /**
     * Returns the MD5 digest of s, taken over its default-charset bytes, as 32 hex digits in the
     * chosen case; any failure returns an empty string.
     */
    public static String hashString(String s, boolean upperCase) {
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            byte[] messageDigest = algorithm.digest(s.getBytes());
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                int k = messageDigest[i];
                // Bytes are signed; adding 256 maps -1..-128 to 255..128, e.g. byte -3 becomes
                // 253, written fd.
                if (k < 0) {
                    k = messageDigest[i] + 256;
                }
                // Pads values below 16 so every byte takes two characters, e.g. 10 becomes 0a.
                if (k < 16) hexString.append("0");
                hexString.append(Integer.toHexString(k));
            }
            return upperCase
                    ? hexString.toString().toUpperCase()
                    : hexString.toString().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Uses the shared location only when both storage permissions are granted and external storage
     * is mounted; otherwise it uses the private files directory, which needs no permission. Either
     * way the directory is created if absent, but the file itself is not.
     */
    public static File getDeviceFile(Context context) {
        File file;
        boolean granted1 = PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
        boolean granted2 = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
        boolean granted = granted1 && granted2;
        if (granted && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(Environment.getExternalStorageDirectory(), deviceDirPath);
            if (!dir.exists()) dir.mkdirs();
            file = new File(dir, ".DEVICE");
        } else {
            File dir = new File(context.getFilesDir(), deviceDirPath);
            if (!dir.exists()) dir.mkdirs();
            file = new File(dir, ".DEVICE");
        }
        return file;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Tries one interface lookup, then wlan0; returns an empty string when neither is found or a
     * SocketException occurs.
     */
    public static String getMacAddress() {
        StringBuffer strBuf = new StringBuffer();
        try {
            NetworkInterface nic = NetworkInterface.getByName("");
            if (nic == null) {
                nic = NetworkInterface.getByName("wlan0");
            }

            if (nic == null) {
                return "";
            }

            byte macBytes[] = nic.getHardwareAddress();
            for (byte b : macBytes) {
                strBuf.append(String.format("", b));
            }
            if (strBuf.length() > 0) {
                strBuf.deleteCharAt(strBuf.length() - 1);
            }

            return strBuf.toString();
        } catch (SocketException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getModel() {
        String model = Build.MODEL;
        // Names of 12 characters or fewer are returned unchanged.
        if (model.length() > 12) {
            String[] ss = model.split("");
            if (ss.length > 2)
                return ss[ss.length - 1];
        }
        return model;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * True only when a context is given and the active network reports itself available; no active
     * network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }

        return false;
    }

    public static String getDeviceId(Context context) {
        StringBuilder strBuilder = new StringBuilder();
        String deviceId = null;

        String dis = null;
        // Reads the whole file char by char; a missing file, such as on first run, raises an
        // IOException that is only logged, leaving dis null.
        try {
            File userIdFile = getDeviceFile(context);
            FileInputStream inputStream = new FileInputStream(userIdFile);
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(reader);
            int ch;
            while ((ch = bufferedReader.read()) > -1) {
                strBuilder.append((char) ch);
            }
            bufferedReader.close();
            dis = strBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A fresh builder, so the file contents cannot leak into the fingerprint.
        strBuilder = new StringBuilder();
        // Any non-empty saved content is returned as is, without hashing again.
        if (dis != null && !"".equals(dis)) {
            deviceId = dis;
        } else {
            // Logs a NewDevice analytics event each time no saved id could be read and one must be
            // generated.
            AppsFlyerLib.getInstance().logEvent(AudioBookApp.instance.getApplicationContext(), "NewDevice", new HashMap<String, Object>(1));

            //IMEI
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = null;
                if (tm != null) {
                    // Without phone-state permission the IMEI part is empty; a null
                    // TelephonyManager leaves imei null, and appending a null String adds the text
                    // null.
                    imei = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                            ? tm.getDeviceId()
                            : "";
                }
                strBuilder.append(imei);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // MAC
            try {
                // Colons are removed so only the address characters enter the hash.
                strBuilder.append(getMacAddress().replace(":", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }

            //ANDROID_ID
            strBuilder.append(getAndroidId());
            // A dash-free random UUID is used only when nothing at all was appended; such an id
            // stays stable only because it is saved below.
            if (strBuilder.length() <= 0) {
                strBuilder.append(UUID.randomUUID().toString().replace("-", ""));
            }

            // Whatever the combined input, the id is 32 lowercase hex characters.
            deviceId = hashString(strBuilder.toString(), false);

            // The builder cannot be empty here, so a write is always attempted; if it fails the id
            // is still returned, and the next call generates one again.
            if (strBuilder.length() > 0) {
                try {
                    File userIdFile = getDeviceFile(context);
                    FileOutputStream outputStream = new FileOutputStream(userIdFile);
                    OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
                    writer.write(deviceId);
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return deviceId;
    }

    /**
     * Reads the system ANDROID_ID setting through the application's content resolver, not through
     * a passed context.
     */
    public static String getAndroidId() {
        return android.provider.Settings.Secure.getString(AudioBookApp.getInstance().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    public static String getSerialNumber() {
        // Never returns: throw null raises a NullPointerException on every call.
        throw null;
    }

    public static String getFakeAndroidId() {
        return "fake_android_id";
    }

    public static String getPlaceholderId() {
        return "";
    }
}
