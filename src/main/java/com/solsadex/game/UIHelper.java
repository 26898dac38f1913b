/*
 * Picks the pixel size used for UI icons and keeps it in one static field that getIconSize and
 * getScaledIconSize read. init uses the saved "icon_size" setting when there is one, and otherwise
 * derives a size from the screen size. Until init runs, the field holds V2d.V64.
 */
package com.solsadex.game;

import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

public class UIHelper {
    private static V2d iconSize = V2d.V64;

    public static void init(FilesManager filesManager, V2d screenSize){
        String iconSizeStr = filesManager.readSetting("icon_size", "");
        // An empty string is the default passed to readSetting, so it means no size has been saved
        // yet.
        if (iconSizeStr.equals("")){
            iconSize = calculateIconSize(screenSize);
        } else{
            iconSize = V2d.fromString(iconSizeStr);
        }
    }

    /**
     * Larger screens get larger icons. A 1280x720 screen is within both 2200 and 1700, and x >
     * 1000 with y > 700, so it gets V96. A 2000x1200 screen gets 144, and any axis above 2200
     * gives 192.
     */
    public static V2d calculateIconSize(V2d screenSize){
        V2d iconSize;
        L.d(UIHelper.class, "screenSize" + screenSize);
        if (screenSize.getX() <=2200 && screenSize.getY() <=2200) {
            if (screenSize.getX() <=1700 && screenSize.getY() <=1700) {
                if ((screenSize.getX() > 1000 &&  screenSize.getY() > 700) || (screenSize.getY() > 1000 &&  screenSize.getX() > 700)) {
                    iconSize = V2d.V96;
                } else if ((screenSize.getX() > 950 &&  screenSize.getY() > 500) || (screenSize.getY() > 950 &&  screenSize.getX() > 500)) {
                    iconSize = new V2d(74);
                    L.d(UIHelper.class, "iconSize" + iconSize);
                } else if (screenSize.getX() < 600 && screenSize.getY() < 600){
                    iconSize = V2d.V48;
                } else{
                    iconSize = V2d.V64;

                }
            } else {
                iconSize = new V2d(144);
            }
        } else {
            iconSize = new V2d(192);
        }
        return iconSize;
    }
    public static V2d getIconSize(){
        return iconSize;
    }

    /**
     * Each axis is truncated toward zero after scaling, so a 74-pixel icon at 0.5 becomes 37.
     */
    public static V2d getScaledIconSize(double scale){
        return new V2d((int)(iconSize.getX() * scale), (int)(iconSize.getY() * scale)) ;
    }
}
