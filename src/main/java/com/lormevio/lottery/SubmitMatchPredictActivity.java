/*
 * Lets the user post a match comment, an outcome pick among three options, or both. onCreate
 * requires the key_rid extra and closes with a toast when it is empty; otherwise it builds the
 * views and preselects the option given as key_option. The submit label calls doSubmitComment,
 * which runs a SubmitCommentThread that reports back to mHandler with MSG_SUBMIT_SUCCESS or
 * MSG_SUBMIT_FAIL. On success it broadcasts the chosen option inside this package and finishes. On
 * failure it shows the returned message and re-enables the option images. setSelected and
 * setUnSelected keep mCurrentOption and the highlighted option in step.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.lottery.FragmentMatchPredict.OPTION;
import com.lormevio.net.SubmitCommentThread;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

public class SubmitMatchPredictActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SubmitMatchPredictActivity.class.getSimpleName();

    /**
     * mHandler acts only on these two codes from the submit thread; any other code is ignored.
     */
    public static final int MSG_SUBMIT_SUCCESS = 21;
    public static final int MSG_SUBMIT_FAIL = 22;

    TextView mTitle;
    TextView mSubmitBtn;

    ImageView mShengImage;
    ImageView mPingImage;
    ImageView mFuImage;
    TextView mShengText;
    TextView mPingText;
    TextView mFuText;
    FragmentMatchPredict.OPTION mCurrentOption;
    ProgressDialog mProgress;

    EditText mCommentView;
    TextView mCommentLengthView;

    /**
     * The TextWatcher below enforces this limit and shows it in the counter.
     */
    private static final int MAX_LENGTH = 500;
    /**
     * This path is appended to the domain from AppConfig.
     */
    private static final String NEW_COMMENT_URL = "/trade/reply.go";
    private String mRid;
    private String mUserid;
    private SubmitCommentThread mSubmitThread;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String info = null;
            switch (msg.what) {
                case MSG_SUBMIT_SUCCESS:
                    if (mProgress != null && mProgress.isShowing()) {
                        mProgress.dismiss();
                    }
                    info = "发布成功";
                    showToast(info);

                    // setPackage limits delivery to receivers in this app. The extra carries the
                    // option value as a string, or null when nothing was picked.
                    Intent intent = new Intent("com.lormevio.lottery.action.change_option");
                    intent.putExtra("key_new_option",
                            getOptionString(mCurrentOption));
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    Utility.hideSoftInput(SubmitMatchPredictActivity.this, mCommentView);
                    finish();
                    break;
                case MSG_SUBMIT_FAIL:
                    // For a failure, obj is taken to be the message text to show.
                    info = (String) msg.obj;
                    if (mProgress != null && mProgress.isShowing()) {
                        mProgress.dismiss();
                    }
                    showToast(info);
                    // Only the three option images are re-enabled; the text labels and submit
                    // label were never disabled.
                    switchClickable(true);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_submitmatchpredict);

        mRid = getIntent().getStringExtra("key_rid");
        mUserid = getIntent().getStringExtra("key_userid");

        // finish still lets onCreate return, but initViews is skipped, so the view fields stay
        // null.
        if (TextUtils.isEmpty(mRid)) {
            showToast("参数错误");
            finish();
        } else {
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive reports whether any view is currently active in the input method.
        if (imm.isActive()) {
            Utility.hideSoftInput(this, mCommentView);
        }
        super.onDestroy();
    }

    private void initViews() {
        mTitle = (TextView) findViewById(R.id.label_center);
        mTitle.setText("发条球评");
        mTitle.setOnClickListener(this);

        mSubmitBtn = (TextView) findViewById(R.id.label_right);
        mSubmitBtn.setVisibility(View.VISIBLE);
        mSubmitBtn.setText("发布球评");
        mSubmitBtn.setOnClickListener(this);

        mShengImage = (ImageView) findViewById(R.id.shengimage);
        mPingImage = (ImageView) findViewById(R.id.pingimage);
        mFuImage = (ImageView) findViewById(R.id.fuimage);

        mShengText = (TextView) findViewById(R.id.shengtext);
        mPingText = (TextView) findViewById(R.id.pingtext);
        mFuText = (TextView) findViewById(R.id.futext);

        mShengText.setOnClickListener(this);
        mPingText.setOnClickListener(this);
        mFuText.setOnClickListener(this);

        mCommentView = (EditText) findViewById(R.id.comment);
        mCommentLengthView = (TextView) findViewById(R.id.commentlength);

        mShengImage.setOnClickListener(this);
        mPingImage.setOnClickListener(this);
        mFuImage.setOnClickListener(this);

        mCommentView.addTextChangedListener(new TextWatcher() {
            private boolean restoreText = false;
            private String previousText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Computes the length the edit would produce: current length plus inserted minus
            // replaced. With 498 characters and a 5-character paste, 498 + 5 - 0 = 503 exceeds
            // 500, so the text before the edit is saved and a flag is set.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() + after - count > MAX_LENGTH) {
                    restoreText = true;
                    previousText = s.toString();
                    showToast("最多输入500字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The flag is cleared before setText because setText fires the watcher again. On
                // that pass 503 + 498 - 503 = 498 does not trip the limit, so the counter is
                // updated to 498/500.
                if (restoreText) {
                    restoreText = false;
                    mCommentView.setText(previousText);
                    return;
                }

                int length = s.length();

                // For example, 12 characters show as "12/500".
                mCommentLengthView.setText(length + "/" + MAX_LENGTH);
            }
        });

        initOption(getIntent().getIntExtra("key_option", -1));
    }

    /**
     * Maps the intent value 3 to SHENG, 1 to PING and 0 to FU. The -1 default, or any other value,
     * leaves no option selected.
     */
    private void initOption(int option) {
        switch (option) {
            case 3:
                setSelected(OPTION.SHENG);
                break;
            case 1:
                setSelected(OPTION.PING);
                break;
            case 0:
                setSelected(OPTION.FU);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.label_center:
                finish();
                break;
            case R.id.label_right:
                String commentStr = mCommentView.getText().toString();
                doSubmitComment(mCurrentOption, commentStr);
                break;
            case R.id.shengimage:
            case R.id.shengtext:
                setSelected(OPTION.SHENG);
                break;
            case R.id.pingimage:
            case R.id.pingtext:
                setSelected(OPTION.PING);
                break;
            case R.id.fuimage:
            case R.id.futext:
                setSelected(OPTION.FU);
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order: network, then a still-running submit, which returns silently so
     * that a double tap sends nothing, then content. A comment alone, a pick alone or both are
     * accepted; only both empty is rejected.
     */
    private void doSubmitComment(OPTION currentOption, String commentStr) {
        if (!Utility.isNetworkAvailable(this)) {
            showToast("无网络链接");
            return;
        }

        if (mSubmitThread != null && mSubmitThread.isRunning()) {
            return;
        }

        if (TextUtils.isEmpty(commentStr) && currentOption == null) {
            showToast("评论和赛果预测不能全部为空");
            return;
        }

        String url = AppConfig.getInstance(this).getDomain() + NEW_COMMENT_URL;
        String option = getOptionString(currentOption);
        mSubmitThread = new SubmitCommentThread(SubmitMatchPredictActivity.this, mHandler, url,
                mRid, commentStr, null, "1", option, mUserid);

        mSubmitThread.execute();
        mProgress = Utility.createProgressDialog(this);
        mProgress.setCancelable(true);

        // The option images stay locked until a failure re-enables them; on success the activity
        // finishes.
        switchClickable(false);
    }
    
    /**
     * Returns null when nothing is picked, otherwise the decimal string of the option's value().
     */
    private String getOptionString(OPTION currentOption) {
    	return currentOption == null ? null : currentOption.value() + "";
    }

    /**
     * Selecting the current option does nothing. The new option is highlighted and the other two
     * are passed to setUnSelected before mCurrentOption changes, because setUnSelected only greys
     * the option equal to the old selection. For example, going from PING to FU highlights FU,
     * leaves SHENG alone, greys PING, and then stores FU.
     */
    private void setSelected(OPTION option) {
        if (option != mCurrentOption) {
            switch (option) {
                case SHENG:
                    mShengImage.setImageResource(R.drawable.choice_sheng_selected);
                    mShengText.setTextColor(getResources()
                            .getColor(R.color.choice_sheng_text_color));
                    setUnSelected(OPTION.PING);
                    setUnSelected(OPTION.FU);
                    break;
                case PING:
                    mPingImage.setImageResource(R.drawable.choice_ping_selected);
                    mPingText
                            .setTextColor(getResources().getColor(R.color.choice_ping_text_color));
                    setUnSelected(OPTION.SHENG);
                    setUnSelected(OPTION.FU);
                    break;
                case FU:
                    mFuImage.setImageResource(R.drawable.choice_fu_selected);
                    mFuText.setTextColor(getResources().getColor(R.color.choice_fu_text_color));
                    setUnSelected(OPTION.SHENG);
                    setUnSelected(OPTION.PING);
                    break;
                default:
                    break;
            }
            mCurrentOption = option;
        }
    }

    /**
     * Does nothing unless option is the current selection, so it resets at most one option per
     * setSelected call.
     */
    private void setUnSelected(OPTION option) {
        if (option == mCurrentOption) {
            switch (option) {
                case SHENG:
                    mShengImage.setImageResource(R.drawable.choice_unselected);
                    mShengText
                            .setTextColor(getResources().getColor(R.color.choice_gray_text_color));
                    break;
                case PING:
                    mPingImage.setImageResource(R.drawable.choice_unselected);
                    mPingText
                            .setTextColor(getResources().getColor(R.color.choice_gray_text_color));
                    break;
                case FU:
                    mFuImage.setImageResource(R.drawable.choice_unselected);
                    mFuText.setTextColor(getResources().getColor(R.color.choice_gray_text_color));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only the images are toggled; the text labels keep their own click listeners.
     */
    private void switchClickable(boolean clickable) {
        mShengImage.setClickable(clickable);
        mPingImage.setClickable(clickable);
        mFuImage.setClickable(clickable);
    }
}
