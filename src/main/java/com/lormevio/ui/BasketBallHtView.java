/*
 * Shows a popup for picking outcomes on one LotteryFootBall item across four groups: the SF and
 * RFSF pairs, the DXF pair and two six-band SFC grids. updateData must run first: it stores the
 * item, works out from getIsale() which groups are closed, parses the previous selection string
 * ("SF=..+RFSF=..+DXF=..+SFC=..") into per-group fields and draws every button. Taps on a pair
 * button go through onClick into changeStatus, which toggles that group's selection string and
 * redraws only the tapped button. The confirm button rebuilds the same string format, a count and
 * display names from the fields and both grid adapters, and hands them to the callback. The static
 * getSelectCount and getSelectStr read that format back without a view.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.FBTouzhuPopAdapter;
import com.lormevio.adapters.ViewFinder;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.BBFragment;
import com.lormevio.lottery.R;

import java.util.Arrays;
import java.util.List;

/**
 * Holds each pair group's selection as a string of codes joined by "/", while the SFC selections
 * live inside the two grid adapters as comma-joined indexes.
 */
public class BasketBallHtView extends PopupWindow implements OnClickListener {
    private static final String TAG = "BasketBallHtView";
    private static final boolean DEBUG = false;

    /**
     * Inflated layout; every view lookup in this class goes through it, and init also makes it the
     * window content.
     */
    private View rootView;

    /**
     * Item being edited; set by updateData and read by changeStatus, so updateData must run before
     * any tap on a pair button.
     */
    private LotteryFootBall mLotteryFootball;

    /**
     * Six score bands shared by both SFC grids; grid index i maps to code i+1 on the zhu side and
     * i+11 on the ke side, so band "6-10" (index 1) is code 02 or 12.
     */
    private static final String[] SFC_TITLES = {"1-5", "6-10", "11-15", "16-20",
            "21-25", "26+"};
    private Context mContext;

    /**
     * Adapters for the ke and zhu SFC grids; they start with no data, are filled by resetListData
     * in updateData, and keep the selected grid indexes that getSelectsIds reads.
     */
    private FBTouzhuPopAdapter mKeAdapter;
    private FBTouzhuPopAdapter mZhuAdapter;
    /**
     * Chooses which half of the getIsale() bit mask checkTingshou reads.
     */
    private boolean mIsDanguan;

    /**
     * init runs before mIsDanguan is set; init never reads it, so the order is harmless.
     */
    public BasketBallHtView(Context context, boolean isDanguan) {
        super(context);
        init(context);
        this.mIsDanguan = isDanguan;

    }

    /**
     * Set by checkTingshou, one per group; a true flag draws that group as "未开售" and, for SFC,
     * hides its container.
     */
    boolean isSFTingshou = false;
    boolean isRFSFTingshou = false;
    boolean isSFCTingshou = false;
    boolean isDXFTingshou = false;

    /**
     * Leaves mIsDanguan false, so checkTingshou reads bits 0 to 3.
     */
    public BasketBallHtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Returns the v_pw_bg child of the inflated layout.
     */
    public View getBgView() {
        return ViewFinder.find(rootView, R.id.v_pw_bg);
    }

    /**
     * Returns the inner v_pw_content view rather than rootView, which is what init passes to
     * setContentView.
     */
    @Override
    public View getContentView() {
        return ViewFinder.find(rootView, R.id.v_pw_content);
    }

    /**
     * Inflates the layout, wires the six pair buttons to onClick and both cancel and the root
     * layout to dismiss, and sets up both SFC grids with empty adapters before making rootView the
     * window content.
     */
    private void init(Context context) {
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.basketball_ht_view, null);

        ViewFinder.find(rootView, R.id.sheng_ke).setOnClickListener(this);
        ViewFinder.find(rootView, R.id.sheng_zhu).setOnClickListener(this);
        ViewFinder.find(rootView, R.id.rf_ke).setOnClickListener(this);
        ViewFinder.find(rootView, R.id.rf_zhu).setOnClickListener(this);
        ViewFinder.find(rootView, R.id.fb_zhu_name);
        ViewFinder.find(rootView, R.id.fb_ke_name);
        ViewFinder.find(rootView, R.id.sfc_container);
        ViewFinder.find(rootView, R.id.dxf_ke).setOnClickListener(this);
        ViewFinder.find(rootView, R.id.dxf_zhu).setOnClickListener(this);

