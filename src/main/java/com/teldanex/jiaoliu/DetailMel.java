/*
 * Plain mutable holder for one entry of a work record's detail list: four string fields (name,
 * content, address, time), each with a getter and a setter, and no checks on any value.
 */
package com.teldanex.jiaoliu;

/**
 * One entry of a work record's detail list.
 */
public class DetailMel {
	private String name;
	private String content;
	private String address;
	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
