/*
 * Exposes two view-tag ids from the module's generated R.id class as public static final int
 * constants, grouped under Ids.
 */
package com.youzan.mobile.growinganalytics;

public final class Resources2 {

	public static final class Ids {

		public static final int auto_track_tag_view_fragment_name = R.id.auto_track_tag_view_fragment_name;

		public static final int auto_track_tag_view_onclick_timestamp = R.id.auto_track_tag_view_onclick_timestamp;
	}

}
