/*
 * Collects a real name, an identity-card number and the login password, checks them on the device,
 * and submits them through a RealNameRequest whose results come back as messages on mHandler.
 * Intent extras read in onCreate decide where the screen goes after a successful bind: the
 * bank-card screen, an order screen, RedActivity, a refresh broadcast, a broadcast chosen by the
 * bind type, or a success page that receives the name and number kept in username and idcard. A
 * failure closes the progress dialog and shows a toast. When opened with FLAG_NEW_REG_55, leaving
 * by the title or the back key first asks for confirmation in a two-button dialog.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.net.RealNameRequest;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.IdCardValidator;
import com.lormevio.utils.Utility;

/**
 * 实名认证页面
 */
public class BindingIdActivity extends BaseActivity implements OnClickListener {

	private static final boolean DEBUG = false;
	private static final String TAG = "BindingIdActivity";
	/**
	 * Intent extra key; when true, a successful bind opens BindingBankCardActivity ahead of every
	 * other destination.
	 */
	public final static String OPTION_FROM_BINDCARD = "OPTION_FROM_BINDCARD";
	/**
	 * Values for the BIND_TYPE extra; any value other than BINDTYPE_NONE replaces the top tip text
	 * and, after success, selects which broadcast is sent.
	 */
	public final static String BIND_TYPE = "BIND_TYPE";
	public final static int BINDTYPE_NONE = 10;
	public final static int BINDTYPE_LIANLIAN = 11;
	public final static int BINDTYPE_LIANDONG = 12;
	
	private TextView mTopInfoView;
	private EditText mName;
	private EditText mId;
	private EditText mPwd;
	private TextView mForgetView;
	
	private View mBindDividerName;
	private View mBindDividerIdcard;
	private View mBindDividerPwd;
	
	private ImageView mNameClear;
	private ImageView mIdClear;

	private LinearLayout mErrorName;// 姓名错误提示
	private ProgressDialog mProgressDialog;
	/**
	 * Request for the current submission; binding() checks it so a new request starts only when
	 * this one is absent or no longer running.
	 */
	private RealNameRequest mDoBindingSfzThread;
	private boolean mIsShowKami;// 判断是否显示卡密页
	private boolean mIsFromBindCard;// 判断是否是绑定银行卡进来的
	
	/**
	 * Set from FLAG_NEW_REG_55; makes back and the title ask before leaving, and sends a
	 * successful bind to DingDanActivity.
	 */
	private boolean isFrom55Reg = false;
	/**
	 * Value of the FLAG_NEW_REG_55_HAD_DONE extra; only the exact string "102" is acted on, by
	 * sending the refresh broadcast after success.
	 */
	private String from55to = null;
	private int mBindType;
	// 要传到成功页去的值
	private String username;
	private String idcard;

