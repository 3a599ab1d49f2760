/*
 * Shows a phone-card recharge for confirmation, using the card type, amount, card number and
 * password passed as extras, and displays the credited amount as the amount times FEE. Confirming
 * sends a RechargeRequest2 whose outcome comes back on mHandler. On success, a dialog's button
 * broadcasts a close action for recharge screens and finishes this one; on failure, a toast is
 * shown. The edit button and the title both simply finish.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.net.RechargeRequest2;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

/*
 * 手机卡收单确定页
 */
public class ChongzhiBeSureActivity extends BaseActivity implements
		OnClickListener {
	private final static boolean DEBUG = false;
	private final static String TAG = "ChongzhiBeSureActivity";
	private ImageView mHeaderBack;
	private TextView mtou;
	private Button mXiugai;
	private Button mQueding;

	private TextView mkaoType;// 卡种
	private TextView mJinEr;// 输入的金额
	private TextView mShiJi;// 实际到账的金额
	private TextView mKa;// 卡号
	private TextView mMi;// 卡密

	private ProgressDialog mProgressDialog;
	private RechargeRequest2 mDianhuaThread;
	private String mMoney;//金额
	private String mKaohao;//卡号
	private String mMima;//密码
	private String mNametype;//卡种
	/**
	 * Share of the entered amount that is shown as credited.
	 */
	private static final float FEE = 0.96f;
	private String mSign = "chongzhi";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.chongzhibesure);
		// The extras bundle must be present with Type and money set, since init() compares Type
		// and parses money as an integer.
		Bundle bunde=getIntent().getExtras();
		mNametype=bunde.getString("Type");//卡种
		mMoney=bunde.getString("money");//金额
		mKaohao=bunde.getString("kahao");//卡号
		mMima=bunde.getString("mima");//密码
		init();
		// The dialog is cancelable, so the user can hide it while a request keeps running.
		mProgressDialog = Utility.createProgressDialog(this);
		mProgressDialog.setCancelable(true);
		mProgressDialog.dismiss();
	}

	private void init() {
		mtou = (TextView) findViewById(R.id.label_center);
		mtou.setText("手机卡充值");

		mkaoType = (TextView) findViewById(R.id.kahao_type);
		mJinEr = (TextView) findViewById(R.id.yuan);
		mShiJi = (TextView) findViewById(R.id.shiji_jiner);
		mKa = (TextView) findViewById(R.id.kahao_shuzi);
		mMi = (TextView) findViewById(R.id.kahao_mima);
		
		mXiugai = (Button) findViewById(R.id.xiugai);
		mXiugai.setOnClickListener(this);
		mQueding = (Button) findViewById(R.id.queding);
		mQueding.setOnClickListener(this);
		mtou.setOnClickListener(this);

		// Only the codes CMJFK and LTJFK set a card-type label; any other code leaves the view as
		// the layout defines it.
		if (mNametype.equals("CMJFK")) {
			mkaoType.setText("中国移动通信");
		} else if (mNametype.equals("LTJFK")) {
			mkaoType.setText("中国联通");
		}
		mJinEr.setText(mMoney + "元");
		
		// The integer amount is multiplied by the float FEE and turned into text, so 100 shows as
		// 96.0; an amount that is not a whole number throws NumberFormatException here.
		mShiJi.setText("(实际到账" + (Float.valueOf(""+(Integer.parseInt(mMoney) * FEE)))+ "元)");
		mKa.setText(mKaohao);
		mMi.setText(mMima);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center://返回键
			finish();
			break;
		case R.id.xiugai://修改
			finish();
			break;
		case R.id.queding://确定
			// The dialog is shown before the running check, so a second tap during a request keeps
			// it visible and sends nothing.
			if (mProgressDialog != null && !mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
			if (mDianhuaThread != null && mDianhuaThread.isRunning()) {
				return;
			}
			if (mDianhuaThread != null && mDianhuaThread.isRunning()) {
				mDianhuaThread.onFinished();
			}
			mDianhuaThread = null;
			// Spaces are removed from the card number and the password before sending; the amount
			// fills both amount parameters of the request.
			String muser = mKaohao.replace(" ", "");
			String muser2 = muser.trim();
			String mpass = mMima.replace(" ", "");
			String mpass2 = mpass.trim();
			mDianhuaThread = new RechargeRequest2(this, mHandler, AppConfig.getInstance(this)
					.getCardChongzhiUrl(), mMoney, mMoney, muser2, mpass2, mNametype);
			mDianhuaThread.execute();
			break;
		default:
			break;
		}
	}

	/**
	 * Every message received while not stopped first closes the progress dialog. Code 0 is
	 * success; 1, 2 and 5 show obj's text, or a generic error when that text is empty or "null"; 4
	 * shows a not-connected notice; other codes show nothing.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isStop()) {
				if(mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				switch (msg.what) {
				case 0:
					shoudanSeccess();// 成功提示
					break;
				case 1:
				case 2:
				case 5:
					if (msg.obj != null) {
						if (TextUtils.isEmpty(msg.obj.toString())
								|| "null".equals(msg.obj.toString())) {
							showToast(getString(R.string.exception_request_data));
						} else {
							showToast(msg.obj.toString());
						}
					}
					break;
				case 4: {
					showToast(getString(R.string.network_not_connected));
				}
					break;
				}
			}
		}
	};

	/**
	 * 收单成功后显示
	 * */
	private void shoudanSeccess() {
		// Pressing this dialog's button closes it, broadcasts the close action and finishes this
		// screen.
		TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this,mSign);
		builder.setTitle("收单成功");
		builder.setMessage(R.string.shoudanchenggong);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						// 通知关闭充值相关页面
						Intent intent = new Intent("com.lormevio.lottery.closeactivity");
						sendBroadcast(intent);
						
						finish();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}
}
