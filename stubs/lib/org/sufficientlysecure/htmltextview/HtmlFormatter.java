// Stand-in for HtmlTextView (not served): renders the builder's HTML to styled text through
// android.text.Html, with its image getter for <img> tags.
package org.sufficientlysecure.htmltextview;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

public class HtmlFormatter {
    private HtmlFormatter() {
    }

    public static Spanned formatHtml(HtmlFormatterBuilder builder) {
        String html = builder.getHtml();
        if (html == null) return new SpannableString("");
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, builder.getImageGetter(), null);
    }
}
