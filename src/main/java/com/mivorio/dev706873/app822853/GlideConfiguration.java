package com.mivorio.dev706873.app822853;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a
{
  @Override
  public final void a(GlideBuilder builder)
  {
      // Prefers 32-bit ARGB_8888 decoding, trading memory for colour quality.
      builder.g = DecodeFormat.PREFER_ARGB_8888;
  }
}
