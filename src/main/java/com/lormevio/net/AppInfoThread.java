package com.lormevio.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.lormevio.data.BannerInfo;
import com.lormevio.data.LotteryDescItem;
import com.lormevio.data.LotteryOffsaleItem;
import com.lormevio.data.QuickEnterData;
import com.lormevio.database.BannerControl;
import com.lormevio.database.LotteryDescControl;
import com.lormevio.database.LotteryOffsaleControl;
import com.lormevio.database.QuickEnterControl;
import com.lormevio.lottery.FragmentBuyCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Start-up information of the app, stored for the splash screen and the buy centre. Sends the
 * banner and splash versions held (bannerversion, imageversion) and reads, under Resp, any of:
 * <ul>
 * <li>{@code <banners version><banner img url tab/>...</banners>}: a newer banner set, saved to
 * BannerControl;</li>
 * <li>{@code <quicks><quick title icon target/>...</quicks>}: the quick entries of the buy
 * centre, saved to QuickEnterControl;</li>
 * <li>{@code <image version url link/>}: a newer splash image, downloaded into the app's files;
 * image_version, image_name (the file) and image_link are stored;</li>
 * <li>{@code <descs><desc gid title desc sort top extraaward/>...</descs>}: the buy-centre texts,
 * saved to LotteryDescControl;</li>
 * <li>{@code <offsales><off gid/>...</offsales>}: the games off sale, saved to
 * LotteryOffsaleControl;</li>
 * <li>{@code <newuser title url/>}: the new-user advert title and the address of its page;</li>
 * <li>{@code <pages><page title url/>...</pages>}: the activity pages of the buy centre's second
 * quick-entry row, kept in the preferences as URL (key) and title (value), as
 * AnotherQuickEnterAdapter reads them.</li>
 * </ul>
 * The controls tell the buy centre to reload what they saved. The rest goes to the AppStartInfo
 * preferences, with the time of the last complete load under ACTION_NEED_REFRESH_BUYCENTER_DATA.
 * A load in progress is reported by isUpdating().
 */
public class AppInfoThread extends UserAccountRequest {

	private static final String PREFS_NAME = "AppStartInfo";
	private static final AtomicBoolean updating = new AtomicBoolean(false);

	private SharedPreferences prefs;

