/*
 * Query criterion that selects catalogs by a set of ids matched against the catalog_id column.
 */
package com.priroza.common.entity;

import javax.persistence.Column;

public class CatalogCriterion {
	@Column(name = "catalog_id")
	private Long[] catalogIds;

	public Long[] getCatalogIds() {
		return catalogIds;
	}

	public void setCatalogIds(Long[] catalogIds) {
		this.catalogIds = catalogIds;
	}
}
