/*
 * Holds the C2D_MESSAGE permission name for this package as a string constant.
 */
package com.apps.zawamilchelat;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "com.apps.zawamilchelat.permission.C2D_MESSAGE";
	}
}
