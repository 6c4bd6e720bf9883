// Stand-in for the Kakao SDK (a sign-in service; not served): the error codes an ErrorResult
// carries.
package com.kakao.auth;

public enum ErrorCode {
    CLIENT_ERROR_CODE(-777),
    INVALID_TOKEN_CODE(-401);

    private final int mErrorCode;

    ErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /** The code's constant, or null for a code this list lacks. */
    public static ErrorCode valueOf(int errorCode) {
        for (ErrorCode code : values()) {
            if (code.mErrorCode == errorCode) {
                return code;
            }
        }
        return null;
    }
}
