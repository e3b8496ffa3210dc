/*
 * Boxed Integers let a side be absent. A caller must test for null before unboxing, since
 * assigning a null side to an int throws NullPointerException.
 */
package com.ralnevio.documentreader.api.internal.customization;

import androidx.annotation.Keep;

/**
 * Margins in dp; a null side is not pinned to the parent.
 */
@Keep
class Margin {

  private Integer start;
  private Integer top;
  private Integer end;
  private Integer bottom;

  public Integer getStart() {
    return start;
  }

  public Integer getTop() {
    return top;
  }

  public Integer getEnd() {
    return end;
  }

  public Integer getBottom() {
    return bottom;
  }

  public void setStart(Integer start) {
    this.start = start;
  }

  public void setTop(Integer top) {
    this.top = top;
  }

  public void setEnd(Integer end) {
    this.end = end;
  }

  public void setBottom(Integer bottom) {
    this.bottom = bottom;
  }

}
