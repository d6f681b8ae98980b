/*
 * List entry pairing a widget index with a name and description; it sorts and prints by name, so a
 * sorted list is alphabetical by name and shows only the name.
 */
package com.mirizo.dashmeterforacpc;

public class LayoutEntry implements Comparable {

  public String description;
  public int index;
  public String name;
  final DataHelper owner;

  public LayoutEntry(DataHelper layoutEditor, int index, String gaugeName, String description) {
    this.owner = layoutEditor;
    this.index = index;
    this.name = gaugeName;
    this.description = description;
  }

  public String getDescription() {
    return this.description;
  }

  public int compareTo(Object co) {
    LayoutEntry other = (LayoutEntry) co;
    return this.name.compareTo(other.name);
  }

  public String toString() {
    return this.name;
  }
}
