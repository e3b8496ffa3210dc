package com.ralnevio.documentreader.api.internal.customization;

import androidx.annotation.Keep;

/**
 * One entry of the customization: an image or a label.
 */
@Keep
class ViewObject {

  private Image image;
  private Label label;

  public Image getImage() {
    return image;
  }

  public Label getLabel() {
    return label;
  }

  public void setImage(Image image) {
    this.image = image;
  }

  public void setLabel(Label label) {
    this.label = label;
  }

}
