package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lormevio.utils.AppConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One LianLian (连连支付) bank-card request, chosen by RQTYPE, run as a UserAccountRequest on this
 * thread:
 * <ul>
 * <li>LIST: the cards the user has bound; row elements (bankname, bankcode, cardtype ("3" =
 * credit card), cardtail, bindno, agreeno) → what 96 with the list, or 100 when there is none;</li>
 * <li>CARDTYPE: the bank of card number cardNo (sent as card_no); code "0" and a row → what 98
 * with a BankCardInfo, code "1" (not a valid card number) → 101, code "2" (bank not served by
 * LianLian, pay through Alipay instead) → 97;</li>
 * <li>CHARGEINFO: a recharge order of fee yuan (addmoney) for cardNo, bindNo and noAgree (sent as
 * card_no, bindno, no_agree); the Resp info attribute, URL-decoded, → what 99; another code →
 * 17 with desc;</li>
 * <li>DELETECARD: unbinds agreement noAgree (no_agree); code "0" → what 102 with noAgree, else
 * 103 with desc.</li>
 * </ul>
 * Other codes post what 2 with desc. Nothing more is posted once the thread is interrupted.
 */
public class DoGetLianlianThread extends UserAccountRequestThread {

	public enum RQTYPE {
		LIST, CARDTYPE, CHARGEINFO, DELETECARD
	}

	/**
	 * A bound LianLian card.
	 */
	public static class BankCardInfo {
		private String bankName;
		private String bankCode;
		private String cardType;
		private String cardTail;
		private String bindNo;
		private String agreeNo;

		public String getBankName() {
			return bankName;
		}

		public String getBankCode() {
			return bankCode;
		}

		public String getCardType() {
			return cardType;
		}

		public String getCardTail() {
			return cardTail;
		}

		public String getBindNo() {
			return bindNo;
		}

		public String getAgreeNo() {
			return agreeNo;
		}
	}

	public DoGetLianlianThread(Context context, Handler handler, RQTYPE type, String cardNo,
			String bindNo, String noAgree, String fee) {
		setRequest(new LianlianRequest(context, handler, type, cardNo, bindNo, noAgree, fee));
	}

	private static String urlOf(Context context, RQTYPE type) {
		AppConfig config = AppConfig.getInstance(context);
		switch (type) {
		case LIST:
			return config.getAgreeBankListUrl();
		case CARDTYPE:
			return config.getBankInfoUrl();
		case CHARGEINFO:
			return config.getAddMoneyUrl2();
		default:
			return config.getUnagreeBankUrl();
		}
	}

	private class LianlianRequest extends UserAccountRequest {

		private RQTYPE type;
		private String cardNo;
		private String bindNo;
		private String noAgree;
		private String fee;

		LianlianRequest(Context context, Handler handler, RQTYPE type, String cardNo,
				String bindNo, String noAgree, String fee) {
			super(context, handler, urlOf(context, type));
			this.type = type;
			this.cardNo = cardNo;
			this.bindNo = bindNo;
			this.noAgree = noAgree;
			this.fee = fee;
		}

		@Override
		protected HttpEntity buildBody() throws UnsupportedEncodingException {
			List<NameValuePair> params = getParams();
			switch (type) {
			case CARDTYPE:
				params.add(new BasicNameValuePair("card_no", cardNo));
				break;
			case CHARGEINFO:
				params.add(new BasicNameValuePair("addmoney", fee));
				params.add(new BasicNameValuePair("card_no", cardNo));
				params.add(new BasicNameValuePair("bindno", bindNo));
				params.add(new BasicNameValuePair("no_agree", noAgree));
				break;
			case DELETECARD:
				params.add(new BasicNameValuePair("no_agree", noAgree));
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
			switch (type) {
			case LIST: {
				if (!"0".equals(code)) {
					post(getHandler(), 2, desc);
					return;
				}
				ArrayList<BankCardInfo> cards = new ArrayList<BankCardInfo>();
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && "row".equals(parser.getName())) {
						cards.add(readCard(parser));
					}
				}
				if (cards.isEmpty()) {
					post(getHandler(), 100, null);
				} else {
					post(getHandler(), 96, cards);
				}
				return;
			}
			case CARDTYPE: {
				if ("1".equals(code)) {
					post(getHandler(), 101, desc);
					return;
				} else if ("2".equals(code)) {
					post(getHandler(), 97, desc);
					return;
				} else if ("0".equals(code)) {
					for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
						if (event == XmlPullParser.START_TAG && "row".equals(parser.getName())) {
							post(getHandler(), 98, readCard(parser));
							return;
						}
					}
				}
				post(getHandler(), 2, desc);
				return;
			}
			case CHARGEINFO: {
				String info = parser.getAttributeValue(null, "info");
				if ("0".equals(code) && !TextUtils.isEmpty(info)) {
					post(getHandler(), 99, URLDecoder.decode(info, "UTF-8"));
				} else {
					post(getHandler(), 17, desc);
				}
				return;
			}
			default:
				if ("0".equals(code)) {
					post(getHandler(), 102, noAgree);
				} else {
					post(getHandler(), 103, desc);
				}
				return;
			}
		}

		private BankCardInfo readCard(XmlPullParser parser) {
			BankCardInfo card = new BankCardInfo();
			card.bankName = parser.getAttributeValue(null, "bankname");
			card.bankCode = parser.getAttributeValue(null, "bankcode");
			card.cardType = parser.getAttributeValue(null, "cardtype");
			card.cardTail = parser.getAttributeValue(null, "cardtail");
			card.bindNo = parser.getAttributeValue(null, "bindno");
			card.agreeNo = parser.getAttributeValue(null, "agreeno");
			return card;
		}
	}
}
