/*
 * Rewrites the titles of a menu that is already inflated. It reads the same menu XML resource,
 * finds the MenuItem for each item element by its id, and sets that item's title to the MLS text
 * of the item's title resource.
 */
package io.seltenia.services.mls;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.Menu;
import android.view.MenuItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Sets the titles of an inflated menu's items to the MLS texts of their title resources.
 */
public class MLSMenuInflater {

    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    private Context mContext;

    public MLSMenuInflater(Context context) {
        mContext = context;
    }

    /**
     * Reads the menu resource and gives each item found in the menu by its id the MLS text of its
     * title.
     */
    public void inflate(Menu menu, int menuRes) {
        XmlResourceParser parser = mContext.getResources().getXml(menuRes);
        try {
            // The walk covers every element in the document, so items inside nested menus are
            // visited too.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    // An id that is absent from the menu gives null, and that item is skipped.
                    MenuItem item = menu.findItem(parser.getAttributeResourceValue(ANDROID_NAMESPACE, "id", 0));
                    int titleId = parser.getAttributeResourceValue(ANDROID_NAMESPACE, "title", 0);
                    // A literal title string is not a resource reference and yields 0, so such an
                    // item keeps its inflated title.
                    if (item != null && titleId != 0) {
                        item.setTitle(MLSManager.getMLSText(titleId));
                    }
                }
            }
        } catch (XmlPullParserException e) {
            // A parse error stops the walk; titles that were already set stay as they are.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
    }
}
