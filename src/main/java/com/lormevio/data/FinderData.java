/*
 * Builds the entry tiles of a discovery screen, one per FinderType, and maps a tapped type to the
 * Intent that opens it. loadAll reads the "SP_FINDER" preferences and calls create for each enum
 * value in declaration order, so each tile gets a fixed title and icon plus a description from a
 * stored key or a built-in default. sortByType restores that order after a list is rearranged, and
 * buildIntent is called separately with only the type, returning null when the action is carried
 * out directly instead of through an Intent.
 */
package com.lormevio.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lormevio.lottery.DebunkActivity;
import com.lormevio.lottery.ForecastActivity;
import com.lormevio.lottery.HemaiCenterActivity;
import com.lormevio.lottery.HuodongActivity;
import com.lormevio.lottery.LotteryResultActivity;
import com.lormevio.lottery.NewsMsgActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.WebActivity;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 数据模型，对应具体的模块入口
 */
public class FinderData {
    /**
     * 模块类型
     */
    public enum FinderType {
        /**
         * Declaration order matters: loadAll emits tiles in this order and sortByType sorts by
         * ordinal, so reordering the constants reorders the screen.
         */
        HUODONG,
        HEMAI,
        KAIJIANG,
        FBZILIAO,
        YUCE,
        XIAOXI,
        JIANYI,
        KEFU,
    }

    /**
     * 根据保存的SharedPreferences创建对应类型的FinderData
     * @param preference  - 保存推荐数据
     */
    public static FinderData create(SharedPreferences preference, FinderType type) {
        // Each case sets title, desc and icon; the stored string wins when its key exists,
        // otherwise the literal default is shown. Only KAIJIANG also sets subDesc, defaulting to
        // empty; for every other type subDesc stays null.
        FinderData find = new FinderData();
        find.setType(type);

        switch (type) {
            case HUODONG:
                find.setTitle("活动中心");
                find.setDesc(preference.getString("FINDER_POS_10", "优惠多多，福利多多"));
                find.setImgId(R.drawable.finder_hongbao);
                break;
            case HEMAI:
                find.setTitle("合买中心");
                find.setDesc(preference.getString("FINDER_POS_9", "跟高手合买，一起来中奖"));
                find.setImgId(R.drawable.finder_hemai);
                break;
            case KAIJIANG:
                find.setTitle("开奖结果");
                find.setDesc(preference.getString("FINDER_POS_1", "双色球第～期:"));
                find.setSubDesc(preference.getString("FINDER_POS_1_DESC", ""));
                find.setImgId(R.drawable.finder_award);
                break;
            case YUCE:
                find.setTitle("预测与技巧");
                find.setDesc(preference.getString("FINDER_POS_3", "竞彩足球推荐:蓝月亮有望再胜枪手"));
                find.setImgId(R.drawable.finder_predict);
                break;
            case XIAOXI:
                find.setTitle("消息与公告");
                find.setDesc(preference.getString("FINDER_POS_4", "会员豪取千万奖金"));
                find.setImgId(R.drawable.finder_gg);
                break;
            case JIANYI:
                find.setTitle("产品建议");
                find.setDesc(preference.getString("FINDER_POS_5", "产品建议交流，感谢您的参与"));
                find.setImgId(R.drawable.find_feedback);
                break;
            case KEFU:
                find.setTitle("在线客服");
                find.setDesc(preference.getString("FINDER_POS_6", "全天候24小时为您服务"));
                find.setImgId(R.drawable.finder_mn);
                break;
            case FBZILIAO:
                find.setTitle("足球资料库");
                find.setDesc(preference.getString("FINDER_POS_8", "积分、赛事、赛程等丰富数据"));
                find.setImgId(R.drawable.finder_zlk);
                break;
        }
        return find;

    }

    public static ArrayList<FinderData> loadAll(Context context) {
        // Mode 0 is Context.MODE_PRIVATE; this class only reads the file, so the keys must be
        // written elsewhere for non-default text to appear.
        SharedPreferences preference = context.getSharedPreferences("SP_FINDER", 0);
        ArrayList<FinderData> finders = new ArrayList<>();
        FinderType[] types = FinderType.values();
        for (FinderType type : types) {
            finders.add(create(preference, type));
        }

        return finders;
    }

    /**
     * 根据类型排序，顺序和枚举FinderType中一致
     */
    public static void sortByType(ArrayList<FinderData> finders) {
        Collections.sort(finders, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByType((FinderData) lhs, (FinderData) rhs);
            }

            public int compareByType(FinderData lv, FinderData rv) {

                // Ordinals are small, so the subtraction cannot overflow; e.g. HEMAI (1) against
                // KAIJIANG (2) gives -1, placing HEMAI first. Collections.sort is stable, so
                // entries of the same type keep their relative order.
                return lv.getType().ordinal() - rv.getType().ordinal();
            }
        });
    }

    private FinderType type;  // 类型
    private String title;
    private String desc;
    private String subDesc;
    private int imgId;

    public static Intent buildIntent(Context ctx, final FinderType type, boolean docCommoned) {
        Intent intent = new Intent();
        // Required when ctx is not an Activity, since starting an activity from another kind of
        // Context needs the new-task flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (type) {
            case HUODONG:
                intent.setClass(ctx, HuodongActivity.class);
                break;
            case YUCE:
                // The analytics event is sent while the Intent is built, so it is recorded even if
                // the caller never starts the Intent.
                MobclickAgent.onEvent(ctx, "10018");
                intent.setClass(ctx, ForecastActivity.class);
                break;
            case KAIJIANG:
                intent.setClass(ctx, LotteryResultActivity.class); // 开奖结果
                break;
            case HEMAI:
                intent.setClass(ctx, HemaiCenterActivity.class); // 合买
                break;
            case KEFU:
                // Opens the chat page immediately and returns null, so callers must check for null
                // before starting the result.
                Utility.openUrl(ctx, AppConfig.getInstance(ctx).getChatUrl()); // 在线客服
                return null;
            case XIAOXI:
                intent.setClass(ctx, NewsMsgActivity.class); // 消息公告
                break;
            case FBZILIAO:
                intent.setClass(ctx, WebActivity.class); // 足球资料库
                intent.putExtra("WEBPAGE_TITLE", ctx.getString(R.string.find_zqzlk));
                intent.putExtra("key_dingdan_chongzhi_wap_url", "http://4g.lottery.example/zqzlk/index.html?from=androidapp");
                break;
            case JIANYI: // 意见建议
                intent.setClass(ctx, DebunkActivity.class);
                // The extra always mirrors docCommoned, true or false, so the target activity sees
                // an explicit value either way.
                if (docCommoned) {
                    intent.putExtra("DEBUNK_TAG_NEW", true);
                }else {
                    intent.putExtra("DEBUNK_TAG_NEW", false);
                }
                break;
            // Every current FinderType has its own case, so this only applies to constants added
            // later without a branch here.
            default:
                return null;
        }
        return intent;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSubDesc() {
        return subDesc;
    }

    public void setSubDesc(String subDesc) {
        this.subDesc = subDesc;
    }

    public FinderType getType() {
        return type;
    }

    public void setType(FinderType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "FinderData{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", subDesc='" + subDesc + '\'' +
                ", imgId=" + imgId +
                '}';
    }
}
