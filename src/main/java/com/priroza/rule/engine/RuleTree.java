/*
 * Builds a tree of LimitNodes from RuleLimit rows and evaluates it against a map of named objects.
 * Nodes are indexed by id so each row can find its parent, and a sentinel root with id -1 always
 * passes, so the result depends on its children. trigger stores the outcome under $result and,
 * when it is true, runs the result actions in the order they were added.
 */
package com.priroza.rule.engine;

import com.priroza.rule.AccLimitJDBCDAO;
import com.priroza.rule.entity.RuleAction;
import com.priroza.rule.entity.RuleLimit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.impl.LogFactoryImpl;

public class RuleTree {
	private AccLimitJDBCDAO accLimitJDBCDAO;	
	private Log log = LogFactoryImpl.getLog(getClass());
	public static final Long rootId = -1L;
	private LimitNode root;
	private Map<Long,LimitNode> nodeMap = null;
	private List<ResultAction> actions = null;
	
	public RuleTree(){
		nodeMap = new HashMap<Long,LimitNode>();
		root = new LimitNode();
		root.setId(rootId);
		addNode(root, null);
	}

	private void addNode(LimitNode limitNode,Long parentId) {
		nodeMap.put(limitNode.getId(), limitNode);
		// A parent not yet in the map, or a null parent id, leaves the node stored but unattached,
		// so it never takes part in evaluation; top-level rows must name -1 as their parent.
		if(limitNode.getId()!=rootId){
			LimitNode parentNode = nodeMap.get(parentId);
			if(parentNode!=null){
				parentNode.addChildren(limitNode);
			}
		}
	}
	
	private void addAction(RuleAction ruleAction) {
		if(actions==null){
			actions = new ArrayList<ResultAction>();
		}
		actions.add(new ResultAction(ruleAction));
	}
	
	public boolean evaluate(Map<String,Object> vars) throws Exception {
		return root.evaluate(vars);
	}
	
	public void trigger(Map<String,Object> vars) throws Exception {
		boolean result = evaluate(vars);
		vars.put("$result", result);
		if(result){
			handleResult(vars);
		}
	}
	
	private void handleResult(Map<String,Object> vars) throws Exception {
		if(actions==null){
			return;
		}
		for(int i=0;i<actions.size();i++){
			actions.get(i).handle(vars);
		}
	} 
	
	public void build(String ruleId) throws Exception {
		if(accLimitJDBCDAO == null){
			accLimitJDBCDAO = new AccLimitJDBCDAO();
		}
		List<RuleLimit> limits = accLimitJDBCDAO.findByRuleId(ruleId);
		// Passing null actions means a rule loaded this way only sets $result.
		build(limits, null);
	}
	
	public RuleTree build(List<RuleLimit> limits, List<RuleAction> actions) throws Exception {
		for (RuleLimit limitCR : limits) {
            LimitNode limitNode = new LimitNode(limitCR);
            addNode(limitNode,limitCR.getPro_limit_node_id());
        }
		if(actions!=null){
	        for (RuleAction action : actions) {
	            addAction(action);
	        }			
		}
		return this;
	}
}
