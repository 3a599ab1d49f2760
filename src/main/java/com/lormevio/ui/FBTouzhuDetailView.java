/*
 * Draws a fixed four-column bet-detail table on a Canvas: a filled top band with the date and the
 * two team names, a header band with column titles, then one block per ItemGroup with one row per
 * item. onDraw works in two passes over mTouzhuList, first stroking the grid lines and then
 * placing the text, and both passes advance a running y position by item count times the row
 * height. onMeasure sums the same item counts to set the height, so the grid ends exactly at the
 * measured bottom. resetData swaps in new header strings and rows and asks for a new measure and
 * draw.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.data.ItemGroup;
import com.lormevio.lottery.R;

import java.util.ArrayList;

public class FBTouzhuDetailView extends View {

	/**
	 * Horizontal pixel nudge for the top band: the date and first team move left by it and the
	 * second team moves right.
	 */
	private static final int TOP_SHIFT = 8;
	private static final String TAG = "FBTouzhuDetailView";
	/**
	 * Number of equal-width columns; onDraw divides the view width by it, so a 400-pixel-wide view
	 * gives 100-pixel columns.
	 */
	public static final int MAX_COLUM = 4;
	private static final boolean DEBUG = false;

	private int mDayTextSize;
	private int mTeamTextSize;
	private int mPlayTextSize;
	private int mSPTextSize;
	private int mTitleTextSize;
	private int mLineSize;
	private int mGoalSize;
	private int mLineColor;
	private int mTitleColor;
	private int mTeamColor;

	private int mTopBgColor;
	private int mCorrectColor;

	// 日期、主客队名称
	private int mRectHeightTop;
	// 列标题
	private int mRectHeightMid;
	// 竞猜详情
	private int mRectHeightBtm;

	private int mRectWidth;

	private Paint mPaint;

	private String mDay;
	private String mTeam1;
	private String mTeam2;
	/**
	 * Bet groups, each drawn as a block whose height is its item count times mRectHeightBtm;
	 * onMeasure and onDraw must sum the same counts or the grid and the view height disagree.
	 */
	ArrayList<ItemGroup> mTouzhuList;

	public FBTouzhuDetailView(Context context) {
		super(context);

		initView(context);
	}

	public FBTouzhuDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView(context);
	}

	public FBTouzhuDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	/**
	 * Reads every size and colour once from resources, and starts with empty header strings and an
	 * empty list so onDraw and onMeasure work before resetData is called.
	 */
	private void initView(Context context) {

		mRectHeightTop = context.getResources().getDimensionPixelSize(
				R.dimen.fb_detail_itemtop_height);
		mRectHeightMid = context.getResources().getDimensionPixelSize(
				R.dimen.fb_detail_itemmid_height);
		mRectHeightBtm = context.getResources().getDimensionPixelSize(
				R.dimen.fb_detail_itembtm_height);

		mTeamTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.fb_detail_item_team_size);
		mDayTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.fb_detail_item_day_size);
		mPlayTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.fb_detail_item_play_size);
		mSPTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.fb_detail_item_sp_size);
		mTitleTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.fb_detail_item_title_size);
		mLineSize = context.getResources().getDimensionPixelSize(
				R.dimen.fb_detail_item_line_size);
		mGoalSize = context.getResources().getDimensionPixelSize(
				R.dimen.fb_detail_item_goal_size);
		mLineColor = context.getResources().getColor(
				R.color.fb_detail_item_line_color);
		mTitleColor = context.getResources().getColor(
				R.color.fb_detail_item_title_color);
		mTeamColor = context.getResources().getColor(
				R.color.fb_detail_item_team_color);
		mTopBgColor = context.getResources().getColor(
				R.color.fb_detail_item_topbg_color);
		mCorrectColor = context.getResources().getColor(
				R.color.fb_detail_item_correct_color);

		mDay = "";
		mTeam1 = "";
		mTeam2 = "";

		mTouzhuList = new ArrayList<ItemGroup>();

		mPaint = new Paint();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int lSize = 0;
		// Recomputed on every draw so the columns follow the current width; integer division drops
		// the remainder, e.g. a width of 402 still gives 100-pixel columns.
		mRectWidth = getWidth() / MAX_COLUM;
		// 绘制标题区域
		mPaint.setColor(mTopBgColor);
		mPaint.setAntiAlias(true);
		canvas.drawRect(0, 0, getWidth(), mRectHeightTop, mPaint);

		// 重置画笔
		mPaint.reset();
		// 设置空心的
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mLineSize);
		mPaint.setColor(mLineColor);
		mPaint.setAntiAlias(true);
		// 绘制边框
		canvas.drawLine(0, mLineSize / 2, getWidth(), mLineSize / 2, mPaint);

		// 绘制时间 主客队高度线
		canvas.drawLine(0, mRectHeightTop, getWidth(), mRectHeightTop, mPaint);
		int iPos = mRectHeightTop;
		canvas.drawLine(0, iPos + mRectHeightMid, getWidth(), iPos
				+ mRectHeightMid, mPaint);

		iPos += mRectHeightMid;

		int iXPos = 0;
		int iTeamCount = mTouzhuList.size();

		if (iTeamCount != 0) {

			// 绘制玩法线
			for (int i = 0; i < iTeamCount; i++) {
				// 绘制投注详情
				ItemGroup ig = mTouzhuList.get(i);
				int nMaxCount = ig.getItems().size();
				for (int j = 1; j < nMaxCount; j++) {
					iXPos = 0;
					canvas.drawLine(iXPos + mRectWidth, iPos + mRectHeightBtm
							* j, getWidth() - mRectWidth * 1
							- mLineSize / 2, iPos + mRectHeightBtm * j,
							mPaint);
				}
				// Closing line of the group, lifted half a stroke so the last group's line is not
				// cut off at the measured bottom edge.
				canvas.drawLine(0, iPos
						+ mRectHeightBtm * nMaxCount - mLineSize / 2, getWidth(),
						iPos + mRectHeightBtm * nMaxCount - mLineSize / 2, mPaint);
				iPos += nMaxCount * mRectHeightBtm;

			}
		}

		// iPos now equals the height onMeasure set, so the side borders and column lines end at
		// the content bottom; the column lines start below the top band so the date and team strip
		// is not split.
		canvas.drawLine(mLineSize / 2, 0, mLineSize / 2, iPos,
				mPaint);
		canvas.drawLine(getWidth() - mLineSize, 0, getWidth() - mLineSize,
				iPos, mPaint);

		// 绘制竖线
		for (int iColum = 1; iColum < MAX_COLUM; iColum++) {
			canvas.drawLine(iColum * mRectWidth, mRectHeightTop,
					iColum * mRectWidth, iPos, mPaint);
		}
		// reset clears the STROKE style, so the text drawn from here on is filled.
		mPaint.reset();
		mPaint.setStrokeWidth(0);
		mPaint.setColor(mTitleColor);
		mPaint.setTextSize(mTitleTextSize);
		mPaint.setTypeface(Typeface.DEFAULT);
		mPaint.setAntiAlias(true);
		// 填充文字
		setText(canvas, mPaint, mRectWidth / 2, mRectHeightTop + mRectHeightMid
				/ 2, "玩法");
		setText(canvas, mPaint, mRectWidth + mRectWidth / 2, mRectHeightTop
				+ mRectHeightMid / 2, "选择");
		setText(canvas, mPaint, mRectWidth * 2 + mRectWidth / 2, mRectHeightTop
				+ mRectHeightMid / 2, "金额");
		setText(canvas, mPaint, mRectWidth * 3 + mRectWidth / 2, mRectHeightTop
				+ mRectHeightMid / 2, "彩果");

		// 设置队伍名字填充
		mPaint.setColor(mTeamColor);
		mPaint.setTextSize(mDayTextSize);

		// The date is centred in the first column and VS in the third, with the teams placed
		// either side of it at 1.75 and 3.25 column widths.
		setText(canvas, mPaint, mRectWidth / 2 - TOP_SHIFT, mRectHeightTop / 2,
				mDay);
		setText(canvas, mPaint, mRectWidth * 2 + mRectWidth / 2, mRectHeightTop
				/ 2, "VS");

		mPaint.setTextSize(mTeamTextSize);
		setText(canvas, mPaint, mRectWidth * 1 + mRectWidth * 3 / 4 - TOP_SHIFT,
				mRectHeightTop / 2, mTeam1);
		setText(canvas, mPaint, mRectWidth * 3 + mRectWidth / 4 + TOP_SHIFT,
				mRectHeightTop / 2, mTeam2);

		iPos = mRectHeightTop + mRectHeightMid;

		// Second pass over the same groups, restarting iPos below the header bands so the text
		// lines up with the grid drawn above.
		for (ItemGroup ig : mTouzhuList) {
			int nItem = ig.getItems().size();
			mPaint.setTextSize(mPlayTextSize);
			float fTextSize = mPaint.measureText(ig.getTitle());
			// A title wider than the column minus 2 pixels is drawn at the day text size; the
			// title and the result text are centred vertically over the whole group.
			if (fTextSize > mRectWidth - 2) {
				mPaint.setTextSize(mDayTextSize);
			} else {
				mPaint.setTextSize(mPlayTextSize);
			}
			setText(canvas, mPaint, mRectWidth / 2, iPos + mRectHeightBtm
					* nItem / 2, ig.getTitle());
			// 彩果
			mPaint.setTextSize(mPlayTextSize);
			mPaint.setTextSize(mPlayTextSize);
			setText(canvas, mPaint, mRectWidth * 3 + mRectWidth / 2, iPos
					+ mRectHeightBtm * nItem / 2, ig.getSubtitle());
			for (int i = 0; i < nItem; i++) {
				// 金额
				mPaint.setTextSize(mPlayTextSize);
				setText(canvas, mPaint, mRectWidth * 2 + mRectWidth / 2, iPos
						+ mRectHeightBtm * i + mRectHeightBtm / 2, ig
						.getItems().get(i).getUnit());

				// The item whose name equals the group's subtitle gets the correct colour; the
				// colour is set back to the team colour at the end of each row.
				if (((ig.getSubtitle().equals(ig.getItems().get(i).getName()))))
					mPaint.setColor(mCorrectColor);
				else
					mPaint.setColor(mTeamColor);

				// 如果对阵太长，放不下，就分成两行绘制
				// 计算主文字长度
				int mainSize = (int)mPaint.measureText(ig.getItems().get(i)
						.getName());
				// 设置另一种字体计算长度
				mPaint.setTextSize(mSPTextSize);
				int viceSize = (int)mPaint.measureText("(" + ig.getItems().get(i).getValue() + ")");
				lSize = (mRectWidth - ( mainSize + viceSize)) / 2;
	

					// Side by side when both fit with 4 pixels to spare, centred as a pair by the
					// margin lSize: a 100-pixel column with name 50 and value 30 gives lSize 10,
					// the value centred at 175 and the name at 135.
					if (( mainSize + viceSize + 4) < mRectWidth) {
						// 文字都算出来还放得下 那么开始放

						// 先放副文字
						setText(canvas, mPaint, mRectWidth * 1 + lSize + mainSize + viceSize / 2, iPos
								+ mRectHeightBtm * i + mRectHeightBtm / 2,"(" + ig.getItems().get(i).getValue()+ ")");
						// 放主文字
						mPaint.setTextSize(mPlayTextSize);
						setText(canvas, mPaint, mRectWidth * 1 + lSize + mainSize / 2, iPos
								+ mRectHeightBtm * i + mRectHeightBtm / 2,
									ig.getItems().get(i).getName());					
					} else {
						// 文字放不下 那么就分两行放
						lSize=0;
						mPaint.setTextSize(mPlayTextSize);
						int iFontHeight1 = (int) (mPaint.ascent() + mPaint
								.descent()) / 2 -4;						
						// 先放主文字
						setText(canvas, mPaint,
								mRectWidth * 1 + lSize + mRectWidth / 2,
								iPos
										+ mRectHeightBtm * i
										+ mRectHeightBtm / 2 + iFontHeight1,
								ig.getItems().get(i).getName());

						// 设置另一种字体绘制副文字
						mPaint.setTextSize(mSPTextSize);
						int iFontHeight = (int) (mPaint.ascent() + mPaint
								.descent()) / 2 - 6;
						// 放副文字
						setText(canvas, mPaint,
								mRectWidth * 1 + lSize + mRectWidth / 2,
								iPos + mRectHeightBtm * i + mRectHeightBtm / 2
										- iFontHeight,
								"(" + ig.getItems().get(i).getValue() + ")");
					}				
				mPaint.setColor(mTeamColor);
			}
			iPos += nItem * mRectHeightBtm;
		}
	}

	/**
	 * Centres text on the point: shifts left by half the measured width and down by half of ascent
	 * plus descent, so the middle of the glyphs, not the baseline, sits at iYPos.
	 */
	private void setText(Canvas canvas, Paint paint, int iXPos, int iYPos,
			String sText) {
		float fTextWidth = paint.measureText(sText);

		canvas.drawText(
				sText,
				iXPos - fTextWidth / 2,
				iYPos - (paint.ascent() + paint.descent()) / 2,
				paint);
	}

	/**
	 * Height is both header bands plus one row height per item across all groups; the width is the
	 * spec size whatever its mode.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = 0;
		for (int i = 0; i < mTouzhuList.size(); i++) {
			ItemGroup ig = mTouzhuList.get(i);
			count += ig.getItems().size();
		}

		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				mRectHeightTop + mRectHeightMid + count * mRectHeightBtm);
	}

	/**
	 * The three header strings are always replaced. The list is copied and a new measure and a
	 * redraw are asked for only when list is non-null, so null keeps the old rows.
	 */
	public void resetData(String sDay, String sTeam1, String sTeam2,
			ArrayList<ItemGroup> list) {
		mDay = sDay;
		mTeam1 = sTeam1;
		mTeam2 = sTeam2;

		if (list != null) {
			mTouzhuList.clear();
			mTouzhuList.addAll(list);

			requestLayout();
			postInvalidate();
		}
	}
}
