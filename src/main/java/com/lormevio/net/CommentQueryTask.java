/*
 * Reads one page of match comments and hands the result to a Handler as messages. The constructors
 * pack the match ids, paging cursor and load type into form parameters. parseBody walks the XML
 * reply once, gathering header attributes, an optional banner and up to three comment lists, each
 * comment carrying its nested append replies. The header is posted first and the lists second, and
 * the load type chosen at construction decides which success message the lists go out as.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.MatchComment;
import com.lormevio.lottery.FragmentMatchPredict;
import com.lormevio.lottery.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads the prediction comments (球评) of a match, named by its jingcai itemid or by its BeiDan
 * stage and sort. type "1" loads the first page, "2" the page after comment cmtid. The reply:
 * {@code <Resp code desc><header …><banner url desturl title/></header>
 * <mycomments|hotcomments|comments><comment id nickname option content time likes>
 * <append …/></comment></…></Resp>}. The header goes out first as
 * {@link FragmentMatchPredict#MSG_HEADER_INFO}, then the three lists as MSG_LOAD_CURRENT_SUCCESS or
 * MSG_LOAD_MORE_SUCCESS; a failure or a code other than "0" posts 2 with the text to show.
 */
public class CommentQueryTask extends UserAccountRequest {

	/**
	 * Kept so parseBody can echo it into the header map and choose between the load-more and
	 * load-current messages.
	 */
	private String mLoadType;

	public CommentQueryTask(Context context, Handler handler, String url, String itemid,
			String commentId, String loadType, String version) {
		super(context, handler, url, params(itemid, null, null, commentId, loadType, version));
		mLoadType = loadType;
	}

	public CommentQueryTask(Context context, Handler handler, String url, String stage,
			String sort, String commentId, String loadType, String version) {
		super(context, handler, url, params(null, stage, sort, commentId, loadType, version));
		mLoadType = loadType;
	}

	/**
	 * Empty values are not sent (UserAccountRequest), so only the match's own ids go out.
	 */
	private static HashMap<String, String> params(String itemid, String stage, String sort,
			String commentId, String loadType, String version) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("itemid", itemid);
		params.put("stage", stage);
		params.put("sort", sort);
		params.put("cmtid", commentId);
		params.put("type", loadType);
		params.put("bannerversion", version);
		return params;
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		// A failing code stops before any parsing; post() turns an empty or null desc into the
		// friendly error text.
		if (!"0".equals(code)) {
			post(2, desc);
			return;
		}
		Map<String, Object> header = new HashMap<String, Object>();
		Map<String, Object> lists = new HashMap<String, Object>();
		List<MatchComment> list = null;
		MatchComment comment = null;
		// Advances once before the loop, so the event the parser currently stands on is never
		// examined.
		int event = parser.next();
		while (event != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (event == XmlPullParser.START_TAG) {
				if ("header".equals(name)) {
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						header.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					// These overwrite the raw string copies: haspage becomes a Boolean and
					// bindflag an Integer, e.g. bindflag="3" gives 3.
					header.put("type", mLoadType);
					header.put("haspage", "1".equals(parser.getAttributeValue(null, "haspage")));
					try {
						header.put("bindflag",
								Integer.valueOf(parser.getAttributeValue(null, "bindflag")));
					} catch (NumberFormatException e) {
						// A missing or non-numeric bindflag makes Integer.valueOf throw, and
						// removing the key also drops the raw string copied above.
						header.remove("bindflag");
					}
				} else if ("banner".equals(name)) {
					Map<String, Object> banner = new HashMap<String, Object>();
					banner.put("url", parser.getAttributeValue(null, "url"));
					banner.put("desturl", parser.getAttributeValue(null, "desturl"));
					banner.put("title", parser.getAttributeValue(null, "title"));
					header.put("banner", banner);
				} else if ("mycomments".equals(name) || "hotcomments".equals(name)
						|| "comments".equals(name)) {
					// A repeated list tag replaces the earlier list under the same key. A comment
					// that appears before any list tag is skipped, because list is still null.
					list = new ArrayList<MatchComment>();
					lists.put("mycomments".equals(name) ? FragmentMatchPredict.MAP_KEY_USER_DATA
							: "hotcomments".equals(name) ? FragmentMatchPredict.MAP_KEY_HOT_DATA
									: FragmentMatchPredict.MAP_KEY_DATA, list);
				} else if ("comment".equals(name) && list != null) {
					// The comment is remembered so that the append tags inside it attach to it as
					// replies.
					comment = readComment(parser);
					list.add(comment);
				} else if ("append".equals(name) && comment != null) {
					comment.getAppendComments().add(readComment(parser));
				}
			} else if (event == XmlPullParser.END_TAG && "comment".equals(name)) {
				// Clearing it means an append outside any comment is dropped.
				comment = null;
			}
			event = parser.next();
		}
		// The header goes out even when the reply had no header tag, as an empty map, and always
		// before the lists.
		post(FragmentMatchPredict.MSG_HEADER_INFO, header);
		// Only type "2" counts as load more; "1", null or any other value posts the current-page
		// message.
		post("2".equals(mLoadType) ? FragmentMatchPredict.MSG_LOAD_MORE_SUCCESS
				: FragmentMatchPredict.MSG_LOAD_CURRENT_SUCCESS, lists);
	}

	/**
	 * Reads only the attributes of the tag the parser stands on and does not advance it; an absent
	 * attribute is set as null.
	 */
	private static MatchComment readComment(XmlPullParser parser) {
		MatchComment comment = new MatchComment();
		comment.setId(parser.getAttributeValue(null, "id"));
		comment.setNickname(parser.getAttributeValue(null, "nickname"));
		comment.setOption(parser.getAttributeValue(null, "option"));
		comment.setContent(parser.getAttributeValue(null, "content"));
		comment.setTime(parser.getAttributeValue(null, "time"));
		comment.setLikes(parser.getAttributeValue(null, "likes"));
		return comment;
	}

	private void post(int what, Object obj) {
		// Only what 2 carries a String, so the cast is limited to that case.
		if (what == 2 && TextUtils.isEmpty((String) obj)) {
			obj = getContext().getString(R.string.friendly_error_toast);
		}
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		getHandler().sendMessage(msg);
	}
}
