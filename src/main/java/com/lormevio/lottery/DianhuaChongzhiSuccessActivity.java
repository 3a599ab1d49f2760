/*
 * Confirmation screen shown after a phone recharge succeeds. Viewing account details or pressing
 * close also finishes the recharge screen through DianhuaChongzhiActivity.activityContext. Tapping
 * the title closes only this screen, returning to the recharge form.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class DianhuaChongzhiSuccessActivity extends BaseActivity implements View.OnClickListener
{
    private static final boolean DEBUG = false;
    private static final String TAG = "DianhuaChongzhiSuccessActivity";
    
    private TextView mTitleView;
    private TextView mCloseView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);
        setContentView(R.layout.activity_dianhua_chongzhi_success);
        
        mTitleView = (TextView) findViewById(R.id.label_center);
        mTitleView.setText("银联电话充值");
        mTitleView.setOnClickListener(this);
        
        // The right-hand label is made visible here to serve as the close button.
        mCloseView = (TextView) findViewById(R.id.label_right);
        mCloseView.setVisibility(View.VISIBLE);
        mCloseView.setText("关闭");
        mCloseView.setOnClickListener(this);
        
        findViewById(R.id.chongzhi_checkmingxi).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.chongzhi_checkmingxi:
            {
                // Opens the details and then finishes both recharge screens, so going back from
                // the details skips the whole recharge flow.
                Intent mingxiIntent = new Intent(this, AccountDetailActivity.class);
                mingxiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mingxiIntent);
                // The recharge screen may already be destroyed, in which case activityContext is
                // null.
                if (DianhuaChongzhiActivity.activityContext != null)
                    DianhuaChongzhiActivity.activityContext.finish();
                this.finish();
                break;
            }
            case R.id.label_center:
            {
                this.finish();
                break;
            }
            case R.id.label_right:
            {
                if (DianhuaChongzhiActivity.activityContext != null)
                    DianhuaChongzhiActivity.activityContext.finish();
                this.finish();
                break;
            }
        }
    }
}
