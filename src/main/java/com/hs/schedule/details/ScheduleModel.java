/*
 * Holds one schedule label with its creator, its flags, a course count and a list of categories,
 * as Serializable String fields plus one list.
 */
package com.hs.schedule.details;

import com.hs.course.shoppingcart.Categorys;

import java.io.Serializable;
import java.util.ArrayList;

public class ScheduleModel implements Serializable {
    /**
     * Fixed at 1L; changing it makes instances serialized before the change fail to read back with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * This Categorys is the com.hs.course.shoppingcart type. CourseDetailModel uses a different
     * class with the same simple name from com.hs.home_list, so the imports are not interchangeable.
     */
    private ArrayList<Categorys> Categorys ;
    private String ID; //": "2e224eb6-17e3-4b74-b60f-7a4bf966bb16",
    private String LabelName; //": "是第划分",
    private String Description; //": "",
    /**
     * IsShare and IsSystem are flags kept as text, so tests compare strings; writing
     * "0".equals(getIsShare()) also stays null-safe.
     */
    private String IsShare; //": "0",
    private String IsSystem; //": "0",
    private String CreateUserID;
    private String CreateUserName;
    private String CreateDate; //": "2018-08-03 04:00:00",
    /**
     * AllCoursessCount is stored text that is set on its own and never derived here from the
     * Categorys list, so the two can disagree.
     */
    private String AllCoursessCount; //": "1"

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getLabelName() {
        return LabelName;
    }

    public void setLabelName(String labelName) {
        LabelName = labelName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getIsShare() {
        return IsShare;
    }

    public void setIsShare(String isShare) {
        IsShare = isShare;
    }

    public String getIsSystem() {
        return IsSystem;
    }

    public void setIsSystem(String isSystem) {
        IsSystem = isSystem;
    }

    public String getCreateUserID() {
        return CreateUserID;
    }

    public void setCreateUserID(String createUserID) {
        CreateUserID = createUserID;
    }

    public String getCreateUserName() {
        return CreateUserName;
    }

    public void setCreateUserName(String createUserName) {
        CreateUserName = createUserName;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    /**
     * Returns the stored list, not a copy, and gives null until setCategorys is called.
     */
    public ArrayList<Categorys> getCategorys() {
        return Categorys;
    }

    public void setCategorys(ArrayList<Categorys> categorys) {
        Categorys = categorys;
    }

    public String getAllCoursessCount() {
        return AllCoursessCount;
    }

    public void setAllCoursessCount(String allCoursessCount) {
        AllCoursessCount = allCoursessCount;
    }
}
