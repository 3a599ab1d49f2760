/*
 * Shows each selected match as a header row followed by one editable row per chosen bet option,
 * lets the user set a stake for each option, and turns the result into bet strings. The
 * constructor copies the selected matches, sorts them by item id and parses each match's selection
 * string into a TouzhuItem list kept in mTouzhuItem under that id. The parse format, and the
 * matching re-encoding in getSelectedIds, is chosen by mIsBasket or
 * FbBuycenterFragment.sDanguanPos. Every list position is mapped back to a match or option by
 * walking mMatches and adding each match's option count plus one, so mMatches and mTouzhuItem must
 * change together. Row listeners write stakes and prizes into the shared TouzhuItem objects and
 * report through the callback, and getAllTouzhuMsg and getTouzhuCode read those same objects.
 */
package com.lormevio.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.FbBuycenterFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.TouzhuBallActivity;
import com.lormevio.ui.SfcView;
import com.lormevio.utils.ScoreCodeTable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;

/**
 * 单关ListView投注适配器
 */
public class FbDanguanTouzhuAdapter extends AbstractTouzhuAdapter {

    private static final String TAG = "FbDanguanTouzhuAdapter";
    private static final boolean DEBUG = false;

    /**
     * Stake given to each new TouzhuItem, and put into an empty field by the step buttons.
     */
    public static final int DG_TOUZHU_DEF_MONEY = 10;// 默认投注额10
    /**
     * Upper bound enforced by the text watcher and the step buttons; getAllTouzhuMsg flags amounts
     * above it.
     */
    public static final int DG_TOUZHU_MAX_MONEY = 199998;// 单关投注额上限199998元
    public static final int DG_TOUZHU_MIN_MONEY = 2;// 单关投注额下限2元
    /**
     * Step for the plus/minus buttons; StepClickListener adds one more or one less for odd amounts
     * so the result lands on an even number.
     */
    public static final int DG_TOUZHU_BTN_STEP = 2;// 用户操作每次递增的金额

    /**
     * Matches in display order, sorted by item id during parsing; each one must have a non-empty
     * list in mTouzhuItem or getCount throws.
     */
    ArrayList<LotteryFootBall> mMatches = new ArrayList<LotteryFootBall>(0);

    /**
     * Bet options per match item id, in parse order; the same TouzhuItem objects are bound to the
     * row views, so edits made through the views change these entries directly.
     */
    private HashMap<String, ArrayList<TouzhuItem>> mTouzhuItem = new HashMap<>();
    private LayoutInflater mInflater;
    private FootBallTouzhuAdapter.TouzhuBallCallBack mCallBack;
    /**
     * Gate for showError: nothing is toasted while false; set by focus gain, batch updates and
     * ErrorToastRunnable.
     */
    private boolean mShowErrorMsg;
    /**
     * Whether the next getView of the mLastFocusPosition row should schedule an error toast;
     * cleared once that toast runs.
     */
    private boolean mShowErrorToast;
    /**
     * Single reused Toast, so a new error replaces the text of the current one instead of queuing
     * another.
     */
    Toast mToast;

    /**
     * View type ids from getItemViewType: headers use the match layout, option rows the item
     * layout.
     */
    private final int mTypeMatch = 0;
    private final int mTypeItem = 1;
    /**
     * List position of the option row whose EditText should hold focus, -1 for none; set by
     * setFocusPos and by touches, used to request focus on rebind and to make MoneyFocusListener
     * ignore that row.
     */
    private int mLastFocusPosition = -1;
    /**
     * Two-decimal rounding for prizes; the US symbols keep the decimal separator a dot, so
     * Float.valueOf can parse the formatted text back whatever the device locale.
     */
    private DecimalFormat mFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    private ListView mListView;

    /**
     * Selects basketball parsing and encoding instead of the football play modes chosen by
     * sDanguanPos.
     */
    private boolean mIsBasket = false;

    public FbDanguanTouzhuAdapter(ListView listView,LayoutInflater inflater,
                                  HashSet<LotteryFootBall> selects, HashMap<String, String> selectIds,
                                  FootBallTouzhuAdapter.TouzhuBallCallBack callBack, boolean isBasket) {
        this.mInflater = inflater;
        mIsBasket = isBasket;
        // Without both the matches and their selection strings the adapter starts empty;
        // parseSelectes walks mMatches, so the list must be filled first.
        if (selects != null && selectIds != null) {
            mMatches.addAll(selects);
            parseSelectes(selectIds);
        }
        mListView = listView;
        // Lets the EditTexts inside rows take focus before the ListView itself does, which typing
        // stakes into list rows needs.
        mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        mCallBack = callBack;
    }

    /**
     * 获取所有投注信息<br/>
     * 类型说明：<br/>
     * 0----总金额<br/>
     * 1----第一个投注额不合法（小于2元、不是2的倍数或超过上限）的位置，没有则为-1<br/>
     * 2----最小奖金<br/>
     * 3----最大奖金：各场最高预计奖金之和<br/>
     * @return 总金额，出错位置，最小中奖奖金，最大中奖奖金
     */
    public float[] getAllTouzhuMsg() {
        // Walks matches in display order, summing every stake, while tempSize follows the list row
        // index so that bs ends up as the row of the first invalid stake.
        int allMoney = 0;
        float allMinJiangjin = Float.MAX_VALUE;
        float allMaxJiangjin = 0;
        int bs = -1;
        // Trace: match A with two valid options, then match B. A's header makes tempSize 1 and its
        // options raise it to 3; B's header raises it to 4. An invalid first option of B gives bs
        // 4, its list row (A header 0, options 1-2, B header 3).
        int tempSize = 0;// 为了定位 bs
        for (LotteryFootBall match : mMatches) {
            tempSize++;
            float singleMaxJiangjin = 0;// 单场最大奖金
            // Expects a list for every match in mMatches.
            for (TouzhuItem touzhu : mTouzhuItem.get(match.getItemid())) {
                if (bs == -1) {
                    if (touzhu.money < DG_TOUZHU_MIN_MONEY
                            || touzhu.money % 2 != 0
                            || touzhu.money > DG_TOUZHU_MAX_MONEY) {
                        // Once set, bs no longer changes, so only the first invalid stake is
                        // reported.
                        bs = tempSize;
                    } else {
                        ++tempSize;
                    }
                } else {
                    ++tempSize;
                }
                allMoney += touzhu.money;
                // The raw product decides which option is lowest or highest, but the stored
                // two-decimal prize is the value recorded.
                float yuji = touzhu.money * touzhu.odds;
                // Minimum over every option of all matches; with no options at all it stays
                // Float.MAX_VALUE.
                if (yuji < allMinJiangjin) {
                    allMinJiangjin = touzhu.prize;
                }
                // singleMaxJiangjin starts at 0 for each match, so each match adds only its best
                // option to the total.
                singleMaxJiangjin = yuji > singleMaxJiangjin ? touzhu.prize : singleMaxJiangjin;
            }
            allMaxJiangjin += singleMaxJiangjin;
        }
        // Minimum and maximum pass through mFormat so the floats carry two decimals; bs comes back
        // as a float and must be cast to an int row position.
        return new float[] { allMoney, bs, Float.valueOf(mFormat.format(allMinJiangjin)),
                Float.valueOf(mFormat.format(allMaxJiangjin)) };
    }

