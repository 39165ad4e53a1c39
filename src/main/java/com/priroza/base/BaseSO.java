/*
 * Base search object that holds paging values, defaulting to page 1, and a sort list. The sort
 * list is created on the first addAsc or addDesc call and receives those calls. Subclasses must
 * supply getTableClass.
 */
package com.priroza.base;

import com.priroza.common.ArrayOrderList;
import com.priroza.common.ArrayPageList;

public abstract class BaseSO implements Cloneable{

	private Integer pageIndex = 1;
	private Integer pageSize = ArrayPageList.PAGE_SIZE_DEFAULT;
	
	private ArrayOrderList orderList;

	private Class<?> tableClass;
	
	public Integer getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
	}
	public Integer getPageSize() {
		return pageSize;
	}
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
	
	public void addAsc(String name){
		if(orderList == null)
			orderList = new ArrayOrderList();
		orderList.addAsc(name);
	}
	
	public void addDesc(String name){
		if(orderList == null)
			orderList = new ArrayOrderList();
		orderList.addDesc(name);
	}
	
	public ArrayOrderList getOrderList() {
		return orderList;
	}
	public void setOrderList(ArrayOrderList orderList) {
		this.orderList = orderList;
	}
	

	public abstract Class<?> getTableClass();
	public void setTableClass(Class<?> tableClass) {
		this.tableClass = tableClass;
	}
	/**
	 * Wraps a value for SQL LIKE matching. "ab" becomes "%ab%", while null or "" give null so the
	 * condition can be left out.
	 */
	protected String getLikeValue(String _val) {
		if (_val == null)
			return null;
		if (_val.length() == 0)
			return null;
		return "%" + _val + "%";
	}
}
