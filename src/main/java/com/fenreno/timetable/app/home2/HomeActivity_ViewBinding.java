/*
 * Looks up the four required views of the home layout and assigns them to HomeActivity's fields;
 * unbind clears those fields and the target reference.
 */
package com.fenreno.timetable.app.home2;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class HomeActivity_ViewBinding implements Unbinder {
	private HomeActivity target;

	public HomeActivity_ViewBinding(HomeActivity target, View source) {
		this.target = target;

		// Each lookup throws if the view is missing or of another type, and the message names the
		// field.
		target.drawerLayout =  Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
		target.mNavigationView =  Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
		target.toolbar =  Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.recyclerView =  Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		// A local copy lets the fields be cleared after the target reference is dropped; a second
		// unbind throws.
		HomeActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.drawerLayout = null;
		target.mNavigationView = null;
		target.toolbar = null;
		target.recyclerView = null;
	}
}
