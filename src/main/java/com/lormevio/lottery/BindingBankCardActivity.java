/*
 * Collects a user's real name, ID number, bank, card number, location, branch and password, checks
 * them, and sends them to a bind or modify-card request. onCreate builds the views and starts
 * BindingInfoThread. Its reply reaches mHandler, and dealBindingInfo then sets mBindType, prefills
 * fields and locks some of them. Popups from showChooseWindow call back into selectedItemCallBack
 * to fill mBankCode, mSheng and mCity. The confirm button validates these together with the typed
 * fields. It then starts either BankCardBindRequest or BankCardBindTask, whose result messages
 * come back through the same handler. BankCardNumberWatcher groups the card number into blocks of
 * four as the user types.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.BindCardChooseAdapter;
import com.lormevio.data.BindingInfo;
import com.lormevio.net.BankCardBindRequest;
import com.lormevio.net.BankCardBindTask;
import com.lormevio.net.BindingInfoThread;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.IdCardValidator;
import com.lormevio.utils.Utility;

import java.util.Arrays;

/**
 * Screen where the user binds a bank card or changes a bound one. It acts as its own click
 * listener and as the choose adapter's selection listener, so popup picks come back to
 * selectedItemCallBack.
 */
public class BindingBankCardActivity extends BaseActivity implements View.OnClickListener,
        BindCardChooseAdapter.SelectedListener {

    private static final boolean DEBUG = false;
    private static final String TAG = "BindingBankCardActivity";

    /**
     * Values read from the form when confirm is pressed. goToBankSuccess later forwards them to
     * the success screen.
     */
    private String mPwd;
    private String mName;
    private String mCardid;
    private String mBankNum;
    private String mBankBranch;
    /**
     * Province confirmed only after a city is picked. It starts empty so the confirm check rejects
     * a missing location.
     */
    private String mSheng = "";
    /**
     * Province picked in the popup but not yet confirmed. It is copied into mSheng only when a
     * city from its list is chosen.
     */
    private String mShengTemp = "";
    private String mCity = "";
    /**
     * Code sent to the server for the chosen bank. It stays empty until a bank is picked or the
     * server returns one, and confirm refuses to continue while it is empty.
     */
    private String mBankCode = "";
    private String mBankName = "";
    /**
     * Two photo location strings. When the screen is opened with from == 1, this array is replaced
     * by the intent's photoLocation extra and passed on unchanged to the modify-card upload.
     */
    private String[] mPhotoLocation = new String[2];

    private View mMainView;
    private EditText mNameView;
    private EditText mIdCardView;
    private TextView mBankView;
    private TextView mBankLocationView;
    private EditText mBankNumView;
    private EditText mBranchView;
    private EditText mPwdView;
    private View mNameDividerView;
    private View mIdCardDividerView;
    private View mBankNumDividerView;
    private View mBranchDividerView;
    private View mPwdDividerView;
    private View mBranchMainView;
    private View mIdentityNameClearView;
    private View mIdcardclearView;
    private View mBanknumclearView;
    private TextView mTopTipView;

    /**
     * Popup is rebuilt on each showChooseWindow call. selectedItemCallBack dismisses it, so it
     * must exist before any pick is made.
     */
    private PopupWindow mChoosePop;
    private BindCardChooseAdapter mChooseAdapter;

    /**
     * Banks at index 0 to 4 of BANCK_NAME count as top banks. For these the branch row is hidden
     * and no branch name is sent.
     */
    public static final int TOP5_BANK = 5;
    /**
     * Minimum digit count of a card number after spaces are removed. For example, "1234 5678 9012
     * 3" has 13 digits and is rejected.
     */
    public static final int MINBANKCARDNUM = 14;
    public static final int PWD_MINLENGTH = 6;
    public static final int PWD_MAXLENGTH = 20;
    /**
     * Returned by getArrayIndex when a value is missing. It is larger than any table index, so
     * bounds checks and the top-bank test both treat it as "not found".
     */
    public static final int MAXRET = 99999;

    /**
     * Intent extra key that holds the source type, either BINDBANK_TYPE_DIANHUA_CHARGE or
     * BINDBANK_TYPE_NONE.
     */
    public static final String BINDBANK_TYPE = "BINDBANK_TYPE";
    // 来源于有 电话充值
    public static final int BINDBANK_TYPE_DIANHUA_CHARGE = 21;
    // 普通绑卡入口
    public static final int BINDBANK_TYPE_NONE = 20;
    // 绑定银行卡时的type
    public static final int BINDTYPE_FIRST = 0;
    // 修改银行卡cardnum
    public static final int BINDTYPE_MODIFYBANK = 1;
    /**
     * Set when the server has a name but no card, so only the card part is entered.
     */
    public static final int BINDTYPE_BINDCARDONLY = 2;
    /**
     * Set when the server has a card but no name. The name and ID become editable and the card
     * number is locked.
     */
    public static final int BINDTYPE_BINDID_MODIFY = 3;

    /**
     * Chosen by dealBindingInfo and mapped to opType "1" to "4" on confirm. Before server data
     * arrives it keeps its default of 0, which is BINDTYPE_FIRST.
     */
    private int mBindType;
    private int mBindSourceType;
    /**
     * Lock flags for the name/ID pair and for the card number. A false flag blocks the clear
     * buttons, skips validation, and replaces the submitted value with an empty string.
     */
    private boolean canModifyName;
    private boolean canModifyCardNum;

    private BankCardBindTask mUploadBankCardInfoThread;
    private ProgressDialog mProgressDialog;
    private BankCardBindRequest mDoBindingThread;
    private BindingInfoThread mBindingInfoThread;

    private BindingInfo mBindingInfo;

    /**
     * True when the intent carries from == 1. Confirm then goes to launchModifyBankCardNumber
     * instead of binding.
     */
    private boolean isFromModifyBankCardNumber;

    /**
     * Older bank list, used only to turn a bank code from the server into a display name.
     * BANCK_NAME_OLD[i] belongs to BANCK_CODE_OLD[i]. For example, code "1" is at index 0, which
     * gives "招商银行".
     */
    private static final String[] BANCK_NAME_OLD = { "招商银行", "工商银行", "农业银行", "建设银行", "中国银行",
            "交通银行", "中信银行", "兴业银行", "光大银行", "华夏银行", "中国民生银行", "中国储蓄银行", "广东发展银行", "深圳发展银行", "上海浦东发展银行",
            "农村信用合作社", "农村商业银行", "农村合作银行", "城市商业银行", "城市信用合作社", "平安银行", "上海银行", "北京银行", "恒丰银行", "渤海银行",
            "广州银行", "珠海南通银行", "天津银行", "浙商银行", "浙江商业银行", "宁波国际银行", "宁波银行", "温州银行", "南京银行", "常熟农村商业银行", "福建亚洲银行",
            "福建兴业银行", "徽商银行", "厦门国际银行", "青岛市商业银行", "济南市商业银行", "重庆银行", "成都市商业银行", "哈尔滨银行", "包头市商业银行", "南昌市商业银行",
            "贵阳商业银行", "兰州市商业银行" };

    public static final String[] BANCK_CODE_OLD = { "1", "2", "13", "3", "4", "6", "8", "9", "10", "11",
            "12", "25", "1000", "1001", "4000", "15", "16", "17", "18", "19", "23", "4001", "2000", "22", "24", "1002",
            "1003", "3000", "5000", "5001", "5002", "5003", "5004", "6000", "6001", "7000", "7001", "7002", "7003",
            "8000", "8001", "9000", "10000", "11000", "12000", "13000", "14000", "15000" };

    /**
     * Banks offered in the picker. BANCK_NAME[i] and BANCK_CODE[i] are parallel, and the first
     * TOP5_BANK entries are the top banks with no branch field.
     */
    public static final String[] BANCK_NAME = { "招商银行", "工商银行", "农业银行", "建设银行", "交通银行", "中信银行",
            "兴业银行", "光大银行", "中国银行", "中国民生银行", "上海浦东发展银行", "平安银行", "中国邮政储蓄银行", "广东发展银行", "华夏银行" };

    public static final String[] BANCK_CODE = { "1", "2", "13", "3", "6", "8", "9", "10", "4", "12",
            "4000", "23", "25", "1000", "11" };

    // 地区
    private static String[] city = { "上海" };
    /**
     * Province order must match the case indexes in refreshCity. For example, index 0 "上海" maps to
     * CITY_SH and index 1 "北京" maps to CITY_BJ.
     */
    private static final String[] PROVINCE = { "上海", "北京", "重庆", "天津", "广东", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽", "福建",
            "江西", "山东", "河南", "湖北", "湖南", "广西", "海南", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆" };

    // 地级市
    private static final String[] CITY_BJ = { "北京" };
    private static final String[] CITY_SH = { "上海" };
    private static final String[] CITY_CQ = { "重庆" };
    private static final String[] CITY_TJ = { "天津" };

    private static final String[] CITY_GD = { "广州", "深圳", "韶关", "珠海", "汕头", "佛山", "江门", "湛江", "茂名", "肇庆", "惠州", "梅州", "汕尾", "河源",
            "阳江", "清远", "东莞", "中山", "潮州", "揭阳", "云浮" };

    private static final String[] CITY_HEB = { "石家庄", "唐山", "秦皇岛", "邯郸", "邢台", "保定", "张家口", "承德", "沧州", "廊坊", "衡水" };

    private static final String[] CITY_SX = { "太原", "大同", "阳泉", "长治", "晋城", "朔州", "晋中", "运城", "忻州", "临汾", "吕梁", "永济" };

    private static final String[] CITY_NMG = { "呼和浩特", "包头", "乌海", "赤峰", "通辽", "鄂尔多斯", "呼伦贝尔", "巴彦淖尔", "乌兰察布", "兴安", "锡林郭勒",
            "阿拉善", "临河", "东胜", "集宁", "锡林浩特", "海拉尔", "乌兰浩特" };

    private static final String[] CITY_LN = { "沈阳", "大连", "鞍山", "抚顺", "本溪", "丹东", "锦州", "营口", "阜新", "辽阳", "盘锦", "铁岭", "朝阳", "葫芦岛" };

    private static final String[] CITY_JL = { "长春", "吉林", "四平", "辽源", "通化", "白山", "松原", "白城", "延边" };

    private static final String[] CITY_HLJ = { "哈尔滨", "齐齐哈尔", "鸡西", "鹤岗", "双鸭山", "大庆", "伊春", "佳木斯", "七台河", "牡丹江", "黑河", "绥化",
            "大兴安岭" };

    private static final String[] CITY_JS = { "南京", "无锡", "徐州", "常州", "苏州", "南通", "连云港", "淮安", "盐城", "扬州", "镇江", "泰州", "宿迁", "淮阴", "张家港" };

    private static final String[] CITY_ZJ = { "杭州", "宁波", "温州", "嘉兴", "湖州", "绍兴", "金华", "衢州", "舟山", "台州", "丽水", "温岭" };

    private static final String[] CITY_AH = { "合肥", "芜湖", "蚌埠", "淮南", "马鞍山", "淮北", "铜陵", "安庆", "黄山", "滁州", "阜阳", "宿州", "巢湖", "六安", "亳州",
            "池州", "宣城" };

    private static final String[] CITY_FJ = { "福州", "厦门", "莆田", "三明", "泉州", "漳州", "南平", "龙岩", "宁德" };

    private static final String[] CITY_JX = { "南昌", "景德镇", "萍乡", "九江", "新余", "鹰潭", "赣州", "吉安", "宜春", "抚州", "上饶" };

    private static final String[] CITY_SD = { "济南", "青岛", "淄博", "枣庄", "东营", "烟台", "潍坊", "济宁", "泰安", "威海", "日照", "莱芜", "临沂", "德州",
            "聊城", "滨州", "菏泽" };

    private static final String[] CITY_HEN = { "郑州", "开封", "洛阳", "平顶山", "安阳", "鹤壁", "新乡", "焦作", "濮阳", "许昌", "漯河", "三门峡", "南阳", "商丘",
            "信阳", "周口", "驻马店", "济源" };

    private static final String[] CITY_HUB = { "武汉", "黄石", "十堰", "宜昌", "襄樊", "鄂州", "荆门", "孝感", "荆州", "黄冈", "咸宁", "随州", "恩施", "仙桃", "潜江", "天门",
            "神农架" };

    private static final String[] CITY_HUN = { "长沙", "株洲", "湘潭", "衡阳", "邵阳", "岳阳", "常德", "张家界", "益阳", "郴州", "永州", "怀化", "娄底", "湘西" };

    private static final String[] CITY_GX = { "南宁", "柳州", "桂林", "梧州", "北海", "防城港", "钦州", "贵港", "玉林", "百色", "贺州", "河池", "来宾", "崇左", "桂平" };

    private static final String[] CITY_HN = { "海口", "三亚", "五指山", "琼海", "儋州", "文昌", "万宁", "东方", "琼山", "临高", "陵水", "澄迈", "定安", "屯昌", "昌江", "白沙",
            "琼中", "乐东", "保亭", "陵水" };

    private static final String[] CITY_SC = { "成都", "自贡", "攀枝花", "泸州", "德阳", "绵阳", "广元", "遂宁", "内江", "乐山", "南充", "眉山", "宜宾", "广安", "达州", "雅安",
            "巴中", "资阳", "阿坝", "甘孜", "凉山", "达川", "阆中" };

    private static final String[] CITY_GZ = { "贵阳", "六盘水", "遵义", "安顺", "铜仁", "黔西南", "毕节", "黔东南", "黔南" };

    private static final String[] CITY_YN = { "昆明", "曲靖", "玉溪", "保山", "昭通", "丽江", "思茅", "临沧", "楚雄", "红河州", "文山", "西双版纳", "大理", "德宏", "怒江傈",
            "迪庆", "东川", "怒江" };

    private static final String[] CITY_XZ = { "拉萨", "昌都", "山南", "日喀则", "那曲", "阿里", "林芝" };

    private static final String[] CITY_SHANX = { "西安", "铜川", "宝鸡", "咸阳", "渭南", "延安", "汉中", "榆林", "安康", "商洛" };

    private static final String[] CITY_GS = { "兰州", "嘉峪关", "金昌", "白银", "天水", "武威", "张掖", "平凉", "酒泉", "庆阳", "定西", "陇南", "临夏", "甘南" };

    private static final String[] CITY_QH = { "西宁", "海东", "海北", "黄南", "海南", "果洛", "玉树", "海西" };

    private static final String[] CITY_NX = { "银川", "石嘴山", "吴忠", "固原", "中卫", "银南" };

    private static final String[] CITY_XJ = { "乌鲁木齐", "克拉玛依", "吐鲁番", "哈密", "昌吉", "博尔塔拉", "巴音郭楞", "阿克苏", "克孜勒苏", "喀什", "和田", "伊犁", "塔城",
            "阿勒泰", "石河子", "阿拉尔", "图木舒克", "五家渠" };

    /**
     * Receives results from the worker requests started here. Each branch closes the progress
     * dialog first, because a dialog is shown before every request.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // what == 1 shows the text carried in obj.
                case 1:
                    dismissProgressDialog();
                    Toast.makeText(BindingBankCardActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT)
                            .show();
                    break;
                // what == 2 shows the generic request-error string.
                case 2:
                    dismissProgressDialog();
                    Toast.makeText(BindingBankCardActivity.this,
                            getString(R.string.exception_request_data),
                            Toast.LENGTH_SHORT).show();
                    break;
                // Success path. It flags the user center for refresh, shows a toast that depends
                // on the bind type, then either broadcasts and closes for the phone-charge source
                // or opens the success screen.
                case 0: {
                    dismissProgressDialog();
                    FragmentUserCenter.needRefresh = true;
                    switch (mBindType) {
                        case BINDTYPE_BINDCARDONLY:
                        case BINDTYPE_FIRST:
                            Toast.makeText(BindingBankCardActivity.this,
                                    getString(R.string.binding_account_success),
                                    Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        case BINDTYPE_MODIFYBANK:
                        case BINDTYPE_BINDID_MODIFY:
                            Toast.makeText(BindingBankCardActivity.this,
                                    getString(R.string.binding_account_modify_success),
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }
                    if (BINDBANK_TYPE_DIANHUA_CHARGE == mBindSourceType) {
                        // 绑定话费充值成功
                        Toast.makeText(BindingBankCardActivity.this, "绑定成功!", Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent("com.lormevio.actin.GOTODIANHUAACTION"));
                        finish();
                    } else {
                        goToBankSuccess();
                    }
                }
                    break;
                // what == 29 carries the BindingInfo reply to the initial query. A null obj only
                // closes the dialog and leaves the form hidden.
                case 29:
                    dismissProgressDialog();
                    if (null != msg.obj) {
                        mBindingInfo = (BindingInfo) msg.obj;
                        dealBindingInfo(mBindingInfo);
                    }
                    break;
                case 27:
                    dismissProgressDialog();
                    Toast.makeText(BindingBankCardActivity.this, "没有获取到网络信息", Toast.LENGTH_SHORT).show();

                    break;
                // Reply to the modify-card upload. On success it opens the pending-status screen
                // and skips the error toast. Otherwise it shows the server's text, or a default
                // message when that text is empty.
                case 108: {
                    dismissProgressDialog();
                    // arg1 == 0: the bank card info was submitted
                    if (msg.arg1 == 0) {
                        Intent intent = new Intent();
                        intent.setClass(BindingBankCardActivity.this, ModifyBankCardPendingStatusActivity.class);
                        startActivity(intent);
                        break;
                    }
                    String errorMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(errorMsg)) {
                        Toast.makeText(BindingBankCardActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BindingBankCardActivity.this, "抱歉,提交失败", Toast.LENGTH_SHORT).show();
                    }
                }
                    break;
                case 107: {
                    dismissProgressDialog();
                    String errorMsg = (String) msg.obj;
                    Toast.makeText(BindingBankCardActivity.this, "操作失败：" + errorMsg, Toast.LENGTH_SHORT).show();
                }
                    break;
            }
        }


    };

    /**
     * Shared focus listener for the five inputs. It resets every divider first so only the focused
     * field is highlighted. A clear button is shown on focus only if its field has text, and it is
     * hidden again when focus leaves.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            clearAllDivider();
            switch (v.getId()) {
                case R.id.bind_card_input_name:
                    if (hasFocus) {
                        mNameDividerView.setBackgroundResource(R.drawable.bank_devider_active);
                        if (!TextUtils.isEmpty(mNameView.getText().toString())) {
                            mIdentityNameClearView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mIdentityNameClearView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case R.id.bind_card_input_idcard:
                    if (hasFocus) {
                        mIdCardDividerView.setBackgroundResource(R.drawable.bank_devider_active);
                        if (!TextUtils.isEmpty(mIdCardView.getText().toString())) {
                            mIdcardclearView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mIdcardclearView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case R.id.bind_card_input_banknum:
                    if (hasFocus) {
                        mBankNumDividerView.setBackgroundResource(R.drawable.bank_devider_active);
                        if (!TextUtils.isEmpty(mBankNumView.getText().toString())) {
                            mBanknumclearView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mBanknumclearView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case R.id.bind_card_input_branch:
                    if (hasFocus) {
                        mBranchDividerView.setBackgroundResource(R.drawable.bank_devider_active);
                    }
                    break;
                case R.id.bind_card_input_pwd:
                    if (hasFocus) {
                        mPwdDividerView.setBackgroundResource(R.drawable.bank_devider_active);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Order matters: init must run before initFromModifyBankCardNumber, because init sets the
     * default title and the modify path overwrites it. The adapter must exist before any popup
     * opens. The progress dialog stays up until message 29 or 27 arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold,
                R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_binding_bank_card);

        canModifyName = canModifyCardNum = true;
        
        try {
            // A missing extra falls back to BINDBANK_TYPE_NONE. The catch does the same if reading
            // the extra throws.
            mBindSourceType = getIntent().getIntExtra(BINDBANK_TYPE, BINDBANK_TYPE_NONE);
        } catch (Exception e) {
            mBindSourceType = BINDBANK_TYPE_NONE;
        }
        
        init();
        initFromModifyBankCardNumber();
        mChooseAdapter = new BindCardChooseAdapter(this, this);
        showProgressDialog();
        getBindingInfo();
    }

    /**
     * from == 1 switches to the modify-card-number flow. The name and ID are locked, the card
     * number stays editable, and the title changes.
     */
    private void initFromModifyBankCardNumber() {
        final Intent intent = getIntent();
        final int from = intent.getIntExtra("from", 0);
        if (from == 1) {
            isFromModifyBankCardNumber = true;
            canModifyName = false;
            canModifyCardNum = true;

            mPhotoLocation = intent.getStringArrayExtra("photoLocation");
            
            final TextView titleTextView = (TextView) findViewById(R.id.label_center);
            titleTextView.setText(getString(R.string.modify_bank_card_number));
        }

    }

    /**
     * Looks up and wires every form view. The progress dialog is created here and hidden at once,
     * so later show/dismiss calls find a non-null dialog.
     */
    private void init() {
        mMainView = findViewById(R.id.bindbank_main);
        TextView v = (TextView) findViewById(R.id.label_center);
        v.setText(getString(R.string.binding_account_title));
        v.setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        mProgressDialog = Utility.createProgressDialog(this);
        dismissProgressDialog();
        mProgressDialog.setCancelable(true);
        mNameView = (EditText) findViewById(R.id.bind_card_input_name);
        mNameView.setOnFocusChangeListener(mOnFocusChangeListener);
        mNameView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button follows the text only while the name may be edited, so locked
                // prefilled values never show it.
                if (canModifyName) {
                    if (TextUtils.isEmpty(s.toString())) {
                        mIdentityNameClearView.setVisibility(View.INVISIBLE);
                    } else {
                        mIdentityNameClearView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mIdCardView = (EditText) findViewById(R.id.bind_card_input_idcard);
        mIdCardView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also uses canModifyName, because the ID number is locked together with the name.
                if (canModifyName) {
                    if (TextUtils.isEmpty(s.toString())) {
                        mIdcardclearView.setVisibility(View.INVISIBLE);
                    } else {
                        mIdcardclearView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mIdCardView.setOnFocusChangeListener(mOnFocusChangeListener);
        mBankView = (TextView) findViewById(R.id.bind_card_input_bank);
        mBankNumView = (EditText) findViewById(R.id.bind_card_input_banknum);
        mBankNumView.setOnFocusChangeListener(mOnFocusChangeListener);

        // Formats card digits into groups of four as they are typed. Confirm later strips the
        // spaces again before checking length.
        mBankNumView.addTextChangedListener(new BankCardNumberWatcher(mBankNumView));
        
        mBankLocationView = (TextView) findViewById(R.id.bind_card_input_banklocation);
        mBranchView = (EditText) findViewById(R.id.bind_card_input_branch);
        mBranchView.setOnFocusChangeListener(mOnFocusChangeListener);
        mPwdView = (EditText) findViewById(R.id.bind_card_input_pwd);
        mPwdView.setOnFocusChangeListener(mOnFocusChangeListener);
        mBranchMainView = findViewById(R.id.bind_card_branch_main);
        mNameDividerView = findViewById(R.id.bind_card_input_divider_name);
        mIdCardDividerView = findViewById(R.id.bind_card_input_divider_idcard);
        mBankNumDividerView = findViewById(R.id.bind_card_input_divider_banknum);
        mBranchDividerView = findViewById(R.id.bind_card_input_divider_branch);
        mPwdDividerView = findViewById(R.id.bind_card_input_divider_pwd);
        mIdentityNameClearView = findViewById(R.id.bind_card_input_name_clear);
        mIdentityNameClearView.setOnClickListener(this);
        mIdcardclearView = findViewById(R.id.bind_card_input_idcard_clear);
        mIdcardclearView.setOnClickListener(this);
        mBanknumclearView = findViewById(R.id.bind_card_input_banknum_clear);
        mBanknumclearView.setOnClickListener(this);
        findViewById(R.id.bind_card_input_bank_main).setOnClickListener(this);
        findViewById(R.id.bind_card_input_banklocation_main).setOnClickListener(this);
        mTopTipView = ((TextView) findViewById(R.id.bindbank_top_tip));
        clearAllDivider();
    }

    /**
     * Resets all five divider lines to the default drawable. The focus listener calls this before
     * highlighting the active one.
     */
    private void clearAllDivider() {
        mNameDividerView.setBackgroundResource(R.drawable.bank_devider_default);
        mIdCardDividerView.setBackgroundResource(R.drawable.bank_devider_default);
        mBankNumDividerView.setBackgroundResource(R.drawable.bank_devider_default);
        mBranchDividerView.setBackgroundResource(R.drawable.bank_devider_default);
        mPwdDividerView.setBackgroundResource(R.drawable.bank_devider_default);
    }

    private void clearAllFocuse() {
        mNameDividerView.clearFocus();
        mIdCardDividerView.clearFocus();
        mBankNumDividerView.clearFocus();
        mBranchDividerView.clearFocus();
        mPwdDividerView.clearFocus();
    }

    /**
     * Points city at the city array of PROVINCE[mIndex]. The case numbers follow PROVINCE's order.
     * An index outside 0 to 30 leaves the previous list in place.
     */
    private void refreshCity(int mIndex) {
        switch (mIndex) {
            case 0:
                city = CITY_SH;
                break;
            case 1:
                city = CITY_BJ;
                break;
            case 2:
                city = CITY_CQ;
                break;
            case 3:
                city = CITY_TJ;
                break;
            case 4:
                city = CITY_GD;
                break;
            case 5:
                city = CITY_HEB;
                break;
            case 6:
                city = CITY_SX;
                break;
            case 7:
                city = CITY_NMG;
                break;
            case 8:
                city = CITY_LN;
                break;
            case 9:
                city = CITY_JL;
                break;
            case 10:
                city = CITY_HLJ;
                break;
            case 11:
                city = CITY_JS;
                break;
            case 12:
                city = CITY_ZJ;
                break;
            case 13:
                city = CITY_AH;
                break;
            case 14:
                city = CITY_FJ;
                break;
            case 15:
                city = CITY_JX;
                break;
            case 16:
                city = CITY_SD;
                break;
            case 17:
                city = CITY_HEN;
                break;
            case 18:
                city = CITY_HUB;
                break;
            case 19:
                city = CITY_HUN;
                break;
            case 20:
                city = CITY_GX;
                break;
            case 21:
                city = CITY_HN;
                break;
            case 22:
                city = CITY_SC;
                break;
            case 23:
                city = CITY_GZ;
                break;
            case 24:
                city = CITY_YN;
                break;
            case 25:
                city = CITY_XZ;
                break;
            case 26:
                city = CITY_SHANX;
                break;
            case 27:
                city = CITY_GS;
                break;
            case 28:
                city = CITY_QH;
                break;
            case 29:
                city = CITY_NX;
                break;
            case 30:
                city = CITY_XJ;
                break;
        }
    }

    /**
     * Handles the clear buttons, the two picker rows, the confirm button and the title, which
     * closes the screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_card_input_name_clear:
                if (canModifyName) {
                    mNameView.setText("");
                }
                break;
            case R.id.bind_card_input_idcard_clear:
                if (canModifyName) {
                    mIdCardView.setText("");
                }
                break;
            // Hides the keyboard before opening the popup, so the list is not covered.
            case R.id.bind_card_input_bank_main:
                clearAllFocuse();
                Utility.hideSoftInput(this, v);
                showChooseWindow(v, 0);
                break;
            case R.id.bind_card_input_banknum_clear:
                if (canModifyCardNum) {
                    mBankNumView.setText("");
                }
                break;
            case R.id.bind_card_input_banklocation_main:
                clearAllFocuse();
                Utility.hideSoftInput(this, v);
                showChooseWindow(v, 1);
                break;
            case R.id.confirm: {
                // Validation order: name, ID number, name format, bank, card number, location,
                // branch, password. The first failure shows a toast and stops without sending
                // anything.
                mName = mNameView.getText().toString().trim();
                String name = mName;
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // When the name is locked, an empty name is sent instead of the displayed one. The
                // same happens for the ID below.
                name = (canModifyName) ? name : "";
                

                mCardid = mIdCardView.getText().toString().trim();
                // Spaces are stripped before the empty check, so an ID made only of spaces counts
                // as missing.
                String cardId = mCardid.replaceAll(" ", "");
                if (TextUtils.isEmpty(cardId)) {
                    Toast.makeText(this, "请输入身份证号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                cardId = (canModifyName) ? cardId : "";
                if (canModifyName) {
                    // Lowercase x is turned into X before IdCardValidator sees the number.
                    if(!TextUtils.isEmpty(cardId) && cardId.contains("x")) {
                        cardId = cardId.replaceAll("x", "X");
                    }
                    if (!IdCardValidator.isValid(cardId)) {
                        Toast.makeText(this, "身份证号码不合法，请输入正确的身份证号",
                                Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }

                }

                // Checked against mName, which has been trimmed but not blanked. The toast asks
                // for a Chinese-only name.
                if (!Utility.matchesFormatB(mName) && canModifyName) {
                    Toast.makeText(this, "姓名只能是中文", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(mBankCode)) {
                    Toast.makeText(this, "请输入所属银行", Toast.LENGTH_SHORT).show();
                    return;
                }

                mBankNum = mBankNumView.getText().toString().trim();
                String bankNum = mBankNum.replaceAll(" ", "");
                if (TextUtils.isEmpty(bankNum)) {
                    Toast.makeText(this, "请输入银行卡号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (canModifyCardNum) {
                    if (bankNum.length() < MINBANKCARDNUM) {
                        Toast.makeText(this, "您输入的银行卡号不合法,请核对", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                } else {
                    // A locked card number is sent empty and its length check is skipped.
                    bankNum = "";
                }

                if (TextUtils.isEmpty(mSheng) || TextUtils.isEmpty(mCity)) {
                    Toast.makeText(this, "请输入开户地", Toast.LENGTH_SHORT).show();
                    return;
                }

                mBankBranch = mBranchView.getText().toString().trim();

                // The branch is required and must pass matchesFormatB only for banks outside the
                // top five. For example, "中信银行" is at index 5, so it needs a branch, while "招商银行"
                // at index 0 does not.
                if (TextUtils.isEmpty(mBankBranch) && !isTop5Bank(mBankName)) {
                    Toast.makeText(this, "请输入支行名称", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!Utility.matchesFormatB(mBankBranch) && !isTop5Bank(mBankName)) {
                    Toast.makeText(this, "支行名称只能是中文", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A top bank always sends an empty branch, even if text was left in the hidden
                // field.
                mBankBranch = (isTop5Bank(mBankName)) ? "" : mBankBranch;
                

                mPwd = mPwdView.getText().toString().trim();
                if (TextUtils.isEmpty(mPwd)) {
                    Toast.makeText(this, "请输入登录密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                if (mPwd.length() < PWD_MINLENGTH || mPwd.length() > PWD_MAXLENGTH) {
                    Toast.makeText(this, "密码长度只能是6~20位", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog is shown before the path split, but launchModifyBankCardNumber can
                // return early without a network connection and without closing it.
                showProgressDialog();
                String opType = "";
                // Maps the bind type from dealBindingInfo to the server's operation code. The
                // modify-card path ignores this value.
                switch (mBindType) {
                    case BINDTYPE_FIRST:
                        opType = "1";
                        break;
                    case BINDTYPE_MODIFYBANK:
                        opType = "2";
                        break;
                    case BINDTYPE_BINDCARDONLY:
                        opType = "3";
                        break;
                    case BINDTYPE_BINDID_MODIFY:
                        opType = "4";
                        break;
                }
                
                if (isFromModifyBankCardNumber) {
                    launchModifyBankCardNumber(mBankCode, mBankName, bankNum,
                            mBankBranch, mSheng, mCity, mPwd,
                            mPhotoLocation);
                } else {
                    binding(opType, name, cardId, mBankCode, bankNum, mBankBranch, mSheng,
                            mCity, mPwd);
                }
            }
                break;
            case R.id.label_center:
                finish();
                break;
        }
    }

    /**
     * Starts the modify-card upload unless one is already running. A finished task is given
     * onFinished and dropped before a new one is made, and its result returns as message 108.
     */
    private void launchModifyBankCardNumber(String bankCode, String bankName,
                                            String bankCardNo, String branchName, String provinceName,
                                            String cityName, String password, String[] photoLocation) {

        
        if (!Utility.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }

        if (mUploadBankCardInfoThread == null || !mUploadBankCardInfoThread.isRunning()) {
            if (mUploadBankCardInfoThread != null) {
                mUploadBankCardInfoThread.onFinished();
                mUploadBankCardInfoThread = null;
            }

            final String url = AppConfig.getInstance(this).getApplyModifyBankCardUrl();
            mUploadBankCardInfoThread = new BankCardBindTask(this, mHandler, url, bankCode, bankName, bankCardNo, branchName, provinceName, cityName, photoLocation, password);
            mUploadBankCardInfoThread.setTaskName("UploadBankCardInfoThread");
            mUploadBankCardInfoThread.execute();
        }

    }

    /**
     * type 0 lists banks, type 1 lists provinces, and type 2 lists the current city array. The
     * adapter reports the same type back to selectedItemCallBack, so the callback knows which list
     * the position belongs to.
     */
    private void showChooseWindow(View anchor, int type) {
        View chooseView = LayoutInflater.from(this).inflate(R.layout.choose_pop_window, null);
        ListView listView = (ListView) chooseView.findViewById(R.id.choose_pop_list);
        TextView title = (TextView) chooseView.findViewById(R.id.label_center);
        listView.setAdapter(mChooseAdapter);
        switch (type) {
            case 0:
                mChooseAdapter.resetListData(type, Arrays.asList(BANCK_NAME));
                title.setText("选择所属银行");
                break;
            case 1:
                mChooseAdapter.resetListData(type, Arrays.asList(PROVINCE));
                title.setText("选择银行卡所属地区");
                break;
            case 2:
                mChooseAdapter.resetListData(type, Arrays.asList(city));
                title.setText("选择银行卡所属地区");
                break;
        }
        mChooseAdapter.notifyDataSetChanged();
        title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mChoosePop.dismiss();
            }
        });
        // The last argument makes the popup focusable. It fills the screen and is centred on the
        // anchor's window.
        mChoosePop = new PopupWindow(chooseView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mChoosePop.setAnimationStyle(R.style.FbWindowStyle);
        mChoosePop.setFocusable(true);
        mChoosePop.setOutsideTouchable(true);
        mChoosePop.setBackgroundDrawable(getResources().getDrawable(R.color.lottery_result_detail_bg));
        mChoosePop.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * Any earlier request object gets onFinished and is replaced. Each confirm therefore starts a
     * fresh BankCardBindRequest, and its outcome arrives in mHandler.
     */
    private void binding(String opType, String name, String cardId, String t, String bankCard,
            String bankBranch, String sheng, String city, String pwd) {
        if (mDoBindingThread != null) {
            mDoBindingThread.onFinished();
            mDoBindingThread = null;
        }
        mDoBindingThread = new BankCardBindRequest(this, mHandler, AppConfig.getInstance(this).getIdBankBindUrl(),
                opType, name, cardId, t,
                bankCard, bankBranch, sheng, city, pwd);
        mDoBindingThread.execute();
    }

    private void showProgressDialog() {
        if (mProgressDialog != null)
            mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    /**
     * Passes the submitted values to the success screen and closes this one, so back navigation
     * does not return to the form.
     */
    private void goToBankSuccess() {
        Intent intent = new Intent(this, BindingBankCardSuccessActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("BANK_CARD_MAIN", mBankCode);
        intent.putExtra("BANK_CARD_NUM", mBankNum);
        intent.putExtra("BANK_CARD_SHENG", mSheng);
        intent.putExtra("BANK_CARD_SHI", mCity);
        intent.putExtra("BANK_BRANCH", mBankBranch);
        intent.putExtra("REAL_NAME", mName);
        intent.putExtra("IDCARD_NUM", mCardid);
        startActivity(intent);
        finish();
    }

    /**
     * The dialog is set to null after dismissal, so a handler message arriving later skips the
     * dismiss through the null checks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        mProgressDialog = null;
    }

    /**
     * Starts the query only if none is running, and the result comes back as message 29.
     */
    private void getBindingInfo() {
        if (mBindingInfoThread == null || !mBindingInfoThread.isRunning()) {
            if (mBindingInfoThread != null && mBindingInfoThread.isRunning()) {
                mBindingInfoThread.onFinished();
                mBindingInfoThread = null;
            }
            mBindingInfoThread = new BindingInfoThread(this, mHandler, getUrl());
            mBindingInfoThread.execute();
        }
    }

    private String getUrl() {
        return AppConfig.getInstance(this).getQueryIdBankBindingUrl();
    }

    /**
     * Shows the form and chooses the mode from which server fields are empty. With no name and no
     * card it is a first bind. With no name it is an ID-modify. With no card it is card-only. With
     * both present it is the modify-number flow or a bank change. Prefilled fields are locked as
     * each mode requires, and the branch row follows the top-bank rule.
     */
    private void dealBindingInfo(BindingInfo mBindingInfo) {
        mMainView.setVisibility(View.VISIBLE);
        mTopTipView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(mBindingInfo.getBcode())) {
            // Turns the server code into a display name through the old tables. For a missing
            // code, MAXRET fails the length check, so mBankName stays as it was.
            int bankIndex = getArrayIndex(BANCK_CODE_OLD, mBindingInfo.getBcode());
            if (bankIndex < BANCK_NAME_OLD.length) {
                mBankName = BANCK_NAME_OLD[bankIndex];
            }
            mBankCode = mBindingInfo.getBcode();
        }

        if (TextUtils.isEmpty(mBindingInfo.getName()) && TextUtils.isEmpty(mBindingInfo.getCard())) {
            mBindType = BINDTYPE_FIRST;
            canModifyName = canModifyCardNum = true;
        } else if (TextUtils.isEmpty(mBindingInfo.getName())) {
            mBindType = BINDTYPE_BINDID_MODIFY;
            canModifyName = true;
            canModifyCardNum = false;
            dealBindInfoInput(mBankView, mBankName, true);
            dealBindInfoInput(mBranchView, mBindingInfo.getBankname(), true);
            dealBindInfoInput(mBankNumView, mBindingInfo.getCard(), false);
            dealBindInfoInput(mBankLocationView, mBindingInfo.getBankprov() + " "
                    + mBindingInfo.getBankcity(), true);
        } else if (TextUtils.isEmpty(mBindingInfo.getCard())) {
            mBindType = BINDTYPE_BINDCARDONLY;
            canModifyName = false;
            canModifyCardNum = true;
            dealBindInfoInput(mNameView, mBindingInfo.getName(), false);

            dealBindInfoInput(mIdCardView, mBindingInfo.getIdcard(), false);
        } else if (isFromModifyBankCardNumber) {
            setTitle("填写银行卡信息");
            mTopTipView.setText(" 银行卡开户姓名须与实名认证一致，否则无法提款！");
            canModifyName = false;
            canModifyCardNum = true;
            dealBindInfoInput(mNameView, mBindingInfo.getName(), false);
            dealBindInfoInput(mIdCardView, mBindingInfo.getIdcard(), false);
            dealBindInfoInput(mBankView, "", true);

            dealBindInfoInput(mBankNumView, "", true);
            dealBindInfoInput(mBranchView, "", true);
            dealBindInfoInput(mBankLocationView, "", true);

            mBankCode = "";
            mBankNum = "";
            mBankBranch = "";
            mSheng = "";
            mCity = "";
        } else {
            mTopTipView.setText(" 银行卡开户姓名须与实名认证一致，否则无法提款！");
            mBindType = BINDTYPE_MODIFYBANK;
            canModifyName = false;
            canModifyCardNum = false;
            dealBindInfoInput(mNameView, mBindingInfo.getName(), false);
            dealBindInfoInput(mIdCardView, mBindingInfo.getIdcard(), false);

            dealBindInfoInput(mBankView, mBankName, true);
            dealBindInfoInput(mBranchView, mBindingInfo.getBankname(), true);
            dealBindInfoInput(mBankNumView, mBindingInfo.getCard(), false);
            dealBindInfoInput(mBankLocationView, mBindingInfo.getBankprov() + " "
                    + mBindingInfo.getBankcity(), true);
            TextView v = (TextView) findViewById(R.id.label_center);
            v.setText("修改开户行信息");
        }
        if (!TextUtils.isEmpty(mBankName)) {
            if (isTop5Bank(mBankName)) {
                mBranchMainView.setVisibility(View.GONE);
                mBranchDividerView.setVisibility(View.GONE);
            } else {
                mBranchMainView.setVisibility(View.VISIBLE);
                mBranchDividerView.setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(mBindingInfo.getBankprov())) {
            mSheng = mBindingInfo.getBankprov();
        }

        if (!TextUtils.isEmpty(mBindingInfo.getBankcity())) {
            mCity = mBindingInfo.getBankcity();
        }

        if (!TextUtils.isEmpty(mBindingInfo.getName())) {
            mName = mBindingInfo.getName();
        }

        if (!TextUtils.isEmpty(mBindingInfo.getCard())) {
            mCardid = mBindingInfo.getIdcard();
        }

        if (!canModifyName) {
            mIdcardclearView.setVisibility(View.GONE);
        }

        if (!canModifyCardNum) {
            mBanknumclearView.setVisibility(View.GONE);
        }
        
        // In the modify-number flow the location must be picked again, so the server's province
        // and city set above are cleared again.
        if (isFromModifyBankCardNumber) {
            mSheng = "";
            mCity = "";
        }
    }

    /**
     * Fills a view only when the trimmed text is non-empty. Locking disables the view and greys
     * its text, and an empty value leaves the view untouched.
     */
    private void dealBindInfoInput(TextView v, String s, boolean canModify) {
        if (!TextUtils.isEmpty(s.trim())) {
            v.setText(s.trim());
            if (!canModify) {
                v.setEnabled(false);
                v.setTextColor(getResources().getColor(R.color.bind_card_input_content_hint));
            }
        }

    }

    /**
     * Uses the position in BANCK_NAME. A name that is not in the list gets MAXRET and so is never
     * a top bank.
     */
    private boolean isTop5Bank(String mBankName) {
        int index = getArrayIndex(BANCK_NAME, mBankName);
        return index < TOP5_BANK;
    }

    /**
     * Returns the first index of s in a, or MAXRET when s is absent. This avoids -1 so callers can
     * compare indexes directly.
     */
    private int getArrayIndex(String[] a, String s) {
        return Arrays.asList(a).contains(s) ? Arrays.asList(a).indexOf(s) : MAXRET;
    }

    /**
     * Bank picks set the name, code and branch row visibility at once. A province pick keeps the
     * popup open and swaps its list to that province's cities. A city pick confirms the province
     * and city together and closes the popup.
     */
    @Override
    public void selectedItemCallBack(int type, int position) {
        switch (type) {
            case 0:
                mChoosePop.dismiss();
                mBankView.setText(BANCK_NAME[position]);
                mBankName = BANCK_NAME[position];
                mBankCode = BANCK_CODE[position];
                if (isTop5Bank(BANCK_NAME[position])) {
                    mBranchMainView.setVisibility(View.GONE);
                    mBranchDividerView.setVisibility(View.GONE);
                } else {
                    mBranchMainView.setVisibility(View.VISIBLE);
                    mBranchDividerView.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                // The province is held in mShengTemp until a city is chosen, so dismissing the
                // popup halfway leaves the confirmed location unchanged.
                mShengTemp = PROVINCE[position];
                refreshCity(position);
                mChooseAdapter.resetListData(2, Arrays.asList(city));
                mChooseAdapter.notifyDataSetChanged();
                break;
            case 2:
                mChoosePop.dismiss();
                mSheng = mShengTemp;
                mCity = city[position];
                mBankLocationView.setText(mSheng + " " + mCity);
                break;
        }
    }

    
    /**
     * Rewrites the card field as groups of four digits separated by spaces and keeps the cursor
     * next to the digit just typed. It relies on the callback order before, on, after, within one
     * edit.
     */
    class BankCardNumberWatcher implements TextWatcher {
        
        int previousLength = 0;
        int currentLength  = 0;
        
        /**
         * Guards against recursion. setText inside afterTextChanged re-enters onTextChanged while
         * this is still true, which flips it to false, so the nested afterTextChanged does
         * nothing.
         */
        boolean needsFormat = false;
        
        int cursorPos = 0;
        /**
         * Holds the new text copied in onTextChanged. beforeTextChanged empties it for each edit.
         */
        private StringBuffer textBuffer = new StringBuffer();
        private char[] charBuffer;
        
        /**
         * Number of spaces before the edit, compared later with the spaces after reformatting to
         * move the cursor.
         */
        int spaceCount = 0;
        
        private EditText editText = null;
        
        public BankCardNumberWatcher(EditText editText) {
            this.editText = editText;
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            currentLength = s.length();
            
            textBuffer.append(s.toString());
            
            // Formatting is needed only when the length changed and is above 3, because a space
            // first appears before the fifth character.
            if (currentLength != previousLength && currentLength > 3 && !needsFormat) {
                needsFormat = true;
            } else {
                needsFormat = false;
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousLength = s.length();
            
            if (textBuffer.length() > 0) {
                textBuffer.delete(0, textBuffer.length());
            }
            // Counts the spaces in the old text for the cursor adjustment in afterTextChanged.
            spaceCount = 0;
            for (int i=0; i<s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    spaceCount++;
                }
            }
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            if (needsFormat) {
                cursorPos = editText.getSelectionEnd();
                
                // first, remove all whitespaces
                int index = 0;
                // Deletes spaces in place without moving index after a deletion, so spaces next to
                // each other are all removed.
                while (index < textBuffer.length()) {
                    if (textBuffer.charAt(index) == ' ') {
                        textBuffer.deleteCharAt(index);
                        continue;
                    }
                    index ++;
                }

                int newSpaceCount = 0;
                // add spaces for every 4 characters
                for (int i = 0; i < textBuffer.length(); i++) {
                    // Inserts a space at every fifth slot of the growing buffer. For example,
                    // "123456789" becomes "1234 5678 9", with spaces inserted at 4 and 9.
                    if ( (i+1) % 5 == 0) {
                        textBuffer.insert(i, ' ');
                        newSpaceCount ++;
                    }
                }
                
                // Moves the cursor past the spaces that were added. For example, typing the fifth
                // digit turns "1234" into "1234 5". The cursor goes from 5 to 6, because one space
                // was added and there were none before.
                if (newSpaceCount > spaceCount) {
                    cursorPos += (newSpaceCount - spaceCount);
                }
               
                // move to the last character if cursor position is outside the string.
                charBuffer = new char[textBuffer.length()];
                textBuffer.getChars(0, textBuffer.length(), charBuffer, 0);
                String str = textBuffer.toString();
                // Clamps the cursor into the string's range before setSelection, which needs a
                // position inside the text.
                if (cursorPos > str.length()) {
                    cursorPos = str.length();
                } 
                // move to the beginning of the string if cursor position negative.
                else if (cursorPos < 0) {
                    cursorPos = 0;
                }
                
                // This call re-enters the watcher. needsFormat is still true at that point, which
                // keeps the nested call from formatting again.
                editText.setText(str);
                // reset cursor position
                Selection.setSelection(editText.getText(), cursorPos);
                needsFormat = false;
                
                // Updates the card clear button to match whether the field is empty after
                // formatting.
                if (TextUtils.isEmpty(s.toString())) {
                    mBanknumclearView.setVisibility(View.INVISIBLE);
                } else {
                    mBanknumclearView.setVisibility(View.VISIBLE);
                }
            }
            
        }
    }
    
}
