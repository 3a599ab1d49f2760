/*
 * Collects a recharge amount and a bank card number, then runs a multi-step payment flow through
 * background requests that report back as messages to a main-thread Handler. Submitting first asks
 * for the card type, and that reply triggers a charge-info request. The charge-info reply opens a
 * fee dialog, and confirming it hands the order to ConfirmPayer, which reports to a second Handler
 * that checks the return code and signature. A separate branch runs an Alipay PayTask on a worker
 * thread and reads its status. The amount field, its watcher and the quick-amount buttons keep
 * mChongzhiMoeny current for the later requests, and a second watcher groups card digits in fours.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.utils.PayResult;
import com.alipay.sdk.app.PayTask;
import com.lormevio.adapters.LianLianListAdapter;
import com.lormevio.net.RechargeRequest;
import com.lormevio.net.DoGetLianlianThread;
import com.lormevio.net.DoGetLianlianThread.BankCardInfo;
import com.lormevio.net.DoGetLianlianThread.RQTYPE;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.Utility;
import com.lormevio.yintong.pay.utils.ConfirmPayer;
import com.lormevio.yintong.pay.utils.PayStatusReader;
import com.lormevio.yintong.pay.utils.ResponseParser;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 银行卡充值页面
 * 
 * 连连支付
 * 
 */

