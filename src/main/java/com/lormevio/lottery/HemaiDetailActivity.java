package com.lormevio.lottery;

/**
 * 合买方案详情
 */
public class HemaiDetailActivity extends BaseActivity {

	/**
	 * 详情页右上角的扩展菜单， 值：排列顺序，菜单文字（唯一）
	 */
	public enum HemaiExtraMenu {
		PeiduiXiangqing(0, "配对详情"), ChupiaoMingxi(1, "出票明细"), ShanchuJilu(2, "删除订单"), CopyHid(3,
				"复制编号");
		private int mIdx;
		private String mDesc;

		HemaiExtraMenu(int idx, String desc) {
			this.mIdx = idx;
			this.mDesc = desc;
		}

		public int getIdx() {
			return mIdx;
		}

		public String getDesc() {
			return mDesc;
		}

		/**
		 * 根据菜单文字获取菜单项，找不到时返回null
		 */
		public static HemaiExtraMenu getMenuByDesc(String desc) {
			for (HemaiExtraMenu menu : HemaiExtraMenu.values()) {
				if (menu.mDesc.equals(desc)) {
					return menu;
				}
			}
			return null;
		}
	}

	// The screen itself comes with the issue of its job.
}
