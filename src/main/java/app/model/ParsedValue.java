/*
 * Pairs an int code with text; toString returns the text, so printing the object shows only the
 * text.
 */
package app.model;

public class ParsedValue {

    int code;
    String text;

    public ParsedValue(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return this.text;
    }

    public String toString() {
        return this.getText();
    }


}
