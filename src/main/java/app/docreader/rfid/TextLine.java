/*
 * Builds one text line from four arrays read independently, each empty when missing. The lengths
 * of symbols, probabilities and positions each follow their own array. The JSON must not be null.
 */
package app.docreader.rfid;

import java.util.List;

import org.json.JSONObject;

/**
 * One text line: its symbols with their probabilities and positions, and notification codes.
 */
public class TextLine {
    public List<String> symbols;
    public List<Long> probabilities;
    public List<Long> positions;
    public List<Long> notifications;

    static TextLine fromJson(JSONObject json) {
        TextLine line = new TextLine();
        line.symbols = ExtendedResults.strings(json, "symbols");
        line.probabilities = ExtendedResults.longs(json, "probabilities");
        line.positions = ExtendedResults.longs(json, "positions");
        line.notifications = ExtendedResults.longs(json, "notifications");
        return line;
    }
}
