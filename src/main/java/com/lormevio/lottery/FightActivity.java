/*
 * Shows the match list for the match id passed in the launching intent. onCreate builds the list
 * and adapter, then calls getFightData, which runs a MatchListLoader thread that reports back
 * through mHandler. The handler treats code 59 as a delivered ArrayList of FightItem and code 1 as
 * a failure. Clicking either the backdrop view or the cancel image closes the activity.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lormevio.adapters.FightAdapter;
import com.lormevio.data.FightItem;
import com.lormevio.net.MatchListLoader;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class FightActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "FightActivity";
    private final static boolean DEBUG = false;
    /**
     * Intent extra key for the match id; its value is passed to both the adapter and the loader.
     */
    public static final String MATCH_TID = "MATCH_TID";
    private String mValue = "";
    
    /**
     * Runs on the main thread, so the loader's result can be put into the adapter's list safely
     * here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 59:
                dismissProgressDialog();
                // Unchecked cast: this relies on the loader putting an ArrayList of FightItem into
                // msg.obj for code 59.
                ArrayList<FightItem> result=(ArrayList<FightItem>) msg.obj;
                refreshMingXi(result);
                break;
            case 1:
                dismissProgressDialog();
                Toast.makeText(FightActivity.this,
                        getString(R.string.error_loaddatafailed), Toast.LENGTH_SHORT)
                        .show();

                break;
            default:
                break;
            }
        }
    };
    
    private MatchListLoader footBallFightThread;
    private ProgressDialog mProgressDialog;
    public ListView mList;
    private FightAdapter mFightAdapter;
    /**
     * Owned by this instance and created in onCreate; the adapter keeps the list it was given
     * here.
     */
    private volatile ArrayList<FightItem> mResult;
    private View view;
    private ImageView mImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
                R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_fight); 
        // Created before the intent check, so mResult is never null even when setup stops early.
        mResult = new ArrayList<FightItem>();
        Intent intent = this.getIntent();
        if (intent == null) {
            Toast.makeText(this, "获取对阵信息失败！", Toast.LENGTH_SHORT).show();
            // With no intent, setup ends here: no adapter or list is wired up and no load starts.
            return;
        }
        // getStringExtra returns null when the extra is missing, and that null then goes to the
        // adapter and the loader.
        mValue = intent.getStringExtra(MATCH_TID);
        mFightAdapter =new FightAdapter(LayoutInflater.from(this), mResult,mValue);
        mProgressDialog = Utility.createProgressDialog(this);
        mProgressDialog.setCancelable(true);
        mList=(ListView) findViewById(R.id.list01);
        mList.setAdapter(mFightAdapter);
        mList.setSelector(getResources().getDrawable(R.drawable.list_white_selector));
        
        view=findViewById(R.id.view);
        mImage=(ImageView) findViewById(R.id.quxiao);
        mImage.setOnClickListener(this);
        view.setOnClickListener(this);
        
        getFightData();
    }

    /**
     * A new loader starts only when none is alive. A finished one is interrupted and dropped
     * first, so a second call while a load is running does nothing.
     */
    public void getFightData() {
        if (footBallFightThread == null || !footBallFightThread.isAlive()) {
            if (footBallFightThread != null) {
                footBallFightThread.interrupt();
                footBallFightThread = null;
            }
            footBallFightThread = new MatchListLoader(mHandler, FightActivity.this,mValue);
            footBallFightThread.start();
        }
    }
    /**
     * mResult is the list the adapter already holds, so it is cleared and refilled in place.
     * resetData runs only when there is data; an empty or null result shows a toast instead.
     */
    private void refreshMingXi(ArrayList<FightItem> result) {
        mResult.clear();
        if (result != null && result.size() > 0) {
            mResult.addAll(result);
            mFightAdapter.resetData(mResult);
        }else{
            Toast.makeText(FightActivity.this,
                    this.getString(R.string.data_load_null), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        mProgressDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The dialog is dismissed before the reference is dropped, so it is not left attached to a
        // destroyed window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        mProgressDialog = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The backdrop view and the cancel image do the same thing, and any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()){
        case R.id.view:
            finish();
            break;
            
        case R.id.quxiao:
            finish();
            break;
         default:
             break;
        }
        
    }

}
