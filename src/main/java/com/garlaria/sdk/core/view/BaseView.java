/*
 * Abstract base for screens built in code around an Activity. The constructor asks createRootView
 * for the root, which is a RelativeLayout by default, sizes it to fill its parent, and stores it.
 * It then calls initViews, so subclasses override these two hooks to build their content. The
 * remaining helpers find views under the root, inflate layouts, look up resource ids by name, show
 * toasts on the UI thread, load images from a URL and detect clicks that come too fast.
 */
package com.garlaria.sdk.core.view;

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

public abstract class BaseView {
    /**
     * The no-argument Handler binds to the looper of the thread that first initializes this class,
     * and is shared by every instance.
     */
    protected static final Handler uiHandler = new Handler();

    private Activity activity;
    private String tag;
    private LayoutInflater inflater;
    protected View rootView;
    protected long lastClickTime=0;
    private int pendingCount = 0;

    public BaseView(Activity activity,String tag) {
        this.activity = activity;
        this.tag = tag;
        this.inflater = LayoutInflater.from(activity);
        // Both hooks run inside the constructor, before any subclass field initializers, so
        // overrides must not rely on subclass fields. initViews runs after rootView is set, so
        // findView already works there.
        View view = createRootView();
        if (view == null){
            throw new NullPointerException("父View不能为空");
        }
        // The root fills its parent both ways.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.rootView = view;
        initViews();
    }

    protected void initViews() {

    }

    protected View createRootView() {
        return new RelativeLayout(getActivity());
    }

    public final View getRootView() {
        return rootView;
    }

    public View findView(int id){
        return rootView.findViewById(id);
    }

    public View inflateLayout(int layoutId){
        // With a null parent, the layout's own root layout params are not applied until the view
        // is added to a parent.
        return inflater.inflate(layoutId, null);
    }

    public Activity getActivity(){
        return activity;
    }

    /**
     * 连续点击判断
     * @return true 为连续点击
     */
    protected synchronized boolean isDoubleClick(){
        long timeC = System.currentTimeMillis();
        // The time is recorded on every call. Taps at 1000 and 1400 ms report true for the second
        // tap, since 400 < 500. A steady stream of taps 400 ms apart keeps reporting true. The
        // first call compares against 0, so it reports false.
        if(timeC-lastClickTime < 500){
            lastClickTime = timeC;
            return true;
        }
        lastClickTime = timeC;
        return false;
    }


    public void onPause() {

    }

    /**
     * 按名称和类型查找资源id
     * @param name
     * @param type
     * @return 资源id，未找到时为0
     */
    public int getResourceId(String name, String type) {
        // getIdentifier returns 0 for an unknown name, and the catch path also leaves 0, so
        // callers test for 0.
        int resCode = 0;
        try {
            resCode = getActivity().getResources().getIdentifier(name, type, getActivity().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("资源未找到：name=" + name + "_type=" + type);
        }
        return resCode;
    }

    /**
     * 显示提示
     * @param message
     */
    public void showToast(final String message){
        // With no activity, the message is dropped silently. Posting through runOnUiThread lets
        // callers use this from any thread.
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 加载且显示图片
     * @param imageView ImageView
     * @param imgUrl 图片地址
     */
    public void loadImage(final ImageView imageView, String imgUrl){
        // A null or empty URL does nothing, and the view keeps its current image. Failures are
        // ignored, and a null bitmap is skipped.
        if(!TextUtils.isEmpty(imgUrl)) {
            OpenImageUtils imgUtils = new OpenImageUtils(activity);
            imgUtils.loadBitmap(imgUrl, new OpenImageUtils.OpenImageCallback() {
                @Override
                public void onFail(String msg) {

                }

                @Override
                public void onSuccess(Bitmap bitmap, String path) {
                  if(bitmap != null) {
                      imageView.setImageBitmap(bitmap);
                  }
                }
            });
        }
    }

}
