/*
 * Exposes the resource ids of the action hint animations as static fields, so code can reach them
 * without importing this app's R class.
 */
package res.drawable;

import com.torvora.khapp.dbzq.xmlqdl.R;

/**
 * 动作提示动画 (animation-list) 的资源 id
 */
public class DrawableIds {
    /**
     * The fields are public and not final, so they can be reassigned at run time.
     */
    public static int htjc_miaodaianimgaze = R.drawable.htjc_miaodaianimgaze;
    public static int htjc_miaodaianimshake = R.drawable.htjc_miaodaianimshake;
    public static int htjc_miaodaianimnod = R.drawable.htjc_miaodaianimnod;
    public static int htjc_miaodaianimleft = R.drawable.htjc_miaodaianimleft;
    public static int htjc_miaodaianimright = R.drawable.htjc_miaodaianimright;
    public static int htjc_miaodaianimopenmouth = R.drawable.htjc_miaodaianimopenmouth;
    public static int htjc_miaodaianimblink = R.drawable.htjc_miaodaianimblink;
}
