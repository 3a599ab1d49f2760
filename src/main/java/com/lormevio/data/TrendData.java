package com.lormevio.data;

/**
 * One row of a trend chart: either an issue (type "row") or a statistics row. Values are kept as
 * the strings of the feed, whose columns depend on the lottery (for example missing counts of the
 * red and blue areas, or of the units, tens and hundreds digits).
 */
public class TrendData {

	private String type;
	private String pid;
	private String red;
	private String blue;
	private String balls;
	private String one;
	private String two;
	private String three;
	private String oes;
	private String bss;
	private String codes;
	private String form;
	private String mulPos;
	private String num;
	private String playType;
	private String space;
	private String sum;
	private String times;

	/**
	 * Kind of row: "row" for an issue, or a statistics row ("dis", "avg", "mmv", "mlv").
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getRed() {
		return red;
	}

	public void setRed(String red) {
		this.red = red;
	}

	public String getBlue() {
		return blue;
	}

	public void setBlue(String blue) {
		this.blue = blue;
	}

	public String getBalls() {
		return balls;
	}

	public void setBalls(String balls) {
		this.balls = balls;
	}

	public String getOne() {
		return one;
	}

	public void setOne(String one) {
		this.one = one;
	}

	public String getTwo() {
		return two;
	}

	public void setTwo(String two) {
		this.two = two;
	}

	public String getThree() {
		return three;
	}

	public void setThree(String three) {
		this.three = three;
	}

	public String getOes() {
		return oes;
	}

	public void setOes(String oes) {
		this.oes = oes;
	}

	public String getBss() {
		return bss;
	}

	public void setBss(String bss) {
		this.bss = bss;
	}

	public String getCodes() {
		return codes;
	}

	public void setCodes(String codes) {
		this.codes = codes;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getMulPos() {
		return mulPos;
	}

	public void setMulPos(String mulPos) {
		this.mulPos = mulPos;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPlayType() {
		return playType;
	}

	public void setPlayType(String playType) {
		this.playType = playType;
	}

	public String getSpace() {
		return space;
	}

	public void setSpace(String space) {
		this.space = space;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}
}
