/*
 * Keeps a game SDK's saved login accounts, plus a separate guest account, as JSON lists stored in
 * files under a hidden folder at the external storage root. On reads, the file is fetched or
 * created by getAccountFile, all its lines are joined and passed to CodeManager.decodeCommon with
 * the folder name, and the JSON is parsed, with each password decoded again using a file-name tag.
 * Writes rebuild the JSON, encode it the same way and overwrite the whole file. Normal accounts go
 * to a file named from the configured game pid, while the guest account uses one fixed file name.
 */
package com.garlaria.sdk.framework.user;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.garlaria.sdk.framework.encrypt.CodeManager;
import com.garlaria.sdk.framework.model.config.ConfigConstant;
import com.garlaria.sdk.framework.model.config.ConfigManager;
import com.garlaria.sdk.framework.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账号管理
 * */
public class AccountManager {
    /**
     * Used only by the serializers and the guest parser to work out the password tag, so it must
     * resolve to the same pid as the contexts passed to the read methods.
     */
    private  Context mContext;
    /**
     * Also passed as the second argument to every whole-file encodeCommon and decodeCommon, so
     * changing it changes how existing files are processed.
     */
    private final String accountDir = ".com.garlaria.system";//账号目录
    /**
     * Used bare when no pid is configured; otherwise getAccountFileName adds a pid suffix.
     */
    private final String accountFile = "system.config";//账号文件名
    private final String accountVisitorFile = "visitor.config";//游客账号文件名

    public AccountManager(Context context) {
        mContext = context;
    }

    /**
     * 获取存放账号的目录
     * */
    private String getAccountDir(Context context) {
        // When storage is not mounted, getSDPath returns null, and the concatenation gives a path
        // beginning with the text null.
        File file = new File(getSDPath(context) + File.separator + accountDir);
        if(!file.exists()) {
            // mkdir creates only this last level; its parent is the storage root returned by
            // getSDPath.
            file.mkdir();
        }
        // The returned path ends with a separator and callers add another; java.io.File collapses
        // the doubled separator.
        return  getSDPath(context) + File.separator + accountDir  + File.separator;
    }

