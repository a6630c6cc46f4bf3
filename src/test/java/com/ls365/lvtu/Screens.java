package com.ls365.lvtu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** What a user does with a shown screen: tap a text, read it, follow to the screen it opened. */
public final class Screens {
    private Screens() {
    }

    /** Clicks the nearest clickable view around the shown text. */
    public static void tap(Activity screen, String text) {
        View found = find(screen.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        while (!found.isClickable()) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    /** True when that screen shows the text. */
    public static boolean shows(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text) != null;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen the activity started last, built and shown. */
    public static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The same screen opened again with the same intent. */
    public static <T extends Activity> T reopened(T screen) {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) screen.getClass();
        return Robolectric.buildActivity(cls, screen.getIntent()).setup().get();
    }
}
