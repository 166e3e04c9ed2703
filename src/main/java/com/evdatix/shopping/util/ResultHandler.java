/*
 * Delivers a response string to onSuccess. When it is built on a thread with a Looper, delivery
 * goes through a Handler on that thread; otherwise it is delivered at once on the calling thread.
 */
package com.evdatix.shopping.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ResultHandler {
	private Handler handler;
	protected static final int SUCCESS_MESSAGE = 0;
	
	public ResultHandler() {
		// The no-argument Handler binds to the constructing thread's Looper, so the Handler is
		// created only when that thread has one.
		if (Looper.myLooper() != null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ResultHandler.this.handleMessage(msg);
				}
			};
		}
	}
	
	void postSuccess(String responseBody) {
		sendMessage(obtainMessage(SUCCESS_MESSAGE, responseBody));
	}
	
	protected void handleMessage(Message msg) {
		// Assumes msg.obj holds a String, which postSuccess provides.
		String response = (String)msg.obj;
		onSuccess(response);
	}
	
    protected Message obtainMessage(int responseMessage, Object response) {
        Message msg = null;
        if(handler != null) {
            msg = this.handler.obtainMessage(responseMessage, response);
        } else {
            msg = new Message();
            msg.what = responseMessage;
            msg.obj = response;
        }
        return msg;
    }
    
	protected void sendMessage(Message msg) {
        if(handler != null){
            handler.sendMessage(msg);
        } else {
        	// Without a Handler, onSuccess runs synchronously before sendMessage returns.
        	handleMessage(msg);
        }
    }
	
    /**
     * Does nothing by default; subclasses override it to receive the response.
     */
    protected void onSuccess(String response){}
}
