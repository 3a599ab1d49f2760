/*
 * Drives a paged winners list. onCreateView adds a hidden header and footer and loads page 1
 * through PrizeListRequest, whose replies arrive at mHandler. Code 71 fills mPage and the header;
 * 72 replaces the rows and 73 appends them, each then deciding the footer from mPage. A footer tap
 * asks for the page after mPage's pn and reuses mPage's pid, so later pages stay on the same
 * issue.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.ShengfuChartAdapter;
import com.lormevio.data.PrizeRecord;
import com.lormevio.data.ShengfuPage;
import com.lormevio.net.PrizeListRequest;
import com.lormevio.utils.AppConfig;

import java.util.List;

/**
 * 胜负彩、任九的中奖排行，在界面建立前设置彩种: the winners of the latest issue of the gid (80 or 81),
 * read a page at a time by PrizeListRequest from /trade/qguoguan.go (gid, pid, pn). The header shows
 * the issue, draw code, sales and the three prize grades; each row a winner, the prize and bonus.
 */
public class ShengfuChartFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * showPage indexes these with the same i as its grades array, so both must keep three entries
	 * in the same order.
	 */
	private static final String[] GRADES = { "一等奖 ", "二等奖 ", "三等奖 " };

	/**
	 * Stays 80 when setGid is not called before onCreateView, which makes the first load.
	 */
	private String mGid = "80";
	/**
	 * Starts empty so that load and showFooter can read it before the first header reply; toInt
	 * turns fields that are null or not numbers into 0.
	 */
	private ShengfuPage mPage = new ShengfuPage();
	private View mHeader;
	private View mFooter;
	private ShengfuChartAdapter mAdapter;

	public void setGid(String gid) {
		mGid = gid;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the fragment is detached are dropped, since the branches
			// below need its activity and views.
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 71:
				showPage((ShengfuPage) msg.obj);
				break;
			case 72:
				mAdapter.resetData((List<PrizeRecord>) msg.obj);
				showFooter();
				break;
			case 73:
				mAdapter.addMore((List<PrizeRecord>) msg.obj);
				showFooter();
				break;
			// Any other code is shown as a toast with its text, or with the load-failed text when
			// it has none.
			default:
				Toast.makeText(getActivity(), msg.obj == null ? getString(R.string.error_loaddatafailed)
						: msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_shengfu_chart, container, false);
		ListView list = (ListView) root.findViewById(R.id.shengfu_chart_list);
		mHeader = inflater.inflate(R.layout.shengfu_chart_header, list, false);
		// The header stays hidden until a header reply arrives; the footer stays hidden until rows
		// arrive.
		mHeader.setVisibility(View.GONE);
		list.addHeaderView(mHeader);
		mFooter = inflater.inflate(R.layout.lottery_result_load_more_footer, list, false);
		mFooter.setVisibility(View.GONE);
		mFooter.findViewById(R.id.load_more).setOnClickListener(this);
		list.addFooterView(mFooter);
		mAdapter = new ShengfuChartAdapter(getActivity());
		list.setAdapter(mAdapter);
		load(1);
		return root;
	}

	private void load(int page) {
		String url = AppConfig.getInstance(getActivity()).getQguoguanPrefixUrl() + "gid=" + mGid + "&pid="
				+ (page == 1 || mPage.getPid() == null ? "" : mPage.getPid()) + "&pn=" + page;
		new PrizeListRequest(getActivity(), mHandler, url, page > 1).execute();
	}

	@Override
	public void onClick(View v) {
		// Hiding the footer first keeps a second tap from asking for the same page while this one
		// loads.
		mFooter.setVisibility(View.GONE);
		load(toInt(mPage.getPn()) + 1);
	}

	/** The footer stays while pages remain: page 1 of 20 rows and 45 in all shows it. */
	private void showFooter() {
		// A missing pn, ps or total becomes 0 here, and 0 is never below 0, so a missing total
		// hides the footer.
		mFooter.setVisibility(toInt(mPage.getPn()) * toInt(mPage.getPs()) < toInt(mPage.getTotal()) ? View.VISIBLE
				: View.GONE);
	}

	private void showPage(ShengfuPage page) {
		mPage = page;
		mHeader.setVisibility(View.VISIBLE);
		setText(mHeader, R.id.shengfu_chart_pid, "第" + page.getPid() + "期  开奖号码：" + page.getCode());
		setText(mHeader, R.id.shengfu_chart_sale, "本期销量：" + page.getGsale() + "元");
		String[][] grades = { { page.getGinfo1(), page.getNinfo1() }, { page.getGinfo2(), page.getNinfo2() },
				{ page.getGinfo3(), page.getNinfo3() } };
		StringBuilder text = new StringBuilder();
		// Stops at the first grade whose count is null, so no later grade shows after a missing
		// one; e.g. counts 5 and 120 with prizes 500000 and 8000 give "一等奖 5注  每注500000元" and "二等奖
		// 120注  每注8000元" on two lines.
		for (int i = 0; i < grades.length && grades[i][0] != null; i++) {
			text.append(i == 0 ? "" : "\n").append(GRADES[i]).append(grades[i][0]).append("注  每注")
					.append(grades[i][1] == null ? "" : grades[i][1]).append("元");
		}
		setText(mHeader, R.id.shengfu_chart_grades, text.toString());
	}

	private static void setText(View parent, int id, String text) {
		((TextView) parent.findViewById(id)).setText(text == null ? "" : text);
	}

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
