package com.teldanex.attachment;

/**
 * One attachment of the attachment list, as the server sends it.
 */
public class AttachmentPo {
	private String DocName;
	private String Ext;
	private String MapPath;
	private String CreateDate;
	private String CreateUserName;

	public String getDocName() {
		return DocName;
	}

	public String getExt() {
		return Ext;
	}

	public String getMapPath() {
		return MapPath;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public String getCreateUserName() {
		return CreateUserName;
	}
}
