/*
 * Serializable record of one wallpaper whose file name and download link are derived from its
 * screenshot link.
 */
package com.solbelor.rpc.wallpaper.model;

import java.io.Serializable;

public class WallPaper implements Serializable
{
    private static final long serialVersionUID = -8925685052053158359L;
    public String fileName;
    public String screenshotLink;
    public String downloadFileLink;
    public int serverID;
    public int downloadCnt;

    public static void generateContent(WallPaper wall)
    {
        // screenshotLink must be non-null; "a/b_S.jpg" gives fileName "b_S.jpg" and
        // downloadFileLink "a/b.jpg", while a link without '/' leaves both unchanged.
        int i = wall.screenshotLink.lastIndexOf('/');
        if (i != -1)
        {
            wall.fileName = wall.screenshotLink.substring(i + 1);
            // The download link is the screenshot link with every "_S" removed
            wall.downloadFileLink = wall.screenshotLink.replace("_S", "");
        }
    }
}
