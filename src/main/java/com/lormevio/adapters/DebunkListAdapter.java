package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.DebunkData;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback posts: text, time, the writer's device and company, and the praise count. A tap on
 * the praise button reports type 3 (praise or withdraw) and a tap on the reply button type 2 to
 * the screen through DebunkCallBack; the screen sends the request.
 */
public class DebunkListAdapter extends PagedListAdapter<DebunkData> {

	/**
	 * Receives the taps on a row's buttons: type 2 is reply, type 3 is praise / withdraw praise.
	 */
	public interface DebunkCallBack {
		void onMsgBack(int type, DebunkData data);
	}

	private final DebunkCallBack mCallBack;
	private final boolean mIsMine;

	/**
	 * isMine: the rows are the user's own list, shown without praise and reply buttons.
	 */
	public DebunkListAdapter(Context context, List<DebunkData> data, DebunkCallBack callBack,
			boolean isMine) {
		super(context);
		mCallBack = callBack;
		mIsMine = isMine;
		setRows(data);
	}

	/**
	 * Replaces the rows with a copy of data (the caller may pass the list it keeps itself) and
	 * redraws the list.
	 */
	public void resetData(List<DebunkData> data) {
		setRows(data);
		notifyDataSetChanged();
	}

	/**
	 * Puts the post in place of the row with the same id and redraws the list.
	 */
	public void updateItem(DebunkData data) {
		if (data == null) {
			return;
		}
		ArrayList<DebunkData> rows = new ArrayList<DebunkData>();
		for (int i = 0; i < getCount(); i++) {
			DebunkData row = getRow(i);
			boolean same = row == data || (data.getId() != null && data.getId().equals(row.getId()));
			rows.add(same ? data : row);
		}
		setRows(rows);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.debunk_msg_item, parent, false);
		final DebunkData data = getRow(position);
		((TextView) ViewFinder.find(v, R.id.content)).setText(data.getContent());
		((TextView) ViewFinder.find(v, R.id.time)).setText(data.getTime());
		((TextView) ViewFinder.find(v, R.id.model)).setText(devices(data));
		TextView company = (TextView) ViewFinder.find(v, R.id.company);
		company.setText(data.getCompany());
		company.setVisibility(TextUtils.isEmpty(data.getCompany()) ? View.GONE : View.VISIBLE);
		((TextView) ViewFinder.find(v, R.id.likecount)).setText(
				TextUtils.isEmpty(data.getPraiseCount()) ? "0" : data.getPraiseCount());
		ViewFinder.find(v, R.id.likeimage).setSelected(data.isPraised());
		View like = ViewFinder.find(v, R.id.likeview);
		View reply = ViewFinder.find(v, R.id.reply);
		like.setVisibility(mIsMine ? View.GONE : View.VISIBLE);
		reply.setVisibility(mIsMine ? View.GONE : View.VISIBLE);
		like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mCallBack != null) {
					mCallBack.onMsgBack(3, data);
				}
			}
		});
		reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mCallBack != null) {
					mCallBack.onMsgBack(2, data);
				}
			}
		});
		return v;
	}

	/**
	 * "HTC HTC-W816 Android 4.1.2"; parts the post lacks are left out.
	 */
	private static String devices(DebunkData data) {
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { data.getPhoneBrand(), data.getPhoneModel() }) {
			if (!TextUtils.isEmpty(part)) {
				sb.append(sb.length() > 0 ? " " : "").append(part);
			}
		}
		if (!TextUtils.isEmpty(data.getOsVersion())) {
			sb.append(sb.length() > 0 ? " " : "").append("Android ").append(data.getOsVersion());
		}
		return sb.toString();
	}
}