    /**
     * 返回数组包括：
     * 1.投注串，各选项以分号分隔；
     * 2.各场选项描述，如 场次id[3,1,0]，各场以“/”分隔；
     * 3.所有场次id，以逗号分隔；
     *
     * @return 有投注额不合法时返回null
     */
    public String[] getTouzhuCode() {

        // Builds all three strings in one pass over mTouzhuItem; since that is a HashMap, match
        // order in the output follows hash order, not the sorted display order.
        StringBuilder codesSbuilder = new StringBuilder();
        StringBuilder codeDescSbuilder = new StringBuilder();
        StringBuilder codeIdsSbuilder = new StringBuilder();

        for (Entry<String, ArrayList<TouzhuItem>> entry : mTouzhuItem.entrySet()) {

            if (codeDescSbuilder.length() > 0) {
                codeDescSbuilder.append("/");
            }

            codeDescSbuilder.append(entry.getKey() + "[");
            // Every id gets a leading comma; the first one is stripped after the loop.
            codeIdsSbuilder.append("," + entry.getKey());

            StringBuilder codeItemMsg = new StringBuilder();//投注选项信息，以逗号分隔，如3,2,2,0,3,1,2,0,0
            for (TouzhuItem ti : entry.getValue()) {
                // Any odd stake, or one below 2, aborts the whole build with null.
                if (ti.money % 2 != 0 || ti.money < DG_TOUZHU_MIN_MONEY) {
                    return null;
                }
                // Mixed mode and basketball prefix each option with HH and put the play type after
                // the item id; other modes lead with the play type. For SPF code 3 and stake 10 on
                // item X: "SPF|X=3|1*1_5", or "HH|X>SPF=3|1*1_5" in mixed mode, where 5 is the
                // stake counted in 2-yuan units.
                if(mIsBasket || FbBuycenterFragment.sDanguanPos == 5) {// 混合
                    codesSbuilder.append(";HH|" + ti.itemId + ">" + ti.type + "=" + ti.code + "|1*1_" + ti.money/2);
                }else {
                    codesSbuilder.append( ";" + ti.type + "|" + ti.itemId + "=" + ti.code + "|1*1_" + ti.money/2);
                }

                if (codeItemMsg.length() > 0) {
                    codeItemMsg.append(",");
                }
                codeItemMsg.append(ti.code);
            }
            // Gives one "id[codes]" block per match, e.g. X[3,1] for two SPF options.
            codeDescSbuilder.append(codeItemMsg + "]");
        }
        // Removes the leading semicolon, since each option was written with one in front.
        if (codesSbuilder.length() > 0) {
            codesSbuilder.deleteCharAt(0);
        }
        if (codeIdsSbuilder.length() > 0) {
            codeIdsSbuilder.deleteCharAt(0);
        }

        return new String[] { codesSbuilder.toString(), codeDescSbuilder.toString(),
                codeIdsSbuilder.toString() };
    }

    /**
     * The values take effect only when getView next binds that position, so a rebind is needed for
     * the focus or toast to appear.
     */
    public void setFocusPos(int pos, boolean showToast) {
        mLastFocusPosition = pos;
        mShowErrorToast = showToast;
    }

    /**
     * One header row per match plus one row per option; throws if a match has no options, because
     * every position walk assumes each match spans at least two rows.
     */
    @Override
    public int getCount() {
        int count = 0;
        for (LotteryFootBall match : mMatches) {
            ArrayList<TouzhuItem> matchItem = mTouzhuItem.get(match.getItemid());
            if (matchItem == null || matchItem.size() == 0) {
                throw new IllegalStateException("删除项目未清理mMatches！！！");
            }
            count += matchItem.size() + 1;
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Same walk as getView: sum is the header position of the current match, and the positions
     * after it, up to its option count, are its option rows. With matches of 2 and 1 options, rows
     * 0 and 3 are headers and rows 1, 2 and 4 are options.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return mTypeMatch;
        }
        int sum = 0;
        for (LotteryFootBall match : mMatches) {
            ArrayList<TouzhuItem> matchItem = mTouzhuItem.get(match.getItemid());
            if (matchItem == null || matchItem.size() == 0) {
                throw new IllegalStateException("删除项目未清理mMatches！！！");
            }
           if(position == sum){
               return mTypeMatch;
           }else if(position < sum + matchItem.size() + 1){
               return mTypeItem;
           }else{
               sum += matchItem.size() + 1;
           }
        }
        // Positions past the last match fall back to the option type.
        return mTypeItem;
    }

