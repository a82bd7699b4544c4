/*
 * Renders a screenshot into a bitmap the size of the display. The Activity's decor view is
 * measured to exactly that size and drawn. When a dialog is given, the screen is dimmed, and the
 * dialog's decor view is measured, laid out and drawn centred. The bitmap is written as a PNG and
 * returned.
 */
package com.michael.diguet.gps4cam;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Renders an Activity's window, and a dialog's window over it, into a PNG (needs @GraphicsMode(NATIVE)). */
final class Screens {
  private Screens() {}

  static Bitmap capture(Activity activity, Dialog dialog, File png) throws Exception {
    android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
    int w = dm.widthPixels, h = dm.heightPixels;
    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bmp);
    draw(activity.getWindow().getDecorView(), canvas, w, h, View.MeasureSpec.EXACTLY);
    if (dialog != null) {
      // Black at alpha 128 of 255 darkens everything drawn so far by about half, behind the
      // dialog.
      canvas.drawARGB(128, 0, 0, 0);
      View root = dialog.getWindow().getDecorView();
      // The dialog gets 90% of the width, e.g. 972 px on a 1080 px display, and at most the full
      // height. draw only lays it out here, because centring needs its measured size first.
      draw(root, canvas, w * 9 / 10, h, View.MeasureSpec.AT_MOST);
      canvas.save();
      canvas.translate((w - root.getWidth()) / 2f, (h - root.getHeight()) / 2f);
      root.draw(canvas);
      canvas.restore();
    }
    png.getParentFile().mkdirs();
    try (OutputStream os = new FileOutputStream(png)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
    return bmp;
  }

  private static void draw(View root, Canvas canvas, int w, int h, int heightMode) {
    root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(h, heightMode));
    root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    if (heightMode == View.MeasureSpec.EXACTLY) {
      root.draw(canvas);
    }
  }
}
