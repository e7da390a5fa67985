// Stand-in for the phone's part of an activity's finish under Robolectric: the result goes on as a copy (parcelled) made as the activity finishes, as a phone sends it then.
package standin.device;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Declared with {@link Group} and {@link Tabs} once, as the shadows in robolectric.properties
 * (src/test/resources), which the start runner and the job tests read: an activity's shadow must
 * be one of these for Activity's methods, so the activity groups and tab activities get theirs,
 * doing what Robolectric's own do.
 */
@Implements(Activity.class)
public class Results extends ShadowActivity {

	@Implementation
	@Override
	protected void finish() {
		if (getResultIntent() != null) {
			Parcel parcel = Parcel.obtain();
			getResultIntent().writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			Intent copy = Intent.CREATOR.createFromParcel(parcel);
			parcel.recycle();
			copy.setExtrasClassLoader(realActivity.getClassLoader());
			setResult(getResultCode(), copy);
		}
		super.finish();
	}

	@Implements(ActivityGroup.class)
	public static class Group extends Results {
		@Implementation
		protected Activity getCurrentActivity() {
			return null;
		}
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
		private TabHost host;

		@Implementation
		protected TabHost getTabHost() {
			if (host == null) {
				host = new TabHost(realActivity);
			}
			return host;
		}

		@Implementation
		protected TabWidget getTabWidget() {
			return getTabHost().getTabWidget();
		}
	}
}
