/*
 * Runtime exception that carries a message key, either text or numeric, plus format arguments, and
 * turns them into readable text only when a message is asked for. The text comes from the
 * "Message" code table through CodeHelper. If no text is found there, the key itself is shown
 * instead. When the exception is built around a cause, the standard Throwable message (the cause's
 * toString) wins over the looked-up text. The five list fields are plain holders for related
 * exceptions, with no logic in this class.
 */
package com.priroza.common.exception;

import com.priroza.common.cache.CodeHelper;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;

public class BusinessException extends RuntimeException{
	private static final long serialVersionUID = 1L;
	
	public static String MESSAGE_KEY_SYSTEM = "err.common";
    protected String messageKey = "";
    /**
     * When this is non-null it takes precedence over messageKey, both in getLocalizedMessage and
     * in getMessageKey.
     */
    protected Long messageKeyAsLong = null;
    protected Object[] params;

    private Locale locate   =   null;

    private List<BusinessException> messageList = null;
    private List<BusinessException> confirmList = null;
    private List<BusinessException> validSuperList = null;
    private List<BusinessException> errorList = null;

    private List<BusinessException> displayList = null;

    public BusinessException(Exception e) {
        super(e);
    }

    public BusinessException(Exception e, String messageKey) {
        super(e);
        this.messageKey = messageKey;
    }
    public BusinessException(Exception e, String messageKey, Object... params) {
        super(e);
        this.messageKey = messageKey;
        this.params = params;
    }
    public BusinessException(String messageKey) {
        this.messageKey = messageKey;
    }
    public BusinessException(String messageKey, Object... params) {
        this.messageKey = messageKey;
        this.params = params;
    }
    /**
     * messageKey stays at its empty default, so the lookup and getMessageKey use only this numeric
     * key.
     */
    public BusinessException(Long messageKey, Object... params) {
        this.messageKeyAsLong = messageKey;
        this.params = params;
    }
    

    /**
     * @param messageKey the messageKey to set
     */
    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    /**
     * @return the params
     */
    public Object[] getParams() {
        return params;
    }

    /**
     * @param params the params to set
     */
    public void setParams(Object[] params) {
        this.params = params;
    }

    @Override
    public String getMessage() {
        // Throwable stores cause.toString() as the message for the constructors taking an
        // Exception, so this is non-null only for those (given a non-null cause). Key-only
        // exceptions fall through to the looked-up text.
        String msg = super.getMessage();
        if (msg == null) {
            return getLocalizedMessage();
        }
        return msg;
    }

    @Override
    public String getLocalizedMessage() {
        String msg = null;
        // Any failure inside CodeHelper is swallowed here, so a lookup error behaves the same as a
        // missing entry.
        try{
            if (this.messageKeyAsLong != null){
                msg = CodeHelper.getI18NString("Message", "value_", this.messageKeyAsLong);
            }else{
                msg = CodeHelper.getI18NString("Message", "value_", this.messageKey);
            }
        } catch(Exception e){}
        // If no text is found, the key (the numeric one when set) is returned as is and params are
        // not substituted.
        if (msg == null) {
            msg = messageKeyAsLong != null ? String.valueOf(messageKeyAsLong) : messageKey;
        } else {
            // Example: stored text "Order {0} failed" with params {"A1"} gives "Order A1 failed".
            // With null params the placeholders stay as "{0}". Single quotes in the stored text
            // act as MessageFormat quoting characters.
            msg = MessageFormat.format(msg, params) ;
        }
        return msg;
    }

    public Locale getLocate() {
        return locate;
    }

    public void setLocate(Locale locate) {
        this.locate = locate;
    }

    public List<BusinessException> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<BusinessException> messageList) {
        this.messageList = messageList;
    }

    public List<BusinessException> getConfirmList() {
        return confirmList;
    }

    public void setConfirmList(List<BusinessException> confirmList) {
        this.confirmList = confirmList;
    }

    public List<BusinessException> getValidSuperList() {
        return validSuperList;
    }

    public void setValidSuperList(List<BusinessException> validSuperList) {
        this.validSuperList = validSuperList;
    }

    public List<BusinessException> getErrorList() {
        return errorList;
    }

    public void setErrorList(List<BusinessException> errorList) {
        this.errorList = errorList;
    }

    public List<BusinessException> getDisplayList() {
        return displayList;
    }

    public void setDisplayList(List<BusinessException> displayList) {
        this.displayList = displayList;
    }
    
    /**
     * The numeric key is returned as a string, for example 1001L gives "1001".
     */
    public String getMessageKey(){
        if(this.messageKeyAsLong!=null){
            return String.valueOf(this.messageKeyAsLong);
        }else{
            return this.messageKey;
        }
    }
    
    public Long getMessageKeyAsLong(){
        return this.messageKeyAsLong;
    }


    @Override
    public String toString() {
        // Throwable.toString already appends getLocalizedMessage, so a key-only exception renders
        // its text twice. Example: "...BusinessException: Order A1 failed[Order A1 failed]".
        return super.toString() + "[" + getMessage() + "]";
    }
}
