/*
 * Runs one POST to url on a background thread, reads the XML reply with a pull parser and reports
 * the result to the caller's Handler as Message codes. A Resp start tag whose code is not "0" ends
 * the run with what 1 and the desc text. Each row start tag becomes one JointBuyData, and the list
 * is sent with what 0 once the document ends. A missing session or any caught exception is
 * reported as what 1, and a non-200 status as what 2. The running flag is true only while run
 * executes and is read through isRunning.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.JointBuyData;
import com.lormevio.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ListThread extends Thread {
    /**
     * Set true at the start of run and cleared in the finally block; callers read it through
     * isRunning to tell whether a request is in flight.
     */
    private boolean running = false;

    private Handler handler;
    private Context context;
    private String url;

    public ListThread(Handler handler, Context context, String url) {
        this.handler = handler;
        this.context = context;
        this.url = url;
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
            // A null session means no client could be made, so the caller gets what 1 and no
            // request is sent.
            if (null == httpSession) {
                handler.sendEmptyMessage(1);// 网络连接异常
            } else {
                // This POST carries headers only and no form body, unlike the search and rank
                // requests, so all parameters must already be in url.
                HttpPost httpPost = new HttpPost(url);
                httpPost.setHeader("encode", "utf-8");
                httpPost.setHeader("Content-Language", "en-CA");
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
                httpPost.setHeader("Connection", "Keep-Alive");
                HttpResponse response = httpSession.execute(httpPost);
                int statusCode = response.getStatusLine().getStatusCode();
                // Any status other than 200 is reported as what 2 and the body is not read.
                if (statusCode != HttpStatus.SC_OK) {
                    handler.sendEmptyMessage(2);// 网络异常
                } else {
                    inputStream = response.getEntity().getContent();
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    parser = factory.newPullParser();
                    // The stream is always decoded as UTF-8, whatever the response headers say.
                    parser.setInput(inputStream, "utf-8");
                    String name;
                    // Created before parsing starts, so a reply with code "0" and no row tags
                    // still delivers an empty, non-null list.
                    ArrayList<JointBuyData> list = new ArrayList<JointBuyData>();
                    // Advances with next until END_DOCUMENT; only START_TAG events are handled, so
                    // text, end tags and other tag names pass through with no effect.
                    for (int evt = parser.getEventType(); XmlPullParser.END_DOCUMENT != evt; evt = parser
                            .next()) {
                        name = parser.getName();
                        switch (evt) {
                            case XmlPullParser.START_TAG:

                                if ("Resp".equals(name)) {
                                    // A Resp without a code attribute gives null here, and the
                                    // equals call below then throws; the generic catch turns that
                                    // into what 1.
                                    String code = parser.getAttributeValue(null, "code");
                                    String desc = parser.getAttributeValue(null, "desc");
                                    if (!code.equals("0")) {
                                        Message msg = Message.obtain();
                                        msg.what = 1;
                                        msg.obj = desc;
                                        handler.sendMessage(msg);
                                        // Returning here still runs the finally block, so the
                                        // stream and session are closed and running is cleared.
                                        return;
                                    }
                                } else if ("row".equals(name)) {

                                    // Each attribute is kept as a raw string; a missing attribute
                                    // is stored as null and the row is still added.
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
                                }
                                break;
                        }
                    }
                    // Reached only after the whole document parsed with no error code; obj holds
                    // every row in document order.
                    Message msg = Message.obtain();
                    msg.obj = list;
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }
        } catch (IOException e) {
            // Read and transport failures carry no obj, unlike an error Resp, so the handler gets
            // no server description for them.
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
}
