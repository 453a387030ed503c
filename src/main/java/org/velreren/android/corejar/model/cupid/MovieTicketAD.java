/*
 * Holds a movie ticket ad: poster URL, name, rating, level, intro, price, format-version strings,
 * qipu id and tracking type, plus several integer type codes. It is plain storage. Every field has
 * one getter and one setter, gets only Java's default value, and is never checked.
 */
package org.velreren.android.corejar.model.cupid;

public class MovieTicketAD {

	private String posterUrl;/* 海报图片 */
	/**
	 * type and nType are separate ints with no relation shown here; both default to 0.
	 */
	private int type;
	/**
	 * Score and price are strings, so no numeric parsing or formatting happens in this class.
	 */
	private String score;
	private int nType;
	private String movieLevel;/* 影片级别 */
	private String name;//电影名称
	/**
	 * Defaults to 0 until setMode is called.
	 */
	private int mode;//播放类型
	private String qipuId;
	private String intro;/* 推介语 */
	private String price;
	private String twoDim;/* 二维语言版 */
	private String threeDim;/* 3D语言版 */
	private String imax;/* 巨幕版 */
	private String recomType;// 打点的时候使用

	public String getPosterUrl() {
		return posterUrl;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	/**
	 * Accessors are spelled getnType and setnType, with a lowercase n.
	 */
	public int getnType() {
		return nType;
	}

	public void setnType(int nType) {
		this.nType = nType;
	}

	public String getMovieLevel() {
		return movieLevel;
	}

	public void setMovieLevel(String movieLevel) {
		this.movieLevel = movieLevel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Returns null until set, like every String field here.
	 */
	public String getQipuId() {
		return qipuId;
	}

	public void setQipuId(String qipuId) {
		this.qipuId = qipuId;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTwoDim() {
		return twoDim;
	}

	public void setTwoDim(String twoDim) {
		this.twoDim = twoDim;
	}

	public String getThreeDim() {
		return threeDim;
	}

	public void setThreeDim(String threeDim) {
		this.threeDim = threeDim;
	}

	public String getImax() {
		return imax;
	}

	public void setImax(String imax) {
		this.imax = imax;
	}

	public String getRecomType() {
		return recomType;
	}

	public void setRecomType(String recomType) {
		this.recomType = recomType;
	}
}
