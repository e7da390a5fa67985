/*
 * One course category kept as string fields with plain getters and setters and no logic. Instances
 * are Serializable, and the annotation silences the missing serialVersionUID warning.
 */
package com.hs.course.shoppingcart;

//Bean分类类
@SuppressWarnings("serial") 
public class Categorys implements java.io.Serializable{		
	  private String ID; //主键	
	  private String CategoryName; //B课程分类名称	
	  /**
	   * Links to another category by its ID string, letting categories form a parent-child tree.
	   * ParentName carries the parent's name alongside, and nothing here keeps the two in step.
	   */
	  private String ParentID;  //B父ID
	  private String Kind; //B类别
	  private String Index; //B排序
	  private String Validity; //B有效性
	  private String ParentName; //B父分类名称
	  
	  public String getCategoryName() {
			return CategoryName;
		}
		public void setCategoryName(String categoryName) {
			CategoryName = categoryName;
		}
		public String getParentID() {
			return ParentID;
		}
		public void setParentID(String parentID) {
			ParentID = parentID;
		}
		public String getKind() {
			return Kind;
		}
		public void setKind(String kind) {
			Kind = kind;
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
		public String getParentName() {
			return ParentName;
		}
		public void setParentName(String parentName) {
			ParentName = parentName;
		}
		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}


}
