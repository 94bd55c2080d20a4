// Stand-in for the Facebook SDK (outside SDK that can't be had here): the SDK's error type.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }
}
