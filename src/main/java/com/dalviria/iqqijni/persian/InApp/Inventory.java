package com.dalviria.iqqijni.persian.InApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The SKUs the user owns, as the store reported them.
 */
public class Inventory {
    private List<String> mOwnedSkus;

    Inventory(List<String> ownedSkus) {
        mOwnedSkus = new ArrayList<String>(ownedSkus);
    }

    public List<String> getAllOwnedSkus() { return new ArrayList<String>(mOwnedSkus); }
}
