package com.hs.course.type;

//报考数据结构
@SuppressWarnings("serial") 
public class CoursePo implements Comparable<CoursePo>{
	 
	  /**
	   * Category entry that can be sorted by Index.
	   */
	  private String ID; //主键	
	  private String CategoryName; //B课程分类名称	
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
		/**
		 * Orders by Index parsed as an int and returns the difference: "3" against "10" gives -7,
		 * so "3" comes first. A missing or non-numeric Index sorts after every numeric one, and two
		 * such entries count as equal. A null argument is logged and returns 0.
		 */
		@Override
		public int compareTo(CoursePo another) {
			int i = 0;
			try{
				Integer this_index = parseIndex(this.Index);
				Integer another_index = parseIndex(another.getIndex());
				if(this_index == null || another_index == null){
					i = this_index == null ? (another_index == null ? 0 : 1) : -1;
				}else{
					i = this_index-another_index;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return i;
		}
		
		private static Integer parseIndex(String index) {
			try{
				return Integer.valueOf(index);
			}catch(NumberFormatException e){
				return null;
			}
		}
		
}
