package com.gallarel.jamini.purchaseUtil;

/**
 * A product that the store offers, with its formatted price.
 */
public class AvailablePurchase {

    private String sku;
    private String price;

    public AvailablePurchase(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }
}
