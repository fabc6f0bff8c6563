/*
 * Abstract license-check contract: init takes a Context, doCheck triggers a check and
 * getCheckState returns a boolean result.
 */
package com.dalviria.iqqijni.persian.googleLicense;

import android.content.Context;

public abstract class IMEFramework_GoogleLicense {
    public abstract void init(final Context context);
    public abstract void doCheck();
    public abstract boolean getCheckState();
}
