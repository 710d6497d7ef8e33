/*
 * Renders text with clickable, colored spans for matches of the enabled link modes. findLinks runs
 * one regular expression for each entry in modes and collects every match. applySpans then wraps
 * each match in a LinkSpan, whose click posts a TaggedValue tagged 3, holding a LinkClick with the
 * matched text and mode, to EventBus.events. setAutoLinkText ties these steps together and
 * installs the shared LinkTouchHandler only when at least one match was found; simple mode skips
 * matching and sets the text as given.
 */
package com.talribex.instaclip.ui.view.autolinklibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.main.core.ui.widget.autolink.LinkClick;
import app.main.core.ui.widget.autolink.LinkMatch;
import app.main.core.ui.widget.autolink.LinkPatterns;
import app.main.core.ui.widget.autolink.LinkSpan;
import app.main.core.ui.widget.autolink.LinkTouchHandler;
import app.data.ads.EventBus;
import app.download.parcel.TaggedValue;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoLinkTextView extends AppCompatTextView {

    public final static String TAG = AutoLinkTextView.class.getSimpleName();
    /**
     * Defaults to modes 1 and 3; findLinks has no case for mode 3, so that mode uses the web-link
     * pattern.
     */
    public Byte[] modes = new Byte[]{(byte) 1, (byte) 3};
    public boolean simpleMode = false;

    public AutoLinkTextView(Context context) {
        super(context, null);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setHighlightColor(int color) {
        // Any requested color is replaced with transparent.
        super.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Spans are added to the given SpannableString itself, so the caller's object changes; the
     * CharSequence overload below copies the text first.
     */
    public void setAutoLinkText(SpannableString text) {
        if (simpleMode) {
            // render text only
            setText(text);
            return;
        }

        List<LinkMatch> list = findLinks(text);
        applySpans(text, list);
        setText(text);

        if (list.size() != 0) {
            // Created once in a static field, then reused across views.
            if (LinkTouchHandler.instance == null) {
                LinkTouchHandler.instance = new LinkTouchHandler();
            }
            setMovementMethod(LinkTouchHandler.instance);
        }
    }

    public void setAutoLinkMode(Byte... param) {
        this.modes = param;
    }

    public int hashtagColor = Color.parseColor("#8a9f38");
    public int mentionColor = Color.parseColor("#8a9f38");
    public int customColor = Color.parseColor("#F44336");

    public void setAutoLinkText(CharSequence text) {

        // Null text goes straight to setText instead of being matched.
        if (simpleMode || text == null) {
            // render text only
            setText(text);
            return;
        }

        List<LinkMatch> list = findLinks(text);

        SpannableString mText = new SpannableString(text);
        applySpans(mText, list);

        setText(mText);

        if (list.size() != 0) {
            if (LinkTouchHandler.instance == null) {
                LinkTouchHandler.instance = new LinkTouchHandler();
            }
            setMovementMethod(LinkTouchHandler.instance);
        }
    }

    public final SpannableString applySpans(SpannableString text, List<LinkMatch> links) {
        for (final LinkMatch lm : links) {
            // Modes without a case here, such as 4, 5 and 6, keep red, and every span gets the
            // same light-grey background with rect set to false.
            int color = Color.RED;
            int bg = Color.LTGRAY;
            boolean rect = false;

            switch (lm.mode) {
                case 1:
                    color = hashtagColor;
                    break;
                case 2:
                    color = mentionColor;
                    break;
                case 3:
                    color = customColor;
                    break;
            }

            // Exclusive-exclusive spans do not grow when text is inserted at their edges.
            text.setSpan(new LinkSpan(color, bg, rect) {
                @Override
                public void onClick(View widget) {
                    // send link click event back
                    EventBus.events.send(new TaggedValue(3, new LinkClick(lm.text, lm.mode)));
                }
            }, lm.start, lm.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    public final List<LinkMatch> findLinks(CharSequence text) {
        Matcher matcher;
        List<LinkMatch> list = new LinkedList<>();

        String pattern;

        // An empty array is allowed and yields no links; only a null array fails here.
        if (modes == null) {
            throw new NullPointerException("Please add at least one mode");
        }

        // Matches are appended mode by mode, so the list is ordered first by mode and then by
        // position, and matches from different modes can overlap.
        for (Byte mode : modes) {
            switch (mode) {
                case 1:
                    pattern = "#([\\p{Pc}\\p{N}\\p{L}\\p{Mn}]+)";
                    break;
                case 2:
                    pattern = "@([C0532a-zA-Z0-9_.]+)";
                    break;
                case 4:
                    pattern = LinkPatterns.PHONE_PATTERN;
                    break;
                case 5:
                    pattern = LinkPatterns.EMAIL_PATTERN;
                    break;
                case 6:
                    pattern = "(\\x{067e}\\x{0633}\\x{062a})|(\\x{0646}\\x{0638}\\x{0631})";
                    break;
                default:
                    // web links
                    pattern = "(((https?:\\/\\/)|(www\\.))([a-zA-Z0-9\\-\\_]+\\.)+([a-zA-Z]{2,10})+(\\/[a-zA-Z0-9\\_\\-\\s\\.\\/\\?\\%\\#\\&\\=]*)?)";
            }

            matcher = Pattern.compile(pattern).matcher(text);

            if (mode == 4) {
                // skip matches that are too short
                while (matcher.find()) {
                    // Phone candidates need more than 8 characters, so an 8-character match is
                    // dropped and a 9-character one is kept.
                    if (matcher.group().length() > 8) {
                        list.add(new LinkMatch(matcher.start(), matcher.end(), matcher.group(), mode));
                    }
                }
            } else {
                while (matcher.find()) {
                    list.add(new LinkMatch(matcher.start(), matcher.end(), matcher.group(), mode));
                }
            }
        }

        return list;
    }

    public void setSimpleMode(boolean t) {
        simpleMode = t;
    }
}
