package com.ralnevio.documentreader.api.internal.customization;

import androidx.annotation.Keep;

/**
 * Place on each axis from 0 (start) through 1 (centre) to 2 (end); null leaves the axis to the margins.
 */
@Keep
class Position {

  private Double h;
  private Double v;

  public Double getH() {
    return h;
  }

  public Double getV() {
    return v;
  }

  public void setH(Double h) {
    this.h = h;
  }

  public void setV(Double v) {
    this.v = v;
  }

}
