/*
 * Fetches a list of games with bet trends and hands the parsed list to the handler. Instead of
 * using the buildBody/parseBody pair, it overrides onStreamReceived and parses the raw XML itself.
 * A Resp element with a non-zero code aborts with message 100, each row element fills a
 * LotteryGame, and each item element becomes a BetGroup. A row's closing tag builds the game if it
 * gathered any groups. Network failures and bad HTTP statuses also send 100, and a completed parse
 * sends message 99 carrying the list.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.LotteryGame;
import com.lormevio.data.LotteryGame.BetGroup;
import com.lormevio.data.LotteryGame.BetNumber;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LotteryListRequest extends UserAccountRequest {
    public LotteryListRequest(Context context, Handler handler, String tag,
            HashMap<String, String> params) {
        super(context, handler, tag, params);
    }

    @Override
    protected void onFailure(String tag, Exception e) {
        getHandler().sendEmptyMessage(100);
    }

    @Override
    protected void onStatusError(int statusCode) {
        getHandler().sendEmptyMessage(100);
    }

    @Override
    protected void onStreamReceived(InputStream input)
            throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(input, "utf-8");
        int event = parser.getEventType();
        // groups collects the BetGroups of the row being read and is cleared after each built
        // game, so groups never leak from one game into the next.
        List<LotteryGame> games = new ArrayList<LotteryGame>();
        List<BetGroup> groups = new ArrayList<BetGroup>();
        LotteryGame game = null;
        BetGroup group = null;
        String tag = null;
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
                // A Resp code other than "0", including a missing attribute, stops parsing at
                // once, so no partial list is ever sent.
                if ("Resp".equals(tag)) {
                    String errno = parser.getAttributeValue(null, "code");
                    if (!"0".equals(errno)) {
                        getHandler().sendEmptyMessage(100);
                        return;
                    }
                } else if ("row".equals(tag)) {
                    // game is only created when it is null, so a row that produced no groups keeps
                    // its object, and the next row overwrites its id, names and teams.
                    if (game == null) {
                        game = new LotteryGame();
                    }
                    String itemId = parser.getAttributeValue(null, "itemid");
                    String gameName = parser.getAttributeValue(null, "name");
                    String home = parser.getAttributeValue(null, "hn");
                    String guest = parser.getAttributeValue(null, "gn");
                    game.setId(itemId);
                    game.setName(gameName);
                    game.setHomeName(home);
                    game.setGuestName(guest);
                } else if ("item".equals(tag)) {
                    group = new BetGroup();
                    String wf = parser.getAttributeValue(null, "wanfa");
                    String bet = parser.getAttributeValue(null, "betcode");
                    String bs = parser.getAttributeValue(null, "trend");
                    // betcode and trend are parallel comma lists. With betcode "3,1,0" and trend
                    // "1,0,-1", the loop yields BetNumber("3", true) and BetNumber("0", false),
                    // while "1" paired with "0" is dropped because only trend values 1 and -1 are
                    // kept.
                    if (bet != null && bs != null) {
                        String[] bets = bet.split(",");
                        String[] bos = bs.split(",");
                        // When the two lists differ in length, the whole item is skipped rather
                        // than pairing entries by position.
                        if (bets.length == bos.length) {
                            List<BetNumber> nums = new ArrayList<BetNumber>();
                            for (int i = 0; i < bets.length; i++) {
                                String b = bets[i];
                                String bo = bos[i];
                                if ("1".equals(bo)) {
                                    BetNumber num = new BetNumber(b, true);
                                    nums.add(num);
                                } else if ("-1".equals(bo)) {
                                    BetNumber num = new BetNumber(b, false);
                                    nums.add(num);
                                }
                            }
                            // An item with no kept numbers is not added, so it cannot make its row
                            // count as having groups.
                            if (nums.size() > 0) {
                                group.setWanfa(wf);
                                group.setBetNumbers(nums);
                                groups.add(group);
                            }
                        }
                    }

                }
            } else if (event == XmlPullParser.END_TAG) {
                if ("row".equals(parser.getName())) {
                    // A row whose items all failed the checks above is not added to games, and
                    // game is not reset.
                    if (groups.size() > 0) {
                        game.setBetGroups(groups);
                        // build() is called only here, after setBetGroups, and then groups.clear()
                        // readies the list for the next row.
                        games.add(game.build());
                        game = null;
                        groups.clear();
                    }
                }
            }
            event = parser.next();
        }
        // This point is reached only when the Resp check passed or no Resp element appeared; an
        // empty list is still sent as 99.
        Message msg = Message.obtain();
        msg.what = 99;
        msg.obj = games;
        getHandler().sendMessage(msg);
    }
}
