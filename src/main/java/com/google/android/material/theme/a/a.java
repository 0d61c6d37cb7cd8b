/*
 * Builds a themed Context for a view from its XML attributes. c gets an overlay style id from b
 * and wraps the context in a new d_2 with that id. It then applies, on top of the wrapper's theme,
 * the first non-zero theme id that a finds in the attribute set. If b finds no overlay id, or the
 * context is already a d_2 whose c() equals that id, the original context is returned, so repeated
 * calls do not stack wrappers.
 */
package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import e.a.o.d_2;

import g.b.a.a.b;

public class a {
   private static final int[] a = new int[]{16842752, b.Q};
   private static final int[] b_3 = new int[]{b.A};

   private static int a(Context context, AttributeSet attributeSet) {
      // Index 0 of the result follows the first entry of the array a, and index 1 follows the
      // second; the 0 defaults mean "not set".
      TypedArray typedArray = context.obtainStyledAttributes(attributeSet, a);
      int androidThemeId = typedArray.getResourceId(0, 0);
      int appThemeId = typedArray.getResourceId(1, 0);
      typedArray.recycle();
      int themeId;
      if (androidThemeId != 0) {
         themeId = androidThemeId;
      } else {
         themeId = appThemeId;
      }

      return themeId;
   }

   private static int b(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
      TypedArray typedArray = context.obtainStyledAttributes(attributeSet, b_3, defStyleAttr, defStyleRes);
      int overlayStyleId = typedArray.getResourceId(0, 0);
      typedArray.recycle();
      return overlayStyleId;
   }

   public static Context c(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
      int overlayId = b(context, attributeSet, defStyleAttr, defStyleRes);
      boolean needOverlay = context instanceof d_2 && ((d_2)context).c() == overlayId;
      if (overlayId != 0 && !needOverlay) {
         Context themeWrapper = new d_2(context, overlayId);
         int themeOverlayId = a(context, attributeSet);
         if (themeOverlayId != 0) {
            // Passing true as force lets this style's values replace the ones the overlay already
            // put into the wrapper's theme.
            themeWrapper.getTheme().applyStyle(themeOverlayId, true);
         }

         return themeWrapper;
      } else {
         return context;
      }
   }
}
