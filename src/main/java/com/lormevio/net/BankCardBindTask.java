/*
 * Submits a bank-card binding as a multipart POST and reports the outcome to the caller's Handler.
 * The constructor stores the card fields and encrypts the trimmed password once. buildBody builds
 * the form from those fields, the credentials held in AppConfig and two card images. It also
 * caches the multipart Content-Type so onRequestPrepared can copy it onto the request, which means
 * buildBody has to run before onRequestPrepared. The first Resp element of the XML reply is
 * forwarded as message 108, transport failures as message 2 and bad HTTP statuses as message 1.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 绑定银行卡
 */
public class BankCardBindTask extends UserAccountRequest {
    private String bankCode;    //银行代号
    private String bankName;    //银行名称
    private String bankCard;    //卡号
    private String subbankName; //支行名称
    private String provinceId;  //省ID
    private String cityId;      //市ID
    private String encryptedPassword;   //加密后的密码
    private String[] imagePaths;//银行卡照片路径，长度需为2
    /**
     * Content-Type of the built multipart body, including its boundary; null until buildBody has
     * run.
     */
    private Header contentType;
    private String taskName;    //运行时线程的名字

    /**
     * @param context
     * @param handler
     * @param postUrl
     * @param bank_code     银行代码
     * @param bank_name     银行名称
     * @param bank_no       银行卡号
     * @param bank_branch   支行名称
     * @param bank_province 省份Id
     * @param bank_city     城市Id
     * @param file          银行卡照片路径，长度需为2
     * @param password      密码，加密后提交
     */
    public BankCardBindTask(Context context, Handler handler, String postUrl,
                            String bank_code, String bank_name, String bank_no,
                            String bank_branch, String bank_province, String bank_city,
                            String[] file, String password) {
        super(context, handler, postUrl);
        bankCode = bank_code;
        bankName = bank_name;
        bankCard = bank_no;
        subbankName = bank_branch;
        provinceId = bank_province;
        cityId = bank_city;
        // Only the array reference is stored, so later changes to the caller's array change which
        // files are uploaded.
        imagePaths = file;
        // Surrounding whitespace is stripped before encryption, so " abc " and "abc" give the same
        // upwd value; a null password throws NullPointerException here.
        password = password.trim();
        String key = "http://www.lottery.example/";
        // The fixed key text is appended to the trimmed password and the result is encrypted once,
        // so upwd stays the same for the task's lifetime.
        encryptedPassword = Utility.encryptText(password + key, false);
        // log discards its argument, but this concatenation is still evaluated, so imagePaths must
        // hold at least two entries or the constructor throws ArrayIndexOutOfBoundsException.
        log("bankcode=" + bankCode + ",mBankName=" + bankName + ",mBankCardNumber=" +
                bankCard + ",mBankBranch=" + subbankName + ",mBankProvince=" + provinceId +
                ",mBankCity=" + cityId + ",file1=" + imagePaths[0] + ",file2=" + imagePaths[1] + "mPassword=" + encryptedPassword);
    }

    /**
     * Names the pool thread while this upload runs, the way the loader threads name themselves.
     */
    public void setTaskName(String name) {
        // Must be called before run starts; a later call does not rename a thread that is already
        // running this task.
        taskName = name;
    }

    @Override
    public void run() {
        // The pool's name is saved first so it can be restored; when taskName is null the name is
        // left as it was.
        Thread current = Thread.currentThread();
        String poolName = current.getName();
        if (taskName != null) {
            current.setName(taskName);
        }
        try {
            super.run();
        } finally {
            // Restoring in finally puts the original name back even when the request throws, so a
            // reused pool thread does not keep this task's name.
            current.setName(poolName);
        }
    }

    @Override
    protected void onFailure(String message, Exception e) {
        // Transport failures send the empty message 2; the exception goes only to the disabled
        // log.
        getHandler().sendEmptyMessage(2);
        log(message + ":" + e.toString());
    }

