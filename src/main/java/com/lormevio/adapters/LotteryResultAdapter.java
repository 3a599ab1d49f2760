/*
 * Binds a list of LotteryResult records to list rows, one row per draw. Each row shows a title, an
 * issue line, the formatted award time and a strip of number views that is rebuilt on every bind.
 * getView picks the strip's layout from the game id. The match ids named in the code's comments
 * get one text line, "80" and "81" get a row of boxed digits, and every other id is drawn from the
 * award code split on "|" into one group of balls or a red and a blue group. The list is held by
 * reference, so a caller that changes it must call notifyDataSetChanged before the next draw.
 */
package com.lormevio.adapters;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.data.LotteryResult;
import com.lormevio.lottery.R;
import com.lormevio.ui.PK3ResultShow;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class LotteryResultAdapter extends BaseAdapter
{
	private static final String TAG = "LotteryResultAdapter";
	private static final boolean DEBUG = false;
	private LayoutInflater mLayoutInflater;
	private ArrayList<LotteryResult> mResults;
	/**
	 * Screen density, used to turn dp sizes into pixels; at density 2.0 the 28dp ball becomes 56
	 * pixels.
	 */
	private float density;
	/**
	 * Six drawables for game "06", indexed by value minus one, so a value of 1 picks the first and
	 * 6 picks the last.
	 */
	private int kuai3[] = new int[] { R.drawable.k3_kj_v1, R.drawable.k3_kj_v2, R.drawable.k3_kj_v3,
			R.drawable.k3_kj_v4, R.drawable.k3_kj_v5, R.drawable.k3_kj_v6 };

	public LotteryResultAdapter(LayoutInflater li, ArrayList<LotteryResult> results)
	{
		mResults = results;
		mLayoutInflater = li;
		density = li.getContext().getResources().getDisplayMetrics().density;
	}

	@Override
	public int getCount()
	{
		// A null list gives an empty list view instead of failing.
		return mResults == null ? 0 : mResults.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mResults.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row position doubles as the id, so ids shift whenever the list is changed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ResultItemHolder holder = null;
		// Rows are recycled: only a new row is inflated, and its child views are cached in a
		// holder stored as the tag, so findViewById runs once per row view.
		if (convertView == null)
		{
			holder = new ResultItemHolder();
			convertView = mLayoutInflater.inflate(R.layout.lottery_result_item, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.lottery_title);
			holder.pid = (TextView) convertView
					.findViewById(R.id.lottery_pid);
			holder.date = (TextView) convertView
					.findViewById(R.id.lottery_date);
			holder.numLayout = (LinearLayout) convertView
					.findViewById(R.id.lottery_result_num_layout);
			holder.rightImage = (ImageView) convertView
					.findViewById(R.id.lottery_result_right);
			convertView.setTag(holder);
		}
		else
			holder = (ResultItemHolder) convertView.getTag();
		// Ball and box sizes in dp converted to pixels; the fs_ values size the narrower digit
		// boxes used by games "80" and "81".
		int height = (int) (28 * density);
		int width = (int) (28 * density);
		int padding = (int) (6 * density);

		int fs_width = (int) (16 * density);
		int fs_padding = (int) (4 * density);
		int fs_height = (int) (28 * density);

		// The game id must not be null here, because equals is called on it before any of the
		// later emptiness checks.
		String matchTypeNo = mResults.get(position).getGameId();
		holder.title.setText(LotteryLookup.getTypeName(matchTypeNo));
		/*
		 * 竞彩足球和竞彩篮球不显示期号
		 */
		if (matchTypeNo.equals("70") || matchTypeNo.equals("71"))
		{
			// Visibility is changed only when it differs. A recycled row may come from a game
			// whose pid was hidden, so both branches must set it.
			if(holder.pid.getVisibility()!=android.view.View.GONE)
			{
				holder.pid.setVisibility(View.GONE);
			}
		}
		else
		{
			if(holder.pid.getVisibility()!=android.view.View.VISIBLE)
			{
				holder.pid.setVisibility(View.VISIBLE);
			}
			holder.pid.setText(String.format(mLayoutInflater.getContext()
					.getResources().getString(R.string.lottery_result_pid),
					mResults.get(position).getPid()));
		}
		String date = Utility.formatDate(mLayoutInflater.getContext().getString(
				R.string.time_fortmat), mLayoutInflater.getContext().getString(
				R.string.time_fortmat_nyr), mResults.get(position).getAwardTime());
		holder.date.setText(date);
		// The strip is cleared on every bind because a recycled row still holds the previous
		// draw's views.
		holder.numLayout.removeAllViews();
		/*
		 * 北京单场--85 胜负过关--84
		 * 竞彩篮球--71 竞彩足球--70
		 */
		if (!TextUtils.isEmpty(matchTypeNo)
				&& (matchTypeNo.equals("85") || matchTypeNo.equals("84")
						|| matchTypeNo.equals("70") || matchTypeNo.equals("71")))
		{
			// These fixed titles replace the LotteryLookup name set above, for these four ids
			// only.
			if (matchTypeNo.equals("85"))
				holder.title.setText("北京单场");
			else if (matchTypeNo.equals("84"))
				holder.title.setText("胜负过关");
			else if (matchTypeNo.equals("71"))
				holder.title.setText("竞彩篮球");
			else
				holder.title.setText("竞彩足球");
			TextView result = new TextView(holder.numLayout.getContext());
			ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,height);
			result.setLayoutParams(lps);
			result.setGravity(Gravity.CENTER);
			result.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.lottery_result_pid_color));
			String res = mResults.get(position).getAwardCode();
			// An award code with two "|" parts has "VS" in the first part replaced by the trimmed
			// second part, so "A VS B|2:1" shows "A 2:1 B". Any other part count shows the code
			// unchanged.
			String[] tmp = res.split("\\|");
			// 两段时，用第二段替换第一段中的“VS”
			if (tmp != null && tmp.length == 2){
				String text = tmp[0].replace("VS", tmp[1].trim());
				result.setText(text);
			}
			else
			{
				result.setText(res);
			}
			holder.numLayout.addView(result);
		}
		else if(matchTypeNo!=null&&(matchTypeNo.equals("81")||matchTypeNo.equals("80")))
		{
			// The title is fixed by id here, overriding the LotteryLookup name; a null award code
			// leaves the strip empty.
			holder.title.setText(matchTypeNo.equals("81")?"任选9":"胜负彩");
			if(mResults.get(position).getAwardCode()!=null)
			{
				String[] fs_tmp = mResults.get(position).getAwardCode()
						.split(",");

				for (int i = 0; i < fs_tmp.length; i++)
				{
					LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
							fs_width, fs_height);
					// The first box has no left margin, so space appears only between boxes.
					if (i > 0)
					{
						lps.setMargins(fs_padding, 0, 0, 0);
					}
					TextView num = new TextView(
							holder.numLayout.getContext());
					num.setLayoutParams(lps);
					num.setGravity(Gravity.CENTER);
					num.setBackgroundResource(R.drawable.sfc_kj_bg);
					num.setText(fs_tmp[i]);
					num.setTextColor(0xFF26CF62);
					num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					holder.numLayout.addView(num);
				}
			}
		}
		else if (mResults.get(position).getAwardCode() != null)
		{
			// For other games the number of "|" parts picks the layout: one part gives a single
			// group, two give red then blue, and any other count draws nothing.
			String[] tmp = mResults.get(position).getAwardCode().split("\\|");
			switch (tmp.length)
			{
				case 1:
					String[] betNum = tmp[0].split(",");
					// Game "03" draws red balls and then, when a try code is present, adds a
					// padded text label after them.
					if (mResults.get(position).getGameId().equals("03"))
					{
						for (int i = 0; i < betNum.length; i++)
						{
							LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
									width, height);
							if (i > 0)
							{
								lps.setMargins(padding, 0, 0, 0);
							}
							TextView num = new TextView(
									holder.numLayout.getContext());
							num.setLayoutParams(lps);
							num.setGravity(Gravity.CENTER);
							num.setBackgroundResource(R.drawable.ball_red);
							num.setText(betNum[i]);
							num.setTextColor(mLayoutInflater.getContext()
									.getResources().getColor(R.color.white));
							num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
							holder.numLayout.addView(num);
						}
						String trycode = mResults.get(position).getTryCode();
						if(trycode != null && !TextUtils.isEmpty(trycode))
						{
							TextView tvtrycode = new TextView(mLayoutInflater.getContext());
							ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
							tvtrycode.setLayoutParams(lps);
							tvtrycode.setPadding((int)(25 * density), 0, 0, 0);
							tvtrycode.setGravity(Gravity.CENTER);
							tvtrycode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							tvtrycode.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.result_text_color));
							tvtrycode.setText(mLayoutInflater.getContext().getString(R.string.lottery_trycode)+":"+trycode);
							holder.numLayout.addView(tvtrycode);
						}
					}
					else if (mResults.get(position).getGameId().equals("06"))
					{
						// Each non-empty part is parsed as an integer and shown as one of the
						// kuai3 images. A value above 6 or below 0 stops the loop and leaves the
						// remaining parts undrawn, and a non-numeric part throws from
						// Integer.valueOf.
						for (int i = 0; i < betNum.length; i++)
						{
							if (!TextUtils.isEmpty(betNum[i]))
							{
								int num_t = Integer.valueOf(betNum[i]);
								if (num_t < 0 || num_t > 6)
								{
									break;
								}
								LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
										width, height);
								if (i > 0)
								{
									lps.setMargins(padding, 0, 0, 0);
								}
								ImageView num = new ImageView(
										holder.numLayout.getContext());
								num.setLayoutParams(lps);
								num.setBackgroundResource(kuai3[num_t - 1]);
								holder.numLayout.addView(num);
							}
						}
					}
					else if(mResults.get(position).getGameId().equals("58"))
					{
						LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
								width, height);
						lps.setMargins(padding, 0, 0, 0);
						// Game "58" hands the whole award code to PK3ResultShow, which lays out
						// the result itself.
						PK3ResultShow pkResultShow = new PK3ResultShow(mLayoutInflater.getContext());
						pkResultShow.setResult(mResults.get(position).getAwardCode());
						pkResultShow.setPokeBg(R.drawable.pk3_resultshow_stroke_bg);
						holder.numLayout.addView(pkResultShow);
					}
					else
					{
						for (int i = 0; i < betNum.length; i++)
						{
							LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
									width, height);
							if (i > 0)
							{
								lps.setMargins(padding, 0, 0, 0);
							}
							TextView num = new TextView(
									holder.numLayout.getContext());
							num.setLayoutParams(lps);
							num.setGravity(Gravity.CENTER);
							num.setBackgroundResource(R.drawable.ball_red);
							num.setText(betNum[i]);
							num.setTextColor(mLayoutInflater.getContext()
									.getResources().getColor(R.color.white));
							num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
							holder.numLayout.addView(num);
						}
					}
					// For ids "06", "09" and "08" with exactly three comma parts, a sum label
					// follows the strip, so "1,2,3" shows "和值:6". One non-numeric part stops the
					// sum and no label is added.
					if(!TextUtils.isEmpty(matchTypeNo)&&(matchTypeNo.equals("06")||matchTypeNo.equals("09")||matchTypeNo.equals("08"))&&betNum.length==3)
					{
						int total = 0;
						boolean isNumber = true;
						for(String v:betNum)
						{
							try
							{
								int a = Integer.parseInt(v);
								total += a;
							}catch(NumberFormatException e)
							{
								isNumber = false;
								break;
							}
						}
						if(isNumber)
						{
							TextView tvsum = new TextView(mLayoutInflater.getContext());
							ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
							tvsum.setLayoutParams(lps);
							tvsum.setPadding((int)(25 * density), 0, 0, 0);
							tvsum.setGravity(Gravity.CENTER);
							tvsum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							tvsum.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.result_text_color));
							tvsum.setText("和值:"+total);
							holder.numLayout.addView(tvsum);
						}
					}
					break;
				// Two parts: the first comma list becomes red balls and the second becomes blue
				// balls.
				case 2:
					String[] redBall = tmp[0].split(",");
					String[] blueBall = tmp[1].split(",");
					for (int i = 0; i < redBall.length; i++)
					{
						LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
								width, height);
						if (i > 0)
						{
							lps.setMargins(padding, 0, 0, 0);
						}
						TextView num = new TextView(
								holder.numLayout.getContext());
						num.setLayoutParams(lps);
						num.setGravity(Gravity.CENTER);
						num.setBackgroundResource(R.drawable.ball_red);
						num.setText(redBall[i]);
						num.setTextColor(mLayoutInflater.getContext()
								.getResources().getColor(R.color.white));
						num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
						holder.numLayout.addView(num);
					}
					for (int i = 0; i < blueBall.length; i++)
					{
						LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
								width, height);

						// Every blue ball gets a left margin, including the first, so the blue
						// group is spaced from the last red ball: "01,02|03" shows 01 and 02, then
						// a gap, then 03.
						lps.setMargins(padding, 0, 0, 0);

						TextView num = new TextView(
								holder.numLayout.getContext());
						num.setLayoutParams(lps);
						num.setGravity(Gravity.CENTER);
						num.setBackgroundResource(R.drawable.ball_blue);
						num.setText(blueBall[i]);
						num.setTextColor(mLayoutInflater.getContext()
								.getResources().getColor(R.color.white));
						num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
						holder.numLayout.addView(num);
					}
					break;
			}
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated()
	{
		super.notifyDataSetInvalidated();
	}

	/**
	 * Holds the views found once per inflated row, reused on every later bind of that row.
	 */
	private class ResultItemHolder
	{
		TextView title;
		TextView pid;
		TextView date;
		LinearLayout numLayout;
		ImageView rightImage;
	}
}
