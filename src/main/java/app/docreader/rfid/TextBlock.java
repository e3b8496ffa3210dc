package app.docreader.rfid;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A block of text lines read from the chip.
 */
public class TextBlock {
    public List<TextLine> lines = new ArrayList<>();

    static TextBlock fromJson(JSONObject json) {
        TextBlock block = new TextBlock();
        for (JSONObject o : ExtendedResults.objects(json, "lines")) block.lines.add(TextLine.fromJson(o));
        return block;
    }
}