        InnerGridView keGrid = (InnerGridView) ViewFinder.find(rootView, R.id.sfc_ke_grid);
        InnerGridView zhuGird = (InnerGridView) ViewFinder.find(rootView, R.id.sfc_zhu_grid);
        // Both SFC grids lay out the six bands in three columns.
        keGrid.setNumColumns(3);
        zhuGird.setNumColumns(3);

        mKeAdapter = new FBTouzhuPopAdapter(context, null, null);
        mZhuAdapter = new FBTouzhuPopAdapter(context, null, null);
        keGrid.setAdapter(mKeAdapter);
        zhuGird.setAdapter(mZhuAdapter);

        rootView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A tap that lands on the root layout itself also dismisses the popup.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setFocusable(true);
        setOutsideTouchable(true);
        // Fully transparent background color (alpha 0).
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(rootView);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * When false, each pair tap and the confirm button only show the touzhu_limit toast; confirm
     * also dismisses.
     */
    private boolean mCanClick = true;

    public void setCanClick(boolean canClick) {
        this.mCanClick = canClick;
    }

    /**
     * Pair selections as codes joined by "/": SF and RFSF use "3" for the zhu side and "0" for the
     * ke side, DXF uses "0" for dxf_zhu and "3" for dxf_ke; an empty string means nothing chosen.
     */
    String sfSels = "";
    String rfSfSels = "";
    String dxfSels = "";

    /**
     * Toggles one side of a pair and returns the new selection string, redrawing only the tapped
     * button with isTingshou false; type 0 is SF, 1 is RFSF and 2 is DXF. The untapped side keeps
     * its state because it is read back from sels with contains.
     */
    private String changeStatus(String sels, boolean isZhu, int type) {
        String newSels;
        // For DXF the zhu side maps to "0" and the ke side to "3", so an empty sels becomes "0" or
        // "3" after one tap.
        if (type == 2) {//大小分
            String tag = "0";
            if (TextUtils.isEmpty(sels)) {
                newSels = isZhu ? tag : "3";
                setDxfTouzhuItem(mLotteryFootball, isZhu, true, false);
            } else {
                // Each flag is true when its code is present; only the tapped side's flag is
                // flipped and passed to the redraw.
                boolean key = sels.contains("0");
                boolean zhu = sels.contains("3");
                if (isZhu) {//小分
                    key = !key;
                } else {//大分
                    if (zhu) {
                        zhu = false;
                    } else {
                        zhu = true;
                    }
                }
                setDxfTouzhuItem(mLotteryFootball, isZhu, isZhu ? key : zhu, false);
                newSels = "";
                // Rebuilds with "0" before "3" and strips the leading "/": sels "3" plus a tap on
                // dxf_zhu gives "/0/3" then "0/3", while both flags false give "".
                if (key)
                    newSels += "/0";
                if (zhu)
                    newSels += "/3";
                if (newSels.startsWith("/"))
                    newSels = newSels.substring(1);

            }

        } else {//胜负&让胜负
            // Same toggle for SF and RFSF, listing "3" for zhu before "0"; type == 1 picks the
            // RFSF buttons.
            if (TextUtils.isEmpty(sels)) {
                newSels = isZhu ? "3" : "0";
                setSfTouzhuItem(mLotteryFootball, type == 1, isZhu, true, false);
            } else {
                boolean zhu = sels.contains("3");
                boolean key = sels.contains("0");
                if (isZhu) {
                    zhu = !zhu;
                } else {
                    key = !key;
                }
                setSfTouzhuItem(mLotteryFootball, type == 1, isZhu, isZhu ? zhu : key, false);

                // E.g. sels "3" and a tap on the ke side give "3/0"; a following tap on the zhu
                // side clears zhu and leaves "0".
                newSels = "";
                if (zhu)
                    newSels += "/3";
                if (key)
                    newSels += "/0";
                if (newSels.startsWith("/"))
                    newSels = newSels.substring(1);

            }
        }
        return newSels;
    }