	/**
	 * Receives request outcomes: what 0 is success, and 1 and 2 carry an error text in obj.
	 * Messages that arrive after isStop() returns true are dropped, so nothing is shown or started
	 * once the screen is stopped.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isStop()) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					dismissProgressDialog();
					// Marks the user center for a reload; the broadcast below announces the new
					// binding to any registered receiver.
					FragmentUserCenter.needRefresh = true;
					showToast(getString(R.string.binding_card_success));
					Intent intent0 = new Intent("com.lormevio.action.BIND_IDSUCCESS_ACTION");
					sendBroadcast(intent0);
					
					// Destinations are checked in this fixed order and only the first match runs.
					// For example, a screen opened with both OPTION_FROM_BINDCARD and
					// FLAG_NEW_REG_55 goes to the bank-card screen. With neither flag, no kami
					// flag, no SOURCE_WEB, a from55to other than "102" and BINDTYPE_NONE, it falls
					// through to gotoSuccessPage.
					if (mIsFromBindCard) {
						Intent i = new Intent(BindingIdActivity.this, BindingBankCardActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
						finish();
					} else if(isFrom55Reg){
						Intent dingdanintent = new Intent(BindingIdActivity.this,
								DingDanActivity.class);
						dingdanintent.putExtra("FLAG_NEW_REG_55", isFrom55Reg);
						dingdanintent.putExtra("key_dingdan_title", "充值");
						startActivity(dingdanintent);
						finish();
					}else if (mIsShowKami) {
						Intent i = new Intent(BindingIdActivity.this, RedActivity.class);
						i.putExtra("CPS_SHOW_KAMI", true);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
						finish();
					} else if(getIntent().getBooleanExtra("SOURCE_WEB", false)) {
						Intent in = new Intent("com.lormevio.webactivity.REFRESHACTION");
						sendBroadcast(in);
						finish();
					} else if("102".equals(from55to)) {
						sendBroadcast(new Intent("com.lormevio.webactivity.REFRESHACTION"));
						finish();
					} else if (BINDTYPE_LIANLIAN == mBindType) {
						sendBroadcast(new Intent("com.lormevio.actin.GOTOLIANLIANACTION"));
						finish();
					} else if (BINDTYPE_LIANDONG == mBindType) {
						sendBroadcast(new Intent("com.lormevio.actin.GOTOLIANDONGACTION"));
						finish();
					} else {
						gotoSuccessPage();
					}

					break;
				case 1:// 失败
				case 2:// 失败

					dismissProgressDialog();
					// An obj that is empty or the text "null" becomes the generic request-error
					// toast, while a null obj shows no toast at all.
					if (msg.obj != null) {
						if (TextUtils.isEmpty(msg.obj.toString())
								|| "null".equals(msg.obj.toString())) {
							showToast(getString(R.string.exception_request_data));
						} else {
							showToast(msg.obj.toString());
						}
					}
					break;
				default:

					break;
				}
			}
		}
	};
	private Dialog warn55RegDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_binding_id);

		if (getIntent() != null) {
			mIsShowKami = getIntent().getBooleanExtra("CPS_SHOW_KAMI",
					false);
			mIsFromBindCard = getIntent().getBooleanExtra(OPTION_FROM_BINDCARD,
					false);
			isFrom55Reg = getIntent().getBooleanExtra("FLAG_NEW_REG_55", false);
			from55to = getIntent().getStringExtra("FLAG_NEW_REG_55_HAD_DONE");
			mBindType = getIntent().getIntExtra(BIND_TYPE, BINDTYPE_NONE);
		}

		// Must run before the tip text is set below, because mTopInfoView is looked up inside
		// initViews.
		initViews();
		
		if (BINDTYPE_NONE != mBindType) {
			mTopInfoView.setText("为了您的账户安全，充值前需要实名认证\n" +
					"(银行卡开户名必须与绑定的真实姓名一致)");
		}
	}

	private void initViews() {
		TextView label_center = (TextView) findViewById(R.id.label_center);
		label_center.setText(getString(R.string.binding_card));
		label_center.setOnClickListener(this);
		
		findViewById(R.id.confirm).setOnClickListener(this);
		
		mBindDividerName = findViewById(R.id.bind_id_input_divider_name);
		mBindDividerIdcard = findViewById(R.id.bind_id_input_divider_idcard);
		mBindDividerPwd = findViewById(R.id.bind_id_input_divider_pwd);
		
		mTopInfoView = (TextView) findViewById(R.id.bindid_top_tip);
		
		mName = (EditText) findViewById(R.id.bind_id_input_name);
		// Gaining focus highlights the divider and shows the clear icon only if the field already
		// has text; losing focus hides the icon.
		mName.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mBindDividerName.setSelected(true);
					if (!TextUtils.isEmpty(mName.getText().toString())) {
						mNameClear.setVisibility(View.VISIBLE);
					}
				} else {
					mBindDividerName.setSelected(false);
					mNameClear.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		mId = (EditText) findViewById(R.id.bind_id_input_idcard);
		mId.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mBindDividerIdcard.setSelected(true);
					if (!TextUtils.isEmpty(mId.getText().toString())) {
						mIdClear.setVisibility(View.VISIBLE);
					}
				} else {
					mBindDividerIdcard.setSelected(false);
					mIdClear.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		mPwd = (EditText) findViewById(R.id.bind_id_input_pwd);
		mPwd.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mBindDividerPwd.setSelected(true);
				} else {
					mBindDividerPwd.setSelected(false);
				}
			}
		});
		
		// The focus listeners above read these icons only when they fire, and these assignments
		// come before that.
		mNameClear = (ImageView) findViewById(R.id.bind_id_input_name_clear);
		mIdClear = (ImageView) findViewById(R.id.bind_id_input_idcard_clear);
		
		mNameClear.setOnClickListener(this);
		mIdClear.setOnClickListener(this);

		mErrorName = (LinearLayout) findViewById(R.id.id_input_error);

		mForgetView = (TextView) findViewById(R.id.bind_id_forget_pwd_dibu);
		mForgetView.setOnClickListener(this);
		
		// The dialog is created once and hidden at once; showProgressDialog and
		// dismissProgressDialog reuse it for every submission.
		mProgressDialog = Utility.createProgressDialog(this);
		dismissProgressDialog();
		mName.addTextChangedListener(new TextWatcher() {
			

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The trimmed text decides the state. Non-empty text shows the clear icon and
				// shows or hides the error row according to Utility.matchesFormatA. Empty text
				// hides the icon but leaves the error row as it was.
				String name = s.toString().trim();
				if (name.length() > 0) {
					mNameClear.setVisibility(View.VISIBLE);
					if (Utility.matchesFormatA(name)) {
						if (mErrorName.getVisibility() != View.GONE) {
							mErrorName.setVisibility(View.GONE);
						}
					} else {
						if (mErrorName.getVisibility() != View.VISIBLE) {
							mErrorName.setVisibility(View.VISIBLE);
						}
					}
				} else {
					mNameClear.setVisibility(View.GONE);
				}
			}
		});
		mId.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only the clear icon follows this field; the number's format is checked later, on
				// confirm.
				if (s.toString().trim().length() > 0) {
					mIdClear.setVisibility(View.VISIBLE);
				} else {
					mIdClear.setVisibility(View.GONE);
				}
			}
		});
		
		mPwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			// The checks run in the order name, id, password and stop at the first failure with a
			// toast, so the request is sent only when all of them pass.
			String name = mName.getText().toString().trim();
			if (!TextUtils.isEmpty(name) && Utility.matchesFormatA(name)) {
			} else {
				Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
				return;
			}

			String id = mId.getText().toString().trim();
			if (TextUtils.isEmpty(id)) {
				Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
				return;
			}
			// A lower-case x is upper-cased before IdCardValidator.isValid runs, so a number typed
			// ending in x is both checked and sent ending in X.
			if (!TextUtils.isEmpty(id) && id.contains("x")) {
				id = id.replaceAll("x", "X");
			}
			if (!IdCardValidator.isValid(id)) {
				Toast.makeText(this, "身份证号码不合法，请输入正确的身份证号", Toast.LENGTH_SHORT).show();
				return;
			}

			String pwd = mPwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(this, "请输入登录密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// username and idcard keep the submitted values for gotoSuccessPage; the password is
			// only handed to the request.
			showProgressDialog();
			username = name;
			idcard = id;
			binding(name, pwd, id);
			break;
		case R.id.bind_id_input_name_clear:
			mName.setText("");
			break;
		case R.id.bind_id_input_idcard_clear:
			mId.setText("");
			break;
		case R.id.bind_id_forget_pwd_dibu:
			Intent forgetAct = new Intent(this, ForgotPasswordActivity.class);
			forgetAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(forgetAct);
			break;
		case R.id.label_center:
			// The title works as the back control, with the same confirmation rule as the back
			// key.
			if (isFrom55Reg) {
				wran55Reg();
			} else {
				finish();
			}
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Closes the warning dialog and the progress dialog and drops both references when the
		// activity is destroyed.
		if (warn55RegDialog != null && warn55RegDialog.isShowing()) {
			warn55RegDialog.dismiss();
		}
		warn55RegDialog = null;
		super.onDestroy();

		dismissProgressDialog();
		mProgressDialog = null;
	}

	private void binding(String name, String pwd, String id) {
		// A call while a request is still running does nothing, and the progress dialog shown by
		// onClick stays up until that request reports back. A finished request is given
		// onFinished() before it is replaced.
		if (mDoBindingSfzThread == null || !mDoBindingSfzThread.isRunning()) {
			if (mDoBindingSfzThread != null) {
				mDoBindingSfzThread.onFinished();
				mDoBindingSfzThread = null;
			}
			mDoBindingSfzThread = new RealNameRequest(this, mHandler,
					getUrl(), name, pwd, id);
			mDoBindingSfzThread.execute();
		}
	}

	private String getUrl() {
		// The URL is read from AppConfig on every submission.
		return AppConfig.getInstance(this).getIdBankBindUrl();
	}

	private void showProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}
	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	private void gotoSuccessPage() {
		// Passes the bound name and id number to BindIdSuccessActivity, then closes this screen.
		Intent i = new Intent(BindingIdActivity.this, BindIdSuccessActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("BINDED_NAME", username);
		i.putExtra("BINDED_ID_NUM", idcard);
		startActivity(i);
		finish();
	}
	/** 提示放弃55元促销 */
	private void wran55Reg() {
		// Builds a new dialog on each call and stores it in warn55RegDialog so onDestroy can close
		// it. The positive button only dismisses the dialog, the negative button finishes the
		// activity, and a touch outside cancels it.
		warn55RegDialog = new TwoButtonDialog.Builder(this)
				.setTitle("提示")
				.setMessage(
						"若取消认证，将无法成功参与活动哦！")
				.setPositiveButton("继续认证",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								warn55RegDialog.dismiss();
							}
						})
				.setNegativeButton("暂不参与",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								finish();
							}
						}).create();
		warn55RegDialog.setCanceledOnTouchOutside(true);
		warn55RegDialog.show();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = false;
		// With FLAG_NEW_REG_55, releasing the back key is consumed and the warning is shown
		// instead of leaving; every other key goes to the default handling.
		if (isFrom55Reg && keyCode == KeyEvent.KEYCODE_BACK ) {
			wran55Reg();
			flag = true;
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}
}
