package constants;

/**
 * Names of the image quality checks, by check id.
 */
public final class PassRuleLabels {
    private static final String[] LABELS = {"glaresCheck", "focusCheck", "dpiThreshold", "angleThreshold", "colornessCheck", "moireCheck"};

    private PassRuleLabels() {
    }

    /**
     * Null for an id that names no check.
     */
    public static String getLabel(int id) {
        return id >= 0 && id < LABELS.length ? LABELS[id] : null;
    }
}
