/*
 * Holds seven String fields and a list of LogisticsContext entries, each with a getter and setter.
 * The list is stored by reference, so changes made through getData() show up in the bean.
 */
package com.caltalin.app.bean;

import java.util.List;

public class kuai100 {
	
	
	 private String com;  
	 private String nu;  
	 private  String status;
	 private  String condition;  
	 /**
	  * data is null until setData is called. LogisticsContext has no import, so it must resolve
	  * from this same package.
	  */
	 private List<LogisticsContext> data;
	 
	 
	 private  String state;	 
	 private  String message;  
	 /**
	  * ischeck is a String, not a boolean, so whatever text is set is stored unchanged.
	  */
	 private String ischeck;	 
	 
	 public String getCom() {
			return com;
		}
		public String getCondition() {
			return condition;
		}
		public List<LogisticsContext> getData() {
			return data;
		}
		public String getIscheck() {
			return ischeck;
		}
		public String getMessage() {
			return message;
		}
		public String getNu() {
			return nu;
		}
		public String getState() {
			return state;
		}
		public String getStatus() {
			return status;
		}
		public void setCom(String com) {
			this.com = com;
		}
		public void setCondition(String condition) {
			this.condition = condition;
		}
		public void setData(List<LogisticsContext> data) {
			this.data = data;
		}
		public void setIscheck(String ischeck) {
			this.ischeck = ischeck;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public void setNu(String nu) {
			this.nu = nu;
		}
		public void setState(String state) {
			this.state = state;
		}
		public void setStatus(String status) {
			this.status = status;
		}
	 

}
