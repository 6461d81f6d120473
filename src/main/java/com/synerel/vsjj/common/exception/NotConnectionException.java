/*
 * Checked exception signalling no network connection, carrying ExceptionDefine's shared message.
 */
package com.synerel.vsjj.common.exception;

public class NotConnectionException extends Exception{

    public NotConnectionException() {
        super(ExceptionDefine.NETWORK_NOTCONNECTION_MSG);
    }
}
