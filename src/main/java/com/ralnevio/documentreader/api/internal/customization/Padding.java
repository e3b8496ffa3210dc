/*
 * Holds the padding of one view as primitive ints, so unlike Margin an absent side reads as 0
 * rather than null and needs no check.
 */
package com.ralnevio.documentreader.api.internal.customization;

import androidx.annotation.Keep;

/**
 * Padding in dp on each side.
 */
@Keep
class Padding {

  private int start;
  private int top;
  private int end;
  private int bottom;

  public int getStart() {
    return start;
  }

  public int getTop() {
    return top;
  }

  public int getEnd() {
    return end;
  }

  public int getBottom() {
    return bottom;
  }

  public void setStart(int start) {
    this.start = start;
  }

  public void setTop(int top) {
    this.top = top;
  }

  public void setEnd(int end) {
    this.end = end;
  }

  public void setBottom(int bottom) {
    this.bottom = bottom;
  }

}
