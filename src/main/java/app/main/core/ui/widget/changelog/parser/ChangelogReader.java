/*
 * read opens either an HTTP connection or a raw resource and walks the XML with a pull parser.
 * Each changelogversion start tag becomes a header row. Each changelogtext becomes a change row
 * that copies the latest header's name and date and the document's bulletedList setting. Rows are
 * added to one ChangelogData in document order. The stream, and any connection, are closed in a
 * finally block whether parsing succeeds or throws.
 */
package app.main.core.ui.widget.changelog.parser;

import android.content.Context;
import android.util.Xml;

import app.main.core.ui.widget.changelog.model.ChangelogData;
import app.main.core.ui.widget.changelog.model.ChangelogRow;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a changelog in the changelog XML format (changelog > changelogversion[versionName,
 * changeDate] > changelogtext) from a raw resource or from an address.
 */
public class ChangelogReader {
    private final Context context;
    private final int resourceId;
    /**
     * A non-null url selects the network source, and resourceId is then ignored.
     */
    private final String url;

    public ChangelogReader(Context context, int resourceId) {
        this.context = context;
        this.resourceId = resourceId;
        this.url = null;
    }

    public ChangelogReader(Context context, String url) {
        this.context = context;
        this.resourceId = 0;
        this.url = url;
    }

    /**
     * Reads the whole changelog; call it off the main thread when it comes from an address.
     */
    public ChangelogData read() throws Exception {
        InputStream input;
        HttpURLConnection connection = null;
        if (url != null) {
            // openConnection does no I/O; getInputStream connects, and it throws for an HTTP error
            // status such as 404.
            connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                input = connection.getInputStream();
            } catch (Exception e) {
                // The finally block below is not yet in force, so a failed connect must disconnect
                // here.
                connection.disconnect();
                throw e;
            }
        } else {
            input = context.getResources().openRawResource(resourceId);
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take the encoding from the XML declaration.
            parser.setInput(input, null);
            ChangelogData data = new ChangelogData();
            ChangelogRow version = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("changelog".equals(tag)) {
                        String bulleted = parser.getAttributeValue(null, "bulletedList");
                        // A missing attribute means true; any value other than "true" in any
                        // letter case, for example "yes", means false.
                        data.bulletedList = bulleted == null || Boolean.parseBoolean(bulleted);
                    } else if ("changelogversion".equals(tag)) {
                        version = new ChangelogRow();
                        version.header = true;
                        version.versionName = parser.getAttributeValue(null, "versionName");
                        version.changeDate = parser.getAttributeValue(null, "changeDate");
                        data.items.add(version);
                    } else if ("changelogtext".equals(tag)) {
                        ChangelogRow row = new ChangelogRow();
                        // The root changelog tag comes before its texts, so its attribute is
                        // already read when this flag is copied.
                        row.bulletedList = data.bulletedList;
                        // A text that comes before any version gets a null name and date.
                        if (version != null) {
                            row.versionName = version.versionName;
                            row.changeDate = version.changeDate;
                        }
                        // nextText moves the parser to the closing tag, so the next() below skips
                        // past it; a changelogtext that contains child elements makes nextText
                        // throw.
                        row.changeText = parser.nextText().trim();
                        data.items.add(row);
                    }
                }
                event = parser.next();
            }
            return data;
        } finally {
            // The input is closed before the connection is disconnected; for a raw resource there
            // is no connection.
            input.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
