/*
 * Before every test, sets ButterKnife's static click switch back on by reflection, so a click
 * debounced in the previous test cannot swallow clicks in the next one. The prepare and after
 * hooks need no work.
 */
package com.fenreno.timetable;

import com.fenreno.timetable.app.base.StundenplanApplication;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The program's application for the tests (robolectric.properties). Robolectric keeps static state
 * from one test to the next: ButterKnife turns clicks off after each click until the main looper
 * runs, so a test that ends right after a click would leave the next test's clicks off. Each test
 * starts with them on.
 */
public class TestStundenplanApplication extends StundenplanApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        try {
            final Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // The field is static, so the target object is null. A missing field becomes an
            // IllegalStateException, which fails the test at its start instead of letting it run
            // with clicks off.
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
