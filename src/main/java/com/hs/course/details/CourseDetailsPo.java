/*
 * Bean for a full course detail record: lecturer, pricing and publish flags, chapter count,
 * timestamps, the viewing user's progress and favourite state, plus nested Categorys and
 * VideoDetails lists. Every value is held as a String or a List, and each accessor only stores or
 * returns the reference with no parsing or checks. Unlike ChatModel it does not implement
 * Serializable.
 */
package com.hs.course.details;

import java.util.List;

public class CourseDetailsPo {
    /**表主键*/
    private String ID;
    /**讲师ID*/
    private String LecturerID;
    /**讲师姓名*/
    private String LecturerName;
    /**讲师简介 */
    private String LecturerSynopsis;
    /**视频课程名称*/
    private String VideoCoursesName;
    /**是否付费*/
    private String IsPremium;
    /**是否付费 名称*/
    private String IsPremiumName;
    /**价格*/
    private String Price;
    /**课程封面*/
    private String CoverImage;
    /**课程简介*/
    private String Synopsis;
    /**是否发布*/
    private String IsPublish;
    /**是否发布 名称*/
    private String IsPublishName;
    /**章节数量*/
    private String SetNum;
    /**创建时间*/
    private String CreateDate;
    /**修改时间*/
    private String UpdateDate;
    /**用户ID*/
    private String UserUnique;
    /**密钥*/
    private String SecretKey;
    /**校验秘钥*/
    private String CheckCode;
    /**用户观看进度*/
    private String UserViewPercent;
    /**用户观看结束视频ID*/
    private String UserViewVideoID;
    /**用户观看时间*/
    private String UserViewLastDate;
    /**是否收藏 0：未收藏 1：已收藏*/
    private String IsCollect;
    /**课程分类*/
    private List<Categorys> Categorys;
    /**课程视频内容*/
    private List<VideoDetails> VideoDetails;
    public String getID() {
        return ID;
    }
    public void setID(String iD) {
        ID = iD;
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
    public String getVideoCoursesName() {
        return VideoCoursesName;
    }
    public void setVideoCoursesName(String videoCoursesName) {
        VideoCoursesName = videoCoursesName;
    }
    /**
     * IsPremium holds the raw flag and IsPremiumName its display text; each has its own setter, so
     * nothing here keeps the two in agreement.
     */
    public String getIsPremium() {
        return IsPremium;
    }
    public void setIsPremium(String isPremium) {
        IsPremium = isPremium;
    }
    public String getIsPremiumName() {
        return IsPremiumName;
    }
    public void setIsPremiumName(String isPremiumName) {
        IsPremiumName = isPremiumName;
    }
    /**
     * Price is text; callers must parse it before any arithmetic, and a null or non-numeric value
     * is returned as stored.
     */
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
    /**
     * Same raw-value-plus-label pairing as IsPremium, set through two separate setters.
     */
    public String getIsPublish() {
        return IsPublish;
    }
    public void setIsPublish(String isPublish) {
        IsPublish = isPublish;
    }
    public String getIsPublishName() {
        return IsPublishName;
    }
    public void setIsPublishName(String isPublishName) {
        IsPublishName = isPublishName;
    }
    /**
     * Stored independently of VideoDetails, so it can disagree with the size of that list.
     */
    public String getSetNum() {
        return SetNum;
    }
    public void setSetNum(String setNum) {
        SetNum = setNum;
    }
    public String getCreateDate() {
        return CreateDate;
    }
    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }
    public String getUpdateDate() {
        return UpdateDate;
    }
    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }
    public String getUserUnique() {
        return UserUnique;
    }
    public void setUserUnique(String userUnique) {
        UserUnique = userUnique;
    }
    /**
     * SecretKey and CheckCode are plain String fields read and written like the rest; nothing in
     * this class links or checks one against the other.
     */
    public String getSecretKey() {
        return SecretKey;
    }
    public void setSecretKey(String secretKey) {
        SecretKey = secretKey;
    }
    public String getCheckCode() {
        return CheckCode;
    }
    public void setCheckCode(String checkCode) {
        CheckCode = checkCode;
    }
    /**
     * Progress as text with no range check; UserViewVideoID and UserViewLastDate are set
     * separately and are not kept consistent with it.
     */
    public String getUserViewPercent() {
        return UserViewPercent;
    }
    public void setUserViewPercent(String userViewPercent) {
        UserViewPercent = userViewPercent;
    }
    public String getUserViewVideoID() {
        return UserViewVideoID;
    }
    public void setUserViewVideoID(String userViewVideoID) {
        UserViewVideoID = userViewVideoID;
    }
    public String getUserViewLastDate() {
        return UserViewLastDate;
    }
    public void setUserViewLastDate(String userViewLastDate) {
        UserViewLastDate = userViewLastDate;
    }
    /**
     * Any string is accepted here, not only the two documented codes.
     */
    public String getIsCollect() {
        return IsCollect;
    }
    public void setIsCollect(String isCollect) {
        IsCollect = isCollect;
    }
    /**
     * Field and type share the name Categorys, which Java allows because types and variables live
     * in separate namespaces; the returned list is the stored object itself, so edits through it
     * change this bean.
     */
    public List<Categorys> getCategorys() {
        return Categorys;
    }
    /**
     * Stores the caller's list, not a copy, so later changes the caller makes to it show through
     * this bean.
     */
    public void setCategorys(List<Categorys> categorys) {
        Categorys = categorys;
    }
    /**
     * Returns null when never set; the stored list is handed out directly, as with Categorys.
     */
    public List<VideoDetails> getVideoDetails() {
        return VideoDetails;
    }
    public void setVideoDetails(List<VideoDetails> videoDetails) {
        VideoDetails = videoDetails;
    }
}
