/*
 * Asks the user to type a top-up amount and returns it as text through MoneyCallback. Confirm with
 * an empty field, or with an amount above 100000, shows a toast and leaves the dialog open.
 * Otherwise confirm calls onConfirm and then closes. Cancel calls onCancel and then closes.
 * setMoneyCallback supplies the listener that both buttons check before reporting.
 */
package com.garlaria.sdk.m.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garlaria.sdk.framework.utils.CommonUtil;

import java.math.BigInteger;

/**
 * 手动输入充值金额的对话框
 * 
 */
public class MoneySelectDialog extends Dialog {
	private Context context;
	private Button confirm;
	private Button cancel;
	private EditText money;
	private MoneyCallback callback;

	public MoneySelectDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resource ids come from getIdByName, so the theme, layout and views must exist under
		// these names in the app's package.
		getContext().setTheme(getIdByName(context, "garlaria_dialog_theme_main", "style"));
		setContentView(getIdByName(context, "garlaria_dialog_money", "layout"));
		money = (EditText) findViewById(getIdByName(context, "money", "id"));
		cancel = (Button) findViewById(getIdByName(context, "cancel", "id"));
		confirm = (Button) findViewById(getIdByName(context, "confirm", "id"));

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onCancel();
				}
				dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String moneyText = money.getText().toString();
				if(TextUtils.isEmpty(moneyText)){
					String tips = CommonUtil.getStringByName("garlaria_tips_pay_input_money",context);
					Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
				}else{
					// BigInteger compares long digit strings without int overflow. For example,
					// "100000" passes and "100001" shows the limit tip.
					if(new BigInteger(moneyText).compareTo(BigInteger.valueOf(100000))<=0){
						if (callback != null) {
							// The amount is passed on as the typed string, not as the parsed
							// number.
							callback.onConfirm(moneyText);
							dismiss();
						}
					}else{
						String tips = CommonUtil.getStringByName("garlaria_tips_pay_money_limit",context);
						Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
					}
					
				}
			}
		});
		// Outside taps and back are ignored, so only the two buttons close the dialog.
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
	}
	
	public void setMoneyCallback(MoneyCallback callback) {
		this.callback = callback;
	}
	
	public int getIdByName(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists in the package.
		return context.getResources().getIdentifier(name, type, context.getPackageName());

	}

	public interface MoneyCallback {
		void onConfirm(String money);

		void onCancel();
	}
}
