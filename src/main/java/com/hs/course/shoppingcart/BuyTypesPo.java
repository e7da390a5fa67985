/*
 * Describes one purchase option with string fields and plain accessors; the only logic is that
 * construction presets UserNum to "1".
 */
package com.hs.course.shoppingcart;

//Bean购买时间类型类
@SuppressWarnings("serial") 
public class BuyTypesPo {
	/**
	 * Private, so no other class can call new BuyTypesPo(). An instance made through this
	 * constructor starts with UserNum "1" rather than null, and setUserNum can overwrite it later.
	 */
	private BuyTypesPo(){
		setUserNum("1"); //默认数据
	};
	private String BuyTypeName; //B类别名称	
	/**
	 * Stored as text like the other fields, and nothing here checks that it holds a number.
	 */
	private String PayAmount; //B支付金额	
	private String Index;   //B排序	
	private String Validity;//B有效性	
	private String Config;  //B参数值	
	private String BuyKey;//B参数	
	private String ID; //主键	
	private String UserNum;//普通1，VIP2 ，默认为1
	
	public String getBuyTypeName() {
		return BuyTypeName;
	}
	public void setBuyTypeName(String buyTypeName) {
		BuyTypeName = buyTypeName;
	}
	public String getPayAmount() {
		return PayAmount;
	}
	public void setPayAmount(String payAmount) {
		PayAmount = payAmount;
	}
	public String getIndex() {
		return Index;
	}
	public void setIndex(String index) {
		Index = index;
	}
	public String getValidity() {
		return Validity;
	}
	public void setValidity(String validity) {
		Validity = validity;
	}
	public String getConfig() {
		return Config;
	}
	public void setConfig(String config) {
		Config = config;
	}
	public String getBuyKey() {
		return BuyKey;
	}
	public void setBuyKey(String buyKey) {
		BuyKey = buyKey;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getUserNum() {
		return UserNum;
	}
	public void setUserNum(String userNum) {
		UserNum = userNum;
	}
}
