/*
 * Loads the server list once, then lets a caller try the entries in turn. CurrentIPConfig gives
 * the entry at the cursor and NextIndex moves it on. IsCurrentIndexEnd tells whether the cursor is
 * on the last entry. ResetIndex starts over without reading the file again.
 */
package com.braretia.android.game_common;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the update servers ("host:port", one <server> element each) from an asset XML and walks
 * them in file order.
 */
public class VerUPConfigParser {

    public final static String  TAG_SERVER      = "server";

    public ArrayList<String>    m_ConfigList    = new ArrayList<String>();
    protected int               m_nIndex        = 0;

    public int LoadConfig(Context context, String strAssetPath) {
        // Clearing first means a reload replaces the list; on a parse failure, the entries read
        // before the error stay in it.
        m_ConfigList.clear();
        m_nIndex = 0;
        try (InputStream ins = context.getAssets().open(strAssetPath)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(ins, "utf-8");
            for (int nEvent = parser.getEventType(); nEvent != XmlPullParser.END_DOCUMENT; nEvent = parser.next()) {
                if (nEvent == XmlPullParser.START_TAG && TAG_SERVER.equals(parser.getName())) {
                    m_ConfigList.add(parser.nextText().trim());
                }
            }
        } catch (Exception e) {
            com.braretia.android.util.Log.e("VerUPConfigParser", "LoadConfig > " + strAssetPath + " > " + e);
            return -1;
        }
        return 0;
    }

    public void ResetIndex() {
        m_nIndex = 0;
    }

    public String CurrentIPConfig() {
        if (m_nIndex >= m_ConfigList.size()) {
            return null;
        }
        return m_ConfigList.get(m_nIndex);
    }

    public boolean IsCurrentIndexEnd() {
        // With three entries this is true from index 2 on. With an empty list, size minus one is
        // -1, so it is already true at index 0.
        return m_nIndex >= m_ConfigList.size() - 1;
    }

    public void NextIndex() {
        m_nIndex++;
    }
}