    @Override
    public Object getItem(int i) {
        // Positions stand in for both items and ids; rows get their data from the walk in getView
        // instead.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Finds the match and option for position using the same running sum as getItemViewType,
        // then binds either the header layout or the option layout.
        LotteryFootBall item = null;
        TouzhuItem titem = null;
        boolean footballMatch = false;
        int sum = 0;
        boolean drawDivider = false;
        for (LotteryFootBall football : mMatches) {
            final ArrayList<TouzhuItem> matchItem = mTouzhuItem.get(football.getItemid());
            if (position < sum + matchItem.size() + 1) {
                item = football;
                if (position == sum) {
                    footballMatch = false;
                } else {
                    footballMatch = true;
                    // index counts options within the match; the first option (index 0) gets no
                    // divider above it.
                    int index = position - 1 - sum;
                    titem = matchItem.get(index);
                    if (index > 0) {
                        drawDivider = true;
                    }
                }
                break;
            } else {
                sum += matchItem.size() + 1;
            }
        }

        // A recycled view already has the right layout, because the adapter reports two view types
        // and the layout choice here follows getItemViewType.
        if (view == null) {
            int layoutId = footballMatch ? R.layout.touzhu_fb_danguan_item : R.layout
                    .touzhu_fb_danguan_item_match;
            view = mInflater.inflate(layoutId, viewGroup, false);
        }
        if (footballMatch == false) {
            TextView tvName = (TextView) ViewFinder.find(view,R.id.tv_touzhu_fbdanguan_hn);
            TextView tvVsName = (TextView) ViewFinder.find(view,R.id.tv_touzhu_fbdanguan_gn);

            // Basketball headers list the guest team first, with labels; football shows home then
            // guest.
            if(mIsBasket) {
                tvName.setText("(客)" + item.getGn());
                tvVsName.setText("(主)" + item.getHn());
            }else {
                tvName.setText(item.getHn());
                tvVsName.setText(item.getGn());
            }
        } else {
            TextView tvType = (TextView) ViewFinder.find(view,R.id.tv_fbdanguan_item_type);
            TextView btnDec = (TextView) ViewFinder.find(view,R.id.tv_fbdanguan_item_money_dec);
            TextView btnInc = (TextView) ViewFinder.find(view,R.id.tv_fbdanguan_item_money_inc);
            EditText etTouzhu = (EditText) ViewFinder.find(view,R.id.et_fbdanguan_item_touzhu);
            TextView tvPrize = (TextView) ViewFinder.find(view,R.id.tv_fbdanguan_item_jiangjin);
            ImageView ivDelete = (ImageView) ViewFinder.find(view,R.id.iv_fbdanguan_item_delete);
            View divider = ViewFinder.find(view,R.id.v_fbdanguan_item_divider);

            divider.setVisibility(drawDivider ? View.VISIBLE : View.GONE);

            // The recycled EditText may still carry the watcher of the option it showed before;
            // removing it first keeps the setText below from writing this option's amount into
            // that other option.
            if (etTouzhu.getTag() != null) {
                etTouzhu.removeTextChangedListener((MoneyTextWatcher) etTouzhu.getTag());
            }

            // Clears the old focus listener so requestFocus and rebinding cannot fire it for the
            // previous option.
            etTouzhu.setOnFocusChangeListener(null);
            if (mLastFocusPosition == position) {
                etTouzhu.requestFocus();

                // Picks the message from this option's stake, over the cap or odd; posting with a
                // 100 ms delay lets the row be laid out before showError reads its positions.
                if (mShowErrorToast) {
                    String msg = null;
                    if (titem.money > DG_TOUZHU_MAX_MONEY) {
                        msg = "最多199998元";
                    } else if (titem.money % 2 != 0) {
                        final Resources res = etTouzhu.getResources();
                        msg = res.getString(R.string.dg_must_even);
                    }
                    etTouzhu.postDelayed(new ErrorToastRunnable(msg, view), 100);
                }
            }
            tvType.setText(getTypeStr(titem));
            // Filled before the new listeners are attached, so populating the field triggers none
            // of them; selecting all lets a newly typed amount replace the old one.
            etTouzhu.setText(String.valueOf(titem.money));
            etTouzhu.setSelection(0, etTouzhu.getText().length());
            tvPrize.setText(getJiangjinStr(titem));

            // Records the touched row on finger up; returning false leaves normal EditText touch
            // handling in place.
            etTouzhu.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        mLastFocusPosition = position;
                    }
                    return false;
                }
            });
            // Each listener captures this row's TouzhuItem, so on every call a recycled view is
            // rebound to its new option.
            etTouzhu.setOnFocusChangeListener(new MoneyFocusListener(view, titem, position));
            MoneyTextWatcher watcher = new MoneyTextWatcher(view, titem);
            etTouzhu.addTextChangedListener(watcher);
            // The tag holds the watcher so the next bind of this view can detach it.
            etTouzhu.setTag(watcher);
            btnInc.setOnClickListener(new StepClickListener(etTouzhu, true));
            btnDec.setOnClickListener(new StepClickListener(etTouzhu, false));
            ivDelete.setOnClickListener(new DeleteClickListener(item, titem));
        }
        return view;
    }

    /**
     * 批量更新投注额
     *
     * @param money
     */
    public void piliangUpdateTouzhu(int money, boolean showError) {
        // Sets one stake on every option of every match and recomputes each prize, then clears the
        // focused row so no stale toast is scheduled; showError sets mShowErrorMsg, which gates
        // later toasts.
        for (ArrayList<TouzhuItem> arr : mTouzhuItem.values()) {
            for (TouzhuItem ti : arr) {
                ti.money = money;
                ti.prize = Float.valueOf(mFormat.format(ti.odds * ti.money));
            }
        }
        mLastFocusPosition = -1;
        mShowErrorMsg = showError;
        notifyDataSetChanged();
        if (mCallBack != null) {
            mCallBack.onContentChange();
        }
    }

    private CharSequence getTypeStr(TouzhuItem item) {
        // Shows the option name followed by its odds in brackets, with the bracketed part at 10dp;
        // e.g. desc 胜 with odds 1.85 gives 胜(1.85), and the size span covers (1.85).
        String orign = item.desc + "(" + item.odds + ")";
        SpannableString ss = new SpannableString(orign);
        ss.setSpan(new AbsoluteSizeSpan(10, true), item.desc.length(), ss.length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private CharSequence getJiangjinStr(TouzhuItem item) {
        // Colours only the prize number: the span starts after the five-character prefix and ends
        // before the trailing 元. For prize 18.5 the text is 预计奖金：18.5元 and the span covers 18.5.
        String orign = "预计奖金：" + item.prize + "元";
        SpannableString ss = new SpannableString(orign);
        Context context = mInflater.getContext();
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R
                .color.football_selected_num));
        String pre = "预计奖金：";
        ss.setSpan(span, pre.length(), ss.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss;
    }

    @Override
    public int getSelectedMatches() {
        // Subtracting one header per match from the row count leaves the number of options across
        // all matches.
        return getCount() - mMatches.size();
    }

    /**
     * The hooks from here through getMaxArray do nothing or return null in this adapter.
     */
    @Override
    public void setDanSize(String danSize) {

    }

    @Override
    public ArrayList<String> getDanData() {
        return null;
    }

    @Override
    public ArrayList<LotteryFootBall> getSelectMes() {
        return mMatches;
    }

    @Override
    public String getMinWinValue() {
        return null;
    }

    @Override
    public ArrayList<Float> getMaxSps() {
        return null;
    }

    @Override
    public ArrayList<Float> getDanMaxSps() {
        return null;
    }

    @Override
    public ArrayList<Float> getDanMinSps() {
        return null;
    }

    @Override
    public ArrayList<Float> getMinSpsWithOutDan() {
        return null;
    }

    @Override
    public ArrayList<Float> getMinSps() {
        return null;
    }

    @Override
    public ArrayList<Float[]> getMaxArray() {
        return null;
    }

    @Override
    public HashMap<String, LotteryFootBall> getSelectedMatchMap() {
        // Rebuilt on each call from mMatches, keyed by item id.
        HashMap<String, LotteryFootBall> map = new HashMap<>(mMatches.size());
        for (LotteryFootBall item : mMatches) {
            map.put(item.getItemid(), item);
        }
        return map;
    }

    @Override
    public HashMap<String, String> getSelectedIds() {
        // Re-encodes each match's options into the selection string format that parseSelectes
        // reads.
        HashMap<String, String> ids = new HashMap<>(mSelects.size());
        // Consecutive options of the same type share one TYPE= block, with codes joined by / and
        // blocks joined by +; e.g. SF codes 3 and 0 followed by DXF code 3 give SF=3/0+DXF=3.
        if(mIsBasket){
            for (Entry<String, ArrayList<TouzhuItem>> entry : mTouzhuItem.entrySet()) {
                StringBuilder hadSb = new StringBuilder();
                String lastType = "";
                for (TouzhuItem item : entry.getValue()) {
                    if (!item.type.equals(lastType)) {
                        if (hadSb.length() != 0) {
                            hadSb.append("+");
                        }
                        lastType = item.type;
                        hadSb.append(item.type + "=");
                    } else {
                        hadSb.append("/");
                    }
                    hadSb.append(item.code);
                }
                ids.put(entry.getKey(), hadSb.toString());
            }
        }else {
            // Football output depends on the play mode in sDanguanPos, which must be the mode used
            // when parsing.
            int pos = FbBuycenterFragment.sDanguanPos;
            for (Entry<String, ArrayList<TouzhuItem>> entry : mTouzhuItem.entrySet()) {
                String key = entry.getKey();
                ArrayList<TouzhuItem> items = entry.getValue();
                StringBuilder buffer = new StringBuilder();

                switch (pos) {
                    // Win/draw/lose modes write the single-character indexes back to back, e.g.
                    // 31.
                    case 0:// 胜平负
                    case 1:// 让球胜平负
                        for (TouzhuItem item : items) {
                            buffer.append(item.index);
                        }
                        break;
                    case 2:// 比分
                        // Correct-score options are grouped into win, draw and lose sections
                        // separated by |, with positions inside a section joined by commas. With
                        // win section length W and options at 0, 2 and W+1: 0, then ,2, then one |
                        // for the jump from section 0 to 1 and then 1, giving 0,2|1. The number of
                        // | is the section difference, so options must arrive in section order, as
                        // parseFbBf produces them.
                        int lastPos = 0;//进行差值运算得出需要多少个<|>
                        int poscount = 0;//当前字符的位置
                        for (TouzhuItem item : items) {
                            int position = Integer.valueOf(item.index);
                            int curPos = getBfTypeByPos(position);
                            poscount = getBftypePosByPos(position);
                            if (curPos == lastPos) {
                                buffer.append(buffer.length() == 0 ? poscount : "," + poscount);
                            } else {
                                for (int k = 0; k < curPos - lastPos; k++) {
                                    buffer.append("|");
                                }
                                buffer.append(poscount);
                                lastPos = curPos;
                            }
                        }
                        break;
                    case 3:// 总进球
                    case 4:// 半全场
                        // Goal-count and half/full-time modes write comma-separated indexes; the
                        // leading comma is trimmed.
                        for (TouzhuItem item : items) {
                            buffer.append( "," + item.index);
                        }
                        if (buffer.charAt(0) == ',') {
                            buffer.deleteCharAt(0);
                        }
                        break;
                    case 5:// 混合
                        // Mixed mode writes spf|rqspf;cbf;jqs;bqc, padding with ; so each section
                        // lands in the slot parseSelectes splits it from. Trace: SPF 3 then JQS 2
                        // gives 3, then ;; because no ; is present yet, then 2, and the trailing
                        // comma is dropped, giving 3;;2.
                        String curType = "SPF";
                        poscount = 0;//当前字符的位置
                        int curPos = 0;//进行差值运算得出需要多少个<|>
                        for (TouzhuItem item : items) {
                            if (!item.type.equals(curType)) {
                                //前一种玩法以“,”结尾时去掉它
                                if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) == ',') {
                                    buffer.deleteCharAt(buffer.length() - 1);
                                }
                                // An RQSPF section with no SPF before it starts with |, e.g. |3,
                                // which parsing reads as an empty SPF part.
                                if (item.type.equals("RQSPF")) {
                                    buffer.append("|");
                                } else if (item.type.equals("CBF")) {
                                    buffer.append(";");
                                } else if (item.type.equals("JQS")) {
                                    int puncount = getCharAppearCount(buffer.toString(), ';');
                                    if (puncount == 0) {
                                        buffer.append(";;");
                                    } else if (puncount == 1) {
                                        buffer.append(";");
                                    }
                                } else if (item.type.equals("BQC")) {
                                    int puncount = getCharAppearCount(buffer.toString(), ';');
                                    // Pads up to three semicolons, covering whatever sections were
                                    // skipped before it.
                                    for (int k = puncount; k < 3; k++) {
                                        buffer.append(";");
                                    }
                                }
                                curType = item.type;
                            }
                            if(curType.equals("SPF") || curType.equals("RQSPF")) {
                                buffer.append(item.index);
                            }else if (curType.equals("CBF")) {
                                int position = Integer.valueOf(item.index);
                                int pos1 = getBfTypeByPos(position);
                                poscount = getBftypePosByPos(position);
                                if (pos1 == curPos) {
                                    // Inside the CBF section a comma goes in only when the buffer
                                    // does not end right after the section's ;.
                                    buffer.append(buffer.toString().endsWith(";") ? poscount: "," + poscount);
                                } else {
                                    for (int k = 0; k < pos1 - curPos; k++) {
                                        buffer.append("|");
                                    }
                                    curPos = pos1;
                                    buffer.append(poscount);
                                }
                            } else {
                                // Goal-count and half/full-time indexes end with a comma, which is
                                // removed at the next type change or after the loop.
                                buffer.append(item.index + ",");
                            }
                        }
                        break;
                }
                if(buffer.length() > 0 && buffer.charAt(buffer.length() - 1) == ',') {
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                ids.put(key, buffer.toString());
            }
        }
        return ids;
    }

    private int getCharAppearCount(String str, char key) {
        // Counts occurrences of key; used to see how many mixed-mode sections are already open.
        char charArray[] = str.toCharArray();// 将字符串转化为数组
        int count = 0;
        for (char c : charArray) {
            if (c == key)
                count++;
        }
        return count;
    }

    /**
     * Runs after getView's delay: it forces mShowErrorMsg on so that showError actually displays,
     * then clears mShowErrorToast so later rebinds of the focused row do not toast again.
     */
    private class ErrorToastRunnable implements Runnable {

        private String mMsg;
        private View mView;

        private ErrorToastRunnable(String msg, View view) {
            mMsg = msg;
            mView = view;
        }

        @Override
        public void run() {
            mShowErrorMsg = true;
            showError(mMsg, mView);
            mShowErrorToast = false;
        }
    }

    private void parseSelectes(HashMap<String, String> ids) {
        if(mIsBasket){
            // Sorts by item id in string order (so 10 sorts before 9). Each match with a non-empty
            // selection string gets an option list and has it filled; a match without one gets no
            // entry in mTouzhuItem.
            Collections.sort(mMatches, new Comparator<LotteryFootBall>() {
                @Override
                public int compare(LotteryFootBall lhs, LotteryFootBall rhs) {
                    return compareItemId(lhs, rhs);
                }

                public int compareItemId(LotteryFootBall lhs, LotteryFootBall rhs) {
                    return lhs.getItemid().compareTo(rhs.getItemid());
                }
            });
            for (LotteryFootBall item : mMatches) {
                String itemId = item.getItemid();
                String sels = ids.get(itemId);
                if(!TextUtils.isEmpty(sels)){
                    if (!mTouzhuItem.containsKey(itemId)) {
                        mTouzhuItem.put(itemId, new ArrayList<TouzhuItem>());
                    }
                    // Basketball strings look like SF=3/0+DXF=3: + separates play types, = splits
                    // type from codes, / separates codes; parts without exactly one = or with an
                    // empty type are skipped.
                    String[] selArray = sels.split("\\+");
                    for(int i = 0; i < selArray.length;++i){
                        String[] selItem = selArray[i].split("\\=");
                        if(selItem.length != 2 || TextUtils.isEmpty(selItem[0]))continue;
                        // Winning-margin options need gm odds with two halves of
                        // SfcView.TITLES.length entries each; otherwise the whole part is skipped.
                        if (selItem[0].equals("SFC")) {
                            String[] indexs = selItem[1].split("\\/");
                            if(TextUtils.isEmpty(item.getGm())){
                                continue;
                            }
                            List<String> oddsList = Arrays.asList(item.getGm().split(","));
                            if(oddsList.size() != 2 * SfcView.TITLES.length){
                                continue;
                            }
                            List<String> hostOdds = oddsList.subList(0, SfcView.TITLES.length);
                            List<String> guestOdds = oddsList.subList(SfcView.TITLES.length, 2 * SfcView.TITLES.length);
                            for (int m = 0; m < indexs.length; ++m) {
                                TouzhuItem iteminfo = new TouzhuItem();
                                iteminfo.itemId = itemId;
                                iteminfo.type = selItem[0];
                                int index = Integer.valueOf(indexs[m]);
                                // Codes above 10 use the first half of the odds and TITLES at code
                                // minus 11, the rest use the second half at code minus 1; e.g.
                                // code 12 reads first-half entry 1 and TITLES[1], and code 2 reads
                                // second-half entry 1.
                                if (index > 10) {
                                    iteminfo.code = indexs[m];
                                    iteminfo.odds = Float.valueOf(hostOdds.get(index - 11));
                                    iteminfo.desc = "客胜" + SfcView.TITLES[index - 11];
                                } else {//主胜
                                    iteminfo.code = indexs[m];
                                    iteminfo.odds = Float.valueOf(guestOdds.get(index - 1));
                                    iteminfo.desc = "主胜" + SfcView.TITLES[index - 1];
                                }
                                iteminfo.prize = Float.valueOf(mFormat.format(iteminfo.odds * iteminfo.money));
                                mTouzhuItem.get(itemId).add(iteminfo);
                            }
                        }else if (selItem[0].equals("SF")) {
                            String[] indexs = selItem[1].split("\\/");
                            // Win/lose odds come from getSpf: code 3 reads entry 1, code 0 reads
                            // entry 0.
                            String[] sps = item.getSpf().split(",");
                            for (int m = 0; m < indexs.length; ++m) {
                                TouzhuItem iteminfo = new TouzhuItem();
                                iteminfo.itemId = itemId;
                                iteminfo.type = selItem[0];
                                int type = Integer.valueOf(indexs[m]);
                                iteminfo.code = indexs[m];
                                switch (type) {
                                    case 3://主胜
                                        iteminfo.odds = Float.parseFloat(sps[1]);
                                        iteminfo.desc = "主胜";
                                        break;
                                    case 0://主负
                                        iteminfo.odds = Float.parseFloat(sps[0]);
                                        iteminfo.desc = "主负";
                                        break;
                                }
                                iteminfo.prize = Float.valueOf(mFormat.format(iteminfo.odds * iteminfo.money));
                                mTouzhuItem.get(itemId).add(iteminfo);
                            }
                        } else if (selItem[0].equals("RFSF")) {
                            String[] indexs = selItem[1].split("\\/");
                            // Handicap win/lose uses the same entry layout, taken from getRqspf.
                            String[] sps = item.getRqspf().split(",");
                            for (int m = 0; m < indexs.length; ++m) {
                                TouzhuItem iteminfo = new TouzhuItem();
                                iteminfo.itemId = itemId;
                                iteminfo.type = selItem[0];
                                int index = Integer.valueOf(indexs[m]);
                                iteminfo.code = indexs[m];
                                switch (index) {
                                    case 3://让分主胜
                                        iteminfo.odds = Float.parseFloat(sps[1]);
                                        iteminfo.desc = "让分主胜";
                                        break;
                                    case 0://让分主负
                                        iteminfo.odds = Float.parseFloat(sps[0]);
                                        iteminfo.desc = "让分主负";
                                        break;
                                }
                                iteminfo.prize = Float.valueOf(mFormat.format(iteminfo.odds * iteminfo.money));
                                mTouzhuItem.get(itemId).add(iteminfo);
                            }
                        } else if (selItem[0].equals("DXF")) {
                            String[] indexs = selItem[1].split("\\/");
                            // Total-points odds come from getHtn: code 0 reads entry 1, code 3
                            // reads entry 0.
                            String[] sps = item.getHtn().split(",");
                            for (int m = 0; m < indexs.length; ++m) {
                                TouzhuItem iteminfo = new TouzhuItem();
                                iteminfo.itemId = itemId;
                                iteminfo.type = selItem[0];
                                iteminfo.code = indexs[m];
                                int type = Integer.valueOf(indexs[m]);
                                switch (type) {
                                    case 0:// 小分
                                        iteminfo.odds = Float.parseFloat(sps[1]);
                                        iteminfo.desc = "小分";
                                        break;
                                    case 3://大分
                                        iteminfo.odds = Float.parseFloat(sps[0]);
                                        iteminfo.desc = "大分";
                                        break;
                                }
                                iteminfo.prize = Float.valueOf(mFormat.format(iteminfo.odds * iteminfo.money));
                                mTouzhuItem.get(itemId).add(iteminfo);
                            }
                        }
                    }
                }
            }
        }else {
            // Football parsing follows the current play mode; each of the five single modes passes
            // the whole string to one parser.
            int pos = FbBuycenterFragment.sDanguanPos;
            Collections.sort(mMatches, new Comparator<LotteryFootBall>() {
                @Override
                public int compare(LotteryFootBall lhs, LotteryFootBall rhs) {
                    return compareItemId(lhs, rhs);
                }

                public int compareItemId(LotteryFootBall lhs, LotteryFootBall rhs) {
                    return lhs.getItemid().compareTo(rhs.getItemid());
                }
            });
            for (LotteryFootBall item : mMatches) {
                String itemId = item.getItemid();
                String sels = ids.get(itemId);
                if(!TextUtils.isEmpty(sels)){
                    if (!mTouzhuItem.containsKey(itemId)) {
                        mTouzhuItem.put(itemId, new ArrayList<TouzhuItem>());
                    }
                    switch (pos){
                        case 0:// 胜平负
                        {
                            parseFbSpf(sels, item);
                        }
                        break;
                        case 1:// 让球胜平负
                        {
                            parseFbRfspf(sels, item);
                        }
                        break;
                        case 3:// 总进球
                        {
                            parseFbZjq(sels, item);
                        }
                        break;
                        case 2:// 比分
                        {
                            parseFbBf(sels, item);
                        }
                        break;
                        case 4:// 半全场
                        {
                            parseFbBqc(sels, item);
                        }
                        break;
                        case 5:// 混合
                        {
                            // Mixed strings split on ; into spf|rqspf, correct score, goal count
                            // and half/full-time, and each non-empty part goes to its parser.
                            // Options are therefore added in this fixed type order, which
                            // getSelectedIds relies on.
                            String[] selArray = sels.split(";");
                            String[] selItems;
                            if (selArray.length > 0 && !TextUtils.isEmpty(selArray[0])) {
                                selItems = selArray[0].split("\\|");
                                if (!TextUtils.isEmpty(selItems[0])) {
                                    parseFbSpf(selItems[0], item);
                                }
                                if(selItems.length > 1 && !TextUtils.isEmpty(selItems[1])){
                                    parseFbRfspf(selItems[1], item);
                                }
                            }
                            if (selArray.length > 1 && !TextUtils.isEmpty(selArray[1])) {
                                parseFbBf(selArray[1], item);
                            }
                            if (selArray.length > 2 && !TextUtils.isEmpty(selArray[2])) {
                                parseFbZjq(selArray[2], item);
                            }
                            if (selArray.length > 3 && !TextUtils.isEmpty(selArray[3])) {
                                parseFbBqc(selArray[3], item);
                            }
                        }
                        break;

                    }
                }
            }
        }
    }

    private void parseFbSpf(String str, LotteryFootBall item){
        // Splitting on the empty string yields single characters; the empty check drops the
        // leading empty element that some Java versions produce. Characters 3, 1 and 0 read getSpf
        // entries 0, 1 and 2; e.g. 31 gives a 胜 option and a 平 option.
        String[] spfArray = str.split("");
        String itemId = item.getItemid();
        String[] sps = item.getSpf().split(",");
        for (int i = 0; i < spfArray.length; i++) {
            if (!TextUtils.isEmpty(spfArray[i])) {
                TouzhuItem iteminfo = new TouzhuItem();
                iteminfo.itemId = itemId;
                iteminfo.type = "SPF";
                iteminfo.index = spfArray[i];
                if ("3".equals(spfArray[i])) {
                    iteminfo.odds = Float.valueOf(sps[0]);
                    iteminfo.code = "3";
                    iteminfo.desc = "胜";
                } else if ("1".equals(spfArray[i])) {
                    iteminfo.odds = Float.valueOf(sps[1]);
                    iteminfo.code = "1";
                    iteminfo.desc = "平";
                } else if ("0".equals(spfArray[i])) {
                    iteminfo.odds = Float.valueOf(sps[2]);
                    iteminfo.code = "0";
                    iteminfo.desc = "负";
                }
                // The prize starts from the default stake of 10, rounded through mFormat.
                iteminfo.prize = Float.valueOf(mFormat.format(iteminfo.odds * iteminfo.money));
                mTouzhuItem.get(itemId).add(iteminfo);
            }
        }
    }

    private void parseFbRfspf(String str, LotteryFootBall item){
        // Same single-character decoding as parseFbSpf, with odds from getRqspf and type RQSPF.
        String[] spfArray = str.split("");
        String itemId = item.getItemid();
        String[] sps = item.getRqspf().split(",");
        for (int i = 0; i < spfArray.length; i++) {
            if (!TextUtils.isEmpty(spfArray[i])) {
                TouzhuItem iteminfo = new TouzhuItem();
                iteminfo.itemId = itemId;
                iteminfo.type = "RQSPF";
                iteminfo.index = spfArray[i];
                if ("3".equals(spfArray[i])) {
                    iteminfo.odds = Float.valueOf(sps[0]);
                    iteminfo.code = "3";
                    iteminfo.desc = "让胜";
                } else if ("1".equals(spfArray[i])) {
                    iteminfo.odds = Float.valueOf(sps[1]);
                    iteminfo.code = "1";
                    iteminfo.desc = "让平";
                } else if ("0".equals(spfArray[i])) {
                    iteminfo.odds = Float.valueOf(sps[2]);
                    iteminfo.code = "0";
                    iteminfo.desc = "让负";
                }
                iteminfo.prize = Float.valueOf(mFormat.format(iteminfo.odds * iteminfo.money));
                mTouzhuItem.get(itemId).add(iteminfo);
            }
        }
    }

    private void parseFbBf(String str, LotteryFootBall item){
        // Input is up to three |-separated sections (win, draw, lose) of comma-separated positions
        // within each section; getBfPos turns each position into a flat index into the getCbf
        // odds. E.g. |1 leaves section 0 empty, and its split gives one empty string, which is
        // skipped; 1 in section 1 maps to win_item.length + 1.
        String[] bfArray = str.split("\\|");
        String bfStr = "";
        String[] sps = item.getCbf().split(",");
        for (int i = 0; i < bfArray.length; i++) {
            bfStr = bfArray[i];
            String[] bf = bfStr.split(",");
            for (int j = 0; j < bf.length; j++) {
                if (!"".equals(bf[j])) {
                    TouzhuItem iteminfo = new TouzhuItem();
                    int index = getBfPos(i, Integer.valueOf(bf[j]));
                    iteminfo.itemId = item.getItemid();
                    iteminfo.type = "CBF";
                    iteminfo.index = String.valueOf(index);
                    iteminfo.odds = Float.valueOf(sps[index]);
                    iteminfo.desc = getBfDescByPos(index);
                    iteminfo.code = getBfCodeByPos(index);
                    iteminfo.prize = Float
                            .valueOf(mFormat.format(iteminfo.odds * iteminfo.money));
                    mTouzhuItem.get(item.getItemid()).add(iteminfo);
                }
            }
        }
    }

    private void parseFbZjq(String str, LotteryFootBall item){
        // Each comma-separated value is both the index into the getJqs odds and the code; e.g. 2
        // reads odds entry 2 and gives desc 2球.
        String[] jqsArray = str.split(",");
        String itemId = item.getItemid();
        String[] sps = item.getJqs().split(",");
        for (int i = 0; i < jqsArray.length; i++) {
            TouzhuItem iteminfo = new TouzhuItem();
            int index = Integer.valueOf(jqsArray[i]);
            iteminfo.itemId = itemId;
            iteminfo.type = "JQS";
            iteminfo.index = jqsArray[i];
            iteminfo.odds = Float.valueOf(sps[index]);
            iteminfo.desc = index + "球 ";
            iteminfo.code = iteminfo.index;
            iteminfo.prize = Float.valueOf(mFormat.format(iteminfo.odds * iteminfo.money));
            mTouzhuItem.get(itemId).add(iteminfo);
        }
    }

    private int getBfPos(int pos, int subPos) {//fb:0-主胜,1-平,2-客胜
        // Adds the lengths of the sections before pos to subPos; pos 2 with subPos 0 gives the
        // first lose index, win_item.length + ping_item.length.
        int index = 0;
        if (pos == 1) {
            index += FootballBifenAdapter.win_item.length;
        } else if (pos == 2) {
            index += FootballBifenAdapter.win_item.length + FootballBifenAdapter.ping_item.length;
        }
        return index + subPos;
    }

    private int getBfTypeByPos(int pos) {
        // Section half of the inverse of getBfPos: 0 for win, 1 for draw, 2 for lose indexes.
        if(pos < FootballBifenAdapter.win_item.length) {
            return 0;
        }else if(pos < FootballBifenAdapter.win_item.length + FootballBifenAdapter.ping_item.length) {
            return 1;
        }else {
            return 2;
        }
    }

    /**
     * 获取比分的页面位置
     *
     * @param pos
     * @return
     */
    private int getBftypePosByPos(int pos) {
        // Position within the section, the other half of the inverse of getBfPos; e.g.
        // win_item.length + 1 gives 1.
        int index = pos;
        if (pos >= FootballBifenAdapter.win_item.length + FootballBifenAdapter.ping_item.length) {
            index = pos - FootballBifenAdapter.win_item.length - FootballBifenAdapter.ping_item.length;
        }else if (pos >= FootballBifenAdapter.win_item.length) {
            index = pos - FootballBifenAdapter.win_item.length;
        }
        return index;
    }

    private String getBfDescByPos(int index) {
        // Looks the flat index up in the win, draw and lose tables in turn; a negative index
        // throws IllegalArgumentException.
        if (index < 0 || index > FootballBifenAdapter.win_item.length
                + FootballBifenAdapter.ping_item.length + FootballBifenAdapter.lose_item.length) {
            throw new IllegalArgumentException("错误的比分位置！");
        }
        String desc;
        if (index < FootballBifenAdapter.win_item.length) {
            desc = FootballBifenAdapter.win_item[index];
        } else if (index < FootballBifenAdapter.win_item.length
                + FootballBifenAdapter.ping_item.length) {
            desc = FootballBifenAdapter.ping_item[index - FootballBifenAdapter.win_item.length];
        } else {
            desc = FootballBifenAdapter.lose_item[index - FootballBifenAdapter.win_item.length
                    - FootballBifenAdapter.ping_item.length];
        }
        return desc;
    }

    /**
     * 获取比分选项code
     *
     * @param index
     * @return 比分itemcode
     */
    private String getBfCodeByPos(int index) {
        // Same section lookup as getBfDescByPos but over ScoreCodeTable, so its three table
        // lengths must match the FootballBifenAdapter ones for a code and its description to refer
        // to the same score.
        if (index < 0 || index > ScoreCodeTable.WIN_CODES.length + ScoreCodeTable.DRAW_CODES.length
                + ScoreCodeTable.LOSE_CODES.length) {
            throw new IllegalArgumentException("错误的比分位置！");
        }
        String code;
        if (index < ScoreCodeTable.WIN_CODES.length) {
            code = ScoreCodeTable.WIN_CODES[index];
        } else if (index < ScoreCodeTable.WIN_CODES.length + ScoreCodeTable.DRAW_CODES.length) {
            code = ScoreCodeTable.DRAW_CODES[index - ScoreCodeTable.WIN_CODES.length];
        } else {
            code = ScoreCodeTable.LOSE_CODES[index - ScoreCodeTable.WIN_CODES.length - ScoreCodeTable.DRAW_CODES.length];
        }
        return code;
    }

    private void parseFbBqc(String str, LotteryFootBall item){
        // Each comma-separated index picks odds from getBqc, the label from
        // FBBqcAdapter.TOUZHU_ITEMS and the code from TouzhuBallActivity.BQC_TOUZHU, so these
        // tables share one index order.
        String[] jqsArray = str.split(",");
        String itemId = item.getItemid();
        String[] sps = item.getBqc().split(",");
        for (int i = 0; i < jqsArray.length; i++) {
            TouzhuItem iteminfo = new TouzhuItem();
            int index = Integer.valueOf(jqsArray[i]);
            iteminfo.itemId = itemId;
            iteminfo.type = "BQC";
            iteminfo.index = jqsArray[i];
            iteminfo.odds = Float.valueOf(sps[index]);
            iteminfo.desc = FBBqcAdapter.TOUZHU_ITEMS[index];
            iteminfo.prize = Float.valueOf(mFormat.format(iteminfo.odds * iteminfo.money));
            iteminfo.code = TouzhuBallActivity.BQC_TOUZHU[index];
            mTouzhuItem.get(itemId).add(iteminfo);
        }
    }

    private void showError(CharSequence msg, View itemView) {
        // Shows nothing unless mShowErrorMsg is set. The toast is placed at the EditText's
        // horizontal centre within the row and one field height above the row's top, offset by the
        // list's top, so it appears over the row being edited.
        if (mShowErrorMsg) {
            if(mToast == null){
                // Created once from the application context; later errors only swap its text.
                mToast = Toast.makeText(mInflater.getContext().getApplicationContext(), msg, Toast
                        .LENGTH_SHORT);
            }else{
                mToast.setText(msg);
            }
            EditText etTouzhu = (EditText) ViewFinder.find(itemView,R.id.et_fbdanguan_item_touzhu);
            int x = etTouzhu.getLeft() + etTouzhu.getWidth() / 2;
            int y = mListView.getTop() + itemView.getTop() - etTouzhu.getHeight();
            mToast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
            mToast.show();
        }
    }

    /**
     * Ignores focus changes for the row stored in mLastFocusPosition. For other rows, gaining
     * focus enables error toasts, while losing it rounds an odd stake up to even (e.g. 15 becomes
     * 16), recomputes the prize and notifies the callback.
     */
    private class MoneyFocusListener implements View.OnFocusChangeListener {

        private View view;
        private TouzhuItem item;
        private int position;

        public MoneyFocusListener(View view, TouzhuItem item, int position) {
            this.view = view;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onFocusChange(View view, boolean isFocused) {
            if (mLastFocusPosition != position) {
                boolean change = false;
                if (isFocused) {
                    mShowErrorMsg = true;
                } else {
                    // 失去焦点时把奇数金额补成偶数
                    if (item.money % 2 != 0) {
                        item.money = item.money + 1;
                        change = true;

                    }
                    if (change) {
                        item.prize = Float.valueOf(mFormat.format(item.odds * item.money));
                    }
                    if (change && mCallBack != null) {
                        mCallBack.onContentChange();
                    }
                }
            }

        }
    }

    /**
     * Validates each edit, stores the amount in its TouzhuItem, refreshes the row's prize text and
     * notifies the callback. Calling setText inside afterTextChanged runs this watcher again at
     * once, so a clamped value is stored by that nested pass.
     */
    private class MoneyTextWatcher implements TextWatcher {

        private View view;
        private EditText etTouzhu;
        private TouzhuItem item;

        public MoneyTextWatcher(View view, TouzhuItem item) {
            this.view = view;
            this.etTouzhu = (EditText) ViewFinder.find(view,R.id.et_fbdanguan_item_touzhu);
            this.item = item;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(etTouzhu.getText())) {
                try {
                    int money = Integer.valueOf(etTouzhu.getText().toString());
                    // An amount over the cap is replaced by 199998; e.g. typing 200000 shows the
                    // error, and the nested pass stores 199998. Odd amounts only raise an error
                    // and are kept until focus loss rounds them.
                    if (money > DG_TOUZHU_MAX_MONEY) {
                        etTouzhu.setText(String.valueOf(DG_TOUZHU_MAX_MONEY));
                        showError("最多199998元", view);
                    } else if (money % 2 != 0) {
                        final Resources res = etTouzhu.getResources();
                        showError(res.getString(R.string.dg_must_even), view);
                    }
                } catch (Exception e) {
                    // A number too long for an int fails to parse and is treated as over the cap;
                    // the nested pass has already stored the clamped value, so this pass returns
                    // early.
                    etTouzhu.setText(String.valueOf(DG_TOUZHU_MAX_MONEY));
                    showError("最多199998元", view);
                    return;
                }
            } else {
                // An empty field stores 0 and shows the minimum-amount message.
                final Resources res = etTouzhu.getResources();
                showError(res.getString(R.string.dg_min_money), view);
            }
            if (TextUtils.isEmpty(etTouzhu.getText())) {
                item.money = 0;
            } else {
                item.money = Integer.valueOf(etTouzhu.getText().toString());
                // Keeps the cursor at the end while typing, in place of the select-all set in
                // getView.
                etTouzhu.setSelection(etTouzhu.getText().length());
            }

            item.prize = Float.valueOf(mFormat.format(item.odds * item.money));
            TextView tvPrize = (TextView) ViewFinder.find(view,R.id.tv_fbdanguan_item_jiangjin);
            tvPrize.setText(getJiangjinStr(item));
            if (mCallBack != null) {
                mCallBack.onContentChange();
            }
        }
    }

    /**
     * An empty field gets the default 10; otherwise even amounts move by 2, and odd ones move 3 up
     * or 1 down, so the result is always even (7 becomes 10 or 6). The value is clamped to 2
     * through 199998 and written back, which triggers the row's text watcher to store it.
     */
    public static class StepClickListener implements View.OnClickListener {

        private EditText editText;
        private boolean add;

        public StepClickListener(EditText editText, boolean add) {
            this.editText = editText;
            this.add = add;
        }

        @Override
        public void onClick(View view) {
            String text = editText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                editText.setText(String.valueOf(DG_TOUZHU_DEF_MONEY));
            } else {
                int money = Integer.valueOf(text);
                boolean even = money % 2 == 0;
                if (add) {
                    money += (even ? DG_TOUZHU_BTN_STEP : DG_TOUZHU_BTN_STEP + 1);
                } else {
                    money -= (even ? DG_TOUZHU_BTN_STEP : DG_TOUZHU_BTN_STEP -1);
                }
                money = Math.max(DG_TOUZHU_MIN_MONEY, money);
                money = Math.min(DG_TOUZHU_MAX_MONEY, money);
                editText.setText(String.valueOf(money));
                editText.setSelection(editText.getText().length());
            }
        }
    }


    /**
     * Removes one option. When its match has none left, the match leaves both mTouzhuItem and
     * mMatches so getCount does not throw, and the callback receives the new and previous match
     * counts before the list refreshes.
     */
    private class DeleteClickListener implements View.OnClickListener {

        private LotteryFootBall item;
        private TouzhuItem titem;

        public DeleteClickListener(LotteryFootBall item, TouzhuItem titem) {
            this.item = item;
            this.titem = titem;
        }

        @Override
        public void onClick(View view) {
            String itemId = item.getItemid();
            ArrayList<TouzhuItem> arr = mTouzhuItem.get(itemId);
            arr.remove(titem);
            if (arr.size() == 0) {
                mTouzhuItem.remove(itemId);
                mMatches.remove(item);
                if (mCallBack != null) {
                    mCallBack.matchCountChange(mMatches.size(), mMatches.size() + 1);
                }
            }

            notifyDataSetChanged();

            if (mCallBack != null) {
                mCallBack.onContentChange();
            }
        }
    }

    /**
     * One bet option of one match, the same object held in mTouzhuItem and by that row's
     * listeners.
     */
    private class TouzhuItem {

        String itemId;
        /**
         * Play type: SPF, RQSPF, CBF, JQS or BQC for football, SF, RFSF, DXF or SFC for
         * basketball.
         */
        String type;
        /**
         * Position within the play's option list, read by getSelectedIds; the basketball parser
         * does not set it.
         */
        String index;
        /**
         * Option code written into getTouzhuCode and its description string.
         */
        String code;
        String desc;
        float odds;
        /**
         * odds times money rounded to two decimals, recomputed wherever money changes.
         */
        float prize;
        int money = DG_TOUZHU_DEF_MONEY;

    }
}
