/*
 * Builds the screen for topping up a mobile prepaid card: the user picks one of two card types,
 * chooses an amount from a seven-cell grid, and enters the card number and password. The
 * card-number and password fields run the same TextWatcher, which regroups the text into blocks of
 * four with spaces and keeps the cursor in place. mChongZhiType and the adapter's selected index
 * hold the user's choices until the confirm button checks them in a fixed order and passes them to
 * ChongzhiBeSureActivity. A receiver registered in init closes the screen on a broadcast and is
 * unregistered in onDestroy.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.ui.InnerGridView;

public class MobileChongZhiKaActivity extends BaseActivity implements OnClickListener{

	private static final String TAG = "MobileChongZhiKaActivity";
	private static final boolean DEBUG = false;
	
	EditText mNum;
	EditText mMima;
	
	private TextView mYidong;
	private TextView mLiantong;
	
	private MJineAdapter mJineAdapter;
	private final int mChongzhiJine[] = {10,20,30,50,100,300,500};  //是一个长度为7的数组
	/**
	 * 0 means the first card type, 1 the second; any other value, including this initial -1, means
	 * no type is chosen yet and blocks the confirm step.
	 */
	private int mChongZhiType = -1;  //初始值为-1
	
	/**
	 * Registered at the end of init and released in onDestroy; it is created with the activity, so
	 * the null check in onDestroy always passes.
	 */
	private CloseReceiver mCloaseReceiver=new CloseReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, 
							 R.anim.hold, R.anim.slide_out_to_right);//定义进出的动画效果
		
		setContentView(R.layout.activity_mobilechongzhi);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | 
									 WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// init must run after setContentView, because every findViewById call in it relies on this
		// layout.
		init();
	}

	
	/***
	 * 按照参数切换移动、联通两个充值卡类型按钮的文字颜色、背景和图标
	 * @param type 0 移动，选中移动按钮；1 联通，选中联通按钮；其他值两个都不选中
	 * 
	 */
	private void changeType(int type){
		
		// Stored before the views are restyled, so the confirm handler reads the same value the
		// buttons show.
		mChongZhiType = type;

		int notSelectedColor = getResources().getColor(R.color.fb_color_text_item);		
		boolean isYidong = (type == 0);
		boolean isLiantong = (type == 1);
		
		if(isYidong){
			mYidong.setTextColor(Color.WHITE);    //选中移动时文字变成白色
			mYidong.setBackgroundResource(R.drawable.chongzhi_quick_act_itembg_shape);  //背景换成选中样式
			mYidong.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_yidong_pre, 0, 0, 0);
		}else{
			mYidong.setTextColor(notSelectedColor);
			mYidong.setBackgroundResource(R.drawable.chongzhi_quick_itembg_shape);
			mYidong.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_yidong_nor, 0, 0, 0);
		}
		
		if(isLiantong){
			mLiantong.setTextColor(Color.WHITE);    //选中联通时文字变成白色
			mLiantong.setBackgroundResource(R.drawable.chongzhi_quick_act_itembg_shape);
			mLiantong.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_liantong_pre, 0, 0, 0);
		}else{
			mLiantong.setTextColor(notSelectedColor);
			mLiantong.setBackgroundResource(R.drawable.chongzhi_quick_itembg_shape);
			mLiantong.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_liantong_nor, 0, 0, 0);
		}
	}
	
	private void init(){
		
		TextView title=(TextView)findViewById(R.id.label_center);
		title.setText("手机卡充值");    //顶部的title设置为手机卡充值
		title.setOnClickListener(this);

		mNum=(EditText) findViewById(R.id.kahao);    //获取输入卡号的edittext和输入密码的edittext  
		mMima=(EditText) findViewById(R.id.mima);
		
		mYidong=(TextView) findViewById(R.id.chongzhi_type_yidong);    //获取移动和联通两个充值卡类型按钮
		mLiantong=(TextView) findViewById(R.id.chongzhi_type_liantong);
		mYidong.setOnClickListener(this);    //两个充值卡类型按钮设置监听
		mLiantong.setOnClickListener(this);
		
		final View dividerKahao = findViewById(R.id.phone_num_input_divider_kahao);  //分别获取输入卡号的那条线和输入密码下面的那条线
		final View dividerMima = findViewById(R.id.phone_num_input_divider_mima);
		
		// Calling this with -1 draws both type buttons in their unselected style, so no type looks
		// chosen when the screen opens.
		changeType(-1);  //一开始没有选中，-1
		
		InnerGridView chongzhikaGrid = (InnerGridView) findViewById(R.id.chongzhika_jine);  //充值金额的GridView
		mJineAdapter = new MJineAdapter();
		chongzhikaGrid.setAdapter(mJineAdapter);  //准备适配器
		chongzhikaGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Storing the position also redraws the grid, which moves the highlight to the
				// tapped amount.
				mJineAdapter.setSelectedItem(position);
			}
		});    //点击金额项，修改适配器的选中项索引为当前位置
		
		Button queding = (Button) findViewById(R.id.queding);
		queding.setOnClickListener(this);   //确认的那个按钮
		
		
	    final View tehuikaHaoDelete = findViewById(R.id.kahao_clear);
		final View mimaDelete = findViewById(R.id.mima_clear);
		
		tehuikaHaoDelete.setOnClickListener(this);
		mimaDelete.setOnClickListener(this);
		
		// 获得焦点时切换底下线的样式
		mNum.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean gainfocus) {				
				int dividerBgResId = gainfocus ? R.drawable.edit_bottom_line_focus : R.drawable.edit_bottom_line_normal;//gainfocus有焦点也就是选中改变底下线的颜色
				dividerKahao.setBackgroundResource(dividerBgResId);				
			}
			
		});
		
		mNum.addTextChangedListener(new TextWatcher() {
			
			// Per-field state. beforeTextChanged resets the buffer and space count, onTextChanged
			// refills the buffer and sets recentPos, and afterTextChanged uses all three; each
			// field's watcher owns its own copy.
			int beforeTextChanged=0,onTextChanged=0,positionget=0;//定义变量：变化之前的长度，变化之后的长度，光标位置
			boolean recentPos=false;
			private char tempCharSequence[];//定义字符数组
			private StringBuffer buffer=new StringBuffer();  //字符串缓冲器StringBuffer
			int  spaceNumberTemp=0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,//记录变化后的长度和内容，长度变化且超过3位时需要重新排版
					int count) {
				onTextChanged=s.length();
				buffer.append(s.toString());
				// When a reformat is underway, recentPos is already true. The setText call then
				// fires this method again, and the toggle resets recentPos to false so the nested
				// afterTextChanged does not reformat a second time. Texts of 3 characters or
				// fewer, or edits that keep the length, are never regrouped.
				if(onTextChanged!=beforeTextChanged&&onTextChanged>3&&!recentPos)
				{
					recentPos=true;
				}
				else
				{
					recentPos=false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeTextChanged=s.length();//获取改变前的长度（包括空格）
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}  //将缓冲区清空（因为后面开始往里面加字符）
				// This counts the spaces before the edit, so afterTextChanged can tell how many
				// spaces regrouping adds.
				spaceNumberTemp=0;
				for(int i=0;i<s.length();i++)
				{
					if(s.charAt(i)==' '){
						spaceNumberTemp++;
					}
				}

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Example: the field holds "1234" and the user types "5". The buffer is "12345"
				// with 0 old spaces; regrouping gives "1234 5", adds 1 space, and moves the cursor
				// from 5 to 6.
				if(recentPos){
					positionget=mNum.getSelectionEnd();//获取光标所在位置
					int index = 0; 
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}  //将缓冲区所有的空格都去掉
					}
					
					//每4位插入一个空格，spaceNumberTemp是删除空格前的空格数量，
					//spaceNumber是添加空格后的数量，
					//通过这spaceNumberTemp和spaceNumber的差值和光标位置来设置新光标位置
					int spaceNumber=0; 
					for(int i=0;i<buffer.length();i++){
						// As each space is inserted, the buffer grows by one, so later checks land
						// on the next gap. "12345678" becomes "1234 5678". After the fifth space,
						// at index 24, no more are added, so characters after the 20th digit run
						// together.
						if(i==4||i==9||i==14||i==19||i==24){
							buffer.insert(i, ' ');
							spaceNumber++;
						}
					}
					// The cursor moves forward only when spaces were added; when a deletion
					// removes spaces, the cursor position stays as read.
					if(spaceNumber>spaceNumberTemp){
						positionget+=(spaceNumber-spaceNumberTemp);
					}
					tempCharSequence = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempCharSequence, 0);
					String str=buffer.toString();
					// Keeps the cursor inside the new text, because setSelection needs an index
					// between 0 and the text length.
					if(positionget>str.length()){
						positionget=str.length();
					}
					else if(positionget<0){
						positionget=0;
					}
					// Calling setText makes this watcher run again on its own output; see the
					// recentPos toggle in onTextChanged.
					mNum.setText(str);//显示在edittext控件中
					Selection.setSelection(mNum.getText(), positionget);
					recentPos=false;
				}
				// Runs on every change, including the nested one from setText, so the clear button
				// shows only while the field has text.
				if(s.length()==0){
					tehuikaHaoDelete.setVisibility(View.GONE);
				}else{
					tehuikaHaoDelete.setVisibility(View.VISIBLE);
				}
				
			}

		});
		
		//下面是设置密码的，一样
		
		mMima.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean gainfocus) {
				int dividerBgResId = gainfocus ? R.drawable.edit_bottom_line_focus : R.drawable.edit_bottom_line_normal;
				dividerMima.setBackgroundResource(dividerBgResId);
				
			}
		});
		
		// Same grouping as the card-number watcher: the password is also split into blocks of
		// four, and its state is kept apart from the card field's.
		mMima.addTextChangedListener(new TextWatcher() {
			
			int beforeTextChanged=0,onTextChanged=0,positionget=0;
			boolean recentPos=false;
			private char tempCharSequence[];
			private StringBuffer buffer=new StringBuffer();
			int  spaceNumberTemp=0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onTextChanged=s.length();
				buffer.append(s.toString());
				if(onTextChanged!=beforeTextChanged&&onTextChanged>3&&!recentPos)
				{
					recentPos=true;
				}
				else
				{
					recentPos=false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeTextChanged=s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				spaceNumberTemp=0;
				for(int i=0;i<s.length();i++)
				{
					if(s.charAt(i)==' '){
						spaceNumberTemp++;
					}
				}

			}
			@Override
			public void afterTextChanged(Editable s) {
				if(recentPos){
					positionget=mMima.getSelectionEnd();
					int index = 0; 
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					int spaceNumber=0;
					for(int i=0;i<buffer.length();i++){
						if(i==4||i==9||i==14||i==19||i==24){
							buffer.insert(i, ' ');
							spaceNumber++;
						}
					}
					if(spaceNumber>spaceNumberTemp){
						positionget+=(spaceNumber-spaceNumberTemp);
					}
					tempCharSequence = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempCharSequence, 0);
					String str=buffer.toString();
					if(positionget>str.length()){
						positionget=str.length();
					}
					else if(positionget<0){
						positionget=0;
					}
					mMima.setText(str);
					Selection.setSelection(mMima.getText(), positionget);
					recentPos=false;
				}
				if(s.length()==0){
					mimaDelete.setVisibility(View.GONE);
				}else{
					mimaDelete.setVisibility(View.VISIBLE);
				}
				
			}

		});
        
		// 注册关闭广播，收到后关闭本页面
		IntentFilter myFilter = new IntentFilter();
		myFilter.addAction("com.lormevio.lottery.closeactivity");
		// Any broadcast with this action closes the screen through CloseReceiver.
		this.registerReceiver(mCloaseReceiver, myFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws when the receiver is not registered; the exception is logged
		// rather than thrown out of onDestroy.
		try{
			if(mCloaseReceiver!=null)
			   this.unregisterReceiver(mCloaseReceiver);
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case  R.id.label_center:
			finish();
			break;
		case R.id.chongzhi_type_yidong:  //移动充值卡
			changeType(0);
			break;
		case R.id.chongzhi_type_liantong:  //联通充值卡
			changeType(1);
			break;
		case R.id.kahao_clear:
			mNum.setText("");  //点击X号，清空卡号输入框
			break;
		case R.id.mima_clear:
			mMima.setText("");  //点击X号，清空密码输入框
			break;
		case R.id.queding:  //确定按钮
			
			String num   = mNum.getText().toString();
			String mima  = mMima.getText().toString();
			int selected = mJineAdapter.getSelectedItem();  //选择的那个下标
			
			//若未选择充值卡类型，显示请选择充值卡类型
			if(mChongZhiType != 0 && mChongZhiType != 1){
				Toast.makeText(MobileChongZhiKaActivity.this,"请选择充值卡类型！",Toast.LENGTH_SHORT).show();
				return;
			}
			
			//若未选中七个中的任何一个，显示请选择充值金额
			if(selected == -1){
				Toast.makeText(MobileChongZhiKaActivity.this, "请选择充值金额！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			//若输入卡号的框为空，显示请输入卡号
			if(TextUtils.isEmpty(num)){
				Toast.makeText(MobileChongZhiKaActivity.this, "请输入卡号！", Toast.LENGTH_SHORT).show();
				return;
			}
			//若输入密码的框为空，显示请输入密码
			if(TextUtils.isEmpty(mima)){
				Toast.makeText(MobileChongZhiKaActivity.this, "请输入密码！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			//下一步，进入确认页面
			Intent intent = new Intent(MobileChongZhiKaActivity.this,ChongzhiBeSureActivity.class);
			intent.putExtra("Type", (mChongZhiType == 0)?"CMJFK":"LTJFK"); 
			intent.putExtra("money",String.valueOf(mChongzhiJine[selected]));
			intent.putExtra("kahao", num);
			intent.putExtra("mima", mima);
			startActivity(intent);
			
		break;
		}
		
	}
	
	/**
	 * Adapts the seven amounts in mChongzhiJine to grid cells and tracks which cell is selected;
	 * -1 means none is selected.
	 */
	private class MJineAdapter extends BaseAdapter{

		private int selectedItem = -1;
		
		public int getSelectedItem(){
			return selectedItem;
		}
		
		public void setSelectedItem(int position){
			// A negative position is stored as 0. The grid's click listener, the only caller,
			// passes positions 0 to 6.
			selectedItem = Math.max(0, Math.min(mChongzhiJine.length, position));
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mChongzhiJine.length;  //金额项的数量
		}

		@Override
		public Object getItem(int position) {
			return mChongzhiJine[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			TextView value = null;
			if(convertView == null){
				value = (TextView)getLayoutInflater().inflate(R.layout.shouji_chongzhika_item, parent, false);  //充值金额，即充值的10，20，30方块
			}else{
				value = (TextView)convertView;
			}
			
			// Both branches set the background and text colour, so a recycled cell does not keep
			// the highlight from a cell it showed before.
			if(position == selectedItem){
				value.setBackgroundResource(R.drawable.chongzhi_quick_act_itembg_shape);  //其中一个被选中，背景为chongzhi_quick_act_itembg_shape组合
				value.setTextColor(Color.WHITE);
			}else{
				value.setBackgroundResource(R.drawable.chongzhi_quick_itembg_shape);  //未被选中，背景为chongzhi_quick_itembg_shape组合
				value.setTextColor(getResources().getColor(R.color.bind_card_tip_color));  //未被选中的文字颜色
			}
			
			value.setText(mChongzhiJine[position] + "元");    //设置文本的内容，即其中的1个
			return value;
		}
	}
	 
	// 收到关闭广播时关闭本页面
	class  CloseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			 // Checks the action even though the filter already limits it, so an intent with
			 // another action does not close the screen.
			 if(intent!=null&&intent.getAction().equals("com.lormevio.lottery.closeactivity")){
				   MobileChongZhiKaActivity.this.finish();
			 }
		}
	    
    } 
}
