package com.lormevio.lottery;

/**
 * 合买搜索，限于extra Search_key里逗号分隔的彩种
 */
public class HemaiSearchActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
