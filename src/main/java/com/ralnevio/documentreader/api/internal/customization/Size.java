package com.ralnevio.documentreader.api.internal.customization;

import androidx.annotation.Keep;

/**
 * Width and height in dp; zero or less means wrap content.
 */
@Keep
class Size {

  private int width;
  private int height;

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public void setHeight(int height) {
    this.height = height;
  }

}
