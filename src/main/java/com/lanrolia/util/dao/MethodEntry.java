/*
 * Pairs an object with a reflective Method, both fixed at construction and exposed through two
 * getters.
 */
package com.lanrolia.util.dao;

import java.lang.reflect.Method;

public class MethodEntry
{
    private Object classObject;
    private Method builderMethod;

    public MethodEntry( Object object, Method method)
    {
        classObject = object;
        builderMethod = method;
    }

    public Object getClassObject()
    {
        return classObject;
    }

    public Method getBuilderMethod()
    {
        return builderMethod;
    }
}
