/*
 * Builds an alert dialog from a layout looked up by name and configured through chained setters.
 * The setters store values in fields. The first show creates the DialogWindow, which creates and
 * shows an AlertDialog and copies every stored value into the inflated views; later calls to show
 * just show that same AlertDialog again. Title, message and cancel settings are also pushed to the
 * live window once it exists, whereas button and key-listener settings are read only while the
 * window is being built.
 */
package com.garlaria.sdk.framework.view.material;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class MaterialDialog {
    private Context context;
    private CharSequence titleText, messageText;
    private String positiveText, negativeText;
    /**
     * Package-visible; attached to the buttons only when the window is built.
     */
    View.OnClickListener positiveListener, negativeListener;
    private View customView, contentView;
    /**
     * -1 means no background resource; positiveResId and negativeResId use -1 the same way, while
     * the title, message and content ids use 0.
     */
    private int backgroundResId = -1;
    private Drawable backgroundDrawable;
    private boolean canceledOnTouchOutside = true;
    private boolean cancelable = true;
    /**
     * Becomes true on the first show and decides whether show builds a new window or reuses
     * dialog.
     */
    private boolean shown = false;
    private AlertDialog dialog;
    private DialogWindow dialogWindow;
    private int positiveResId = -1;
    private int negativeResId = -1;
    private int contentResId;
    private int messageResId;
    private int titleResId;
    private Button positiveButton;
    private Button negativeButton;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnKeyListener keyListener;

    public MaterialDialog(Context context) {
        this.context = context;
    }

    /**
     * An inner class, so it can read the outer fields and fill in dialog, positiveButton and
     * negativeButton; all building happens in its constructor.
     */
    private class DialogWindow {
        private TextView titleView;
        private TextView messageView;
        private ViewGroup contentRoot;
        private LinearLayout buttonLayout;
        private Window window;

        private DialogWindow() {
            dialog = new AlertDialog.Builder(context).create();
            // The dialog is shown before its window is customised; clearing the two focus flags
            // lets editable views inside it take focus and open the soft keyboard.
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
            window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Inflated with a null parent, then set as the window's content.
            View dialogView = LayoutInflater.from(context).inflate(getResourceId(context, "garlaria_layout_material_dialog", "layout"), null);
            dialogView.setFocusable(true);
            dialogView.setFocusableInTouchMode(true);
            window.setBackgroundDrawableResource(getResourceId(context, "garlaria_material_bg_dialog_window", "drawable"));
            window.setContentView(dialogView);

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Width is half the screen in landscape and 85% otherwise, so a 1080 px wide portrait
            // screen gives 918 px; height wraps the content.
            window.setLayout((int) ((isLandscape(context) ? 0.5F : 0.85F) * displayMetrics.widthPixels),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            titleView = (TextView) window.findViewById(getResourceId(context, "title", "id"));
            messageView = (TextView) window.findViewById(getResourceId(context, "message", "id"));
            buttonLayout = (LinearLayout) window.findViewById(getResourceId(context, "buttonLayout", "id"));
            positiveButton = (Button) buttonLayout.findViewById(getResourceId(context, "btn_p", "id"));
            negativeButton = (Button) buttonLayout.findViewById(getResourceId(context, "btn_n", "id"));
            contentRoot = (ViewGroup) window.findViewById(getResourceId(context, "message_content_root", "id"));
            // When contentView is set, it replaces everything inside the layout's contentView
            // container.
            if (contentView != null) {
                LinearLayout contentLayout = (LinearLayout) window.findViewById(getResourceId(context, "contentView", "id"));
                contentLayout.removeAllViews();
                contentLayout.addView(contentView);
            }
            // The resource title is applied first and a text title then overrides it; with
            // neither, the title view is hidden.
            if (titleResId != 0) {
                setTitle(titleResId);
            }
            if (titleText != null) {
                setTitle(titleText);
            }
            if (titleText == null && titleResId == 0) {
                titleView.setVisibility(View.GONE);
            }

            if (messageResId != 0) {
                setMessage(messageResId);
            }
            if (messageText != null) {
                setMessage(messageText);
            }

            // Buttons follow the same order: a resource label first, then a non-empty text label
            // wins; a button with neither is hidden.
            if (positiveResId != -1) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveResId);
                positiveButton.setOnClickListener(positiveListener);
            }

            if (negativeResId != -1) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeResId);
                negativeButton.setOnClickListener(negativeListener);
            }

            if (!isNullOrEmpty(positiveText)) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(positiveListener);
            }

            if (!isNullOrEmpty(negativeText)) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(negativeListener);
            }
            if (isNullOrEmpty(positiveText) && positiveResId == -1) {
                positiveButton.setVisibility(View.GONE);
            }
            if (isNullOrEmpty(negativeText) && negativeResId == -1) {
                negativeButton.setVisibility(View.GONE);
            }
            // A background drawable, when present, is applied afterwards and overrides a
            // background resource.
            if (backgroundResId != -1) {
                LinearLayout background = (LinearLayout) window.findViewById(getResourceId(context, "material_background", "id"));
                background.setBackgroundResource(backgroundResId);
            }
            if (backgroundDrawable != null) {
                LinearLayout background = (LinearLayout) window.findViewById(getResourceId(context, "material_background", "id"));
                background.setBackground(backgroundDrawable);
            }
            // A custom view takes priority over an inflated content layout; only one of the two is
            // applied.
            if (customView != null) {
                setCustomView(customView);
            } else if (contentResId != 0) {
                setContentLayout(contentResId);
            }

            // Stored flags and listeners are applied last, after the dialog is already showing.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            if (dismissListener != null)
                dialog.setOnDismissListener(dismissListener);
            if (keyListener != null)
                dialog.setOnKeyListener(keyListener);
        }

        public void setTitle(int title) {
            titleView.setText(title);
        }

        /**
         * Unlike the resource overload, this one also makes the title visible again.
         */
        public void setTitle(CharSequence title) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        public void setMessage(int message) {
            if (messageView != null)
                messageView.setText(message);
        }

        public void setMessage(CharSequence message) {
            if (messageView != null)
                messageView.setText(message);
        }

        public void setCustomView(View view) {
            // Layout params are set first because fitListViewHeight reads and changes them.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (view instanceof ListView) {
                fitListViewHeight((ListView) view);
            }
            // Any views already in the container are replaced by the given one.
            LinearLayout mcv = (LinearLayout) window.findViewById(getResourceId(context, "message_content_view", "id"));
            if (mcv != null) {
                mcv.removeAllViews();
                mcv.addView(view);
            }
            // Gives focus to an AutoCompleteTextView among the container's children; the loop is
            // skipped when the container is missing.
            for (int i = 0; i < (mcv == null ? 0 : mcv.getChildCount()); i++) {
                if (mcv.getChildAt(i) instanceof AutoCompleteTextView) {
                    AutoCompleteTextView ac = (AutoCompleteTextView) mcv.getChildAt(i);
                    ac.setFocusable(true);
                    ac.requestFocus();
                    ac.setFocusableInTouchMode(true);
                }
            }
        }

        public void setContentLayout(int res) {
            // Replaces the content area's children with the layout inflated straight into it.
            contentRoot.removeAllViews();
            LayoutInflater.from(contentRoot.getContext()).inflate(res, contentRoot);
        }

        public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }

        public void setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
        }
    }

    /**
     * show must run before dismiss, since dialog is only created here on the first call.
     */
    public void show() {
        if (!shown) {
            dialogWindow = new DialogWindow();
        } else {
            dialog.show();
        }
        shown = true;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Stored for the first build and pushed to the live window if it already exists.
     */
    public MaterialDialog setTitle(CharSequence text) {
        titleText = text;
        if (dialogWindow != null)
            dialogWindow.setTitle(text);
        return this;
    }


    public MaterialDialog setMessage(CharSequence text) {
        messageText = text;
        if (dialogWindow != null)
            dialogWindow.setMessage(text);
        return this;
    }

    /**
     * Takes effect only at the first show; calling it afterwards does not update the button.
     */
    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialogWindow != null)
            dialogWindow.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
        return this;
    }

    public MaterialDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialogWindow != null)
            dialogWindow.setCancelable(cancelable);
        return this;
    }

    public MaterialDialog setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        this.keyListener = onKeyListener;
        return this;
    }


    /**
     * Treats null and the empty string alike, so neither counts as a button label.
     */
    private boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Sets the list height to the sum of the item heights, each measured unconstrained, plus the
     * dividers between them; 3 items of 40 px with a 2 px divider give 40*3 + 2*2 = 124 px.
     * Without an adapter the height is left unchanged.
     */
    private void fitListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            int count = adapter.getCount();
            for (int j = 0; j < count; j++) {
                View listItem = adapter.getView(j, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams lp = listView.getLayoutParams();
            lp.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
            listView.setLayoutParams(lp);
        }
    }

    /**
     * Looks a resource up by name and type in the context's package; getIdentifier returns 0 for
     * an unknown name.
     */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Only ORIENTATION_LANDSCAPE yields true; portrait and any other value, such as undefined,
     * yield false.
     */
    public static boolean isLandscape(Context context) {
        int ori = context.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            return false;
        }
        return false;
    }
}
