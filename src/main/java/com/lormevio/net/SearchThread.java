/*
 * Posts a form with keyword and page number to url on a background thread and turns the XML reply
 * into JointBuyData records for the caller's Handler. A Resp start tag starts the result list, or
 * ends the run with what 1 and its desc when code is not "0". After that, each row start tag adds
 * one record, and a rows start tag with a non-empty tp sends an immediate what 33 message with
 * page details. When the document ends, the list is sent as what 32 if more is set and as what 31
 * otherwise. A missing session or a caught exception gives what 1, and a non-200 status gives what
 * 2.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.JointBuyData;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SearchThread extends Thread {
    /**
     * True only while run is executing; it is cleared in the finally block and read through
     * isRunning.
     */
    private boolean running = false;

    private Handler handler;
    private Context context;
    private String url;
    private String keyword;
    private String pageNum;
    /**
     * Only chooses the what code of the final list message; it changes neither the request nor the
     * parsing.
     */
    private boolean more;

    public SearchThread(Handler handler, Context context, String url,
            String keyword, String pageNum, boolean more) {
        this.handler = handler;
        this.context = context;
        this.url = url;
        this.more = more;
        this.keyword = keyword;
        this.pageNum = pageNum;
    }

    @Override
    public void run() {
        super.run();
        running = false;
        running = true;

        // Lowers this thread's priority so the network and parsing work competes less with the
        // main thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        HttpSession httpSession = null;
        InputStream inputStream = null;
        XmlPullParser parser;
        try {
            httpSession = Utility.createHttpClient(context);
            // No client could be made, so the caller gets what 1 and no request is sent.
            if (null == httpSession) {
                handler.sendEmptyMessage(1);// 网络连接异常
            } else {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setHeader("encode", "utf-8");
                httpPost.setHeader("Content-Language", "en-CA");
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
                httpPost.setHeader("Connection", "Keep-Alive");
                // The form body is built from the stored keyword and pageNum; see buildForm.
                httpPost.setEntity(buildForm(keyword, pageNum));
                HttpResponse response = httpSession.execute(httpPost);
                int statusCode = response.getStatusLine().getStatusCode();
                // Any status other than 200 is reported as what 2 and the body is not read.
                if (statusCode != HttpStatus.SC_OK) {
                    handler.sendEmptyMessage(2);// 网络异常
                } else {
                    inputStream = response.getEntity().getContent();
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    parser = factory.newPullParser();
                    parser.setInput(inputStream, "utf-8");
                    String name;
                    // Stays null until a Resp start tag is seen, so a reply with no Resp tag ends
                    // with obj null in the final message.
                    ArrayList<JointBuyData> list = null;
                    for (int evt = parser.getEventType(); XmlPullParser.END_DOCUMENT != evt; evt = parser
                            .next()) {
                        name = parser.getName();
                        switch (evt) {
                            case XmlPullParser.START_TAG:

                                if ("Resp".equals(name)) {
                                    // A new list is made at each Resp start tag, so rows are
                                    // gathered only after it; a row before any Resp reaches
                                    // list.add on null, and the run ends with what 1 from the
                                    // generic catch.
                                    list = new ArrayList<JointBuyData>();
                                    String code = parser.getAttributeValue(null, "code");
                                    String desc = parser.getAttributeValue(null, "desc");
                                    // A Resp without a code attribute makes code null, and the
                                    // resulting exception is caught below and sent as what 1.
                                    if (!code.equals("0")) {
                                        Message msg = Message.obtain();
                                        msg.what = 1;
                                        msg.obj = desc;
                                        handler.sendMessage(msg);
                                        // The finally block still runs after this return, so the
                                        // stream and session are closed.
                                        return;
                                    }
                                } else if ("row".equals(name)) {

                                    // Each attribute is kept as a raw string; a missing one is
                                    // stored as null and the row is still added.
                                    String gid = parser.getAttributeValue(null, "gid");
                                    String hid = parser.getAttributeValue(null, "hid");
                                    String nickid = parser.getAttributeValue(null, "nickid");
                                    String money = parser.getAttributeValue(null, "money");
                                    String lnum = parser.getAttributeValue(null, "lnum");
                                    String pnum = parser.getAttributeValue(null, "pnum");
                                    String aunum = parser.getAttributeValue(null, "aunum");
                                    String iorder = parser.getAttributeValue(null, "iorder");
                                    String jindu = parser.getAttributeValue(null, "jindu");
                                    String views = parser.getAttributeValue(null, "views");

                                    JointBuyData data = new JointBuyData();
                                    data.setGid(gid);
                                    data.setHid(hid);
                                    data.setNickid(nickid);
                                    data.setMoney(money);
                                    data.setLnum(lnum);
                                    data.setPnum(pnum);
                                    data.setAunum(aunum);
                                    data.setIorder(iorder);
                                    data.setJindu(jindu);
                                    data.setViews(views);
                                    list.add(data);
                                } else if ("rows".equals(name)) {
                                    String tp = parser.getAttributeValue(null, "tp");// 总页数
                                    String pn = parser.getAttributeValue(null, "pn");
                                    String total = parser.getAttributeValue(null, "total");
                                    // The emptiness check keeps Integer.parseInt from seeing null
                                    // or empty text; a non-numeric tp still throws and the run
                                    // ends as what 1 through the generic catch.
                                    if (!TextUtils.isEmpty(tp)) {
                                        Message msg = Message.obtain();
                                        msg.arg1 = Integer.parseInt(tp);
                                        // For tp "5", pn "2" and total "14" the message carries
                                        // arg1 5 and obj "5,2,14"; it is sent when the rows tag is
                                        // met, so it reaches the handler before the final list
                                        // message.
                                        msg.obj = tp + "," + pn + "," + total;
                                        msg.what = 33;
                                        handler.sendMessage(msg);
                                    }
                                }
                                break;
                        }
                    }
                    Message msg = Message.obtain();
                    msg.obj = list;
                    // For example, more true sends the list as what 32, and more false sends it as
                    // what 31.
                    if (more) {
                        msg.what = 32;
                    } else {
                        msg.what = 31;
                    }
                    handler.sendMessage(msg);
                }
            }
        } catch (IOException e) {
            // Read and transport failures carry no obj, so the handler gets no server description
            // for them.
            Message msg = Message.obtain();
            msg.what = 1;
            handler.sendMessage(msg);
        } catch (Exception e) {
            handler.sendEmptyMessage(1);// 网络连接异常
        } finally {
            // Cleared before the resources are closed, on every exit path.
            running = false;
            if (null != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The stream is only set after a 200 reply, so it is still null on earlier exits and
            // the close is skipped.
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Closed on every exit path, including the early return on an error Resp.
            if (null != httpSession) {
                httpSession.close();
            }
        }
    }

    /**
     * Returns false both before start is called and after run has finished.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Builds a UTF-8 URL-encoded body with find and pn, in that order. On
     * UnsupportedEncodingException the stack trace is printed and null is returned, so the POST is
     * sent without a form body.
     */
    protected UrlEncodedFormEntity buildForm(String keyword, String pageNum) {
        UrlEncodedFormEntity entity = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("find", keyword));
            params.add(new BasicNameValuePair("pn", pageNum));
            entity = new UrlEncodedFormEntity(params, "utf-8");
            entity.setContentType("application/x-www-form-urlencoded");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return entity;
    }
}