    /**
     * 获取SD卡根目录路径，未挂载时返回null
     * @return
     */
    public  String getSDPath(Context mContext){
        boolean exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (exist) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/");
            try {
                // For an existing directory, mkdirs does nothing, so this call only matters when
                // the root is missing.
                if (!file.exists() || file.isDirectory()) {
                    file.mkdirs();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // File drops the trailing slash added above, so the caller receives the root without a
            // separator.
            return file.getAbsolutePath();
        }
        return null;
    }


    /**
     * 获取账号存放文件名：system.config.pid
     * */
    private String getAccountFileName(Context context) {
        // An empty pid selects the plain system.config name, shared by every build without a pid.
        if(TextUtils.isEmpty(ConfigManager.getGamePid(context))){ return accountFile;}
        // A non-numeric pid throws NumberFormatException here, which is not caught in this method
        // or in getAccountsFromFile.
        int pid = Integer.parseInt(ConfigManager.getGamePid(context));
        String fileName = null;
        // Both listed platform pids map to one shared file, system.config.101; any other pid, for
        // example 205, gives system.config.205.
        if(pid == ConfigConstant.SDK_PID_FEIMIAO2 || pid == ConfigConstant.SDK_PID_FEIMIAO){//自营平台
            fileName = "system.config" + ".101";
            LogUtil.i("自营平台获取到的文件名:"+ fileName);
        }else {
            fileName = accountFile + "." + ConfigManager.getGamePid(context);
            LogUtil.i("获取到的文件名:"+ fileName);
        }

        return fileName;
    }
    /**
     * 从文件中读取账号信息
     * */
    public List<UserInfoBean> getAccountsFromFile(Context context) {
        // The file name is also passed as the password tag, which matches the tag userListToString
        // uses when writing.
        return getAccountsFromFileBase(getAccountFileName(context),context);
    }

    //从这接口获取用户信息，注意权限问题(最基本的获取，里面是什么就返回什么)
        //参数：文件名
        public List<UserInfoBean> getAccountsFromFileBase(String fileName,Context context) {
            // getAccountFile creates an empty file when none exists, so a first read usually ends
            // at the empty-content check below rather than here.
            File file = getAccountFile(context,fileName);
            if(!file.exists()) {
                return null;
            }
            String content = "";
            String decodeContent = "";
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String tempString = null;
                int line = 1;
                // 一次读入一行，直到读入null为文件结束
                while ((tempString = reader.readLine()) != null) {
                    // Lines are joined without separators, so any line breaks in the stored text
                    // are dropped before decoding.
                    content += tempString;
                    line++;
                }
                // The finally block closes the reader again; a second close on a closed
                // BufferedReader has no effect.
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // A missing or empty file gives null, and so does a read error that left nothing read.
            if(content == null || content.equals("")) return null;
            List<UserInfoBean> accountInfoLists = new ArrayList<>();

            try {
                // If decoding throws, the empty list created above is returned. If the JSON parse
                // fails, stringToUserList returns null instead.
                decodeContent = CodeManager.decodeCommon(content, accountDir);
                accountInfoLists = stringToUserList(decodeContent,fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return accountInfoLists;
        }

    /**
     * 向文件中插入新的账号信息
     * */
    public void addAccountToFile(Context context, UserInfoBean uinfo) {
        // A null result, meaning no file, empty content or a bad parse, is treated as having no
        // saved accounts.
        List<UserInfoBean> user_lists = getAccountsFromFile(context);
        if(user_lists == null) {
            user_lists = new ArrayList<>();
            user_lists.add(uinfo);
        }else {
            boolean isExist = false;
            for (int i = 0; i < user_lists.size(); i++) {
                if (user_lists.get(i).getUname().equals(uinfo.getUname())) {
                    isExist = true;
                    // An incoming empty password keeps the stored one, while vname, platform,
                    // adult and auth are always overwritten on a match.
                    if (!TextUtils.isEmpty(uinfo.getPwd())) {
                        user_lists.get(i).setPwd(uinfo.getPwd());
                    }
                    //添加渠道
                    user_lists.get(i).setVname(uinfo.getVname());
                    //添加平台
                    user_lists.get(i).setPlatform(uinfo.getPlatform());
                    //添加是否未成年
                    user_lists.get(i).setAdult(uinfo.isAdult());
                    //添加是否实名验证通过
                    user_lists.get(i).setAuth(uinfo.isAuth());
                }
            }
            // The loop does not stop at the first match, so every entry with this uname is
            // updated, and a new entry is appended only when none matched.
            if (!isExist) {
                user_lists.add(uinfo);
            }
        }
        try {
            File file = getAccountFile(context,getAccountFileName(context));
            if(file.exists()) {
                String str = userListToString(user_lists);
                // Passing false overwrites the whole file with the full merged list instead of
                // appending to it.
                try (FileWriter writer = new FileWriter(file.getAbsolutePath(), false)) {
                    writer.write(CodeManager.encodeCommon(str, accountDir));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从文件中删除指定的账号信息
     * */
    public void delAccountFromFile(Context context, String uname) {
        // With nothing readable there is nothing to remove, and the file is left untouched.
        List<UserInfoBean> user_lists = getAccountsFromFile(context);
        if(user_lists == null) {
            return;
        }
        List<UserInfoBean> new_lists = new ArrayList<>();
        // Every entry with the given uname is dropped; all other entries keep their original
        // order.
        for (UserInfoBean userinfo : user_lists) {
            if (!userinfo.getUname().equals(uname)) {
                new_lists.add(userinfo);
            }
        }
        try {
            File file = getAccountFile(context,getAccountFileName(context));
            if(file.exists()) {
                String str = userListToString(new_lists);
                try (FileWriter writer = new FileWriter(file.getAbsolutePath(), false)) {
                    writer.write(CodeManager.encodeCommon(str, accountDir));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把字符转换为用户账号信息类
     * */
    public List<UserInfoBean> stringToUserList(String UserInfo,String decodeTag) {
        // Logs only the length, so account contents never reach the log.
        LogUtil.i("---->UserInfo length:" + (UserInfo == null ? 0 : UserInfo.length()));
        try {
            JSONObject obj = new JSONObject(UserInfo);
            List<UserInfoBean> user_lists = new ArrayList<>();
            // A missing user array throws, and the catch returns null for the whole list.
            JSONArray array = obj.getJSONArray("user");
            for(int i = 0; i < array.length(); i++) {
                JSONObject user_data = array.getJSONObject(i);
                UserInfoBean user_info = new UserInfoBean();
                // uname and pwd are required through getString, while vname uses optString and
                // becomes an empty string when absent. One bad entry makes the whole result null.
                user_info.setUname(user_data.getString("uname"));
                user_info.setVname(user_data.optString("vname"));
                // decodeTag must equal the tag used on write, which is
                // getAccountFileName(mContext), for example system.config.101.
                user_info.setPwd(CodeManager.decodeCommon(user_data.getString("pwd"), decodeTag));
                user_lists.add(user_info);
            }
            return user_lists;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把用户账号信息类转换为字符串
     * */
    public String userListToString(List<UserInfoBean> user_lists) {
        try {
            // A null or empty list gives null rather than an empty JSON array.
            if(user_lists != null && user_lists.size() > 0) {
                JSONObject obj = new JSONObject();
                JSONArray array = new JSONArray();
                for(int i = 0; i < user_lists.size(); i++) {
                    JSONObject child = new JSONObject();
                    child.put("uname", user_lists.get(i).getUname());
                    child.put("vname", user_lists.get(i).getVname());
                    // The tag comes from mContext, not from a parameter, so reads decode correctly
                    // only when their context yields the same pid.
                    child.put("pwd", CodeManager.encodeCommon(user_lists.get(i).getPwd(), getAccountFileName(mContext)));
                    array.put(child);
                }
                obj.put("user", array);
                return obj.toString();
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 删除账号文件
     * */
    public void cleanAccountNormal(Context context) {
        // Only the file for the currently configured pid is removed; files for other pids remain.
        File file = getAccountFile(context,getAccountFileName(context));
        if(file.exists()) {
            file.delete();
        }
    }

    /**
     * 获取存放账号信息的文件，不存在则创建
     * */
    public File getAccountFile(Context context,String fileName) {
        // Creation failures are swallowed, so the returned File may not exist, and callers check
        // exists() before using it.
        File file = new File(getAccountDir(context) + File.separator + fileName);
        try {
            if(!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }


    /**
     * The context is ignored; guest data always uses the fixed file name.
     */
    private String getAccountVisitorFileName(Context context) {
        return accountVisitorFile;
    }

    /**
     * 获取存放游客账号信息的文件
     * */
    public File getAccountVisitorFile(Context context) {
        File file = new File(getAccountDir(context) + File.separator + getAccountVisitorFileName(context));
        try {
            if(!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }


    //从文件中读取游客账号信息
    public List<UserInfoBean> getAccountsFromVisitorFile(Context context) {
        // Mirrors getAccountsFromFileBase, but uses the guest file and the guest password tag.
        File file = getAccountVisitorFile(context);
        if(!file.exists()) {
            return null;
        }
        String content = "";
        String decodeContent = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            int line = 1;
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                content += tempString;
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
                    e1.printStackTrace();
                }
            }
        }
        if(content == null || content.equals("")) return null;
        List<UserInfoBean> accountInfoLists = new ArrayList<>();

        try {
            decodeContent = CodeManager.decodeCommon(content, accountDir);
            accountInfoLists = stringToVisitorUserList(decodeContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accountInfoLists;
    }

    //游客文件中没有账号时写入新的游客账号信息
    public void addVisitorAccountToFile(Context context, UserInfoBean uinfo) {
        // A stored guest account is never replaced. Writing happens only when the read returned
        // null. A non-null result, including the empty list returned after a decode failure, skips
        // the write and drops uinfo.
        List<UserInfoBean> user_lists = getAccountsFromVisitorFile(context);
        if(user_lists == null) {
            user_lists = new ArrayList<>();
            user_lists.add(uinfo);
            try {
                File file = getAccountVisitorFile(context);
                if(file.exists()) {
                    String str = userVisitorListToString(user_lists);
                    try (FileWriter writer = new FileWriter(file.getAbsolutePath(), false)) {
                        writer.write(CodeManager.encodeCommon(str, accountDir));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }
    }


    //删除游客账号文件
    public void delVisitorAccountFromFile(Context context, String uname) {
        // uname is ignored, and the whole guest file is deleted, exactly as cleanAccountVistor
        // does.
        File file = getAccountVisitorFile(context);
        if(file.exists()) {
            file.delete();
        }
    }


    //把字符转换为用户账号信息类
    public List<UserInfoBean> stringToVisitorUserList(String UserInfo) {
        LogUtil.i("---->UserInfo length:" + (UserInfo == null ? 0 : UserInfo.length()));
        try {
            JSONObject obj = new JSONObject(UserInfo);
            List<UserInfoBean> user_lists = new ArrayList<>();
            JSONArray array = obj.getJSONArray("user");
            for(int i = 0; i < array.length(); i++) {
                JSONObject user_data = array.getJSONObject(i);
                UserInfoBean user_info = new UserInfoBean();
                user_info.setUname(user_data.getString("uname"));
                // Unlike the normal-account parser, vname is required here, so a guest entry
                // without it makes the whole list null.
                user_info.setVname(user_data.getString("vname"));
                // The password tag is the fixed name visitor.config, the same tag
                // userVisitorListToString uses when encoding.
                user_info.setPwd(CodeManager.decodeCommon(user_data.getString("pwd"), getAccountVisitorFileName(mContext)));
                user_lists.add(user_info);
            }
            return user_lists;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //把用户账号信息类转换为字符串
    public String userVisitorListToString(List<UserInfoBean> user_lists) {
        try {
            // As in userListToString, a null or empty list gives null.
            if(user_lists != null && user_lists.size() > 0) {
                JSONObject obj = new JSONObject();
                JSONArray array = new JSONArray();
                for(int i = 0; i < user_lists.size(); i++) {
                    JSONObject child = new JSONObject();
                    child.put("uname", user_lists.get(i).getUname());
                    child.put("vname", user_lists.get(i).getVname());
                    child.put("pwd", CodeManager.encodeCommon(user_lists.get(i).getPwd(), getAccountVisitorFileName(mContext)));
                    array.put(child);
                }
                obj.put("user", array);
                return obj.toString();
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //删除游客账号文件
    public void cleanAccountVistor(Context context) {
        File file = getAccountVisitorFile(context);
        if(file.exists()) {
            file.delete();
        }
    }



    //清除账号存放的缓存文件
    public void cleanAccountInfoCache(Context context) {
        // Removes the current pid's account file and the guest file; account files for other pids
        // are kept.
        cleanAccountNormal(context);
        cleanAccountVistor(context);
    }

}
