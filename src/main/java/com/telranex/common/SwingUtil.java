/*
 * Creates labels and returns fonts whose family depends on OsUtil.isWindows: Tahoma on Windows,
 * SansSerif elsewhere. Four shared static Font constants are reused on every call, plain style at
 * size 11 for dialog text and 28 for large text.
 */
package com.telranex.common;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

public class SwingUtil {

    private static final Font WDIALOG_FONT = new Font("Tahoma",Font.PLAIN,11);
    private static final Font LDIALOG_FONT = new Font("Sansserif",Font.PLAIN,11);
    private static final Font WLARGE_FONT  = new Font("Tahoma",Font.PLAIN,28);
    private static final Font LLARGE_FONT  = new Font("Sansserif",Font.PLAIN,28);

    /**
     * The name is the component name used to identify the label, not its displayed text, which
     * starts empty.
     */
    public static JLabel createGenericLabel(String name) {
        JLabel label = new JLabel();
        label.setName(name);
        if (OsUtil.isWindows()) {
            label.setFont(WDIALOG_FONT);
        } else {
            label.setFont(LDIALOG_FONT);
        }
        return label;
    }

    /**
     * Same as createGenericLabel except the text is drawn in white.
     */
    public static JLabel createWhiteGenericLabel(String name) {
        JLabel label = new JLabel();
        label.setName(name);
        label.setForeground(Color.WHITE);
        if  (OsUtil.isWindows()) {
            label.setFont(WDIALOG_FONT);
        } else {
            label.setFont(LDIALOG_FONT);
        }
        return label;
    }
    public static Font largeFont() {
            if (OsUtil.isWindows()) {
                return WLARGE_FONT;
            } else {
                return LLARGE_FONT;
            }

    }

    public static Font dialogFont() {
        if  (OsUtil.isWindows()) {
            return WDIALOG_FONT;
        } else {
            return LDIALOG_FONT;
        }
    }

}
