package com.ixralin.std.theme.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.io.File;

/**
 * 换肤工具: 控件背景取自解压后的皮肤图片
 */
public class SkinUtil {

	/**
	 * 更换控件皮肤
	 * @param context 上下文
	 * @param view 控件
	 * @param type 1: 背景
	 * @param defaultResOrColor 皮肤图片不存在时的默认背景(drawable 资源, 或不是资源时作颜色)
	 * @param imageName 皮肤图片名(Constant.SKIN_DIR 下)
	 */
	public static void changeSkin(Context context, View view, int type, int defaultResOrColor, String imageName) {
		if (type != 1) return;
		File file = new File(Constant.SKIN_DIR + imageName);
		Bitmap bitmap = imageName != null && file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
		if (bitmap != null) {
			view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
			return;
		}
		try {
			view.setBackgroundResource(defaultResOrColor);
		} catch (Resources.NotFoundException e) {
			view.setBackgroundColor(defaultResOrColor);
		}
	}
}
