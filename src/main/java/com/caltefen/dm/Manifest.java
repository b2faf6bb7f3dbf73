package com.caltefen.dm;

/**
 * Custom permission name; its suffix is this app's package, com.caltefen.dm.
 */
public final class Manifest {
	public static final class permission {
		public static final String dm="getui.permission.GetuiService.com.caltefen.dm";
	}
}
