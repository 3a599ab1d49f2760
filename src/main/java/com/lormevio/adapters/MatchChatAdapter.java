/*
 * Binds each ChatMessage from the paged rows to an item_match_chat row. The sender name and HH:mm
 * time share one header line, the text sits below, and the row's gravity follows the sender id.
 * resetData swaps in a copy of the new list and redraws it.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.ChatMessage;
import com.lormevio.lottery.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The messages of a match's chat room: sender, time and text; the user's own messages (sender id
 * 0) stand on the right.
 */
public class MatchChatAdapter extends PagedListAdapter<ChatMessage> {

	/**
	 * One formatter per adapter. SimpleDateFormat is not thread-safe, and here it is only used
	 * inside getView.
	 */
	private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

	public MatchChatAdapter(Context context) {
		super(context);
	}

	public void resetData(List<ChatMessage> data) {
		setRows(data);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every view set below is set on each bind, so a recycled row keeps nothing from the
		// message it showed before.
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.item_match_chat, parent, false);
		// getTime() is read as epoch milliseconds and is formatted in the device's default time
		// zone.
		ChatMessage message = getRow(position);
		((TextView) ViewFinder.find(v, R.id.leftuser)).setText(message.getSenderName() + "  "
				+ mTimeFormat.format(new Date(message.getTime())));
		((TextView) ViewFinder.find(v, R.id.leftcomment)).setText(message.getContent());
		((LinearLayout) ViewFinder.find(v, R.id.leftchat)).setGravity(
				message.getSenderId() == 0 ? Gravity.RIGHT : Gravity.LEFT);
		return v;
	}
}
