/*
 * Abstract ad hook that supplies a banner view resource and a destroy callback.
 */
package com.dalviria.iqqijni.persian.google.admob;

public abstract class IMEFramework_GoogleAdMob {
    public abstract int getViewResource();
    public abstract void onDestroy();
}
