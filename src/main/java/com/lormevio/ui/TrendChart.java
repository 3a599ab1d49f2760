package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

/**
 * A trend chart (走势图) drawn by LottoTrendView: one row per issue with its label (the issue
 * number), some text columns (e.g. the drawn numbers) and one column per number holding that
 * number's miss count, 0 meaning it was drawn in that issue (then a ball is drawn instead);
 * then the summary rows (出现次数, 平均遗漏, 最大遗漏, 最大连出), and at the bottom the rows of
 * numbers the user can tap to pick. Subclasses fill the table from the TrendData rows.
 */
public abstract class TrendChart {

	private static final int COLOR_HIT = 0xFFE53935;
	private static final int COLOR_GRID = 0xFFE5E5E5;

	protected final Context mContext;
	private final LottoTrendView mView;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mCell;
	private final float mLabelWidth;
	private final float mTextWidth;

	private String[] mTextTitles = new String[0];
	private String[] mMissTitles = new String[0];
	private final ArrayList<String> mRowLabels = new ArrayList<String>();
	private final ArrayList<String[]> mRowTexts = new ArrayList<String[]>();
	private final ArrayList<String[]> mRowMisses = new ArrayList<String[]>();
	private final ArrayList<Boolean> mRowSummary = new ArrayList<Boolean>();
	private String[] mSelectNames = new String[0];
	private String[][] mSelectLabels = new String[0][];
	private final ArrayList<TreeSet<Integer>> mSelects = new ArrayList<TreeSet<Integer>>();

	private boolean mShowYilou = true;
	private boolean mDrawLine = true;
	/** False while the data for the chart is still loading. */
	protected boolean mInitOk = true;

	public TrendChart(Context context, LottoTrendView view) {
		mContext = context;
		mView = view;
		float density = context.getResources().getDisplayMetrics().density;
		mCell = 28 * density;
		mLabelWidth = 72 * density;
		mTextWidth = 64 * density;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(11 * density);
	}

	/**
	 * Shows or hides the miss counts.
	 */
	public void setShowYilou(boolean showYilou) {
		mShowYilou = showYilou;
		mView.invalidate();
	}

	/**
	 * Joins each issue's drawn number to the next issue's, where each issue has one.
	 */
	public void setDrawLine(boolean drawLine) {
		mDrawLine = drawLine;
		mView.invalidate();
	}

	/** Called when the user has picked or dropped a number. */
	protected abstract void onSelectionChanged();

	/**
	 * Starts a new table with these column titles.
	 */
	protected void setTable(String[] textTitles, String[] missTitles) {
		mTextTitles = textTitles;
		mMissTitles = missTitles;
		mRowLabels.clear();
		mRowTexts.clear();
		mRowMisses.clear();
		mRowSummary.clear();
	}

	/**
	 * Adds an issue row ("row") or a summary row ("dis", "avg", "mmv", "mlv"); other types are
	 * left out.
	 *
	 * @param misses the miss counts, comma-separated in the order of the number columns
	 */
	protected void addRow(String type, String pid, String[] texts, String misses) {
		String label;
		if ("row".equals(type)) {
			label = pid;
		} else if ("dis".equals(type)) {
			label = "出现次数";
		} else if ("avg".equals(type)) {
			label = "平均遗漏";
		} else if ("mmv".equals(type)) {
			label = "最大遗漏";
		} else if ("mlv".equals(type)) {
			label = "最大连出";
		} else {
			return;
		}
		mRowLabels.add(label);
		mRowTexts.add(texts);
		mRowMisses.add(TextUtils.isEmpty(misses) ? new String[0] : misses.split(","));
		mRowSummary.add(!"row".equals(type));
	}

	/**
	 * Sets the rows of numbers to pick from, and clears what was picked.
	 *
	 * @param names  the title of each row
	 * @param labels the numbers of each row; the pick of a row is the set of their indexes
	 */
	protected void setSelectRows(String[] names, String[][] labels) {
		mSelectNames = names;
		mSelectLabels = labels;
		mSelects.clear();
		for (int i = 0; i < names.length; i++) {
			mSelects.add(new TreeSet<Integer>());
		}
	}

	/**
	 * The indexes picked in a row (a copy); empty for a row that does not exist.
	 */
	protected TreeSet<Integer> getSelected(int row) {
		return row < mSelects.size() ? new TreeSet<Integer>(mSelects.get(row)) : new TreeSet<Integer>();
	}

	protected void setSelected(int row, Collection<Integer> selects) {
		if (row < mSelects.size()) {
			mSelects.get(row).clear();
			if (selects != null) {
				mSelects.get(row).addAll(selects);
			}
		}
	}

	/**
	 * Lets the view take the new size and contents.
	 */
	protected void refresh() {
		mView.onChartChanged();
	}

	protected void invalidate() {
		mView.invalidate();
	}

	private int getNumberColumns() {
		int columns = mMissTitles.length;
		for (String[] labels : mSelectLabels) {
			columns = Math.max(columns, labels.length);
		}
		return columns;
	}

	private float getNumbersLeft() {
		return mLabelWidth + mTextTitles.length * mTextWidth;
	}

	public int getWidth() {
		if (!mInitOk) {
			return 0;
		}
		return (int) (getNumbersLeft() + getNumberColumns() * mCell);
	}

