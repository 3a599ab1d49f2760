package com.lormevio.lottery;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The first-commit loaders joined to the screens whose data they read. */
public class LeftoverJoinsTest extends ServerTestBase {

    @Test
    public void aGroupBuyShowsItsInitiatorsRecord() {
        // as a group-buy list row opens it
        Intent row = new Intent(RuntimeEnvironment.getApplication(), HemaiDetailActivity.class)
                .putExtra("key_detail_gid", "01").putExtra("key_detail_hid", "HM20241215001");
        HemaiDetailActivity detail = Robolectric.buildActivity(HemaiDetailActivity.class, row).setup().get();
        TextView record = (TextView) detail.findViewById(R.id.hemai_detail_fadanlev);
        waitFor(() -> record.getText().toString().equals("历史战绩：中奖12次，累计中奖23650.00元"));
        assertTrue(sent("/trade/qtuser.go", "gid=01&find=%E5%8F%8C%E8%89%B2%E7%90%83%E8%BE%BE%E4%BA%BA&qtype=1"));
    }
}
