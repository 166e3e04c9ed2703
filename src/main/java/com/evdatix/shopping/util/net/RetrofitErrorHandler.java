/*
 * Turns Retrofit failures into typed throwables chosen by HTTP status, so callers can tell a bad
 * request, an unauthorized call, a missing resource and other server responses apart. A failure
 * without a response, such as a network error, is returned unchanged. Each typed throwable keeps
 * the original RetrofitError as its cause.
 */
package com.evdatix.shopping.util.net;

import android.content.Context;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 对错误信息进行封装
 */
public class RetrofitErrorHandler implements ErrorHandler{
    private final Context context;

    public RetrofitErrorHandler(Context context) {
        this.context = context;
    }

    @Override
    public Throwable handleError(RetrofitError retrofitError) {
        Throwable t = retrofitError;

        // getResponse is null when no HTTP response arrived, which skips the switch and returns
        // the original error.
        Response r = retrofitError.getResponse();
        if (r != null) {
            switch (r.getStatus()) {
                case 400:
                    t = new BadRequestException(retrofitError);
                    break;
                case 401:
                    t = new UnAuthorizedException(retrofitError);
                    break;
                case 404:
                    t = new ResourceNotFoundException(retrofitError);
                    break;
                // Every other status, such as 403 or 500, becomes ServerErrorException, as does
                // any failure that still carried a response.
                default:
                    t = new ServerErrorException(retrofitError);
                    break;
            }
        }
        return t;
    }
    
    /**
     * super(error) stores the RetrofitError as the cause, so its URL and response stay reachable
     * through getCause.
     */
    public static class BadRequestException extends Throwable{
        public BadRequestException(RetrofitError error) {
            super(error);
        }
    
    }
    
    public static class UnAuthorizedException extends Throwable {
        public UnAuthorizedException(RetrofitError error) { super(error);}
    }
    
    /**
     * Unlike the other three types, this one extends Exception, so a catch of Exception matches
     * only this one, while the others need a catch of Throwable.
     */
    public static class ResourceNotFoundException extends Exception {
        public ResourceNotFoundException(RetrofitError error) {
            super(error);
        }
    }
    
    public static class ServerErrorException extends Throwable {
        public ServerErrorException(RetrofitError error) {
            super(error);
        }
    }
    

}