	public int getHeight() {
		if (!mInitOk) {
			return 0;
		}
		return (int) ((1 + mRowLabels.size() + mSelectNames.length) * mCell);
	}

	private void drawText(Canvas canvas, String text, float centerX, float top, int color) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.FILL);
		float baseline = top + mCell / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
		canvas.drawText(text, centerX, baseline, mPaint);
	}

	private void drawBall(Canvas canvas, String text, float left, float top, boolean filled) {
		mPaint.setColor(COLOR_HIT);
		mPaint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
		canvas.drawCircle(left + mCell / 2, top + mCell / 2, mCell / 2 - 3, mPaint);
		drawText(canvas, text, left + mCell / 2, top, filled ? 0xFFFFFFFF : COLOR_HIT);
	}

	public void draw(Canvas canvas) {
		canvas.drawColor(0xFFFFFFFF);
		if (!mInitOk) {
			drawText(canvas, "数据加载中…", mView.getWidth() / 2f, mView.getHeight() / 2f - mCell / 2,
					0xFF999999);
			return;
		}
		float numbersLeft = getNumbersLeft();
		float width = getWidth();
		// Header row.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xFFF4F4F4);
		canvas.drawRect(0, 0, width, mCell, mPaint);
		drawText(canvas, "期号", mLabelWidth / 2, 0, 0xFF666666);
		for (int i = 0; i < mTextTitles.length; i++) {
			drawText(canvas, mTextTitles[i], mLabelWidth + mTextWidth * (i + 0.5f), 0, 0xFF666666);
		}
		for (int i = 0; i < mMissTitles.length; i++) {
			drawText(canvas, mMissTitles[i], numbersLeft + mCell * (i + 0.5f), 0, 0xFF666666);
		}
		// The line goes under the balls: it joins the rows that have exactly one drawn number.
		float[] lineX = new float[mRowLabels.size()];
		for (int r = 0; r < lineX.length; r++) {
			String[] misses = mRowMisses.get(r);
			int hits = 0;
			for (int i = 0; !mRowSummary.get(r) && i < misses.length && i < mMissTitles.length; i++) {
				if ("0".equals(misses[i].trim())) {
					hits++;
					lineX[r] = numbersLeft + mCell * (i + 0.5f);
				}
			}
			if (hits != 1) {
				lineX[r] = 0;
			}
		}
		if (mDrawLine) {
			mPaint.setColor(COLOR_HIT);
			mPaint.setStrokeWidth(mCell / 16);
			for (int r = 1; r < lineX.length; r++) {
				if (lineX[r - 1] > 0 && lineX[r] > 0) {
					canvas.drawLine(lineX[r - 1], mCell * (r + 0.5f), lineX[r], mCell * (r + 1.5f), mPaint);
				}
			}
			mPaint.setStrokeWidth(0);
		}
		// Issue and summary rows.
		for (int r = 0; r < mRowLabels.size(); r++) {
			float top = mCell * (r + 1);
			boolean summary = mRowSummary.get(r);
			if (summary) {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(0xFFFFF8E1);
				canvas.drawRect(0, top, width, top + mCell, mPaint);
			}
			drawText(canvas, mRowLabels.get(r), mLabelWidth / 2, top, 0xFF666666);
			String[] texts = mRowTexts.get(r);
			for (int i = 0; texts != null && i < texts.length && i < mTextTitles.length; i++) {
				drawText(canvas, texts[i], mLabelWidth + mTextWidth * (i + 0.5f), top, 0xFF333333);
			}
			String[] misses = mRowMisses.get(r);
			for (int i = 0; i < misses.length && i < mMissTitles.length; i++) {
				String miss = misses[i].trim();
				float left = numbersLeft + mCell * i;
				if (summary) {
					drawText(canvas, miss, left + mCell / 2, top, 0xFF8D6E63);
				} else if ("0".equals(miss)) {
					drawBall(canvas, mMissTitles[i], left, top, true);
				} else if (mShowYilou) {
					drawText(canvas, miss, left + mCell / 2, top, 0xFFB5B5B5);
				}
			}
			mPaint.setColor(COLOR_GRID);
			canvas.drawLine(0, top, width, top, mPaint);
		}
		// Rows to pick from.
		for (int s = 0; s < mSelectNames.length; s++) {
			float top = mCell * (1 + mRowLabels.size() + s);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0xFFF4F4F4);
			canvas.drawRect(0, top, width, top + mCell, mPaint);
			drawText(canvas, mSelectNames[s], mLabelWidth / 2, top, 0xFF333333);
			for (int i = 0; i < mSelectLabels[s].length; i++) {
				drawBall(canvas, mSelectLabels[s][i], numbersLeft + mCell * i, top,
						mSelects.get(s).contains(i));
			}
		}
		mPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * A tap at the chart's point (x, y): on a number of a pick row it picks or drops that number.
	 */
	public void onTap(float x, float y) {
		int row = (int) (y / mCell) - 1 - mRowLabels.size();
		int column = (int) ((x - getNumbersLeft()) / mCell);
		if (!mInitOk || row < 0 || row >= mSelectNames.length || x < getNumbersLeft()
				|| column >= mSelectLabels[row].length) {
			return;
		}
		TreeSet<Integer> selects = mSelects.get(row);
		if (!selects.remove(column)) {
			selects.add(column);
		}
		mView.invalidate();
		onSelectionChanged();
	}
}
