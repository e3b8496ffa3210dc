/*
 * Holds three strings with no methods of its own.
 */
package app.docreader.model;

public class TextData {

    public String value;
    public String original;
    public String text;
}
