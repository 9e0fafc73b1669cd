/*
 * Has Glide decode bitmaps as ARGB_8888, four bytes per pixel with alpha, and registers no extra
 * components.
 */
package com.mivorio.dev706873.app822853;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule
{
  @Override
  public final void applyOptions(Context context, GlideBuilder builder)
  {
      builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
  }

  @Override
  public void registerComponents(Context context, Glide glide)
  {
  }
}
