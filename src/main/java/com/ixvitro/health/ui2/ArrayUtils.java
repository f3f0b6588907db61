/*
 * Finds the element just before or after the first match of a value in an array, optionally
 * wrapping around the ends. The generic versions return a default on an empty array, no match, or
 * an end without wrapping; the int and long versions box the array through ObjectUtils and reuse
 * them.
 */
package com.ixvitro.health.ui2;

public class ArrayUtils {
    public static <V> boolean isEmpty(V[] source) {
        return source == null || source.length == 0;
    }

    /**
     * Uses the first equal element, so duplicates resolve to the earliest one. For {1,2,3} and obj
     * 1, it returns 3 when wrapping and defaultValue when not.
     */
    public static <V> V findPrevious(V[] source, V obj, V defaultValue, boolean isCircular) {
        if (isEmpty(source)) {
            return defaultValue;
        }
        int index = -1;
        for (int i = 0; i < source.length; i++) {
            if (ObjectUtils.isEquals(obj, source[i])) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return defaultValue;
        }
        if (index == 0) {
            return isCircular ? source[source.length - 1] : defaultValue;
        }
        return source[index - 1];
    }

    /**
     * For {1,2,3} and obj 3, it returns 1 when wrapping and defaultValue when not; for obj 2 it
     * returns 3.
     */
    public static <V> V findNext(V[] source, V obj, V defaultValue, boolean isCircular) {
        if (isEmpty(source)) {
            return defaultValue;
        }
        int index = -1;
        for (int i = 0; i < source.length; i++) {
            if (ObjectUtils.isEquals(obj, source[i])) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return defaultValue;
        }
        if (index == source.length - 1) {
            return isCircular ? source[0] : defaultValue;
        }
        return source[index + 1];
    }

    /**
     * With no default given, a miss or an unwrapped end returns null.
     */
    public static <V> V findPrevious(V[] source, V obj, boolean isCircular) {
        return findPrevious(source, obj, null, isCircular);
    }

    public static <V> V findNext(V[] source, V obj, boolean isCircular) {
        return findNext(source, obj, null, isCircular);
    }

    /**
     * An empty primitive array throws here, while the generic form returns the default. A miss
     * returns defaultValue unboxed again.
     */
    public static long findPrevious(long[] source, long obj, long defaultValue, boolean isCircular) {
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return findPrevious(ObjectUtils.transformLongArray(source), obj, defaultValue, isCircular).longValue();
    }

    public static long findNext(long[] source, long obj, long defaultValue, boolean isCircular) {
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return findNext(ObjectUtils.transformLongArray(source), obj, defaultValue, isCircular).longValue();
    }

    public static int findPrevious(int[] source, int obj, int defaultValue, boolean isCircular) {
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return findPrevious(ObjectUtils.transformIntArray(source), obj, defaultValue, isCircular).intValue();
    }

    public static int findNext(int[] source, int obj, int defaultValue, boolean isCircular) {
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return findNext(ObjectUtils.transformIntArray(source), obj, defaultValue, isCircular).intValue();
    }
}
