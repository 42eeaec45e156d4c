package com.qq.e.ads.splash;

/** Stand-in for the splash ad of a third-party ad SDK (not available here); the reporter reads no field of it. */
public class SplashAD {
}
