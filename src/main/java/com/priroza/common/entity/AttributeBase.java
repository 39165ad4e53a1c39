/*
 * Turns each map entry into an attribute through the subclass's newAttribute, giving all of them
 * the same referenceId, in the map's iteration order; an empty map yields an empty list.
 */
package com.priroza.common.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AttributeBase {
	
	protected abstract AttributeBase newAttribute(Map.Entry<String, Object> entry, Long referenceId);
	
	public  List<AttributeBase> newAttributes(Map<String, Object> entitys, Long referenceId) {
		List<AttributeBase> result = new ArrayList<AttributeBase>(entitys.size());
		for(Map.Entry<String, Object> entity : entitys.entrySet()) {
			result.add(newAttribute(entity, referenceId));
		}
		return result;
	}
}
