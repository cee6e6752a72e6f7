/*
 * Finds resource ids by name at run time, either through the Resources table or by reflection on a
 * nested class in the app's package.
 */
package com.talrira.fsadsdk.advertising.utils;

import android.content.Context;

public class ResourceUtils {

	/**
	 * Looks the resource up in the resource table; 0 when there is none.
	 */
	public static int getResourceIdByName(Context context, String packageName, String type, String name) {
		return context.getResources().getIdentifier(name, type, packageName);
	}

	/**
	 * Reads the id from the app's generated R.id class; 0 when it has no such field.
	 */
	public static int getIdAssignedByR(Context context, String name) {
		try {
			// A missing class, a missing field or a non-int field all end in the catch, which logs
			// the problem and returns 0, the same value getIdentifier returns when nothing
			// matches.
			return Class.forName(context.getPackageName() + ".R$id").getField(name).getInt(null);
		} catch (Exception e) {
			AdUtils.log("No id " + name + ": " + e.getMessage());
		}
		return 0;
	}
}
