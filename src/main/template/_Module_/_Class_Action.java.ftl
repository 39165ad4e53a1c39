<#-- GenCode writes this to ../build/<module>/<Class>Action.java: g is the VirtualGrid, e its names -->
package com.priroza.${e.moduleName}.web;

import com.priroza.common.web.VirtualModuleAction;

/**
 * ${g.view.name_!""} (view ${g.view.code_}, table ${g.editForm.view.table_name})
 */
public class ${e.className}Action extends VirtualModuleAction {

	private static final long serialVersionUID = 1L;
<#list g.fields as f>

	// ${f.code_}: ${f.name_!""}
</#list>
}
