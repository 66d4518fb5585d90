/*
 * Holds an Android permission name as a string constant.
 */
package cn.brisario.appmedvalues;

public final class Manifest {
	public static final class permission {
		public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
	}
}
