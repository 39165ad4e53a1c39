/*
 * Contract for sending a message from a sender to several recipients, with a subject and a body.
 */
package com.priroza.common.message;

public interface SenderInf {
    public void send(String from, String[] to, String subject, String body) throws Exception;
}