    @Override
    public void onClick(View v) {
        // A blocked tap changes no field and redraws nothing.
        if ((!mCanClick)) {
            Toast.makeText(v.getContext(),
                    v.getContext().getString(R.string.touzhu_limit), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Each pair button passes its group's current string to changeStatus and stores the result
        // back into the same field.
        switch (v.getId()) {
            case R.id.sheng_zhu:
                sfSels = changeStatus(sfSels, true, 0);
                break;
            case R.id.sheng_ke:
                sfSels = changeStatus(sfSels, false, 0);
                break;
            case R.id.rf_zhu:
                rfSfSels = changeStatus(rfSfSels, true, 1);
                break;
            case R.id.rf_ke:
                rfSfSels = changeStatus(rfSfSels, false, 1);
                break;
            case R.id.dxf_zhu:
                dxfSels = changeStatus(dxfSels, true, 2);
                break;
            case R.id.dxf_ke:
                dxfSels = changeStatus(dxfSels, false, 2);
                break;

            default:
                break;
        }
    }

    /**
     * Clears all four flags first, so an empty getIsale(), or one that fails to parse as an
     * integer and is caught below, leaves every group open.
     */
    private void checkTingshou(LotteryFootBall data2) {
        isSFTingshou = false;
        isRFSFTingshou = false;
        isSFCTingshou = false;
        isDXFTingshou = false;

        if (!TextUtils.isEmpty(data2.getIsale())) {
            try {
                // The mask is read as a decimal number; a clear bit marks its group, in the order
                // SF, RFSF, SFC, DXF.
                long aLong = Integer.valueOf(data2.getIsale().trim());

                // mIsDanguan reads bits 4 to 7, otherwise bits 0 to 3. E.g. "13" is binary 1101:
                // bit 1 is clear, so without mIsDanguan only isRFSFTingshou is set, while with it
                // bits 4 to 7 are all clear and all four flags are set.
                if (mIsDanguan) {
                    for (int i = 4; i < 8; i++) {
                        if ((aLong & (1L << i)) == 0) {
                            switch (i) {
                                case 4:
                                    isSFTingshou = true;
                                    break;
                                case 5:
                                    isRFSFTingshou = true;
                                    break;
                                case 6:
                                    isSFCTingshou = true;
                                    break;
                                case 7:
                                    isDXFTingshou = true;
                                    break;
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < 4; i++) {
                        if ((aLong & (1L << i)) == 0) {
                            switch (i) {
                                case 0:
                                    isSFTingshou = true;
                                    break;
                                case 1:
                                    isRFSFTingshou = true;
                                    break;
                                case 2:
                                    isSFCTingshou = true;
                                    break;
                                case 3:
                                    isDXFTingshou = true;
                                    break;
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Receives the three values built by getSelectsIds: the selection string, the item count and
     * the space-separated names.
     */
    public interface ITouzhuSelected {
        void onSelected(LotteryFootBall lotteryFootball, String touzhuContent, int
                touzhuCount, String
                selStr);
    }

    /**
     * Loads an item and its previous selection string and redraws the whole popup. It also
     * replaces the confirm listener, so the latest data2 and callback are the ones reported on
     * confirm.
     */
    public void updateData(final LotteryFootBall data2, String str, final ITouzhuSelected
            callback) {
        this.mLotteryFootball = data2;
        checkTingshou(data2);
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        // Splits on "+" into labelled parts; an unknown label is ignored, a repeated one keeps its
        // last value, and a label that is absent leaves its field empty after the resets below.
        String[] split = str.split("\\+");
        sfSels = "";
        rfSfSels = "";
        dxfSels = "";
        String sfcsels = "";
        for (String s : split) {
            if (s.startsWith("SF=")) {
                sfSels = s.substring("SF=".length());
            } else if (s.startsWith("RFSF=")) {
                rfSfSels = s.substring("RFSF=".length());
            } else if (s.startsWith("DXF=")) {
                dxfSels = s.substring("DXF=".length());
            } else if (s.startsWith("SFC=")) {
                sfcsels = s.substring("SFC=".length());
            }

        }

        TextView fb_zhu_name = ((TextView) ViewFinder.find(rootView, R.id.fb_zhu_name));
        TextView fb_ke_name = ((TextView) ViewFinder.find(rootView, R.id.fb_ke_name));
        // Labels are "(主)" followed by getHn() and "(客)" followed by getGn().
        fb_zhu_name.setText("(主)" + data2.getHn());
        fb_ke_name.setText("(客)" + data2.getGn());
        // Each of the six pair buttons is drawn from whether its code appears in the parsed string
        // and from its group's flag.
        setSfTouzhuItem(data2, false, true, sfSels.contains("3"), isSFTingshou);
        setSfTouzhuItem(data2, false, false, sfSels.contains("0"), isSFTingshou);
        setSfTouzhuItem(data2, true, true, rfSfSels.contains("3"), isRFSFTingshou);
        setSfTouzhuItem(data2, true, false, rfSfSels.contains("0"), isRFSFTingshou);
        setDxfTouzhuItem(data2, true, dxfSels.contains("0"), isDXFTingshou);
        setDxfTouzhuItem(data2, false, dxfSels.contains("3"), isDXFTingshou);

        // A closed SFC group hides sfc_container and drops both grids' selections, so
        // getSelectsIds adds no SFC part; the labelled block below lets later checks leave early
        // with break sfc and still reach the confirm wiring.
        if (isSFCTingshou) {
            ViewFinder.find(rootView, R.id.sfc_container).setVisibility(View.GONE);
            mKeAdapter.clearSelectedItems();
            mZhuAdapter.clearSelectedItems();
        } else sfc: {
            ViewFinder.find(rootView, R.id.sfc_container).setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(data2.getGm())) {
                mKeAdapter.clearSelectedItems();
                mZhuAdapter.clearSelectedItems();
                break sfc;
            }
            String[] gms = data2.getGm().split(",");
            List<String> all = Arrays.asList(gms);
            // Gm must hold exactly twice the six bands: the first six are away odds and the next
            // six home odds. Any other count leaves the grid data as it was and clears the
            // selections.
            if (all.size() != SFC_TITLES.length * 2) {
                mKeAdapter.clearSelectedItems();
                mZhuAdapter.clearSelectedItems();
                break sfc;
            }
            // The first six odds feed the ke grid and the next six the zhu grid.
            List<String> keSfc = all.subList(0, SFC_TITLES.length);
            List<String> zhuSfc = all
                    .subList(SFC_TITLES.length, SFC_TITLES.length * 2);

            String ketag = ",";
            StringBuilder keSb = new StringBuilder();
            String zhutag = ",";
            StringBuilder zhuSb = new StringBuilder();
            // Turns stored SFC codes into grid indexes: a code above 10 is a ke code minus 11,
            // otherwise a zhu code minus 1. E.g. "02/13" gives zhu index 1 and ke index 2; each
            // code must parse as an integer.
            if (!TextUtils.isEmpty(sfcsels)) {
                String[] split2 = sfcsels.split("/");
                for (String string : split2) {
                    int v = Integer.valueOf(string);
                    if (v > 10) {
                        v = v - 11;
                        keSb.append(v + ketag);
                    } else {
                        v = v - 1;
                        zhuSb.append(v + zhutag);
                    }
                }
                // Drops the trailing comma so each adapter gets a plain comma-joined index list,
                // e.g. "2," becomes "2".
                if (keSb.toString().endsWith(",")) {
                    keSb.deleteCharAt(keSb.length() - 1);
                }
                if (zhuSb.toString().endsWith(",")) {
                    zhuSb.deleteCharAt(zhuSb.length() - 1);
                }
            } else {
                // With no SFC part, old selections are cleared before resetListData loads the new
                // data.
                mKeAdapter.clearSelectedItems();
                mZhuAdapter.clearSelectedItems();
            }
            // Both grids get the same six titles with their own odds slice and selected indexes.
            mKeAdapter.resetListData(Arrays.asList(SFC_TITLES), keSfc,
                    keSb.toString(), R.drawable.fb_item_flat, false);
            mZhuAdapter.resetListData(Arrays.asList(SFC_TITLES),
                    zhuSfc,
                    zhuSb.toString(),
                    R.drawable.fb_item_flat, false);
        }
        // A new listener is set on every updateData call and captures this call's data2 and
        // callback.
        ViewFinder.find(rootView, R.id.confirm).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((!mCanClick)) {
                            Toast.makeText(v.getContext(),
                                    v.getContext().getString(R.string.touzhu_limit),
                                    Toast.LENGTH_SHORT).show();
                            dismiss();
                            return;
                        }
                        // Sets the static flag BBFragment.isHtContainSfc to whether either SFC
                        // grid has a selection, even when callback is null.
                        String zhuItems = mZhuAdapter.getSelectItems();
                        String keItems = mKeAdapter.getSelectItems();
                        if ((!TextUtils.isEmpty(zhuItems)) || (!TextUtils.isEmpty(keItems))) {
                            BBFragment.isHtContainSfc = true;
                        } else
                            BBFragment.isHtContainSfc = false;
                        if (callback != null) {
                            String[] selectsIds = getSelectsIds();
                            // The count travels as a String inside the array and is turned back
                            // into an int here.
                            callback.onSelected(data2, selectsIds[0], Integer.valueOf
                                            (selectsIds[1]),
                                    selectsIds[2]);
                        }
                        dismiss();
                    }

                });
    }

    /**
     * Builds the selection string in the form updateData parses, the number of chosen items and
     * their names joined by spaces. Pair parts come first in SF, RFSF, DXF order, then one SFC
     * part with ke codes before zhu codes. E.g. sfSels "3/0", ke index 1 and zhu index 0 give
     * "SF=3/0+SFC=12/01", "4" and "主胜 客胜 客胜6-10 主胜1-5".
     */
    private String[] getSelectsIds() {
        StringBuilder sb = new StringBuilder();
        StringBuilder sbName = new StringBuilder();
        int count = 0;
        // A field that is empty or just "/" adds nothing; otherwise it adds one to the count per
        // "/"-separated code.
        if (!TextUtils.isEmpty(sfSels) && (!"/".equals(sfSels))) {
            sb.append("+SF=" + sfSels);
            count += sfSels.split("/").length;
            if (sfSels.contains("3"))
                sbName.append("主胜 ");
            if (sfSels.contains("0"))
                sbName.append("客胜 ");
        }
        if (!TextUtils.isEmpty(rfSfSels) && (!"/".equals(rfSfSels))) {
            sb.append("+RFSF=" + rfSfSels);
            count += rfSfSels.split("/").length;
            if (rfSfSels.contains("3"))
                sbName.append("让胜 ");
            if (rfSfSels.contains("0"))
                sbName.append("让负 ");
        }
        if (!TextUtils.isEmpty(dxfSels) && (!"/".equals(dxfSels))) {
            sb.append("+DXF=" + dxfSels);
            count += dxfSels.split("/").length;
            if (dxfSels.contains("3"))
                sbName.append("大分 ");
            if (dxfSels.contains("0"))
                sbName.append("小分 ");
        }
        String zhuItems = mZhuAdapter.getSelectItems();
        String keItems = mKeAdapter.getSelectItems();
        StringBuilder sfcSb = new StringBuilder();
        if (!TextUtils.isEmpty(keItems)) {
            String[] split = keItems.split(",");
            for (String string : split) {
                // Ke grid indexes 0 to 5 become codes 11 to 16, and the name uses the band at val
                // - 11.
                int val = Integer.valueOf(string) + 11;
                sfcSb.append(val + "/");
                sbName.append("客胜" + SFC_TITLES[val - 11] + " ");
                count++;

            }

        }
        if (!TextUtils.isEmpty(zhuItems)) {
            String[] split = zhuItems.split(",");
            for (String string : split) {
                int val = Integer.valueOf(string) + 1;
                // Zhu codes get a "0" prefix, so index 0 becomes "01"; Integer.valueOf reads it
                // back as 1 in updateData and the static readers.
                sfcSb.append("0" + val + "/");
                sbName.append("主胜" + SFC_TITLES[val - 1] + " ");
                count++;
            }
        }
        // The SFC part is added only when a grid item was chosen, after its trailing "/" is
        // removed.
        if (sfcSb.toString().endsWith("/")) {
            sfcSb.deleteCharAt(sfcSb.length() - 1);
            sb.append("+SFC=" + sfcSb);
        }
        // Every part was added with a leading "+", so only the first one needs it removed; the
        // last name's trailing space is dropped too.
        if (sb.length() > 0 && sb.charAt(0) == '+')
            sb.deleteCharAt(0);
        if (sbName.length() > 0)
            sbName.deleteCharAt(sbName.length() - 1);
        return new String[]{sb.toString(), String.valueOf(count), sbName.toString()};

    }

    /**
     * Counts chosen items in a selection string without a view: one per code found with contains
     * in each pair part, and one per SFC code in 11 to 16 or 1 to 6. Empty or null input gives 0;
     * e.g. "SF=3/0+SFC=12/01" gives 4.
     */
    public static int getSelectCount(String str) {
        int count = 0;
        if (!TextUtils.isEmpty(str)) {

            String[] split = str.split("\\+");
            String sfSels = "";
            String rfSfSels = "";
            String dxfSels = "";
            String sfcsels = "";
            for (String s : split) {
                if (s.startsWith("SF=")) {
                    sfSels = s.substring("SF=".length());
                } else if (s.startsWith("RFSF=")) {
                    rfSfSels = s.substring("RFSF=".length());
                } else if (s.startsWith("DXF=")) {
                    dxfSels = s.substring("DXF=".length());
                } else if (s.startsWith("SFC=")) {
                    sfcsels = s.substring("SFC=".length());
                }

            }
            if ((!TextUtils.isEmpty(sfSels)) && (!"/".equals(sfSels))) {
                if (sfSels.contains("3"))
                    count++;
                if (sfSels.contains("0"))
                    count++;
            }
            if (!TextUtils.isEmpty(rfSfSels) && (!"/".equals(rfSfSels))) {
                if (rfSfSels.contains("3"))
                    count++;
                if (rfSfSels.contains("0"))
                    count++;
            }
            if (!TextUtils.isEmpty(dxfSels) && (!"/".equals(dxfSels))) {
                if (dxfSels.contains("3"))
                    count++;
                if (dxfSels.contains("0"))
                    count++;
            }
            if (!TextUtils.isEmpty(sfcsels)) {

                String[] split2 = sfcsels.split("/");
                for (String string : split2) {

                    int v = Integer.valueOf(string);
                    // Only codes within the six bands count, so 0 or 17 adds nothing; each code
                    // must parse as an integer.
                    if (v > 10 && v < 17) {
                        count++;
                    } else if (v > 0 && v < 7) {
                        count++;
                    }

                }
            }

        }
        return count;
    }

    /**
     * Builds the same names as getSelectsIds from a selection string, returning null for empty or
     * null input and an empty string when no part matches.
     */
    public static String getSelectStr(String str) {
        StringBuilder sb = null;
        if (!TextUtils.isEmpty(str)) {
            sb = new StringBuilder();
            String[] split = str.split("\\+");
            String sfSels = "";
            String rfSfSels = "";
            String dxfSels = "";
            String sfcsels = "";
            for (String s : split) {
                if (s.startsWith("SF=")) {
                    sfSels = s.substring("SF=".length());
                } else if (s.startsWith("RFSF=")) {
                    rfSfSels = s.substring("RFSF=".length());
                } else if (s.startsWith("DXF=")) {
                    dxfSels = s.substring("DXF=".length());
                } else if (s.startsWith("SFC=")) {
                    sfcsels = s.substring("SFC=".length());
                }
            }
            if ((!TextUtils.isEmpty(sfSels)) && (!"/".equals(sfSels))) {
                if (sfSels.contains("3"))
                    sb.append("主胜 ");
                if (sfSels.contains("0"))
                    sb.append("客胜 ");
            }
            if (!TextUtils.isEmpty(rfSfSels) && (!"/".equals(rfSfSels))) {
                if (rfSfSels.contains("3"))
                    sb.append("让胜 ");
                if (rfSfSels.contains("0"))
                    sb.append("让负 ");
            }
            if (!TextUtils.isEmpty(dxfSels) && (!"/".equals(dxfSels))) {
                if (dxfSels.contains("3"))
                    sb.append("大分 ");
                if (dxfSels.contains("0"))
                    sb.append("小分 ");
            }
            if (!TextUtils.isEmpty(sfcsels)) {
                String[] split2 = sfcsels.split("/");
                for (String string : split2) {
                    int v = Integer.valueOf(string);
                    // Codes 11 to 16 map to ke bands 0 to 5 and codes 1 to 6 to zhu bands, e.g. 12
                    // gives "客胜6-10" and 1 gives "主胜1-5".
                    if (v > 10 && v < 17) {
                        v = v - 11;
                        sb.append("客胜" + SFC_TITLES[v] + " ");
                    } else if (v > 0 && v < 7) {
                        v = v - 1;
                        sb.append("主胜" + SFC_TITLES[v] + " ");
                    }
                }
                if (sb.length() > 0)
                    sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb == null ? null : sb.toString();
    }

    /**
     * 选择投注结果项
     */
    private void setSfTouzhuItem(LotteryFootBall data2, boolean isRf, boolean isZhu,
                                 boolean isSelect, boolean isTingshou) {
        // Draws one SF or RFSF button: isRf and isZhu pick one of four buttons, isSelect picks the
        // selected or plain look, and isTingshou replaces all of it with "未开售" and makes the
        // button unclickable.
        TextView tv = null;
        if (isZhu && isRf) {
            tv = ((TextView) ViewFinder.find(rootView, R.id.rf_zhu));
        } else if (isZhu && !isRf) {
            tv = ((TextView) ViewFinder.find(rootView, R.id.sheng_zhu));
        } else if ((!isZhu) && isRf) {
            tv = ((TextView) ViewFinder.find(rootView, R.id.rf_ke));
        } else {
            tv = ((TextView) ViewFinder.find(rootView, R.id.sheng_ke));
        }
        if (isTingshou) {
            tv.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
            tv.setBackgroundResource(R.drawable.fb_item_shape);
            tv.setText("未开售");
            tv.setClickable(false);
        } else {
            tv.setClickable(true);
            tv.setBackgroundResource(isSelect ? R.drawable.fb_item_selected
                    : R.drawable.fb_item_shape);
            tv.setTextColor(isSelect ? Color.WHITE : mContext.getResources().getColor
                    (R.color.fb_color_text_item));

            // Odds come from getRqspf() for RFSF and getSpf() for SF, as two comma-separated
            // values with the ke odds first.
            String sp = "";
            if (isRf)
                sp = data2.getRqspf();
            else
                sp = data2.getSpf();

            String item = "客胜";
            if (isZhu)
                item = "主胜";
            SpannableStringBuilder ssb = new SpannableStringBuilder(item);

            // Only the RFSF zhu button shows getClose() after its label: a positive value gets an
            // explicit "+", e.g. "3.5" becomes "(+3.5) " in football_big_color, while zero or
            // negative keeps the raw text in football_small_color; no color is set when selected,
            // so the white text color applies.
            if (isRf && isZhu) {
                float f = Float.parseFloat(data2.getClose());
                String temp = "(" + (f > 0 ? "+" + f : data2.getClose()) + ") ";

                SpannableString rf = new SpannableString(temp);
                if (!isSelect) {
                    int color = f > 0 ? mContext.getResources().getColor
                            (R.color.football_big_color) : mContext.getResources()
                            .getColor(R.color.football_small_color);
                    rf.setSpan(new ForegroundColorSpan(color), 0, temp.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                rf.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R
                        .dimen.fb_dimen_itemsp)), 0, temp.length(), Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(rf);
            }
            // Without odds the button is unclickable but still shows its label, and anything other
            // than two values shows no odds. E.g. "1.50,2.30" shows 2.30 on the zhu button and
            // 1.50 on the ke button.
            if (TextUtils.isEmpty(sp) || ",".equals(sp)) {
                tv.setClickable(false);
            } else {
                String[] split = sp.split(",");
                if (split.length == 2) {
                    SpannableString spaString = new SpannableString(isZhu ? split[1] : split[0]);
                    spaString.setSpan(new AbsoluteSizeSpan(mContext.getResources()
                                    .getDimensionPixelSize(R.dimen.fb_dimen_itemsp)), 0,
                            spaString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The odds color is set only when not selected, so a selected button shows
                    // them in white.
                    if (!isSelect)
                        spaString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor
                                        (R.color.fb_color_text_sp)), 0, spaString.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(spaString);
                }
            }
            tv.setText(ssb);
        }
    }

    private void setDxfTouzhuItem(LotteryFootBall data2, boolean isZhu, boolean isSelect,
                                  boolean isTingshou) {
        // Draws one DXF button: isZhu picks dxf_zhu with "总分<" or dxf_ke with "总分>", followed by
        // getHm(), a line break and that side's odds from getHtn(), or "未开售" when isTingshou is
        // set.
        TextView tv = null;
        if (isZhu) {
            tv = ((TextView) ViewFinder.find(rootView, R.id.dxf_zhu));//小
        } else {
            tv = ((TextView) ViewFinder.find(rootView, R.id.dxf_ke));//大
        }
        if (isTingshou) {
            tv.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_item));
            tv.setBackgroundResource(R.drawable.fb_item_shape);
            tv.setText("未开售");
            tv.setClickable(false);
        } else {
            tv.setClickable(true);

            String t = "总分<";
            if (!isZhu)
                t = "总分>";
            String sp = data2.getHm();//总分
            String hmtn = data2.getHtn();
            String temp2 = "";
            // getHtn() must hold exactly two comma-separated odds, the zhu button using the
            // second; with any other count, or an empty or "," value, the button is unclickable
            // and shows no odds.
            if (!TextUtils.isEmpty(hmtn) && (!",".equals(hmtn))) {
                String[] spstr = hmtn.split(",");
                if (spstr.length == 2) {
                    temp2 = isZhu ? spstr[1] : spstr[0];
                } else {
                    tv.setClickable(false);
                }
            } else {
                tv.setClickable(false);
                temp2 = "";
            }

            // The background follows isSelect even on an unclickable button.
            tv.setBackgroundResource(isSelect ? R.drawable.fb_item_selected
                    : R.drawable.fb_item_shape);
            // Spans start after t and getHm(), so they cover only the line break and odds. E.g.
            // getHm() "165.5" and getHtn() "1.80,1.90" give "总分<165.5\n1.90" on dxf_zhu, with
            // spans from index 8.
            SpannableString dxfStr = new SpannableString(t + sp + "\n" + temp2);
            // Selected shows all text in white with only the fb_dimen_itemsp size on the odds;
            // unselected also colors the odds with fb_color_text_sp.
            if (isSelect) {
                tv.setTextColor(Color.WHITE);
                dxfStr.setSpan(
                        new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(
                                R.dimen.fb_dimen_itemsp)), t.length() + sp.length(), dxfStr
                                .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                tv.setTextColor(mContext.getResources()
                        .getColor(R.color.fb_color_text_item));
                dxfStr.setSpan(
                        new ForegroundColorSpan(mContext.getResources().getColor(
                                R.color.fb_color_text_sp)), t.length() + sp.length(),
                        dxfStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                dxfStr.setSpan(
                        new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(
                                R.dimen.fb_dimen_itemsp)), t.length() + sp.length(), dxfStr
                                .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tv.setText(dxfStr);
        }
    }

}
