/*
 * Bean for one video item in a course: ID, name, resource reference and position, each a String
 * with pass-through accessors.
 */
package com.hs.course.details;

public class VideoDetails {
	/** 课程视频内容ID */
	private String ID;
	/** 课程视频内容名称 */
	private String VideoName;
	/** 课程视频文件资源 */
	private String Resource;
	/** 课程内容序号 */
	private String Index;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getVideoName() {
		return VideoName;
	}

	public void setVideoName(String videoName) {
		VideoName = videoName;
	}

	public String getResource() {
		return Resource;
	}

	public void setResource(String resource) {
		Resource = resource;
	}

	/**
	 * Position is text, so numeric ordering needs parsing: compared as strings, "10" comes before
	 * "2".
	 */
	public String getIndex() {
		return Index;
	}

	public void setIndex(String index) {
		Index = index;
	}

}
