package com.library.text;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;

/**
 * Stand-in for com.library.text.RichTextHelper, an outside rich-text library that can't be had:
 * renders a message's text with its web addresses, mail addresses and phone numbers as links.
 * Written from its callers (PopMessageActivity, ConstomTextView).
 */
public class RichTextHelper {
    private final Context context;
    private final String title;

    public RichTextHelper(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    public CharSequence toRichText(String text) {
        SpannableString rich = new SpannableString(text);
        Linkify.addLinks(rich, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        return rich;
    }
}
