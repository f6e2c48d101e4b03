/*
 * Pairs an int id with a name in public fields; the empty constructor leaves the id at 0 and the
 * name null.
 */
package com.caltalin.app.bean;

public class productCat {
	
	public int productCatId;
	
	public String productCatName;
	
	public productCat() {
		
	}
	
	public productCat(int productCatId, String productCatName) {
		this.productCatId = productCatId;
		this.productCatName = productCatName;
	}
	
}
