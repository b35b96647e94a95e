/*
 * Pairs a message with a code and can show it: the constructor replaces a null code with a fixed
 * fallback text, and showMessage logs both values and shows the message as a short toast.
 */
package com.solvebex.youcheck.request.models;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ErrorModel {

    private String message;

    private String messageCode;

    public ErrorModel(String message, String messageCode) {
        this.message = message;
        // Only the constructor substitutes for null; setMessageCode stores null as given.
        if(messageCode!=null){
            this.messageCode = messageCode;
        } else {
            this.messageCode = "Unexpected error";
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public void showMessage(Context context){
        // The log tag is the runtime class name of the passed context.
        Log.e(context.getClass().getName(),"---------------------------------\nCode:"+getMessageCode()+"\nMessage:"+getMessage()+"\n---------------------------------");
        Toast.makeText(context,getMessage(),Toast.LENGTH_SHORT).show();
    }

}
