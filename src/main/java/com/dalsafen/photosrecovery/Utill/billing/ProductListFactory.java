/*
 * Wraps one product-details query entry in a one-element unmodifiable list; a null entry throws.
 */
package com.dalsafen.photosrecovery.Utill.billing;

import java.util.List;

public final class ProductListFactory {
    public static List toImmutableList(Object product) {
      return ImmutableListFactory.toUnmodifiableList(new Object[]{product});
    }
}
