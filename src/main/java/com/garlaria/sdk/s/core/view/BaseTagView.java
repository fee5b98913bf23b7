/*
 * Abstract base for an Activity-bound view component identified by a string tag. The constructor
 * creates the root view through the overridable getParent, sizes it to match its parent and stores
 * it, then calls the onCreate hook, so subclasses build their UI inside that hook. Helpers cover
 * click debouncing, resource lookup by name, toasts posted to the UI thread and asynchronous image
 * loading into an ImageView.
 */
package com.garlaria.sdk.s.core.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garlaria.open.main.OpenImageUtils;
import com.garlaria.sdk.framework.utils.CommonUtil;

public abstract class BaseTagView {

	/**
	 * A single Handler shared by every instance, bound to the Looper of the thread that first
	 * initializes the class.
	 */
	protected static final Handler mHandler = new Handler();

	protected long clickTime = 0;
	protected View mParent;
	private Activity mActivity;
	private LayoutInflater mInflater;
	private int mTagColor = 0;

	private String mTag;

	public BaseTagView(Activity mActivity, String mTag) {
		this.mActivity = mActivity;
		this.mTag = mTag;
		mInflater = LayoutInflater.from(mActivity);

		// getParent runs inside this constructor, before subclass field initializers, so an
		// override can rely only on getActivity and inflate (mInflater is already set).
		View v = getParent();

		if (v == null) {
			throw new NullPointerException("父View不能为空");
		}

		v.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		this.mParent = v;
		// onCreate runs after mParent is assigned, so findViewById and getContentView already work
		// inside it.
		onCreate();
	}

	protected void onCreate() {

	}

	public void onResume() {

	}

	protected void onDestroy() {

	}

	/**
	 * 子类可重写此方法并返回一个View作为弹窗的实现窗口
	 * @return 返回一个Parent Layout
	 */
	protected View getParent() {
		return new RelativeLayout(getActivity());
	}

	public final View getContentView() {
		return mParent;
	}

	public View findViewById(int id) {
		return mParent.findViewById(id);
	}

	public View inflate(int resId) {
		// With a null root, the layout_* attributes of the inflated XML root are ignored; callers
		// set layout params themselves.
		return mInflater.inflate(resId, null);
	}

	public Activity getActivity() {
		return mActivity;
	}

	public String getTag() {
		return this.mTag;
	}

	public void setTag(String tag) {
		this.mTag = tag;
	}

	public int getTagColor() {
		return mTagColor;
	}

	public void setTagColor(int color) {
		this.mTagColor = color;
	}

	/**
	 * Returns true when called within 500 ms of the previous call. Every call resets clickTime, so
	 * calls at t=1000, 1300 and 2000 ms give false, true, false. Steady taps 400 ms apart keep
	 * returning true. It is synchronized so concurrent callers share one consistent clickTime.
	 */
	protected synchronized boolean isQuickClick() {
		long currentClickTime = System.currentTimeMillis();
		if (currentClickTime - clickTime < 500) {
			clickTime = currentClickTime;
			return true;
		}
		clickTime = currentClickTime;
		return false;
	}

	public int getResourcesID(String name, String type) {
		// getIdentifier returns 0 for an unknown name, and the catch path also leaves 0, so
		// callers must treat 0 as "not found".
		int resourcesId = 0;
		try {
			resourcesId = getActivity().getResources().getIdentifier(name,
					type, getActivity().getPackageName());

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("资源未找到：" + "name=" + name + "_type=" + type);
		}
		return resourcesId;
	}

	/**
	 * 在主线程中显示Toast，这样不用担心在子线程中调用报错
	 */
	public void showToast(final String words) {
		// A null Activity silently skips the toast; runOnUiThread runs immediately on the UI
		// thread and posts otherwise.
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mActivity, words, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 在主线程中显示Toast，这样不用担心在子线程中调用报错,文字通过传入资源名称方式获取
	 */
	public void showToastWithRes(final String resourceName) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mActivity,
							CommonUtil.getStringByName(resourceName, mActivity),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	/**
	 * 异步加载登录图标
	 */
	public void requestLoginLogoBitmap(final ImageView view,final String downloadUrl){
		// An empty URL does nothing. A failed load or a null bitmap leaves the ImageView's current
		// image in place.
		if (!TextUtils.isEmpty(downloadUrl)) {

			OpenImageUtils imgUtils = new OpenImageUtils(
					mActivity);
			imgUtils.loadBitmap(downloadUrl,
					new OpenImageUtils.OpenImageCallback() {
						@Override
						public void onFail(String imgUrl) {

						}

						@Override
						public void onSuccess(Bitmap bm,
								String imgUrl) {
							if (bm != null) {
								view.setImageBitmap(bm);
							}
						}
					});
		}
	}
}
