/*
 * Holds one category row: ids, name, image location, flags, priority, status and String
 * timestamps. It is Serializable and uses only Integer and String fields. Every field starts null
 * except isAllcat and isVisual, which start at 0.
 */
package com.caltalin.app.bean;

import java.io.Serializable;

public class MnAdvertCat implements Serializable {
    private Integer categoryId;

    private String name;

    private String adcatImgurl;

    private Integer isParent;

    private Integer parentId;

    /**
     * Initialized to 0, so reading this flag on a new bean gives 0 instead of a null that would
     * throw when unboxed to int.
     */
    private Integer isAllcat = 0;

    private Integer priority;

    private Integer status;

    /**
     * createTime and updateTime are Strings, so this class does no date parsing or ordering.
     */
    private String createTime;

    private String updateTime;
    
    /**
     * Starts at 0 like isAllcat. setIsVisual(null) still puts null back, since the setter stores
     * whatever it is given.
     */
    private Integer isVisual = 0;
    
    
	public Integer getIsVisual() {
		return isVisual;
	}

	public String getAdcatImgurl() {
		return adcatImgurl;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public Integer getIsAllcat() {
		return isAllcat;
	}

	public Integer getIsParent() {
		return isParent;
	}

	public String getName() {
		return name;
	}

	public Integer getParentId() {
		return parentId;
	}

	public Integer getPriority() {
		return priority;
	}

	public Integer getStatus() {
		return status;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setAdcatImgurl(String adcatImgurl) {
		this.adcatImgurl = adcatImgurl;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setIsAllcat(Integer isAllcat) {
		this.isAllcat = isAllcat;
	}

	public void setIsParent(Integer isParent) {
		this.isParent = isParent;
	}

	public void setIsVisual(Integer isVisual) {
		this.isVisual = isVisual;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

    
}
