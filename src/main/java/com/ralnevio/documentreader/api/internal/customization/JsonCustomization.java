package com.ralnevio.documentreader.api.internal.customization;

import java.util.List;

import androidx.annotation.Keep;

/**
 * The customization JSON: the views to add, each an image or a label (read by CustomizationParser).
 */
@Keep
class JsonCustomization {

  private List<ViewObject> objects;

  public List<ViewObject> getObjects() {
    return objects;
  }

  public void setObjects(List<ViewObject> objects) {
    this.objects = objects;
  }

}
