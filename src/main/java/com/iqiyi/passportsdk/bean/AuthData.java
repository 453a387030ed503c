package com.iqiyi.passportsdk.bean;

/** The authorization data a sign-in hands over for the auth manager to keep. */
public class AuthData {
}
