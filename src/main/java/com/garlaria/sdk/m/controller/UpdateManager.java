/*
 * Decides what to offer for a game update. checkUpdate derives a local file name from the download
 * URL and looks for that file in the external download directory. It then opens UpdateDialog2 to
 * download, or shows an install dialog for the finished file. File sizes stored in the private
 * update_pref preferences, keyed by the apk file name, tell a complete download from a different
 * or partial one. Installing hands the file to the system package installer through an ACTION_VIEW
 * intent.
 */
package com.garlaria.sdk.m.controller;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garlaria.sdk.framework.view.material.MaterialDialog;
import com.garlaria.sdk.m.views.UpdateDialog2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 游戏更新管理类
 */
public class UpdateManager {

	/**
	 * 保存数据
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void savePrefLong(Context context,String key,long value){
		// commit writes synchronously, so the size is stored before the call returns.
		context.getSharedPreferences("update_pref", Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}
	
	/**
	 * 获取数据
	 * @param context
	 * @param key
	 * @return
	 */
	public static long getPrefLong(Context context,String key){
		return context.getSharedPreferences("update_pref", Context.MODE_PRIVATE).getLong(key, 0L);
	}
	
	/**
	 * 检测更新
	 * @param context
	 */
	public static void checkUpdate(Context context,boolean isForce,String desc,String url){
		//安装包文件名
		final String apkName = getApkFileName(url);
		//安装包在用户手机 中的地址
		String apkUserPath = getDownloadDir(context)+apkName;
		File apkFile = new File(apkUserPath);
		
		//如果用户手机上还没有下载过安装包,弹出对话框提示用户下载
		if(!apkFile.exists()){	
			new UpdateDialog2(context,isForce,desc,url).show();
		}
		//用户已经下载过安装包了，只是，该安装包与服务器上的不一样，弹出对话框提示下载
		else{
			//如果用户手机上下载的安装包大小不一样，说明是一个新的安装包，弹出对话框是否重新下载。
			long local_file_size = getPrefLong(context, apkName);
			// With no stored size the read gives 0, so any existing file of nonzero length leads
			// to the download dialog instead of the install dialog.
			if(local_file_size != apkFile.length())
				//弹出对话框提示用户下载
				new UpdateDialog2(context,isForce,desc,url).show();
			else{
				//如果下载过了安装包，就弹出对话框提示安装游戏
				showInstallDialog(isForce, context,apkFile);
			}
		}
	}
	
	/**
	 * 取URL最后一段，去掉非单词字符后加上.apk作为文件名；最后一段为空时用固定名 update.apk
	 * @param url
	 * @return
	 */
	public static String getApkFileName(String url){
		String fileName = null;
		//如果地址为空就返回null
		if(url != null && !"".equals(url)){
			// With no slash, lastIndexOf gives -1, so the whole URL is used as the last segment.
			fileName  = url.substring(url.lastIndexOf("/") + 1);
			if (!TextUtils.isEmpty(fileName)) {
				// Every non-word character, dots included, is stripped: a last segment
				// game-1.2.apk becomes game12apk, and adding .apk gives game12apk.apk.
				fileName = fileName.replaceAll("[^\\w]", "") + ".apk";
				return fileName;
			}else {			
				return "update.apk";
			}
		}
		
		// Reached only for a null or empty URL, so the result is null.
		return fileName;
	}
	
	/**
	 * 获取保存下载安装包路径
	 * @param context
	 * @return
	 */
	public static String getDownloadDir(Context context){
		String dir = null;
		//判断SD卡是有效的
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) { 
			//将安装包保存在download目录里面
			dir = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download").getAbsolutePath()+File.separator;
			//设置文件保存目录
			File file = new File(dir);
			try{
				//如果目录不存在，生成一个
				if(!file.exists() || file.isDirectory()){
					file.mkdirs();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// Null when external storage is not mounted; otherwise the path ends with a separator, so
		// a file name can be appended directly.
		return dir;
	}
	
	/**
	 * 安装Apk文件
	 * @param ctx
	 * @param file
	 */
	public static void installApk(Context ctx,File file) {
		Intent intent = new Intent();
		// Needed because ctx may not be an Activity, and starting an activity from another kind of
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		ctx.startActivity(intent);
	}
	
	/**
	 * 提示用户安装apk的对话框
	 * @param context
	 * @param file
	 */
	public static void showInstallDialog(boolean isForce,final Context context,final File file){
		if(file != null){
			//如果文件后缀名是.apk才给用户执行提示安装操作
			if(file.getAbsolutePath().endsWith(".apk")){
				MaterialDialog dialog = new MaterialDialog(context);
				dialog.setTitle("更新提示").setMessage("更新包已经下载完成，请继续安装。").setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//在安装之前，取消下载通知
						NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.cancel(UpdateDialog2.notificationId);
						installApk(context,file);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In forced mode, cancel only shows a toast and the dialog stays open, so
						// the player cannot skip installing.
						if(isForce){
							showToast(context,"为了更好的游戏体验，当前版本需要更新后才能继续游戏.");
						}else{
							dialog.dismiss();
						}
					}
				});
				
				//如果需要强制更新
				if(isForce){
					// These two calls stop outside touches and the back key from dismissing a
					// forced dialog.
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
				}
				
				dialog.show();
			}else{
				showToast(context,"游戏安装包已破埙，请重新下载");
			}
		}else{
			showToast(context,"游戏安装包不存在");
		}
			
	}
	
	/**
	 * 显示提示信息
	 * @param context
	 * @param message
	 */
	public static void showToast(Context context,String message){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 该方法返回时间格式字符串:20141223150801
	 * @return
	 */
	public static String getTimestamp() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(new Date());
	}
}
