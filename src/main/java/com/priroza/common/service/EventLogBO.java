/*
 * Writes event log rows, stamping each one with the current time, and lists the logs newest first.
 * Both create methods catch every exception, log the entity as JSON together with the error, and
 * return null, so a logging failure never reaches the caller.
 */
package com.priroza.common.service;

import com.priroza.base.BaseServiceImpl;
import com.priroza.common.ArrayPageList;
import com.priroza.common.U;
import com.priroza.common.entity.EventLog;
import com.priroza.common.entity.EventLogSO;
import com.priroza.system.entity.SessionUser;
import com.priroza.system.entity.User;
import com.priroza.util.GsonUtil;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("eventLogBO")
@Scope("prototype")
@Transactional
public class EventLogBO  extends BaseServiceImpl {
	
	public EventLog create(EventLog eventLog,Long bizId){
		try{
			eventLog.setCreated_on(U.currentTimestamp());
			// Needs a session user; without one the resulting exception is caught below and the
			// method returns null.
			User user = SessionUser.get().getUser();
			eventLog.setUser_id(user.getId());
			eventLog.setUser_name(user.getName_cn());
			eventLog.setCreated_by(user.getLogin_id());
			eventLog.setBiz_id(bizId);
			return (EventLog) jdbcDao.insert(eventLog);
		}catch(Exception e){
			logger.error(GsonUtil.getGson().toJson(eventLog));
			logger.error("Event Log Error",e);
			return null;
		}
	}
	
	public EventLog create(EventLog eventLog){
		try{
			eventLog.setCreated_on(U.currentTimestamp());
			return (EventLog) jdbcDao.insert(eventLog);
		}catch(Exception e){
			logger.error(GsonUtil.getGson().toJson(eventLog));
			logger.error("Event Log Error",e);
			return null;
		}
	}
	
	public ArrayPageList<EventLog> query(EventLogSO eventLogSO){
		if(eventLogSO==null){
			eventLogSO = new EventLogSO();
		}
		// The ordering is added to the caller's criterion object itself.
		eventLogSO.addDesc("created_on");
		return (ArrayPageList<EventLog>) jdbcDao.query(eventLogSO, EventLog.class);
	}
}
