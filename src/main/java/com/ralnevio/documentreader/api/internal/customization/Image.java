/*
 * Holds the settings of one image entry, filled by CustomizationParser through its setters and
 * read by CustomizationViewBuilder.addImage. The field names double as JSON keys and as setter
 * names for the parser's reflection, so renaming one breaks parsing. @Keep stops code shrinking
 * from removing or renaming them.
 */
package com.ralnevio.documentreader.api.internal.customization;

import androidx.annotation.Keep;

@Keep
class Image {

  /**
   * Drawable resource name, used only when data is null.
   */
  private String name;
  /**
   * Expects fill, crop or center; any other value keeps the default scale type.
   */
  private String contentMode;
  private Size size;
  private Padding padding;
  private Margin margin;
  private Position position;
  /**
   * Colour string handed to Color.parseColor; null means no background is drawn.
   */
  private String background;
  /**
   * Corner radius in dp, used only when background is set.
   */
  private int borderRadius;
  /**
   * Base64 image bytes, decoded with NO_WRAP; when not null they take precedence over name.
   */
  private String data;

  public String getBackground() {
    return background;
  }

  public int getBorderRadius() {
    return borderRadius;
  }

  public String getContentMode() {
    return contentMode;
  }

  public String getData() {
    return data;
  }

  public Margin getMargin() {
    return margin;
  }

  public String getName() {
    return name;
  }

  public Padding getPadding() {
    return padding;
  }

  public Position getPosition() {
    return position;
  }

  public Size getSize() {
    return size;
  }

  public void setBackground(String background) {
    this.background = background;
  }

  public void setBorderRadius(int borderRadius) {
    this.borderRadius = borderRadius;
  }

  public void setContentMode(String contentMode) {
    this.contentMode = contentMode;
  }

  public void setData(String data) {
    this.data = data;
  }

  public void setMargin(Margin margin) {
    this.margin = margin;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPadding(Padding padding) {
    this.padding = padding;
  }

  public void setPosition(Position position) {
    this.position = position;
  }

  public void setSize(Size size) {
    this.size = size;
  }

}
