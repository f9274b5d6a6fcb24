/*
 * Stand-in for BEA Jolt's session pool API (bea.jolt.pool), whose Tuxedo server can't be had here:
 * a set of named fields, each a Vector of occurrences; setValue adds an occurrence.
 */
package bea.jolt.pool;

import java.util.Hashtable;
import java.util.Vector;

public class DataSet extends Hashtable {

  public void setValue(String name, Object value) {
    Vector occurrences = (Vector) get(name);
    if (occurrences == null) put(name, occurrences = new Vector());
    occurrences.add(value);
  }

  public Object getValue(String name, Object defaultValue) {
    return getValue(name, 0, defaultValue);
  }

  public Object getValue(String name, int index, Object defaultValue) {
    Vector occurrences = (Vector) get(name);
    return (occurrences != null && index < occurrences.size()) ? occurrences.get(index) : defaultValue;
  }

  public int getCount(String name) {
    Vector occurrences = (Vector) get(name);
    return (occurrences != null) ? occurrences.size() : 0;
  }
}
