package com.mirizo.dashmeterforacpc;

/**
 * Sorted by name. Comparing with a non-LayoutEntry throws ClassCastException; a null name throws
 * NullPointerException.
 */
public class LayoutEntry implements Comparable {

  public String code;
  public int index;
  public String name;
  final DataHelper owner;

  public LayoutEntry(DataHelper layoutEditor, int i, String gaugeName, String ieGaugeCode) {
    this.owner = layoutEditor;
    this.index = i;
    this.name = gaugeName;
    this.code = ieGaugeCode;
  }

  public String getCode() {
    return this.code;
  }

  public int compareTo(Object co) {
    LayoutEntry other = (LayoutEntry) co;
    return this.name.compareTo(other.name);
  }

  /**
   * The adapter shows this text in the list.
   */
  public String toString() {
    return this.name;
  }
}
