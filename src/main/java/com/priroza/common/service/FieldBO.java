/*
 * Handles the field definitions that belong to views: single create, update and delete, bulk
 * delete by ids or by view, and queries. Every query goes through query, which sorts by index_
 * with field_id breaking ties, so queryByViewId returns a view's fields in display order.
 */
package com.priroza.common.service;

import com.priroza.base.BaseServiceImpl;
import com.priroza.common.ArrayPageList;
import com.priroza.common.entity.Field;
import com.priroza.common.entity.FieldSO;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 字段操作
 * 
 * 
 */
@Service("fieldBO")
@Scope("prototype")
@Transactional
public class FieldBO extends BaseServiceImpl {

	/**
	 * 保存一个字段
	 * 
	 * @param field
	 * @return
	 */
	public Field create(Field field) {
		// Passes true to the DAO insert, unlike the plain delete and update calls in this class.
		return (Field) jdbcDao.insert(field, true);
	}

	/**
	 * 更新一个字段
	 * 
	 * @param field
	 */
	public void update(Field field) {
		jdbcDao.update(field);
	}

	/**
	 * 删除一个字段
	 * 
	 * @param field
	 */
	public void delete(Field field) {
		jdbcDao.delete(field);
	}

	/**
	 * 删除字段
	 * 
	 * @param ids
	 */
	public void deleteAll(Long[] ids) {
		FieldSO criterion = new FieldSO();
		criterion.setIds(ids);
		jdbcDao.delete(Field.class, criterion);
	}

	/**
	 * 查询字段
	 * 
	 * @param fieldCriterion
	 * @return
	 */
	public ArrayPageList<Field> query(FieldSO fieldCriterion) {
		// A null criterion is replaced so that the ordering below can still be attached.
		if (fieldCriterion == null) {
			fieldCriterion = new FieldSO();
		}
		fieldCriterion.addAsc("index_");
		fieldCriterion.addAsc("field_id");
		return (ArrayPageList<Field>) jdbcDao.query(fieldCriterion, Field.class);
	}

	/**
	 * 按照视图id查询字段
	 * 
	 * @param viewId
	 * @return
	 */
	public ArrayPageList<Field> queryByViewId(Long viewId) {
		FieldSO fieldCriterion = new FieldSO();
		fieldCriterion.setView_id(viewId);

		// 不分页
		fieldCriterion.setPageIndex(ArrayPageList.PAGEINDEX_NO_PAGE);
		// Going through query adds the index_ and field_id sort to the unpaged result.
		return query(fieldCriterion);
	}

	/**
	 * 按照View id 批量删除字段
	 * 
	 * @param viewId
	 * @return
	 */
	public int deleteByViewId(Long viewId) {
		FieldSO fieldCriterion = new FieldSO();
		fieldCriterion.setView_id(viewId);
		// Returns the count reported by the DAO delete.
		return jdbcDao.delete(Field.class, fieldCriterion);
	}

	/**
	 * 按照View ids 批量删除字段
	 * 
	 * @param viewIds
	 * @return
	 */
	public int deleteByViewIds(Long[] viewIds) {
		FieldSO fieldCriterion = new FieldSO();
		fieldCriterion.setView_ids(viewIds);
		return jdbcDao.delete(Field.class, fieldCriterion);
	}
}
