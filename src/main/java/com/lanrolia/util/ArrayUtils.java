/*
 * Static array helpers that return new arrays instead of changing their input. Each result is
 * built through reflection with the input's runtime component type, so a String[] stays a
 * String[]. copy maps elements into new instances of the destination type through ObjectUtils, and
 * totalize sums primitive or boxed numeric arrays as doubles.
 */
package com.lanrolia.util;

import java.util.ArrayList;
import java.util.Arrays;

public class ArrayUtils {
    private static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(ArrayUtils.class);

    public static Object getElement(Object[] array, String attributeName, String attributeValue) throws Exception {
        // Builds a map from the array keyed by attributeName through ObjectUtils.toMap and looks
        // up attributeValue in it.
        return ObjectUtils.toMap(array, attributeName).get(attributeValue);
    }

    public static Object[] copy(Object[] srcArray, Class dstObjectType) throws Exception {
        Object dstArray = java.lang.reflect.Array.newInstance(dstObjectType, srcArray.length);
        return copy(srcArray, (Object[]) dstArray);
    }

    public static Object[] copy(Object[] srcArray, Object[] dstArray) throws Exception {
        for (int i = 0; i < srcArray.length; i++) {
            // Each destination element is a new instance of the destination component type, which
            // needs a public no-arg constructor. dstArray must be at least as long as srcArray, or
            // indexing past its end throws.
            dstArray[i] = ObjectUtils.copy(srcArray[i], (dstArray.getClass().getComponentType()).newInstance());
        }
        return dstArray;
    }

    public static Object compoundArray(Object[] firstArray, Object[] secondArray) {

        // Component types must be identical, not merely compatible, e.g. String[] with Object[] is
        // rejected.
        if (firstArray.getClass().getComponentType() != secondArray.getClass().getComponentType()) {
            throw new ClassCastException("Invalid element type. Expected " + firstArray.getClass().getComponentType() + ", but " + secondArray.getClass().getComponentType() + " was given!");
        }
        ArrayList arrayList = new ArrayList(Arrays.asList(firstArray));
        arrayList.addAll(Arrays.asList(secondArray));
        // Elements keep their order, first then second, e.g. {a,b} and {c} give {a,b,c}.
        return arrayList.toArray((Object[]) java.lang.reflect.Array.newInstance(firstArray.getClass().getComponentType(), arrayList.size()));
    }

    /**
     * Drops null entries and keeps order, e.g. {a,null,b} becomes {a,b} with the same component
     * type; an all-null array gives length 0.
     */
    public static Object trimArray(Object[] array) {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null) {
                arrayList.add(array[i]);
            }
        }
        arrayList.trimToSize();
        return arrayList.toArray((Object[]) java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), arrayList.size()));
    }

    public static Object removeElement(Object[] array, int position) {
        ArrayList arrayList = new ArrayList(Arrays.asList(array));
        // Removing by index shifts later elements left; an index outside 0..length-1 throws
        // IndexOutOfBoundsException.
        arrayList.remove(position);
        arrayList.trimToSize();
        return arrayList.toArray((Object[]) java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), arrayList.size()));
    }

    public static Object incrementArray(Object[] array, Object element) {
        // Using the length as position appends the element at the end.
        return incrementArray(array, element, array.length);
    }

    public static Object[] incrementArray(Object[] array, Object element, int position) {
        // The element must be non-null and an instance of the component type before it is
        // inserted.
        if (!array.getClass().getComponentType().isInstance(element)) {
            throw new ClassCastException("Invalid element type. Expected " + array.getClass().getComponentType() + ", but " + element.getClass() + " was given!");
        }
        ArrayList arrayList = new ArrayList(Arrays.asList(array));
        // Position may run from 0 to length, e.g. {a,c} with b at 1 gives {a,b,c}.
        arrayList.add(position, element);
        return arrayList.toArray((Object[]) java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), arrayList.size()));
    }

    public static int totalize(int[] array)
    {
        // Sums as double and narrows to int, so a sum beyond int range clamps to
        // Integer.MAX_VALUE.
        return (int)totalize((Object)array);
    }

    public static double totalize(double[] array)
    {
        return totalize((Object)array);
    }

    public static double totalize(Object array)
    {
        double total = 0;
        // A non-array input gives 0. Array.get boxes primitive elements, so int[] {1,2,3} gives
        // 6.0; an element that is not a Number throws ClassCastException.
        if (array.getClass().isArray())
        {
            int arrayLength = java.lang.reflect.Array.getLength(array);
            for (int i = 0; i < arrayLength; i++)
            {
                total += ((Number)java.lang.reflect.Array.get(array, i)).doubleValue();
            }
        }
        return total;
    }
}
