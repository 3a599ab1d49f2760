/*
 * Shows the ticket numbers of one group buy or order: the lottery name and issue as a title, an
 * optional multiple, and the parsed number records in a list. The adapter receives the drawn
 * result alongside those records. All values come from Intent extras read once in onCreate, and
 * tapping the center label closes the screen.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormevio.adapters.DingdanCodeAdapter;
import com.lormevio.data.LotteryLookup;
import com.lormevio.ui.InnerListView;
import com.lormevio.utils.Utility;

public class HemaiCodeDetailActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "HemaiCodeDetailActivity";
    private static final boolean DEBUG = false;
    
    /**
     * Key for the lottery gid, which selects both the title's type name and how the numbers are
     * parsed.
     */
    public static final String HEMAI_CODE_GID = "key_hemai_code_gid";
    public static final String HEMAI_CODE_CONTENT = "key_hemai_code_content";
    public static final String HEMAI_CODE_QI = "key_hemai_code_qi";
    public static final String HEMAI_CODE_MULTIPLE = "key_hemai_code_multiple";
    public static final String HEMAI_CODE_KAIJIANG = "key_hemai_code_kaijiang";
    // 来源类型
    public static final String DINGDAN_DETAIL_SOURCE = "DINGDAN_DETAIL_SOURCE";

    /**
     * These four hold the Intent extras and are only read during onCreate.
     */
    private String mLotteryType;
    private String mQi;
    private String mCode;
    private String mMultiple;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hemai_code_detail);
        setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);

        Bundle data = getIntent().getExtras();
        mLotteryType = data.getString(HEMAI_CODE_GID);
        mQi = data.getString(HEMAI_CODE_QI);
        mCode = data.getString(HEMAI_CODE_CONTENT);
        mMultiple = data.getString(HEMAI_CODE_MULTIPLE);
        String kaijiang = data.getString(HEMAI_CODE_KAIJIANG);
        String source = data.getString(DINGDAN_DETAIL_SOURCE);
        
        // The multiple row is only filled when the extra is present, shown as e.g. "3 倍".
        if(mMultiple != null){
            TextView multiple = (TextView) findViewById(R.id.multiple);
            multiple.setText(mMultiple + " 倍");
        }
        
        TextView label = ((TextView)findViewById(R.id.label_center));
        label.setText("查看");
        label.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.hemai_code_title);
        InnerListView list = (InnerListView) findViewById(R.id.hemai_num_list);
       // The title joins the lottery's type name with the issue, e.g. type name, two spaces, then
       // "第" + issue + "期".
       title.setText(LotteryLookup.getTypeName(mLotteryType) + "  第" + mQi + "期" );
       
       // mCode is parsed according to mLotteryType into records, and kaijiang is passed unchanged
       // to the adapter.
       DingdanCodeAdapter adapter = new DingdanCodeAdapter(this, 
               Utility.parseLotteryRecords(mCode, mLotteryType), kaijiang);
       list.setAdapter(adapter);
       // source "9" uses the vertical layout
       if ("9".equals(source)) {
           adapter.setNeedVertical(true);
       }
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // The center label serves as a back button.
            case R.id.label_center:
                finish();
                break;
        }
    }
}
