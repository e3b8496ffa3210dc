package dto;

/** One relation of a woman to her mahram (getRelations), shown by its name. */
public class RelativeRelation {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String toString() {
        return name;
    }
}
