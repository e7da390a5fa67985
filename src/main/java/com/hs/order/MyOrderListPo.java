/*
 * Holds one row of an order list as plain String fields with getters and setters and no other
 * logic. It carries the same fields as MyOrderDetailsPo, without the course list and BuyTypeMoney.
 * The two are unrelated types, so converting between them means copying each field by hand.
 */
package com.hs.order;

public class MyOrderListPo {
    /**
     * Every field starts as null, and since none is primitive, an unset value stays null rather
     * than becoming zero or false.
     */
    private String ID; //": "e6abb994-1fb5-4753-958d-e2c81ff2d594",
    private String PayTypeID; //": "8af53e7a-7bd6-4da3-911a-7038bffbd3cd",
    private String PayTypeName; //": "支付宝(网页支付)",
    private String BuyTypeID; //": "8af53e7a-7bd6-4da3-911a-7038bffbd3cd",
    private String BuyTypeName; //": "支付宝(网页支付)",
    private String OrderCode; //": "201807041702022345",
    private String OrderType; //": "1",
    private String OrderTypeName; //": "1汇点自由",
    private String DateType; //": "1",
    private String DateTypeName; //": "按套餐年",
    private String UserID;
    /**
     * CompanyID is text even where the sample value is numeric. This class does not normalise it,
     * so code that checks for a company must decide whether to test for null, for empty text or
     * for a specific value.
     */
    private String CompanyID; //": "0",
    private String CompanyName;
    private String CompanyIdentity; //": "",
    private String PayStatus; //": "1",
    private String PayStatusName; //": "已支付",
    private String CoursesAmount; //": "",
    private String MoneyPaid; //": "2.00",
    /**
     * Discount is held apart from MoneyPaid, and nothing here derives one from the other. Any
     * total a caller shows comes from its own arithmetic after parsing both strings.
     */
    private String Discount ; // ":"0.00",
    /**
     * UserNum is a count stored as text, so it needs Integer.parseInt or similar before use as a
     * number, and a blank value throws NumberFormatException there.
     */
    private String UserNum ; // ": "10",
    /**
     * The sample date strings have a year-month-day hour:minute:second shape, so a formatter that
     * parses them must use a pattern of that exact form.
     */
    private String PayDate ; // ":"2018-07-04 17:02:02",
    private String ValidDate ; // ": "2019-01-04 04:00:00",
    private String CreateDate ; // ": "2018-07-04 17:01:20"


    public String getID() {
        return ID;
    }

    /**
     * The parameter has the same name as the field and shadows it, so this. is required here.
     */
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
}
