/*
 * Holds one order's details in plain fields with getters and setters and no other logic, so each
 * value stays exactly as a caller or mapper set it. Money, counts, dates, flags and codes are all
 * kept as String, which leaves formatting and parsing to the code that reads them. The fields
 * repeat those of MyOrderListPo and add Courses and BuyTypeMoney. The two classes share no
 * supertype, so a change to one is not carried over to the other.
 */
package com.hs.order;

import java.util.ArrayList;

public class MyOrderDetailsPo {
    /**
     * Field names start with a capital and match the keys in the sample pairs beside them. Each
     * setter's parameter differs from its field only in case, so only setID, whose parameter is
     * also named ID, needs this. to reach the field.
     */
    private String ID; //": "80c848c9-4249-47c5-8ec5-7e4dc3da0f74",
    private String PayTypeID; //": "8af53e7a-7bd6-4da3-911a-7038bffbd3cd",
    private String PayTypeName; //": "支付宝(网页支付)",
    private String BuyTypeID; //": "8af53e7a-7bd6-4da3-911a-7038bffbd3cd",
    private String BuyTypeName; //": "支付宝(网页支付)",
    private String OrderCode; //": "201805311408541756",
    private String OrderType; //": "1",
    private String OrderTypeName; //": "月度套餐包",
    private String DateType; //": "0",
    private String DateTypeName; //": "按套餐月",
    private String UserID;
    private String CompanyID;
    private String CompanyName;
    private String CompanyIdentity; //": "",
    /**
     * PayStatus and PayStatusName are set separately, and nothing here keeps a code and its
     * display name in agreement; the same holds for each ID/Name pair above.
     */
    private String PayStatus; //": "1",
    private String PayStatusName; //": "已支付",
    private String CoursesAmount; //": "",
    /**
     * MoneyPaid is a decimal amount held as text, so parse it before comparing or summing; as
     * strings, "10.00" sorts before "2.00", which is not numeric order.
     */
    private String MoneyPaid; //": "10.00",
    private String Discount ;
    private String UserNum ;
    /**
     * PayDate, ValidDate and CreateDate are unparsed text, so any date arithmetic or time-zone
     * handling happens wherever they are read.
     */
    private String PayDate ;
    private String ValidDate ;
    private String CreateDate ;
    /**
     * Stays null until setCourses is called, so readers must check for null before iterating.
     */
    private ArrayList<Courses> Courses ;
    private String BuyTypeMoney ; //套餐金额信息


    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPayTypeID() {
        return PayTypeID;
    }

    public void setPayTypeID(String payTypeID) {
        PayTypeID = payTypeID;
    }

    public String getPayTypeName() {
        return PayTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        PayTypeName = payTypeName;
    }

    public String getBuyTypeID() {
        return BuyTypeID;
    }

    public void setBuyTypeID(String buyTypeID) {
        BuyTypeID = buyTypeID;
    }

    public String getBuyTypeName() {
        return BuyTypeName;
    }

    public void setBuyTypeName(String buyTypeName) {
        BuyTypeName = buyTypeName;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public String getOrderTypeName() {
        return OrderTypeName;
    }

    public void setOrderTypeName(String orderTypeName) {
        OrderTypeName = orderTypeName;
    }

    public String getDateType() {
        return DateType;
    }

    public void setDateType(String dateType) {
        DateType = dateType;
    }

    public String getDateTypeName() {
        return DateTypeName;
    }

    public void setDateTypeName(String dateTypeName) {
        DateTypeName = dateTypeName;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String companyID) {
        CompanyID = companyID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getCompanyIdentity() {
        return CompanyIdentity;
    }

    public void setCompanyIdentity(String companyIdentity) {
        CompanyIdentity = companyIdentity;
    }

    public String getPayStatus() {
        return PayStatus;
    }

    public void setPayStatus(String payStatus) {
        PayStatus = payStatus;
    }

    public String getPayStatusName() {
        return PayStatusName;
    }

    public void setPayStatusName(String payStatusName) {
        PayStatusName = payStatusName;
    }

    public String getCoursesAmount() {
        return CoursesAmount;
    }

    public void setCoursesAmount(String coursesAmount) {
        CoursesAmount = coursesAmount;
    }

    public String getMoneyPaid() {
        return MoneyPaid;
    }

    public void setMoneyPaid(String moneyPaid) {
        MoneyPaid = moneyPaid;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getUserNum() {
        return UserNum;
    }

    public void setUserNum(String userNum) {
        UserNum = userNum;
    }

    public String getPayDate() {
        return PayDate;
    }

    public void setPayDate(String payDate) {
        PayDate = payDate;
    }

    public String getValidDate() {
        return ValidDate;
    }

    public void setValidDate(String validDate) {
        ValidDate = validDate;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show through
     * this object; the fully qualified element type is the same com.hs.order.Courses the field
     * uses.
     */
    public ArrayList<com.hs.order.Courses> getCourses() {
        return Courses;
    }

    /**
     * Keeps the caller's list reference as given; passing null resets the courses to null.
     */
    public void setCourses(ArrayList<com.hs.order.Courses> courses) {
        Courses = courses;
    }

    public String getBuyTypeMoney() {
        return BuyTypeMoney;
    }

    public void setBuyTypeMoney(String buyTypeMoney) {
        BuyTypeMoney = buyTypeMoney;
    }
}
