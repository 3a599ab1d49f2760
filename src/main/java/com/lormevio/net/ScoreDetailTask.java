/*
 * Loads a score board for one game and board number, passed in params as gid and bnum.
 * onResponseReceived turns the HTTP Date header into GMT+8 time, keeps it and posts it with what
 * 137. onStreamReceived then parses the XML, posting stage names with what 128. It finally posts a
 * LinkedHashMap from each rows desc to its list of ScoreData, with what 120 for board 1 and 121
 * otherwise. A nonzero Resp code, a failure or a bad status posts a text with what 123 for board 1
 * and 124 otherwise.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.ScoreData;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ScoreDetailTask extends UserAccountRequest {
			

	/**
	 * serverDate is written by onResponseReceived and copied into every row parsed afterwards; it
	 * stays null if that hook has not run first.
	 */
	private String gameId, boardNum, serverDate;
	
    public ScoreDetailTask(Context context, Handler handler, String extraInfo, HashMap<String, String> params) {
        super(context, handler, extraInfo, params);
        // params must be non-null. Either key may be absent, which leaves the field null; a null
        // boardNum selects the non-board-1 message codes.
        boardNum = params.get("bnum");
        gameId = params.get("gid");
    }
    
    @Override
    protected void onFailure(String content, Exception excption) {
    	Message message = getHandler().obtainMessage();
    	message.what = buildCommonParams();
    	message.obj = "请求出错啦，请重试";
    	message.sendToTarget();
	}
    
    @Override
    protected void onStatusError(int statusCode) {
    	Message message = getHandler().obtainMessage();
    	message.what = buildCommonParams();
    	message.obj = "请求失败";
    	message.sendToTarget();
    }
    
    /**
	 * keep the server date and post it to the handler
	 */
	@Override
	protected void onResponseReceived(HttpResponse response) {
		Header date = response.getFirstHeader("Date");
		// The reply must carry a Date header. Without one, getFirstHeader returns null and
		// getValue throws before formatDate's fallback is reached.
		serverDate = formatDate(date.getValue());
		Message message = getHandler().obtainMessage();
		message.what = 137;
		message.obj = serverDate;
		message.sendToTarget();
	}
	
	@Override
	protected void onStreamReceived(InputStream inputStream)
			throws XmlPullParserException, IOException {
		// 获取数据
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser(); 
				parser.setInput(inputStream, "utf-8");  
		
		// One message is obtained up front and is used for either the Resp error or the final
		// result, never both, since the error path returns.
		Message msg = getHandler().obtainMessage();
		int eventType = parser.getEventType();
		LinkedHashMap<String, ArrayList<ScoreData>> dataMap = new LinkedHashMap<String, ArrayList<ScoreData>>();
		ArrayList<ScoreData> scoreDatas = new ArrayList<ScoreData>();
		String logoUrl = null;
		while(XmlPullParser.END_DOCUMENT != eventType){  
			if(eventType == XmlPullParser.START_TAG){  
				String name = parser.getName();  
				// 异常
				if ("Resp".equals(name)) {
					String code = parser.getAttributeValue(null, "code");
					String detail = parser.getAttributeValue(null, "desc");
					// Any code other than the string 0, including an absent code, stops parsing
					// and posts desc as the error text.
					if (!"0".equals(code)) {
						msg.what = buildCommonParams();
						msg.obj = detail;
						msg.sendToTarget();
						return;
					}	
				}
					// 联赛阶段名称
					else if ("stage".equals(name)) {
						String stageCur = parser.getAttributeValue(null, "currStageName");
						String stageOne = parser.getAttributeValue(null, "oldStageNameOne");
						String stageTwo = parser.getAttributeValue(null, "oldStageNameTwo");
						// logoUrl is captured here and used by every row parsed afterwards, so
						// rows only get logos when a stage element precedes them.
						logoUrl = parser.getAttributeValue(null, "logourl");
						String[] stageName = new String[] { stageCur, stageOne, stageTwo};
						Message message = Message.obtain();
						message.what = 128;
						if (!TextUtils.isEmpty(gameId)) {
							// gameId must be numeric when non-empty, since Integer.valueOf throws
							// NumberFormatException otherwise.
							message.arg1 = Integer.valueOf(gameId);
						}
						message.obj = stageName;
						getHandler().sendMessage(message);
					}
						// 联赛
						else if ("rows".equals(name)) {
							String stageName = parser.getAttributeValue(null, "desc");
							scoreDatas = new ArrayList<ScoreData>();
							// The map keeps the order in which rows elements appear. A repeated
							// desc replaces the earlier list but keeps its original position.
							dataMap.put(stageName, scoreDatas);
						}
							// 具体联赛数据
							else if ("row".equals(name)) {
								String roundId = parser.getAttributeValue(null, "rid");
								String stageId = parser.getAttributeValue(null, "sid");
								String league = parser.getAttributeValue(null, "color");
								String leagueAb = parser.getAttributeValue(null, "ln");
								String hostAb = parser.getAttributeValue(null, "hn");
								String guestAb = parser.getAttributeValue(null, "gn");
								String hostId = parser.getAttributeValue(null, "hid");
								String guestId = parser.getAttributeValue(null, "gid");
								String matchTime = parser.getAttributeValue(null, "time");
								String hostTeam = parser.getAttributeValue(null, "htime");
								String hostScore = parser.getAttributeValue(null, "hsc");
								String guestScore = parser.getAttributeValue(null, "asc");
								String halfScore = parser.getAttributeValue(null, "halfsc");
								String gameID = parser.getAttributeValue(null, "type");
								String leagueName = parser.getAttributeValue(null, "jn");
								String match = parser.getAttributeValue(null, "sort");
								String oldRoundID = parser.getAttributeValue(null, "roundItemId");
								String liveId = parser.getAttributeValue(null, "tvlive");
								String realTime = parser.getAttributeValue(null, "zb");
								String viewer = parser.getAttributeValue(null, "viewer");
								String stageType = parser.getAttributeValue(null, "tab"); 
								String qc = parser.getAttributeValue(null, "qc");

								ScoreData soccerScroeOne = new ScoreData();
								soccerScroeOne.setRoundId(roundId);
								soccerScroeOne.setSid(stageId);
								soccerScroeOne.setColor(league);
								soccerScroeOne.setLeagueAb(leagueAb);
								soccerScroeOne.setHostName(hostAb);
								soccerScroeOne.setGuestName(guestAb);
								soccerScroeOne.setHostId(hostId);
								soccerScroeOne.setGuestId(guestId);
								soccerScroeOne.setMatchTime(matchTime);
								soccerScroeOne.setHalfStartTime(hostTeam);
								soccerScroeOne.setHostScore(hostScore);
								soccerScroeOne.setGuestScore(guestScore);
								soccerScroeOne.setHalfScore(halfScore);
								soccerScroeOne.setStatus(gameID);
								soccerScroeOne.setLeagueName(leagueName);
								soccerScroeOne.setMatchNo(match);
								soccerScroeOne.setZhibo(realTime);
								if (!TextUtils.isEmpty(viewer)) {
									soccerScroeOne.setViewCount(viewer);
								}
								if (!TextUtils.isEmpty(logoUrl)) {
									// Logo paths are logoUrl followed directly by team_, the id
									// and .jpg, with no separator added; for example, hostId 12
									// appends team_12.jpg.
									String hostUrl = logoUrl + "team_" + hostId + ".jpg";
									String guestUrl = logoUrl + "team_" + guestId + ".jpg";
									soccerScroeOne.setHostLogo(hostUrl);
									soccerScroeOne.setGuestLogo(guestUrl);
								}
								soccerScroeOne.setServerTime(serverDate);
								soccerScroeOne.setRoundItemId(oldRoundID);
								soccerScroeOne.setQihao(qc);
								soccerScroeOne.setLiveList(liveId);
								soccerScroeOne.setCommentTab(stageType);
								// Each row goes into the list of the latest rows element. Rows
								// that come before any rows element land in the initial list,
								// which is never put in the map.
								scoreDatas.add(soccerScroeOne);
								
							}
			}
			eventType = parser.next(); 
		}
		msg.what = successCommonParams();
		msg.obj = dataMap;
		if (!TextUtils.isEmpty(gameId)) {
			msg.arg1 = Integer.valueOf(gameId);
		}
		if (!TextUtils.isEmpty(boardNum)) {
			// arg2 is the board number minus one, so bnum 1 gives 0 and bnum 2 gives 1; like
			// gameId, it must parse as an integer.
			msg.arg2 = Integer.valueOf(boardNum)-1;
		}
		msg.sendToTarget();
		
	}
	
	/**
	 * Picks the error code by board: bnum 1 gives 123, and anything else, including null, gives
	 * 124.
	 */
	private int buildCommonParams() {
		if ("1".equals(boardNum)) {
			return 123;
		}else {
			return 124;
		}
	}
	
	/**
	 * Success counterpart: bnum 1 gives 120, and anything else gives 121.
	 */
	private int successCommonParams() {
		if ("1".equals(boardNum)) {
			return 120;
		}else {
			return 121;
		}
	}
	
	// 处理时间，标准北京时间
	private String formatDate(String date) {
		// Parses the HTTP Date header format in GMT and reprints it as yyyy-MM-dd HH:mm:ss in
		// GMT+8. For example, 08:49:37 GMT becomes 16:49:37, rolling to the next day past
		// midnight. Any parse error falls back to the current device time in the same format.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		sdf1.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String time;
		try {
			time = sdf1.format(sdf.parse(date));
		} catch (Exception e) { // 解析失败时使用当前时间
			time = sdf1.format(new Date());
		}
		return time;
	}
}
