/*
 * Holds one schedule detail entry: the sharing user, a label ID, a kind code and a linked video
 * course, kept both as an object and as an ID.
 */
package com.hs.schedule.details;

import com.hs.course.list.CourseListPo;

import java.io.Serializable;

public class ScheduleDetailModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String ShareUserName;
    private String LabelID; // "71b888d6-e3c2-4f1b-a08e-e756f771e352",
    private String ShareUserID;
    private String Kind; // "0",
    /**
     * Serializing this model needs CourseListPo to be Serializable whenever this field is
     * non-null; otherwise writeObject throws NotSerializableException.
     */
    private CourseListPo VideoCourses ;
    /**
     * Set independently of VideoCourses, so nothing here keeps this ID in step with the course
     * object.
     */
    private String VideoCoursesID ;

    public String getLabelID() {
        return LabelID;
    }

    public void setLabelID(String labelID) {
        LabelID = labelID;
    }

    public String getVideoCoursesID() {
        return VideoCoursesID;
    }

    public void setVideoCoursesID(String videoCoursesID) {
        VideoCoursesID = videoCoursesID;
    }

    public String getKind() {
        return Kind;
    }

    public void setKind(String kind) {
        Kind = kind;
    }

    public String getShareUserID() {
        return ShareUserID;
    }

    public void setShareUserID(String shareUserID) {
        ShareUserID = shareUserID;
    }

    public String getShareUserName() {
        return ShareUserName;
    }

    public void setShareUserName(String shareUserName) {
        ShareUserName = shareUserName;
    }

    public CourseListPo getVideoCourses() {
        return VideoCourses;
    }

    public void setVideoCourses(CourseListPo videoCourses) {
        VideoCourses = videoCourses;
    }

    /**
     * Being static, bean introspection does not list it as a property; it only returns the
     * constant above.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
