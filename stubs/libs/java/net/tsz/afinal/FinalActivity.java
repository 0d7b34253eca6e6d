/* Stand-in for the afinal library's FinalActivity: an Activity whose setContentView fills the fields marked
 * @ViewInject(id = ..., click = "method") with the layout's views, and wires the named click methods. */
package net.tsz.afinal;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import net.tsz.afinal.annotation.view.ViewInject;

public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injectViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injectViews();
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		super.setContentView(view, params);
		injectViews();
	}

	private void injectViews() {
		for (Class<?> c = getClass(); c != FinalActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (view != null && inject.click().length() > 0) {
					view.setOnClickListener(new ClickMethod(inject.click()));
				}
			}
		}
	}

	/** Calls the activity's method of the given name with the clicked view. */
	private class ClickMethod implements View.OnClickListener {
		private final String name;

		ClickMethod(String name) {
			this.name = name;
		}

		@Override
		public void onClick(View v) {
			for (Class<?> c = FinalActivity.this.getClass(); c != null; c = c.getSuperclass()) {
				try {
					Method method = c.getDeclaredMethod(name, View.class);
					method.setAccessible(true);
					method.invoke(FinalActivity.this, v);
					return;
				} catch (NoSuchMethodException e) {
					// look in the superclass
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			throw new RuntimeException("no method " + name + "(View) in " + FinalActivity.this.getClass());
		}
	}
}
