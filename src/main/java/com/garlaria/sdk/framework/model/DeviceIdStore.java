/*
 * Makes a device key from the MD5 of the IMEI, the MAC address and a fixed suffix, and caches it
 * in a file on external storage. getKeyId reads the cached value and computes and writes a new one
 * only when nothing readable is found. Every value, including the stored MAC and IMEI, is encoded
 * with CodeManager on write and decoded on read. The files sit in one dot-prefixed folder named
 * after the manufacturer. If storage is not mounted, reads return null and writes do nothing.
 */
package com.garlaria.sdk.framework.model;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.garlaria.sdk.framework.encrypt.CodeManager;
import com.garlaria.sdk.framework.utils.CommonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 设备信息管理类
 */
public class DeviceIdStore {
    private Context context;
    /**
     * Name of the dot-prefixed folder under the external storage root that holds every file
     * written here.
     */
    private final String keyDir = ".ffmmsys";
    /**
     * Key given to the common encoder and decoder for file contents.
     */
    private final String encodeKey = "OFXqy1Lluv2cJg3G";
    /**
     * Appended after the IMEI and MAC before hashing, so the ID also depends on it.
     */
    private final String devMd5Key = "pUeTY0NoOrPJzX6I";

    public DeviceIdStore(Context context) {
        this.context = context;
    }

    /**
     * With storage unmounted nothing is cached, so the ID is worked out again on each call from
     * the current IMEI and MAC.
     */
    public String getKeyId() {
        String localDevice = getLocalDevice();
        if (TextUtils.isEmpty(localDevice)) {
            localDevice = getDeviceID();
            setLocalDevice(localDevice);
        }
        return localDevice;
    }

    /**
     * 根据IMEI和MAC地址生成设备ID
     */
    public String getDeviceID() {
        // Java string concatenation turns a null IMEI or MAC into the text "null", and that text
        // goes into the hash.
        String imei = CommonUtil.getPhoneIMEI(context);
        String localMac = CommonUtil.getMacAddress(context);
        return CommonUtil.Md5(imei + localMac + devMd5Key);
    }

    public String getLocalDevice() {
        return getLocalData(getDeviceFileName());
    }

    public void setLocalDevice(String deviceId) {
        setLocalData(getDeviceFileName(), deviceId);
    }

    public String getLocalMac() {
        return getLocalData(getDeviceMacFileName());
    }

    public void setLocalMac(String mac) {
        setLocalData(getDeviceMacFileName(), mac);
    }

    public String getLocalImei() {
        return getLocalData(getDeviceImeiFileName());
    }

    public void setLocalImei(String imei) {
        setLocalData(getDeviceImeiFileName(), imei);
    }

    /**
     * File names come from the manufacturer, with "Device" used when it is empty. For example,
     * "abc" gives the files abc, abc_Mac and abc_Imei.
     */
    private String getDeviceFileName() {
        String manufacturer = CommonUtil.getManufacturer();
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = "Device";
        }
        return manufacturer;
    }

    private String getDeviceMacFileName() {
        return getDeviceFileName() + "_Mac";
    }

    private String getDeviceImeiFileName() {
        return getDeviceFileName() + "_Imei";
    }

    public String getLocalData(String fileName) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File file = getFile(fileName);
        String jsonData = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            int line = 1;
            // Lines are joined with no separator. If a read fails partway, the text read before
            // the error is kept.
            while ((tempString = reader.readLine()) != null) {
                jsonData += tempString;
                line++;
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e1) {
                }
            }
        }
        // A file that is empty or could not be read returns null instead of being decoded. This
        // includes a file that getFile has just created.
        if (jsonData.equals("")) {
            return null;
        }
        jsonData = CodeManager.decodeCommon(jsonData, encodeKey);
        return jsonData;
    }

    public void setLocalData(String fileName, String jsonData) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        try {
            File file = getFile(fileName);
            String filePath = file.getAbsolutePath();
            // Opened with append set to false, so each write replaces the old contents.
            FileWriter fw = new FileWriter(filePath, false);
            jsonData = CodeManager.encodeCommon(jsonData, encodeKey);
            fw.write(jsonData);
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an empty file if none exists. If the name is empty or creation fails, File("") is
     * returned, and the later read or write fails inside its own catch.
     */
    private File getFile(String fileName) {
        File file = null;
        if (!TextUtils.isEmpty(fileName)) {
            try {
                String filePath = getDeviceDir() + fileName;
                file = new File(filePath);
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
                file = new File("");
            }
        } else {
            file = new File("");
        }
        return file;
    }

    private String getSDPath() {
        // java.io.File drops a trailing separator, so the returned path ends without one.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator);
        try {
            if (!file.exists() || file.isDirectory()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    private String getDeviceDir() {
        File file = new File(getSDPath() + File.separator + keyDir);
        if (!file.exists()) {
            file.mkdir();
        }
        // Ends with a separator so getFile can append a name directly, e.g. root + "/.ffmmsys/" +
        // "abc".
        return getSDPath() + File.separator + keyDir + File.separator;
    }

}
