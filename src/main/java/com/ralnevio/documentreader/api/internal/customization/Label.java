/*
 * A plain holder for one label of the customization, filled through its setters and read back
 * through its getters. @Keep keeps the class and its members through code shrinking.
 */
package com.ralnevio.documentreader.api.internal.customization;

import androidx.annotation.Keep;

/**
 * A text view of the customization; sizes in dp and sp, colours as "#RRGGBB" or "#AARRGGBB".
 */
@Keep
class Label {

  /**
   * No setter checks its value, so strings such as alignment, fontStyle and fontName pass through
   * exactly as given, null included.
   */
  private String text;
  /**
   * Being a primitive, an unset font size reads as 0.0, not null.
   */
  private double fontSize;
  private String fontColor;
  private String background;
  private String alignment;
  private String fontStyle;
  private String fontName;
  /**
   * Also a primitive, so an absent radius reads as 0.
   */
  private int borderRadius;
  /**
   * These four nested objects read as null when the JSON left them out, so callers must check each
   * before reading its sides.
   */
  private Padding padding;
  private Size size;
  private Margin margin;
  private Position position;

  public String getText() {
    return text;
  }

  public double getFontSize() {
    return fontSize;
  }

  public String getFontColor() {
    return fontColor;
  }

  public String getBackground() {
    return background;
  }

  public String getAlignment() {
    return alignment;
  }

  public String getFontStyle() {
    return fontStyle;
  }

  public String getFontName() {
    return fontName;
  }

  public int getBorderRadius() {
    return borderRadius;
  }

  public Padding getPadding() {
    return padding;
  }

  public Size getSize() {
    return size;
  }

  public Margin getMargin() {
    return margin;
  }

  public Position getPosition() {
    return position;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setFontSize(double fontSize) {
    this.fontSize = fontSize;
  }

  public void setFontColor(String fontColor) {
    this.fontColor = fontColor;
  }

  public void setBackground(String background) {
    this.background = background;
  }

  public void setAlignment(String alignment) {
    this.alignment = alignment;
  }

  public void setFontStyle(String fontStyle) {
    this.fontStyle = fontStyle;
  }

  public void setFontName(String fontName) {
    this.fontName = fontName;
  }

  public void setBorderRadius(int borderRadius) {
    this.borderRadius = borderRadius;
  }

  public void setPadding(Padding padding) {
    this.padding = padding;
  }

  public void setSize(Size size) {
    this.size = size;
  }

  public void setMargin(Margin margin) {
    this.margin = margin;
  }

  public void setPosition(Position position) {
    this.position = position;
  }

}
