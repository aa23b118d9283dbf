package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A small working replacement for afinal's FinalActivity (afinal is not served by Maven Central).
 * After setContentView every @ViewInject field, in this class's subclasses, gets findViewById(id),
 * and click="name" makes a click on that view call the method name(View) by reflection.
 */
public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		for (Class<?> c = getClass(); c != FinalActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) continue;
				View view = findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (view != null && inject.click().length() > 0) {
					bindClick(view, findMethod(inject.click()));
				}
			}
		}
	}

	/** The method name(View) of this activity's class or a superclass, whatever its visibility. */
	private Method findMethod(String name) {
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(name, View.class);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// look further up
			}
		}
		throw new IllegalStateException("no method " + name + "(View) in " + getClass().getName());
	}

	private void bindClick(View view, final Method method) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					method.invoke(FinalActivity.this, v);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
