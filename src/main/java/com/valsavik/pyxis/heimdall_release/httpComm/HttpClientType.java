package com.valsavik.pyxis.heimdall_release.httpComm;

/**
 * Request kinds. Reordering the constants changes their ordinal() values for any code that stores
 * or compares them.
 */
public enum HttpClientType {
    // 이메일 중복 체크
    CHECK_MAIL_DUP,

    // 유저 닉네임 중복 체크
    CHECK_NAME_DUP,

    // 버전 체크
    CHECK_VERSION,

    // 회원가입
    REGISTER,

    // 회원 탈퇴
    WITHDRAW,

    // 로그인
    LOGIN,

    // 비회원 로그인
    LOGIN_AS_GUEST,

    // OAuth 로그인
    LOGIN_OAUTH,

    // 로그아웃
    LOGOUT,

    // 회원 가입 인증 메일 발송
    REQUEST_REGISTER_AUTH_MAIL,

    // 비밀번호 찾기 - 변경할 새 비밀번호 인증 메일 발송
    REQUEST_NEW_PASSWORD_AUTH_MAIL,

    // 회원 가입 인증
    REGISTER_AUTH,

    // 비밀번호 찾기 - 새 비밀번호 인증
    NEW_PASSWORD_AUTH
}
