/*
 * Holds the details of one course: its name, price, cover, synopsis, lecturer, planned dates,
 * flags, user limit, status and categories. Every scalar field is a String with a plain getter and
 * setter, so price, dates, limits and flags get no type checking here and must be parsed where
 * they are used.
 */
package com.hs.search.detail;

import com.hs.home_list.Categorys;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Categorys here comes from com.hs.home_list, not com.hs.course.shoppingcart as in
 * ScheduleModel. Its elements must be serializable for this object to serialize.
 */
public class CourseDetailModel implements Serializable {
    /**
     * Kept at 1L; a different value makes data serialized under the old one fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private ArrayList<Categorys> Categorys;
    private String CoursesID ;
    private String CoursesName;
    /**
     * Price is text, so parse it, for example with new BigDecimal, before comparing or summing,
     * because string order differs from numeric order.
     */
    private String Price;
    private String CoverImage;
    private String Synopsis;
    private String CoursesType;
    private String LecturerID;
    private String LecturerName;
    private String LecturerSynopsis;
    /**
     * PlanStartDate and PlanEndDate are unchecked text, and nothing here ensures the end does not
     * come before the start.
     */
    private String PlanStartDate;
    private String PlanEndDate;
    /**
     * IsPremium and IsApply are flag strings with no default, so an unset one reads as null; put
     * the constant on the left when comparing.
     */
    private String IsPremium;
    private String IsApply ;
    /**
     * MaxUserNum is a limit held as text; Integer.parseInt throws NumberFormatException if it is
     * null or blank.
     */
    private String MaxUserNum;
    private String Status;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getCoursesID() {
        return CoursesID;
    }

    public void setCoursesID(String coursesID) {
        CoursesID = coursesID;
    }

    public String getCoursesName() {
        return CoursesName;
    }

    public void setCoursesName(String coursesName) {
        CoursesName = coursesName;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getCoverImage() {
        return CoverImage;
    }

    public void setCoverImage(String coverImage) {
        CoverImage = coverImage;
    }

    public String getSynopsis() {
        return Synopsis;
    }

    public void setSynopsis(String synopsis) {
        Synopsis = synopsis;
    }

    public String getCoursesType() {
        return CoursesType;
    }

    public void setCoursesType(String coursesType) {
        CoursesType = coursesType;
    }

    public String getLecturerID() {
        return LecturerID;
    }

    public void setLecturerID(String lecturerID) {
        LecturerID = lecturerID;
    }

    public String getLecturerName() {
        return LecturerName;
    }

    public void setLecturerName(String lecturerName) {
        LecturerName = lecturerName;
    }

    public String getLecturerSynopsis() {
        return LecturerSynopsis;
    }

    public void setLecturerSynopsis(String lecturerSynopsis) {
        LecturerSynopsis = lecturerSynopsis;
    }

    /**
     * Returns the list held by this object itself, so a caller that modifies it also changes this
     * model.
     */
    public ArrayList<Categorys> getCategorys() {
        return Categorys;
    }

    public void setCategorys(ArrayList<Categorys> categorys) {
        Categorys = categorys;
    }

    public String getPlanStartDate() {
        return PlanStartDate;
    }

    public void setPlanStartDate(String planStartDate) {
        PlanStartDate = planStartDate;
    }

    public String getPlanEndDate() {
        return PlanEndDate;
    }

    public void setPlanEndDate(String planEndDate) {
        PlanEndDate = planEndDate;
    }

    public String getIsPremium() {
        return IsPremium;
    }

    public void setIsPremium(String isPremium) {
        IsPremium = isPremium;
    }

    public String getIsApply() {
        return IsApply;
    }

    public void setIsApply(String isApply) {
        IsApply = isApply;
    }

    public String getMaxUserNum() {
        return MaxUserNum;
    }

    public void setMaxUserNum(String maxUserNum) {
        MaxUserNum = maxUserNum;
    }
}
