package com.torvora.app.sjkh.sdk.service;

/**
 * 登录服务：CRHModule 初始化时注册到 CRHServiceCore，登录状态与会话 cookie 由 LoginManager 保存
 */
public class LoginService {
}
