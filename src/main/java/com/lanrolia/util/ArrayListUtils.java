/*
 * Raw ArrayList subclass whose read helpers return null instead of throwing on an empty list. It
 * converts its contents to an array of a chosen runtime component type, defaulting to a stored
 * class.
 */
package com.lanrolia.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ArrayListUtils extends ArrayList {
    private static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(ArrayListUtils.class);

    private Class valueObjectClass;
    /**
     * Holds the array from the latest getArray call; it is written but no method here reads it.
     */
    private Object[] valueObjectArray;

    /*
    Constructors
     */
    public ArrayListUtils(Class valueObjectClass) {
        this.valueObjectClass = valueObjectClass;
    }

    public ArrayListUtils(Collection c) {
        super(c);
    }

    public ArrayListUtils(int initialCapacity) {
        super(initialCapacity);
    }

    public ArrayListUtils() {
        super();
    }

    /*
    Read methods
     */
    public Object getFirst() {
        return isEmpty() ? null : get(0);
    }

    public Object getNth(int n) {
        // Returns null when n is at or past the end, e.g. with size 3 and n 3; a negative n still
        // reaches get and throws IndexOutOfBoundsException.
        return (!isEmpty() && n < size()) ? get(n) : null;
    }

    public Object getLast() {
        return isEmpty() ? null : get(size() - 1);
    }

    /**
     * Returns the first element without checking that the list holds only one.
     */
    public Object getUnique() {
        return getFirst();
    }

    public List getList() {
        // Returns this list itself, so changes through the result change this object.
        return this;
    }

    public Object[] getArray() {
        return getArray(this.valueObjectClass);
    }

    public Object[] getArray(Class voClass) {
        // taken again on each read: the list may have changed since the last one
        valueObjectArray = (voClass == null ? this.toArray() : this.toArray((Object[]) java.lang.reflect.Array.newInstance(voClass, size())));
        return valueObjectArray;
    }

    public Class getValueObjectClass() {
        return valueObjectClass;
    }

    public void setValueObjectClass(Class valueObjectClass) {
        this.valueObjectClass = valueObjectClass;
    }
}
