// Stand-in for the Kakao SDK (a sign-in service; not served): a failure of the SDK.
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
    public KakaoException(String message) {
        super(message);
    }
}