	public AppInfoThread(Context context, Handler handler, String url) {
		super(context, handler, url);
		prefs = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * True from execute() until the load has ended.
	 */
	public static boolean isUpdating() {
		return updating.get();
	}

	@Override
	public void execute() {
		updating.set(true);
		super.execute();
	}

	@Override
	public void run() {
		try {
			super.run();
		} finally {
			updating.set(false);
		}
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("bannerversion", String.valueOf(prefs.getInt("BANNER_VERSION", 0))));
		params.add(new BasicNameValuePair("imageversion", String.valueOf(prefs.getInt("image_version", 0))));
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		if (!"0".equals(code)) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		ArrayList<BannerInfo> banners = null;
		int bannerVersion = 0;
		HashMap<String, LotteryDescItem> descs = null;
		ArrayList<LotteryOffsaleItem> offsales = null;
		ArrayList<QuickEnterData> quicks = null;
		LinkedHashMap<String, String> pages = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if ("banners".equals(name)) {
				bannerVersion = toInt(parser.getAttributeValue(null, "version"));
				if (bannerVersion > prefs.getInt("BANNER_VERSION", 0)) {
					banners = new ArrayList<BannerInfo>();
				}
			} else if ("banner".equals(name) && banners != null) {
				BannerInfo banner = new BannerInfo();
				// BannerFragment loads the picture from the title and opens the url on a tap.
				banner.setBannerTitle(parser.getAttributeValue(null, "img"));
				banner.setBannerUrl(parser.getAttributeValue(null, "url"));
				banner.setBannerTarget(parser.getAttributeValue(null, "tab"));
				banners.add(banner);
			} else if ("quicks".equals(name)) {
				quicks = new ArrayList<QuickEnterData>();
			} else if ("quick".equals(name) && quicks != null) {
				QuickEnterData quick = new QuickEnterData();
				quick.setTitle(parser.getAttributeValue(null, "title"));
				quick.setIconUrl(parser.getAttributeValue(null, "icon"));
				quick.setTarget(parser.getAttributeValue(null, "target"));
				quicks.add(quick);
			} else if ("image".equals(name)) {
				int version = toInt(parser.getAttributeValue(null, "version"));
				if (version > prefs.getInt("image_version", 0)) {
					File file = new File(getContext().getFilesDir(), "splash_" + version);
					if (download(parser.getAttributeValue(null, "url"), file)) {
						editor.putInt("image_version", version);
						editor.putString("image_name", file.getAbsolutePath());
						editor.putString("image_link", parser.getAttributeValue(null, "link"));
					}
				}
			} else if ("descs".equals(name)) {
				descs = new HashMap<String, LotteryDescItem>();
			} else if ("desc".equals(name) && descs != null) {
				LotteryDescItem item = new LotteryDescItem();
				item.setGid(parser.getAttributeValue(null, "gid"));
				item.setTitle(parser.getAttributeValue(null, "title"));
				item.setDesc(parser.getAttributeValue(null, "desc"));
				item.setSort(toInt(parser.getAttributeValue(null, "sort")));
				item.setTop(toInt(parser.getAttributeValue(null, "top")));
				item.setExtraAward(toInt(parser.getAttributeValue(null, "extraaward")));
				descs.put(item.getGid(), item);
			} else if ("offsales".equals(name)) {
				offsales = new ArrayList<LotteryOffsaleItem>();
			} else if ("off".equals(name) && offsales != null) {
				LotteryOffsaleItem item = new LotteryOffsaleItem();
				item.setGid(parser.getAttributeValue(null, "gid"));
				item.setOffsale(true);
				offsales.add(item);
			} else if ("newuser".equals(name)) {
				editor.putString("NEW_USER_ADVERTISE_TITLE", parser.getAttributeValue(null, "title"));
				editor.putString("NEW_USER_ADVERTISE_URL", parser.getAttributeValue(null, "url"));
			} else if ("pages".equals(name)) {
				pages = new LinkedHashMap<String, String>();
			} else if ("page".equals(name) && pages != null) {
				String url = parser.getAttributeValue(null, "url");
				if (url != null && url.startsWith("http")) {
					pages.put(url, parser.getAttributeValue(null, "title"));
				}
			}
		}
		if (pages != null) {
			// The new set replaces the pages kept before.
			for (String key : prefs.getAll().keySet()) {
				if (key.startsWith("http")) {
					editor.remove(key);
				}
			}
			for (Map.Entry<String, String> page : pages.entrySet()) {
				editor.putString(page.getKey(), page.getValue());
			}
		}
		if (banners != null) {
			BannerControl.getInstance(getContext()).saveBanners(banners);
			editor.putInt("BANNER_VERSION", bannerVersion);
		}
		if (quicks != null) {
			QuickEnterControl.getInstance(getContext()).saveQuickEnterList(quicks);
		}
		if (descs != null) {
			LotteryDescControl.getInstance(getContext()).saveDescriptions(descs);
		}
		if (offsales != null) {
			LotteryOffsaleControl.getInstance(getContext()).saveOffsale(offsales);
		}
		editor.putLong(FragmentBuyCenter.ACTION_NEED_REFRESH_BUYCENTER_DATA, System.currentTimeMillis());
		editor.commit();
		if (pages != null) {
			getContext().sendBroadcast(new Intent(FragmentBuyCenter.ACTION_NEED_REFRESH_ANOTHER_QUICK_ENTER));
		}
	}

	/**
	 * Writes the body of a GET of url to file; false, and no file, when that fails.
	 */
	private boolean download(String url, File file) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		HttpSession session = new HttpSession(getContext());
		InputStream in = null;
		OutputStream out = null;
		try {
			HttpResponse response = session.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return false;
			}
			in = response.getEntity().getContent();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (Exception e) {
			file.delete();
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
			session.close();
		}
	}

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
