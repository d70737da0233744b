// Stand-in for xUtils 2 (exception.DbException), which is not served here;
// written from its callers.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    private static final long serialVersionUID = 1L;

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
