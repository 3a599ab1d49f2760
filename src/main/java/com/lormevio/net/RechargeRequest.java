/*
 * Starts an account top-up whose form fields, endpoint and response handling all depend on the
 * recharge type chosen at construction. The constructor picks one of two configured URLs, and
 * buildBody adds the amount plus type-specific fields to the shared parameters. parseBody walks
 * the XML differently per type: types 1 and 7 assemble a quoted key=value payment string (15),
 * types 0, 3 and 5 look for a URL element (14), type 2 collects trade details (16), type 4 reports
 * success (60) and type 6 returns a decoded info attribute (99). Failures mostly go out as 17,
 * with 68 for type 2, and the remaining paths end as 27.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.TradeInfo;
import com.lormevio.utils.AppConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RechargeRequest extends UserAccountRequest {

    /**
     * rechargeType selects the branch in the constructor, in buildBody and in parseBody; values
     * outside 0 to 7 send only the base parameters, with no amount.
     */
    private int rechargeType;
    /**
     * The amount is sent as its decimal string, for example 50 becomes "50".
     */
    private int amount;
    /**
     * Only type 4 sends cardPass.
     */
    private String cardPass;

    public RechargeRequest(Context context, Handler handler, String tag,
            int type, int amount, String cardPass) {
        super(context, handler, tag);
        this.rechargeType = type;
        this.amount = amount;
        this.cardPass = cardPass;
        // Types 0, 3 and 5 use the alternate add-money URL, and every other value, including
        // unknown ones, uses the default; url is an inherited field, not declared here.
        switch (this.rechargeType) {
        case 0:
        case 3:
        case 5:
            url = AppConfig.getInstance(context).getAddMoneyAltUrl();
            break;
        default:
            url = AppConfig.getInstance(context).getAddMoneyUrl();
            break;
        }
    }

    @Override
    protected HttpEntity buildBody() throws UnsupportedEncodingException {
        List<NameValuePair> params = getParams();
        // Every type from 0 to 7 sends addmoney and a bankid. Types 0, 3 and 5 share bankid 9005
        // and differ only in tkType 0, 2 and 5 being "0", "1" and "2", while type 4 adds the card
        // password and type 7 adds a paymethod.
        switch (rechargeType) {
        case 0:
            params.add(new BasicNameValuePair("addmoney", this.amount + ""));
            params.add(new BasicNameValuePair("bankid", "9005"));
            params.add(new BasicNameValuePair("tkType", "0"));
            break;
        case 1:
            params.add(new BasicNameValuePair("addmoney", this.amount + ""));
            params.add(new BasicNameValuePair("bankid", "9000"));
            break;
        case 2:
            params.add(new BasicNameValuePair("addmoney", this.amount + ""));
            params.add(new BasicNameValuePair("bankid", "9004"));
            params.add(new BasicNameValuePair("tkType", "1"));
            break;
        case 3:
            params.add(new BasicNameValuePair("addmoney", this.amount + ""));
            params.add(new BasicNameValuePair("bankid", "9005"));
            params.add(new BasicNameValuePair("tkType", "1"));
            break;
        case 4:
            params.add(new BasicNameValuePair("addmoney", this.amount + ""));
            params.add(new BasicNameValuePair("bankid", "9007"));
            params.add(new BasicNameValuePair("cardpass", this.cardPass));
            break;
        case 5:
            params.add(new BasicNameValuePair("addmoney", this.amount + ""));
            params.add(new BasicNameValuePair("bankid", "9005"));
            params.add(new BasicNameValuePair("tkType", "2"));
            break;
        case 6:
            params.add(new BasicNameValuePair("addmoney", this.amount + ""));
            params.add(new BasicNameValuePair("bankid", "2052"));
            params.add(new BasicNameValuePair("tkType", "1"));
            break;
        case 7:
            params.add(new BasicNameValuePair("addmoney", this.amount + ""));
            params.add(new BasicNameValuePair("bankid", "9000"));
            params.add(new BasicNameValuePair("paymethod", "expressGateway"));
            break;
        default:
            break;
        }
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
    protected void parseBody(XmlPullParser parser, String code, String desc)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, code, desc);
        // event starts wherever super.parseBody left the parser, so the loops below scan the rest
        // of the document from that point on.
        int event = parser.getEventType();
        String tag = null;
        Map<String, String> payParams = new HashMap<String, String>();
        Message msg = Message.obtain();
        // Each case either returns after sending exactly one message or breaks to the fallback at
        // the bottom; types not listed also reach that fallback.
        switch (rechargeType) {
        case 1:
        case 7:
            // A null or empty code is not treated as an error here; only a non-empty code other
            // than "0" sends 17, and its desc is read from the parser's current element rather
            // than from the desc argument.
            if (!TextUtils.isEmpty(code) && !code.equals("0")) {
                msg = Message.obtain();
                msg.what = 17;
                msg.obj = parser.getAttributeValue(null, "desc");
                getHandler().sendMessage(msg);
                return;
            }
            // When several row elements appear, the attributes of the last one win, because put
            // replaces earlier values.
            while (XmlPullParser.END_DOCUMENT != event) {
                tag = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("row".equals(tag)) {
                        payParams.put("partner",
                                parser.getAttributeValue(null, "partner"));
                        payParams.put("seller",
                                parser.getAttributeValue(null, "seller"));
                        payParams.put("out_trade_no",
                                parser.getAttributeValue(null, "out_trade_no"));
                        payParams.put("subject",
                                parser.getAttributeValue(null, "subject"));
                        payParams.put("body",
                                parser.getAttributeValue(null, "body"));
                        payParams.put("total_fee",
                                parser.getAttributeValue(null, "total_fee"));
                        payParams.put("notify_url",
                                parser.getAttributeValue(null, "notify_url"));
                        payParams.put("sign",
                                parser.getAttributeValue(null, "sign"));
                        payParams.put("sign_type",
                                parser.getAttributeValue(null, "sign_type"));
                        payParams.put("paymethod",
                                parser.getAttributeValue(null, "paymethod"));
                    }
                }
                event = parser.next();
            }

            // paymethod is appended only when the row supplied a non-empty value; otherwise the
            // string ends after sign_type.
            String paymethod = "";
            if (!TextUtils.isEmpty(payParams.get("paymethod")))
                paymethod = "&paymethod=\"" + payParams.get("paymethod")
                        + "\"";
            // Each value is wrapped in double quotes and joined with &. For example, partner p1
            // and seller s1 begin the string as partner="p1"&seller="s1", and a missing attribute
            // appears as the text null.
            String info = "partner=\"" + payParams.get("partner")
                    + "\"" + "&seller=\"" + payParams.get("seller")
                    + "\"" + "&out_trade_no=\""
                    + payParams.get("out_trade_no") + "\""
                    + "&subject=\"" + payParams.get("subject") + "\""
                    + "&body=\"" + payParams.get("body") + "\""
                    + "&total_fee=\"" + payParams.get("total_fee")
                    + "\"" + "&notify_url=\""
                    + payParams.get("notify_url") + "\""
                    + "&sign=\"" + payParams.get("sign") + "\""
                    + "&sign_type=\"" + payParams.get("sign_type")
                    + "\"" + paymethod;

            msg = Message.obtain();
            msg.what = 15;
            msg.obj = info;
            getHandler().sendMessage(msg);
            return;
        case 0:
        case 3:
        case 5:
            // This is the same non-empty-and-not-"0" failure test as for types 1 and 7.
            if (!TextUtils.isEmpty(code) && !"0".equals(code)) {
                msg = Message.obtain();
                msg.what = 17;
                msg.obj = parser.getAttributeValue(null, "desc");
                getHandler().sendMessage(msg);
                return;
            }
            while (XmlPullParser.END_DOCUMENT != event) {
                tag = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    // The text of the first URL element is sent as message 14 and parsing stops
                    // there; if no URL element is found, the switch breaks to message 27.
                    if ("URL".equals(tag)) {
                        msg = Message.obtain();
                        String url = parser.nextText();
                        msg.obj = url;
                        msg.what = 14;
                        getHandler().sendMessage(msg);
                        return;
                    }
                }
                event = parser.next();
            }
            break;
        case 2:
            // Type 2 reports failure as 68 with the desc argument instead of 17.
            if (!TextUtils.isEmpty(code) && !"0".equals(code)) {
                msg = Message.obtain();
                msg.what = 68;
                msg.obj = desc;
                getHandler().sendMessage(msg);
                return;
            }
            TradeInfo tradeInfo = new TradeInfo();
            // The fields come from row attributes, and with several rows the last one's values
            // remain. Message 16 is sent even when no row was found, carrying a TradeInfo on which
            // none of these setters were called.
            while (XmlPullParser.END_DOCUMENT != event) {
                tag = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("row".equals(tag)) {
                        tradeInfo.setTradeNo(parser.getAttributeValue(null,
                                "trade_no"));
                        tradeInfo.setHolderName(parser
                                .getAttributeValue(null, "rname"));
                        tradeInfo.setIdentityCode(parser.getAttributeValue(null,
                                "idcard"));
                    }
                }
                event = parser.next();
            }
            msg = Message.obtain();
            msg.what = 16;
            msg.obj = tradeInfo;
            getHandler().sendMessage(msg);
            return;
        case 4:
            // Type 4 tests for success instead: only code "0" reports 60, so a null or empty code
            // counts as failure here.
            if (!TextUtils.isEmpty(code) && "0".equals(code)) {
                msg = Message.obtain();
                msg.what = 60;
                getHandler().sendMessage(msg);
                return;
            } else {
                msg = Message.obtain();
                msg.what = 17;
                msg.obj = parser.getAttributeValue(null, "desc");
                getHandler().sendMessage(msg);
                return;
            }
        case 6:
            if (!TextUtils.isEmpty(code) && "0".equals(code)) {
                // info is read from the parser's current element, and an absent or empty value is
                // reported as failure 17 even though code was "0".
                String info1 = parser.getAttributeValue(null, "info");
                if (TextUtils.isEmpty(info1)) {
                    msg = Message.obtain();
                    msg.what = 17;
                    msg.obj = desc;
                    getHandler().sendMessage(msg);
                    return;
                }
                msg = Message.obtain();
                msg.what = 99;
                // The value is URL-decoded as UTF-8 before sending, so "a%20b" arrives as "a b".
                msg.obj = URLDecoder.decode(info1, "UTF-8");
                getHandler().sendMessage(msg);
                return;
            } else {
                msg = Message.obtain();
                msg.what = 17;
                msg.obj = desc;
                getHandler().sendMessage(msg);
            }
            return;
        }

        // This fallback is reached by types 0, 3 and 5 when no URL element is found, and by any
        // type outside 0 to 7.
        msg = Message.obtain();
        msg.what = 27;
        getHandler().sendMessage(msg);
    }
}
