/*
 * Reads the app's numeric id from the app_id integer resource.
 */
package com.mivorio.dev706873.app822853;

import android.content.Context;

public final class AppIdProvider
{
	public static int getAppId(Context context)
	{
		return context.getResources().getInteger(R.integer.app_id);
	}
}