    @Override
    protected void onStatusError(int code) {
        // Status errors send what=1 in a pooled Message and do not pass the HTTP code to the
        // handler.
        Message message = Message.obtain();
        message.what = 1;
        getHandler().sendMessage(message);
        log("request failed.http status code=" + code);
    }

    @Override
    protected HttpEntity buildBody() throws UnsupportedEncodingException {

        // Twelve UTF-8 text fields and two file fields are added; logintype, mtype and flag always
        // carry "1", and the card fields and encrypted password come from the constructor.
        MultipartEntity mEntity = new MultipartEntity();
        // Credentials are read when the body is built, not at construction, so whatever AppConfig
        // holds at that moment is sent.
        String appid = AppConfig.getInstance(getContext()).getAtlAppId();
        String accesstoken = AppConfig.getInstance(getContext()).getAtlToken();
        log("appid" + appid);
        log("accesstoken" + accesstoken);
        mEntity.addPart(new FormBodyPart("accesstoken", new StringBody(accesstoken, Charset.forName("UTF-8"))));
        mEntity.addPart(new FormBodyPart("appid", new StringBody(appid, Charset.forName("UTF-8"))));
        mEntity.addPart(new FormBodyPart("logintype", new StringBody("1", Charset.forName("UTF-8"))));
        mEntity.addPart(new FormBodyPart("mtype", new StringBody("1", Charset.forName("UTF-8"))));
        mEntity.addPart(new FormBodyPart("bankCode", new StringBody(bankCode, Charset.forName("UTF-8"))));
        mEntity.addPart(new FormBodyPart("bankName", new StringBody(bankName, Charset.forName("UTF-8"))));
        mEntity.addPart(new FormBodyPart("bankCard", new StringBody(bankCard, Charset.forName("UTF-8"))));
        mEntity.addPart(new FormBodyPart("subbankName", new StringBody(subbankName, Charset.forName("UTF-8"))));
        mEntity.addPart(new FormBodyPart("provid", new StringBody(provinceId, Charset.forName("UTF-8"))));
        mEntity.addPart(new FormBodyPart("cityid", new StringBody(cityId, Charset.forName("UTF-8"))));
        mEntity.addPart(new FormBodyPart("upwd", new StringBody(encryptedPassword, Charset.forName("UTF-8"))));
        mEntity.addPart(new FormBodyPart("flag", new StringBody(String.valueOf(1), Charset.forName("UTF-8"))));
        // The path at index 0 is sent as img0 and the one at index 1 as img1; neither file is
        // checked for existence here.
        mEntity.addPart("img0", new FileBody(new File(imagePaths[0])));
        mEntity.addPart("img1", new FileBody(new File(imagePaths[1])));
        // The cached header carries the generated boundary, and onRequestPrepared sets this exact
        // value so the header matches the body's part separators.
        contentType = mEntity.getContentType();

        log("content-type====" + mEntity.getContentType());
        return mEntity;
    }

    @Override
    protected void onRequestPrepared(HttpUriRequest request) {
        // Depends on buildBody having run first; before that contentType is still null.
        request.setHeader(contentType);
    }

    @Override
    protected void onStreamReceived(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(inputStream, "utf-8");
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    String tag = parser.getName();
                    // Only the first Resp start tag matters: its code and desc are sent and the
                    // method returns without reading the rest of the stream. If no Resp appears,
                    // nothing is sent.
                    if ("Resp".equals(tag)) {
                        String code = parser.getAttributeValue(null, "code");
                        String desc = parser.getAttributeValue(null, "desc");
                        log("code=" + code + ", desc=" + desc);
                        // A missing or non-numeric code makes parseInt throw
                        // NumberFormatException, which leaves the method before any message is
                        // sent.
                        int code_int = Integer.parseInt(code);
                        Message message = Message.obtain();
                        // For a reply with code="0" desc="ok", the handler gets what=108, arg1=0
                        // and obj="ok".
                        message.what = 108;
                        message.arg1 = code_int;
                        message.obj = desc;
                        getHandler().sendMessage(message);
                        return;
                    }
                    break;
            }
            type = parser.next();
        }
    }

    // 日志输出已关闭
    private void log(String message) {
    }
}