public class LianLianChargeActivity extends BaseActivity implements
		View.OnClickListener, LianLianListAdapter.LianlianCallBack {

	private static final String TAG = "LianLianChargeActivity";
	private static final boolean DEBUG = false;
	/**
	 * Help page address, opened in WebActivity when the help view is clicked.
	 */
	private static final String CHONGZHI_HELPR = "http://www.lottery.example/mbhtml/huodong/instration/llzf.html";

	// 连连支付内容
	private TextView mTitleView;
	private EditText mCardNumView;
	private Button mSubmit;
	private ProgressDialog mProgressDialog;// 通讯时对话框
	private DoGetLianlianThread mListThread;
	/**
	 * Set when the user cancels the progress dialog. A pending Alipay order (message 15) is then
	 * dropped instead of being paid. gotoZhifubaoApp clears it before each new request.
	 */
	private boolean hasCancleProgress;
	private RechargeRequest mDoChongzhiThread;

	/**
	 * Intent extra key read once in onCreate as the initial whole-number amount, defaulting to 0.
	 */
	public final static String CHARGE_MONEY = "CHARGE_MONEY";
	private View mNewView;
	private EditText mInputView;
	/**
	 * Current amount in whole units, rewritten by the amount watcher on every edit and read when
	 * requests are built and when the fee is computed.
	 */
	private int mChongzhiMoeny = 0;
	private View mClearBtn;
	private View mTipView;

	private View mRechargeDividerView;
	private View mBankNumDividerView;

	private TextView mQuickChargeItem10;
	private TextView mQuickChargeItem50;
	private TextView mQuickChargeItem100;
	private TextView mQuickChargeItem500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_lianlian);

		mChongzhiMoeny = getIntent().getIntExtra(CHARGE_MONEY, 0);

		mProgressDialog = Utility.createProgressDialog(this);
		// The dialog is cancelable so the user can back out of a slow request. The listener below
		// records that, so later replies can tell.
		mProgressDialog.setCancelable(true);
		mProgressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						hasCancleProgress = true;
					}
				});
		mProgressDialog.dismiss();

		hasCancleProgress = false;

		mTitleView = (TextView) findViewById(R.id.label_center);
		mTitleView.setText("银行卡充值");
		mTitleView.setOnClickListener(this);

		mCardNumView = (EditText) findViewById(R.id.lianlian_bankcard);
		mCardNumView.setOnFocusChangeListener(mOnFocusChangeListener);
		mCardNumView.addTextChangedListener(new CardNumberWatcher());

		mSubmit = (Button) findViewById(R.id.lianlian_btn);
		mSubmit.setOnClickListener(this);

		mNewView = findViewById(R.id.lianlian_newmain);

		View helpText = findViewById(R.id.lianlian_help);
		helpText.setOnClickListener(this);

		mInputView = (EditText) findViewById(R.id.chongzhi_input);
		mInputView.setOnFocusChangeListener(mOnFocusChangeListener);
		// Writing the amount and putting the cursor at its end happens before the watcher is
		// attached, so this first setText does not touch mChongzhiMoeny.
		String text = mChongzhiMoeny + "";
		mInputView.setText(text);
		mInputView.setSelection(text.length());

		mClearBtn = findViewById(R.id.bind_card_input_banknum_clear);
		mClearBtn.setOnClickListener(this);

		mBankNumDividerView = findViewById(R.id.chongzhi_banknum_divider);
		mRechargeDividerView = findViewById(R.id.chongzhi_input_divider);

		mQuickChargeItem10 = (TextView) findViewById(R.id.chongzhi_quick_item10);
		mQuickChargeItem10.setOnClickListener(this);
		mQuickChargeItem50 = (TextView) findViewById(R.id.chongzhi_quick_item50);
		mQuickChargeItem50.setOnClickListener(this);
		mQuickChargeItem100 = (TextView) findViewById(R.id.chongzhi_quick_item100);
		mQuickChargeItem100.setOnClickListener(this);
		mQuickChargeItem500 = (TextView) findViewById(R.id.chongzhi_quick_item500);
		mQuickChargeItem500.setOnClickListener(this);

		mTipView = findViewById(R.id.chongzhi_tip);

		mInputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// More than nine characters is capped at 999999999, which still fits in an int.
				// The nested setText re-enters this watcher with nine characters, which takes the
				// parse branch.
				if (s.length() > 9) {
					mChongzhiMoeny = 999999999;
					mInputView.setText("999999999");
					Toast.makeText(LianLianChargeActivity.this, "最大输入：999999999",
							Toast.LENGTH_SHORT).show();
				} else if (s.toString().equals("")) {
					mChongzhiMoeny = 0;
				} else {
					mChongzhiMoeny = Integer.valueOf(s.toString()).intValue();
				}
				// Re-highlights a quick-amount button only when the amount equals it exactly, so
				// typing 10 highlights the 10 button and typing 15 highlights none.
				refreshQuickItem(mChongzhiMoeny);
			}
		});
		// Setting the text again now that the watcher is attached runs it once, so the
		// quick-amount button matching the initial amount is highlighted.
		mInputView.setText(mChongzhiMoeny + "");
	}

	private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Both dividers are reset first, so only the field named in the switch ends up with
			// the active divider. The card-number tip shows only while the card field has focus.
			mRechargeDividerView
					.setBackgroundResource(R.drawable.bank_devider_default);
			mBankNumDividerView
					.setBackgroundResource(R.drawable.bank_devider_default);
			switch (v.getId()) {
			case R.id.lianlian_bankcard:
				mBankNumDividerView
						.setBackgroundResource(R.drawable.bank_devider_active);
				mTipView.setVisibility(View.VISIBLE);
				break;

			case R.id.chongzhi_input:
				mRechargeDividerView
						.setBackgroundResource(R.drawable.bank_devider_active);
				mTipView.setVisibility(View.GONE);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * 发起连连支付请求
	 */

	private void bindingLianLian(DoGetLianlianThread pThread, RQTYPE pRqType,
			String pCardNum, String pType, String pCardBin, String pAmount) {

		// A new request starts only when no thread is passed or the passed one has finished. While
		// a request is running, repeated taps do nothing. The reply goes to mHandler, which
		// dismisses the progress dialog.
		if (pThread == null || !pThread.isRunning()) {

			if (pThread != null) {
				pThread.interrupt();
			}

			new DoGetLianlianThread(this, mHandler, pRqType,
					pCardNum, pType, pCardBin, pAmount).start();

			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}

		}

	}

	/**
	 * Receives ConfirmPayer's result as a response string. Codes 0000 and 2008 go on to a
	 * signature check, and any other code shows ret_msg as it is. Skipped once isStop() reports
	 * the activity stopped.
	 */
	private Handler mLLHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (isStop()) {
				return;
			}

			String resultStr = (String) msg.obj;
			JSONObject resultObj = ResponseParser.parseResponse(resultStr);
			String ret_code = resultObj.optString("ret_code");
			String ret_msg = resultObj.optString("ret_msg");
			if ("0000".equals(ret_code) || "2008".equals(ret_code)) {
				PayStatusReader statusReader = new PayStatusReader(resultStr);
				// Only a checkSign() result of 2 is treated as a valid signature. Any other value
				// shows the tampered-order message even when result_pay says SUCCESS.
				int status = statusReader.checkSign();
				if (status == 2) {
					String result_pay = resultObj.optString("result_pay");
					if ("SUCCESS".equalsIgnoreCase(result_pay)
							|| "PROCESSING".equalsIgnoreCase(result_pay)) {

						// On success or PROCESSING, the balance refresh broadcast is sent and the
						// user centre is flagged for refresh. The dialog closes this activity when
						// dismissed.
						Intent intent = new Intent(
								"com.lormevio.actin.REFRESHYUEACTION");
						LianLianChargeActivity.this.sendBroadcast(intent);
						FragmentUserCenter.needRefresh = true;
						commonDialogOneBtn("提示", "您已成功充值", "确定", true);
					} else {
						commonDialogOneBtn("充值失败", ret_msg, "确定", false);
					}

				} else {
					commonDialogOneBtn("充值失败", "您的订单信息已被非法篡改", "确定", false);
				}
			} else {
				commonDialogOneBtn("提示", ret_msg, "确定", false);
			}
		}
	};

	/**
	 * 
	 * 网络请求的结果
	 */

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Replies that arrive while the activity is finishing are dropped. Otherwise the
			// progress dialog is dismissed for every message code before the switch.
			if (LianLianChargeActivity.this.isFinishing()) {
				return;
			}

			mProgressDialog.dismiss();

			switch (msg.what) {

			case 2: // 请求失败
				if (msg.obj != null) {
					// An empty string or the literal text "null" falls back to the generic
					// request-error string. A null obj shows nothing.
					if (TextUtils.isEmpty(msg.obj.toString())
							|| "null".equals(msg.obj.toString())) {
						showToast(getString(R.string.exception_request_data));
					} else {
						showToast(msg.obj.toString());
					}

				}

				break;

			case 15: {
				mProgressDialog.dismiss();
				// The Alipay call blocks, so it runs on its own thread and posts its raw result
				// back to this handler as message 113.
				if (!hasCancleProgress) {
					final String payOrder = String.valueOf(msg.obj);
					Thread payThread = new Thread() {
						public void run() {
							PayTask alipay = new PayTask(
									LianLianChargeActivity.this);
							String result = alipay.pay(payOrder);
							Message msg = new Message();
							msg.what = 113;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};
					payThread.start();
				}
			}
				break;
			case 113: {
				PayResult result = new PayResult((String) msg.obj);
				// Starts as "4000" so that a result whose status cannot be read shows the
				// payment-failed message. A status outside the five listed codes shows no dialog
				// at all.
				String status = "4000";
				try {
					status = result.getResultStatus();
				} catch (Exception e) {
					// keep the default failure status
				}
				if ("9000".equals(status)) {
					Intent intent = new Intent("com.lormevio.actin.REFRESHYUEACTION");
					LianLianChargeActivity.this.sendBroadcast(intent);
					FragmentUserCenter.needRefresh = true;
					commonDialogOneBtn("提示", "您已成功充值", "确定", true);

				} else if ("8000".equals(status)) {
					zhibubaoAppFailed("正在处理中");

				} else if ("4000".equals(status)) {
					zhibubaoAppFailed("订单支付失败");

				} else if ("6001".equals(status)) {
					zhibubaoAppFailed("用户中途取消");

				} else if ("6002".equals(status)) {
					zhibubaoAppFailed("网络连接出错");

				}
			}
				break;

			case 97: {
				gotoZhifubaoApp();
				break;
			}

			case 98: {
				// Reply to the CARDTYPE request. The same card number, with spaces removed, is
				// sent again with the returned bank code and the current amount as a CHARGEINFO
				// request. Its reply arrives as message 99.
				BankCardInfo card = (BankCardInfo) msg.obj;
				bindingLianLian(mListThread, RQTYPE.CHARGEINFO, mCardNumView
						.getEditableText().toString().replaceAll(" ", ""), card
						.getBankCode(), "", mChongzhiMoeny + "");
				break;
			}

			case 17: {
				commonDialogOneBtn(
						"提示",
						"充值失败:" + msg.obj,
						"确定", false);
				break;
			}

			case 99: {
				mProgressDialog.dismiss();
				// msg.obj is the order info for the charge-info reply. It is carried into the fee
				// dialog and passed to ConfirmPayer only if the user confirms.
				lianlianChargeTip(mChongzhiMoeny, (String) msg.obj);
				break;
			}

			case 101: {
				commonDialogOneBtn("提示", "您输入的银行卡号无效", "确定", false);
				break;
			}
			case 100: {
				mNewView.setVisibility(View.VISIBLE);
				break;
			}
			default:
				break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * button点击事件
	 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lianlian_btn: {
			// When checkMinimumOrWarn returns true, the submit stops here. It is called with a
			// minimum of 1, so an empty field (amount 0) is stopped.
			if (Utility.checkMinimumOrWarn(this, mChongzhiMoeny, 1)) {
				return;
			}
			String cardNum = mCardNumView.getEditableText().toString();
			if (TextUtils.isEmpty(cardNum)) {
				commonDialogOneBtn("提示", "银行卡号不能为空", "确定", false);
				return;
			}
			// The formatting spaces added by CardNumberWatcher are stripped before sending. For
			// example, "6222 0200" goes out as "62220200".
			bindingLianLian(mListThread, RQTYPE.CARDTYPE, cardNum.replaceAll(
					" ", ""), "", "", "");
			break;
		}
		case R.id.lianlian_help: {
			String url = CHONGZHI_HELPR;
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("WEBPAGE_TITLE", "充值说明");
			intent.putExtra("key_dingdan_chongzhi_wap_url", url);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
		case R.id.bind_card_input_banknum_clear:
			mCardNumView.setText("");
			break;
		case R.id.chongzhi_quick_item10: {
			// Setting the text triggers the amount watcher, which updates mChongzhiMoeny and the
			// highlight. The selection index equals the text length, putting the cursor at the
			// end.
			mInputView.setText("10");
			mInputView.setSelection(2);
			break;
		}

		case R.id.chongzhi_quick_item50: {
			mInputView.setText("50");
			mInputView.setSelection(2);
			break;
		}

		case R.id.chongzhi_quick_item100: {
			mInputView.setText("100");
			mInputView.setSelection(3);
			break;
		}

		case R.id.chongzhi_quick_item500: {
			mInputView.setText("500");
			mInputView.setSelection(3);
			break;
		}
		case R.id.label_center:
			finish();
			break;
		default:
			break;
		}

	}

	private void commonDialogOneBtn(String title, String msg, String btnTex,
			final boolean pFinish) {
		// A null message shows no dialog. The ret_msg values read with optString come back as an
		// empty string rather than null when the key is absent.
		if (msg == null)
			return;
		TwoButtonDialog.Builder dialogBuilder = new TwoButtonDialog.Builder(
				this);
		dialogBuilder.setTitle(title);
		dialogBuilder.setMessage(msg);

		dialogBuilder.setPositiveButton(btnTex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (pFinish) {
					LianLianChargeActivity.this.finish();
				}
			}
		});

		TwoButtonDialog orderDialog = dialogBuilder.create();
		orderDialog.show();
	}

	private void gotoZhifubaoApp() {
		// As in bindingLianLian, a new RechargeRequest is created only when none is running. A
		// finished one is closed with onFinished and replaced.
		if (mDoChongzhiThread == null || !mDoChongzhiThread.isRunning()) {

			if (mDoChongzhiThread != null) {
				mDoChongzhiThread.onFinished();
				mDoChongzhiThread = null;
			}

			mDoChongzhiThread = new RechargeRequest(this, mHandler, null,
					7, mChongzhiMoeny, null);
			mDoChongzhiThread.execute();
			// Cleared so that the next message 15 is not mistaken for a cancelled one.
			hasCancleProgress = false;
		}
	}

	/**
	 * 显示支付宝支付失败信息
	 */
	private void zhibubaoAppFailed(String info) {
		TwoButtonDialog.Builder errorDialog = new TwoButtonDialog.Builder(this);
		errorDialog.setTitle("充值结果");
		errorDialog.setMessage(info);

		errorDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		TwoButtonDialog alert = errorDialog.create();
		alert.show();
	}

	private void lianlianChargeTip(int chongzhiMoney, final String orderInfo) {
		// The fee is 0.6% of the amount, and any amount under 2 is charged 0.01. For example, 100
		// gives 0.6, so 99.4 arrives. For 333, 1.998 rounds half-up to 2.0, so 331.0 arrives. For
		// 1, 0.006 is replaced with 0.01.
		float fee = (float) (chongzhiMoney * 0.6 / 100);
		if (chongzhiMoney < 2) {
			fee = 0.01f;
		}
		BigDecimal result = new BigDecimal(fee).setScale(2,
				BigDecimal.ROUND_HALF_UP);
		float feeF = result.floatValue();

		TwoButtonDialog.Builder dialogBuilder = new TwoButtonDialog.Builder(this);
		dialogBuilder.setTitle("提示");
		String msg;
		// The credited amount is computed in float from the rounded fee, so the text shows float
		// formatting such as 99.4 rather than 99.40.
		msg = "充值实际到账" + (chongzhiMoney - feeF) + "元,手续费" + feeF + "元";
		dialogBuilder.setMessage(msg);
		// Above 500, a warning line is added and the negative button resets the amount to 500.
		// Through the amount watcher, that also updates mChongzhiMoeny. Confirming still pays the
		// order info already received.
		if (500 < chongzhiMoney) {
			dialogBuilder.setMessage2("为了您的银行卡安全,建议您首次充值金额调整至500元或以下.");
			dialogBuilder.setNegativeButton("调整金额", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					mInputView.setText("500");
				}
			});
		} else {
			dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}

		dialogBuilder.setPositiveButton("确认充值", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The pay result is delivered to mLLHandler, not mHandler, so it goes through the
				// return-code and signature checks there.
				ConfirmPayer confirmPayer = new ConfirmPayer(mLLHandler,
						LianLianChargeActivity.this);
				confirmPayer.pay(orderInfo, false);
				dialog.dismiss();
			}
		});

		TwoButtonDialog orderDialog = dialogBuilder.create();
		orderDialog.show();
	}

	@Override
	public void callBack(BankCardInfo pInfo) {
		// Adapter callback for a listed card. It sends CHARGEINFO with no card number, using the
		// card's bank code and type plus the current amount. The reply arrives as message 99, as
		// with a typed card.
		bindingLianLian(mListThread, RQTYPE.CHARGEINFO, "", pInfo
				.getBankCode(), pInfo.getCardType(), mChongzhiMoeny + "");
	}

	@Override
	public void deleteBank(String pBankName) {

	}

	private void refreshQuickItem(int chongzhiMoneny) {
		// All four buttons are first reset to the inactive style, so at most one stays highlighted
		// after the switch.
		mQuickChargeItem10
				.setBackgroundResource(R.drawable.chongzhi_quick_itembg_shape);
		mQuickChargeItem10.setTextColor(getResources().getColor(
				R.color.bind_card_tip_color));
		mQuickChargeItem50
				.setBackgroundResource(R.drawable.chongzhi_quick_itembg_shape);
		mQuickChargeItem50.setTextColor(getResources().getColor(
				R.color.bind_card_tip_color));
		mQuickChargeItem100
				.setBackgroundResource(R.drawable.chongzhi_quick_itembg_shape);
		mQuickChargeItem100.setTextColor(getResources().getColor(
				R.color.bind_card_tip_color));
		mQuickChargeItem500
				.setBackgroundResource(R.drawable.chongzhi_quick_itembg_shape);
		mQuickChargeItem500.setTextColor(getResources().getColor(
				R.color.bind_card_tip_color));

		switch (chongzhiMoneny) {
		case 10:
			mQuickChargeItem10
					.setBackgroundResource(R.drawable.chongzhi_quick_act_itembg_shape);
			mQuickChargeItem10.setTextColor(getResources().getColor(
					R.color.white));
			break;

		case 50:
			mQuickChargeItem50
					.setBackgroundResource(R.drawable.chongzhi_quick_act_itembg_shape);
			mQuickChargeItem50.setTextColor(getResources().getColor(
					R.color.white));
			break;

		case 100:
			mQuickChargeItem100
					.setBackgroundResource(R.drawable.chongzhi_quick_act_itembg_shape);
			mQuickChargeItem100.setTextColor(getResources().getColor(
					R.color.white));
			break;

		case 500:
			mQuickChargeItem500
					.setBackgroundResource(R.drawable.chongzhi_quick_act_itembg_shape);
			mQuickChargeItem500.setTextColor(getResources().getColor(
					R.color.white));
			break;

		default:
			break;
		}
	}

	/**
	 * Reformats the card field into groups of four digits separated by spaces. The formatting flag
	 * keeps the setText call inside afterTextChanged from formatting a second time when the
	 * watcher re-enters.
	 */
	class CardNumberWatcher implements TextWatcher {
		private char[] chars;
		int beforeLength = 0, afterLength = 0;
		boolean formatting = false;
		int cursorPos = 0;
		/**
		 * Holds a copy of the new text between onTextChanged and afterTextChanged. It is emptied
		 * in beforeTextChanged so each edit starts fresh.
		 */
		private StringBuffer buffer = new StringBuffer();
		/**
		 * Number of spaces in the text before the edit. It is compared with the spaces after
		 * regrouping to move the cursor past any newly inserted space.
		 */
		int spaceCount = 0;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			afterLength = s.length();
			buffer.append(s.toString());
			// Formatting is armed only when the length changed, the text is longer than three
			// characters and no format pass is already running. During the re-entrant setText the
			// flag is already true, so it flips to false and the nested afterTextChanged does
			// nothing.
			if (afterLength != beforeLength && afterLength > 3 && !formatting) {
				formatting = true;
			} else {
				formatting = false;
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			beforeLength = s.length();
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			spaceCount = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ') {
					spaceCount++;
				}
			}
		}

		public void afterTextChanged(Editable s) {

			// The clear button is shown only while the card field holds any text.
			if (s.length() > 0) {
				mClearBtn.setVisibility(View.VISIBLE);
			} else {
				mClearBtn.setVisibility(View.INVISIBLE);
			}

			if (formatting) {

				cursorPos = mCardNumView.getSelectionEnd();
				// All spaces are removed first, so regrouping always starts from bare digits,
				// whatever the user pasted or deleted.
				for (int i = 0; i < buffer.length();) {
					if (buffer.charAt(i) == ' ') {
						buffer.deleteCharAt(i);
					} else {
						i++;
					}
				}

				int newSpaceCount = 0;
				for (int i = 0; i < buffer.length(); i++) {
					// A space is inserted at index 4, 9, 14 and so on. Each insertion shifts later
					// characters by one, which keeps four digits per group. For example,
					// "12345678" becomes "1234 5678" with one new space.
					if ((i + 1) % 5 == 0) {
						buffer.insert(i, ' ');
						newSpaceCount++;
					}
				}
				// When regrouping adds spaces, the cursor moves forward by that many. For example,
				// typing the fifth digit after "1234" puts the cursor at 5, and the new space
				// moves it to 6, at the end of "1234 5".
				if (newSpaceCount > spaceCount) {
					cursorPos += newSpaceCount - spaceCount;
				}
				chars = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), chars, 0);
				String str = buffer.toString();
				// The cursor is clamped to the range 0 to the text length before it is applied, so
				// setSelection never receives an index outside the new text.
				if (cursorPos > str.length()) {
					cursorPos = str.length();
				} else if (cursorPos < 0) {
					cursorPos = 0;
				}

				mCardNumView.setText(str);
				Editable etable = mCardNumView.getText();
				Selection.setSelection(etable, cursorPos);
				// The flag is cleared after the nested setText returns, so the next user edit can
				// arm formatting again.
				formatting = false;

			}
		}
	}

}
