/*
 * Picks Chinese or English text for UI output, from a key or from a pair of literal strings. The
 * choice is fixed once in the constructor from either the session's locale or a given one. Keys
 * are looked up in the "Resource" table, or in "Resource_en" for English. The html variants escape
 * the chosen text for HTML 4.
 */
package com.priroza.common.message;

import com.priroza.common.cache.CodeHelper;
import com.priroza.system.entity.SessionUser;

import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Chooses between Chinese and English text. Every locale whose language is not English, including
 * null, is treated as Chinese.
 */
public class I18N {
    private Locale locale;
    private boolean isChinese = true;

    public I18N() {
        this(SessionUser.getLocale());
    }
    
    public I18N(Locale locale){
        this.locale = locale;
        // Only the language part is compared. For example, en_US gives "en", so English is chosen,
        // while fr gives "fr", so Chinese is chosen.
        this.isChinese  = !Locale.ENGLISH.getLanguage().equals(locale == null ? null : locale.getLanguage());
    }
    
    public String text(String key) {
        if (isChinese) {
            return CodeHelper.getString("Resource", "value_", key);
        }
        return CodeHelper.getString("Resource_en", "value_", key);
    }

    public String text(String enText, String cnText) {
        // When cnText is null, the English text is returned even for a Chinese locale.
        if (isChinese && cnText != null) {
            return cnText;
        }

        return enText;
    }

    public String html(String enText, String cnText) {
        return StringEscapeUtils.escapeHtml4(text(enText, cnText));
    }

    public String html(String key) {
        return StringEscapeUtils.escapeHtml4(text(key));
    }

    /**
     * Returns the "cn." prefix for Chinese and an empty prefix for English.
     */
    public String getJsType(){
        if(isChinese){
            return "cn.";
        }else{
            return "";
        }
    }
    
    public String getLang(){
        if(isChinese){
            return "cn";
        }else{
            return "en";
        }
    }
    
    public boolean isEnglish(){
        return !isChinese;
    }
}
