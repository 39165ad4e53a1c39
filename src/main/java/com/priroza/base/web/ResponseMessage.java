/*
 * Wraps an entity and a message key into a JSON reply. toJson(Gson) serializes the entity and adds
 * code 0 and the localized message. When the session user's dictionary version lags the cached
 * one, it also adds the changed options under g$dict. The list and no-argument overloads only
 * choose which Gson to use, and the asJson methods turn the result into a string.
 */
package com.priroza.base.web;

import com.priroza.common.cache.CodeHelper;
import com.priroza.common.exception.BusinessException;
import com.priroza.system.entity.SessionUser;
import com.priroza.util.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public class ResponseMessage extends BusinessException {

    public static final Long KEY_SEND_MESSAGE_OK = 95L;
    public static final Long KEY_OPERATE_OK = 96L;
    public static final Long KEY_CREATE_OK = 97L;
    public static final Long KEY_UPDATE_OK = 98L;
    public static final Long KEY_DELETE_OK = 99L;
    private static final long serialVersionUID = 3892774780518477357L;
    private Object entity;

    /**
     * The key and params go to the parent exception, whose localized message becomes the reply's
     * message field.
     */
    public ResponseMessage(Object entity, Long messageKey, Object... params) {
        super(messageKey, params);
        this.entity = entity;
    }

    /**
     * as json .
     *
     * @return JsonObject
     */
    public JsonObject toJson() {
        Gson gson = GsonUtil.getGson();
        return toJson(gson);
    }

    /**
     * toJson .
     *
     * @param outputAttributes outputAttributes.
     * @return JsonObject
     */
    public JsonObject toJson(List<String> outputAttributes) {
        Gson gson = GsonUtil.getGson(outputAttributes);
        return toJson(gson);
    }

    /**
     * as json .
     *
     * @param gson Gson
     * @return JsonObject
     */
    public JsonObject toJson(Gson gson) {
        JsonElement jsonTree = gson.toJsonTree(entity);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code", 0);
        jsonObject.addProperty("message", this.getLocalizedMessage());

        // attach the changed dictionary options when the user's cached version is outdated
        try {
            int userVersionId = SessionUser.get().getVersionId();
            int curVersionId = CodeHelper.getVersionId();
            // Example: a user at version 3 with the cache at 5 gets the options changed since 3,
            // then is moved to 5, so the next reply omits g$dict. Any exception in this block is
            // swallowed and the reply is built without g$dict.
            if(userVersionId < curVersionId){
                jsonObject.add("g$dict", gson.toJsonTree(CodeHelper.findOptions(userVersionId)));
                SessionUser.get().setVersionId(curVersionId);
            }
        }catch (Exception ex){}
        // data is added last, so the keys come out as code, message, optional g$dict, then data.
        jsonObject.add("data", jsonTree);
        return jsonObject;
    }

    /**
     * as json .
     *
     * @return String
     */
    public String asJson() {
        return this.toJson().toString();
    }

    /**
     * asJson .
     *
     * @param outputAttributes outputAttributes.
     * @return String
     */
    public String asJson(List<String> outputAttributes) {
        return this.toJson(outputAttributes).toString();
    }

    /**
     * as xml .
     *
     * @return String
     */
    public String asXML() {
        return "not-impl";
    }
}
