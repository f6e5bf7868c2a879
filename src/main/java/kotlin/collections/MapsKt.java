/*
 * Single entry point for Kotlin's map helpers: each static method forwards unchanged to the
 * function of the same name in MapsKt__MapsKt, MapsKt__MapsJVMKt or MapsKt___MapsKt. The class
 * also inherits from MapsKt___MapsKt.
 */
package kotlin.collections;

import java.util.List;
import java.util.Map;

import kotlin.PublishedApi;
import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;

public final class MapsKt extends MapsKt___MapsKt {
    /**
     * Private, so the class is reached only through its static methods.
     */
    private MapsKt() {
    }

    @NotNull
    public static Map emptyMap() {
        return MapsKt__MapsKt.emptyMap();
    }

    @NotNull
    public static Map toMap(@NotNull Iterable iterable) {
        return MapsKt__MapsKt.toMap(iterable);
    }

    @NotNull
    @SinceKotlin(version = "1.1")
    public static Map toMap(@NotNull Map map) {
        return MapsKt__MapsKt.toMap(map);
    }

    @PublishedApi
    @NotNull
    @SinceKotlin(version = "1.3")
    public static Map build(@NotNull Map builder) {
        return MapsKt__MapsJVMKt.build(builder);
    }

    @PublishedApi
    @NotNull
    @SinceKotlin(version = "1.3")
    public static Map createMapBuilder(int capacity) {
        return MapsKt__MapsJVMKt.createMapBuilder(capacity);
    }

    @PublishedApi
    public static int mapCapacity(int expectedSize) {
        return MapsKt__MapsJVMKt.mapCapacity(expectedSize);
    }

    @NotNull
    public static List toList(@NotNull Map map) {
        return MapsKt___MapsKt.toList(map);
    }
}
