package app.model;

/** A package being drafted on the create-package screen, which only creates it. */
public class PackageDraft {
}
