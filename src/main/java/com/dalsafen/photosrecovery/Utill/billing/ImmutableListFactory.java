/*
 * Copies the array into a new list and returns an unmodifiable view of it. A null element makes
 * requireNonNull throw NullPointerException before any list is returned.
 */
package com.dalsafen.photosrecovery.Utill.billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ImmutableListFactory {
    public static List toUnmodifiableList(Object[] listItems) {
      List list = new ArrayList(listItems.length);
      for (Object listItem : listItems) {
        list.add(Objects.requireNonNull(listItem));
      }
      return Collections.unmodifiableList(list);
    }
}
