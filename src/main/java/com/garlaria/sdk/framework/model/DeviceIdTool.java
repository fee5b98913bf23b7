/*
 * Works out a device identifier by hashing the IMEI, the MAC and a constant suffix with MD5, and
 * keeps it in an encoded file on external storage. getKeyId prefers the stored copy and writes a
 * fresh hash only when the read gives nothing. The MAC and IMEI can be stored the same way in
 * their own files. Each file is named from the manufacturer and placed in one hidden folder.
 * Writes are encoded and reads decoded with a fixed key, and with storage not mounted, reads give
 * null and writes are skipped.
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

public class DeviceIdTool {

    /**
     * Used only for reading the IMEI and MAC through CommonUtil.
     */
    private Context mContext;
    /**
     * Folder under the storage root for all files written here; its leading dot makes it a hidden
     * name.
     */
    private final String keyDir = ".ffmmsys";
    /**
     * Key used with CodeManager.encodeCommon and decodeCommon on file contents.
     */
    private final String encodeKey = "OFXqy1Lluv2cJg3G";
    /**
     * Added to the end of the IMEI and MAC text before it is hashed.
     */
    private final String devMd5Key = "pUeTY0NoOrPJzX6I";

    public DeviceIdTool(Context context) {
        this.mContext = context;
    }

    /**
     * If storage is not mounted, the write is skipped and every call hashes the current IMEI and
     * MAC again.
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
        // Concatenation in Java turns a null value into "null", and that text is what gets hashed.
        String imei = CommonUtil.getPhoneIMEI(mContext);
        String localMac = CommonUtil.getMacAddress(mContext);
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
     * Uses the manufacturer as the base file name, or "Device" when it is empty. For example,
     * "abc" leads to abc, abc_Mac and abc_Imei.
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
            // Joins lines without newlines. A failure partway keeps what was read before it.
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
        // Nothing read, such as from a file getFile just created, gives null instead of decoding
        // an empty string.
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
            // append is false, so the new encoded value overwrites the file.
            FileWriter fw = new FileWriter(filePath, false);
            jsonData = CodeManager.encodeCommon(jsonData, encodeKey);
            fw.write(jsonData);
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes an empty file when it is missing. On failure, or with an empty name, it returns
     * File(""), and the reader or writer that uses it then fails inside its catch.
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
        // The trailing separator added here is removed when File normalizes the path, so the
        // result has none.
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

    /**
     * mkdir creates only this one folder, whose parent is the storage root. The returned path ends
     * with a separator so a file name can be appended.
     */
    private String getDeviceDir() {
        File file = new File(getSDPath() + File.separator + keyDir);
        if (!file.exists()) {
            file.mkdir();
        }
        return getSDPath() + File.separator + keyDir + File.separator;
    }

}
