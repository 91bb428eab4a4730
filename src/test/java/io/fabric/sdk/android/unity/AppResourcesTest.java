/*
 * Robolectric tests that check the generated R id classes of several packages against the resource
 * table. One test uses reflection to check every int id, and another checks that values,
 * drawables, style names and the application label and icon read back. A third checks that the
 * AdsAttrs styleable reads values from an attribute set. All tests share the runtime application
 * and its Resources through the instance fields.
 */
package io.fabric.sdk.android.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    /**
     * Each nested class of these R classes is scanned, and its simple name (such as string, style
     * or styleable) is taken as the expected resource type name.
     */
    private static final Class<?>[] R_CLASSES = {
        io.fabric.sdk.android.unity.R.class,
        io.fabric.crashlytics.android.unity.R.class,
        io.fabric.beta.android.unity.R.class,
        io.fabric.unity.android.fabricinit.R.class,
        io.fabric.unity.crashlytics.android.crashlyticswrapper.R.class,
    };

    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void everyIdOfEveryRClassNamesItsOwnResource() throws Exception {
        for (Class<?> r : R_CLASSES) {
            for (Class<?> type : r.getDeclaredClasses()) {
                String typeName = type.getSimpleName();
                for (Field field : type.getDeclaredFields()) {
                    // Skips fields that are not static ints, such as the int[] styleable arrays,
                    // which are reached only through their index fields.
                    if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                        continue;
                    }
                    String where = r.getName() + "." + typeName + "." + field.getName();
                    // Passing null works because only static fields get past the filter above.
                    int value = field.getInt(null);
                    if (typeName.equals("styleable")) {
                        // AdsAttrs_adSize is an index into AdsAttrs, which must hold attr/adSize there.
                        String[] parts = field.getName().split("_", 2);
                        // The split limit of 2 keeps later underscores in the attribute part, so a
                        // field A_b_c would look up array A and expect entry b_c.
                        int[] attrs = (int[]) type.getField(parts[0]).get(null);
                        assertEquals(where, "attr", res.getResourceTypeName(attrs[value]));
                        assertEquals(where, parts[1], res.getResourceEntryName(attrs[value]));
                    } else {
                        // Style field names use underscores where resource names use dots, so
                        // Theme_IAPTheme is checked against Theme.IAPTheme; other types compare
                        // the field name unchanged.
                        String name = typeName.equals("style") ? field.getName().replace('_', '.') : field.getName();
                        assertEquals(where, typeName, res.getResourceTypeName(value));
                        assertEquals(where, name, res.getResourceEntryName(value));
                    }
                }
            }
        }
    }

    @Test
    public void valuesArtThemesAndApplicationReadBack() {
        for (int id : new int[] {R.string.common_google_play_services_unknown_issue, R.string.s1, R.string.s2,
                R.string.s3, R.string.s4, R.string.s5, R.string.s6, R.string.s7,
                R.string.com_crashlytics_android_build_id, R.string.app_name}) {
            assertEquals("", res.getString(id));
        }
        assertEquals(0, res.getInteger(R.integer.google_play_services_version));
        assertNotNull(res.getDrawable(R.drawable.app_icon, null));
        assertNotNull(res.getDrawable(R.drawable.app_banner, null));
        // getResourceName returns package:type/entry, so the dotted style name appears after
        // style/.
        assertEquals("io.fabric.sdk.android.unity:style/Theme.IAPTheme", res.getResourceName(R.style.Theme_IAPTheme));
        assertEquals("io.fabric.sdk.android.unity:style/VrActivityTheme", res.getResourceName(R.style.VrActivityTheme));
        assertEquals("io.fabric.sdk.android.unity:style/UnityThemeSelector",
                res.getResourceName(R.style.UnityThemeSelector));
        // The manifest's label and icon must resolve to the same ids as the R fields.
        assertEquals(R.string.app_name, app.getApplicationInfo().labelRes);
        assertEquals(R.drawable.app_icon, app.getApplicationInfo().icon);
    }

    @Test
    public void adsAttrsReadFromAnAttributeSet() {
        AttributeSet set = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adSize, "BANNER")
                .addAttribute(R.attr.adUnitId, "unit-1")
                .build();
        // The TypedArray keeps the order of the AdsAttrs array, so each index field selects its
        // attribute; adSizes is not in the set, so it reads null.
        TypedArray a = app.obtainStyledAttributes(set, R.styleable.AdsAttrs);
        try {
            assertEquals("BANNER", a.getString(R.styleable.AdsAttrs_adSize));
            assertEquals("unit-1", a.getString(R.styleable.AdsAttrs_adUnitId));
            assertNull(a.getString(R.styleable.AdsAttrs_adSizes));
        } finally {
            // Recycling in finally returns the TypedArray even when an assertion fails.
            a.recycle();
        }
    }
}
