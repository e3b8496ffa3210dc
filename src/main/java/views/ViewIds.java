package views;

import zenneria.com.babelomra.R;

/**
 * Views of the passport scan screen's layout.
 */
public final class ViewIds {
    public static final int rootLayout = R.id.rootLayout;
    public static final int scanButton = R.id.scanButton;
    public static final int backButton = R.id.backButton;
}
