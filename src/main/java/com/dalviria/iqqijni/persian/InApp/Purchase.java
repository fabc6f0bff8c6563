package com.dalviria.iqqijni.persian.InApp;

/**
 * One paid purchase of a SKU.
 */
public class Purchase {
    private String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() { return mSku; }
}
