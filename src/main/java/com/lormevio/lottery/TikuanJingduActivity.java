/*
 * Shows the state of one withdrawal as a three-step progress display, built once in onCreate from
 * the TikuanJingduData passed in the starting intent. getStartIntent pairs that data with a flag
 * that controls the confirm button; if the data is absent, the screen closes at once. A numeric
 * status is mapped to a progress level and an error flag, and these two values decide every image,
 * colour, time text and error message shown.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.data.TikuanJingduData;

import java.text.DecimalFormat;

/**
 * 提款进度
 */
public class TikuanJingduActivity extends BaseActivity {
    private static final boolean DEBUG = false;
    private static final String TAG = "TikuanJingduActivity";

    private static final String FLAG_FROM_TIKUAN_SUCCESS = "FLAG_FROM_TIKUAN_SUCCESS";
    private static final String FLAG_TIKUAN_JINDU_DATA = "FLAG_TIKUAN_JINDU_DATA";

    /**
     * The two extras use the private keys that onCreate reads back; the data is read with
     * getSerializableExtra.
     */
    public static Intent getStartIntent(Context context,
                                        TikuanJingduData tikuanJingduData, boolean isFromTikuanSuccess) {
        Intent intent = new Intent(context, TikuanJingduActivity.class);
        intent.putExtra(FLAG_FROM_TIKUAN_SUCCESS, isFromTikuanSuccess);
        intent.putExtra(FLAG_TIKUAN_JINDU_DATA, tikuanJingduData);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tikuanjingdu);

        boolean isFromTikuanSuccess = getIntent().getBooleanExtra(
                FLAG_FROM_TIKUAN_SUCCESS, false);
        TikuanJingduData tikuanJingduData = (TikuanJingduData) getIntent()
                .getSerializableExtra(FLAG_TIKUAN_JINDU_DATA);

        if (tikuanJingduData == null) {
            finish();
            return;
        }

        TextView label_center = (TextView) findViewById(R.id.label_center);
        label_center.setText("提款进度");
        label_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tikuan_jine = (TextView) findViewById(R.id.tikuan_jine);
        ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
        TextView pg1_time = (TextView) findViewById(R.id.pg1_time);
        ImageView pg2_img = (ImageView) findViewById(R.id.pg2_img);
        TextView pg2_label = (TextView) findViewById(R.id.pg2_label);
        ImageView pg3_img = (ImageView) findViewById(R.id.pg3_img);
        TextView pg3_label = (TextView) findViewById(R.id.pg3_label);
        TextView pg3_time = (TextView) findViewById(R.id.pg3_time);
        TextView pg1_error = (TextView) findViewById(R.id.pg1_error);
        TextView pg2_error = (TextView) findViewById(R.id.pg2_error);
        Button confirmBtn = (Button) findViewById(R.id.confirm);

        // A missing or non-numeric status stays 0 and falls into the last branch.
        int success = 0;
        try {
            success = Integer.parseInt(tikuanJingduData.getSuccess());
        } catch (Exception e) {
            // ignore
        }
        int process = 0;
        int pgError = 0;
        // Status 2, 6 or 13 fails at step one (level 1) and 3 fails at step two (level 3). Status
        // 1, 5, 8 or 12 counts as complete (level 4). Any other status is in progress: level 3
        // once a confirm date exists, level 1 before that.
        if (success == 2 || success == 6 || success == 13) {
            process = 1;
            pgError = 1;
        } else if (success == 3) {
            process = 3;
            pgError = 1;
        } else if (success == 1 || success == 5 || success == 8
                || success == 12) {
            process = 4;
            pgError = 0;
        } else {
            if (TextUtils.isEmpty(tikuanJingduData.getChisconfdate())) {
                process = 1;
                pgError = 0;
            } else {
                process = 3;
                pgError = 0;
            }
        }

        // Example: an amount of "12.5" is shown as 12.50; an amount that does not parse is shown
        // as received.
        DecimalFormat df = new DecimalFormat("0.00");
        try {
            tikuan_jine.setText("提款金额："
                    + df.format(Double.valueOf(tikuanJingduData.getMoney())));
        } catch (Exception e) {
            tikuan_jine.setText("提款金额："
                    + tikuanJingduData.getMoney());
        }
        pg1_time.setText(tikuanJingduData.getCashdate());
        progress.setProgress(process);
        // Step two counts as reached above level 2 and step three above level 3, so status 3 marks
        // step two reached while step three stays unreached. Each step gets the first colour when
        // reached and the second otherwise.
        pg2_img.setImageResource(process > 2 ? R.drawable.ic_tikuan_pg21
                : R.drawable.ic_tikuan_pg20);
        pg2_label.setTextColor(process > 2 ? 0xFF29AD61 : 0xFF212121);
        pg3_img.setImageResource(process > 3 ? R.drawable.ic_tikuan_pg31
                : R.drawable.ic_tikuan_pg30);
        pg3_label.setTextColor(process > 3 ? 0xFF29AD61 : 0xFF212121);
        // A completed withdrawal shows its confirm date, one still in progress shows the predicted
        // time after 预计, and a failed one hides the step-three time.
        if (process > 3) {
            pg3_time.setText(tikuanJingduData.getChisconfdate());
        } else {
            if (pgError == 0) {
                pg3_time.setText("预计" + tikuanJingduData.getCpredicttime());
            } else {
                pg3_time.setVisibility(View.GONE);
            }
        }

        // The failure text with the memo goes under the step where the withdrawal failed: under
        // step one at level 1, under step two at level 3.
        if (process == 1 && pgError == 1) {
            pg1_error.setVisibility(View.VISIBLE);
            pg1_error.setText("提款失败\n" + tikuanJingduData.getMemo());
        } else {
            pg1_error.setVisibility(View.GONE);
        }
        if (process == 3 && pgError == 1) {
            pg2_error.setVisibility(View.VISIBLE);
            pg2_error.setText("提款失败\n" + tikuanJingduData.getMemo());
        } else {
            pg2_error.setVisibility(View.GONE);
        }

        // The button appears only when the caller asks for it, as TikuanActivity does after a
        // successful withdrawal, and it only closes the screen.
        confirmBtn.setVisibility(isFromTikuanSuccess ? View.VISIBLE : View.GONE);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
