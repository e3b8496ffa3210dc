/*
 * Blocks edits whose inserted text does not match a regular expression.
 */
package app.search.forms;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class RegexInputFilter implements InputFilter {
    private Pattern pattern;

    public RegexInputFilter(String regex) {
        this(Pattern.compile(regex));
    }

    public RegexInputFilter(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {
        // Returning "" drops the insertion and null accepts it. Only the inserted source is
        // tested, and all of it must match.
        if (!pattern.matcher(source).matches()) {
            return "";
        }
        return null;
    }
}
