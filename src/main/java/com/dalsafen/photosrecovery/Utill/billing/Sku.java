/*
 * Holds one billing product id, its product type, and a flag for whether its details have been
 * loaded.
 */
package com.dalsafen.photosrecovery.Utill.billing;

class Sku {
    public String SkuId;
    public String SkuType;
    public boolean isDetailsReceived;

    public Sku(String skuId, String skuType, boolean isDetailsReceived) {
        SkuId = skuId;
        SkuType = skuType;
        this.isDetailsReceived = isDetailsReceived;
    }
}
