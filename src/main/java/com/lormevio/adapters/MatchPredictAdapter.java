/*
 * Fills each item_matchpredict row from a MatchComment in the paged rows. A row is marked as the
 * user's own by comparing the stored username with the comment's nickname, so no row is marked
 * until setUsername is called. The like tap does no network work itself: it sends an app-scoped
 * broadcast with the comment id, and whatever receives ACTION_LIKE acts on it. Appended comments
 * are rebuilt as child views of a nested LinearLayout on every bind.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.MatchComment;
import com.lormevio.lottery.FragmentMatchPredict;
import com.lormevio.lottery.R;

import java.util.List;

/**
 * The prediction comments (球评) of a match: author, time, predicted result, text, the comments
 * the author appended and the likes. The user's own comments are marked; a tap on the likes
 * asks the screen (FragmentMatchPredict.ACTION_LIKE) to like the comment.
 */
public class MatchPredictAdapter extends PagedListAdapter<MatchComment> {

	/**
	 * Null until setUsername is called; while it is null, no row counts as the user's own.
	 */
	private String mUsername;

	public MatchPredictAdapter(Context context) {
		super(context);
	}

	public void resetData(List<MatchComment> data) {
		setRows(data);
		notifyDataSetChanged();
	}

	/**
	 * The logged-in user's name, whose comments are marked.
	 */
	public void setUsername(String username) {
		mUsername = username;
		// Redraws so that rows already on screen gain or lose the mark.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.item_matchpredict, parent, false);
		final MatchComment comment = getRow(position);
		// Names are compared exactly with String.equals.
		boolean own = mUsername != null && mUsername.equals(comment.getNickname());
		TextView name = (TextView) ViewFinder.find(v, R.id.nickname);
		name.setText(own ? comment.getNickname() + "（我）" : comment.getNickname());
		name.setTextColor(mContext.getResources().getColor(
				own ? R.color.choice_sheng_text_color : R.color.score_credit_title_color));
		((TextView) ViewFinder.find(v, R.id.time)).setText(comment.getTime());
		((TextView) ViewFinder.find(v, R.id.option)).setText(optionText(comment.getOption()));
		((TextView) ViewFinder.find(v, R.id.content)).setText(comment.getContent());
		((TextView) ViewFinder.find(v, R.id.likecount)).setText(
				comment.getLikes() == null ? "0" : comment.getLikes());
		// A new listener is set on each bind, so a recycled row sends the id of the comment it
		// shows now.
		ViewFinder.find(v, R.id.likeview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(FragmentMatchPredict.ACTION_LIKE);
				intent.putExtra(FragmentMatchPredict.INTENT_KEY_COMMENT_ID, comment.getId());
				// setPackage keeps the broadcast inside this app's own receivers.
				intent.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(intent);
			}
		});

		LinearLayout appended = (LinearLayout) ViewFinder.find(v, R.id.appendlist);
		// A recycled row still holds the previous comment's appended views; without this they
		// would pile up.
		appended.removeAllViews();
		for (MatchComment more : comment.getAppendComments()) {
			View item = mInflater.inflate(R.layout.item_matchpredict_item, appended, false);
			((TextView) item.findViewById(R.id.time)).setText(more.getTime());
			((TextView) item.findViewById(R.id.content)).setText(more.getContent());
			appended.addView(item);
		}
		// Hiding an empty list leaves no blank block under the comment.
		appended.setVisibility(comment.getAppendComments().isEmpty() ? View.GONE : View.VISIBLE);
		return v;
	}

	/**
	 * Maps the codes "3", "1" and "0" to text, so "1" gives 平局. Any other value, including null,
	 * gives an empty string.
	 */
	private static String optionText(String option) {
		if ("3".equals(option)) {
			return "主胜";
		} else if ("1".equals(option)) {
			return "平局";
		} else if ("0".equals(option)) {
			return "客胜";
		}
		return "";
	}
}
