/*
 * Declares a DataSetUtils subtype that adds no members of its own.
 */
package com.lanrolia.util.dao;

import com.lanrolia.util.DataSetUtils;

public class ParameterDVO extends DataSetUtils
{
}
