package com.dorvador.commonlibs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.dorvador.commonlibs.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Screens read their intent before building views and load data before wiring listeners. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class HookActivity extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int getLayoutResId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void parseArgumentsFromIntent(Intent intent) {
            calls.add("args:" + intent.getStringExtra("OFD_FILE"));
        }

        @Override
        protected void onInitPresenters() {
            calls.add("presenters");
        }

        @Override
        public void initView(Bundle savedInstanceState) {
            calls.add("view:" + (findViewById(android.R.id.text1) != null));
        }

        @Override
        public void onInitData() {
            calls.add("data");
        }

        @Override
        public void onSetupListeners() {
            calls.add("listeners");
        }
    }

    @Test
    public void hooksRunInOrderAfterTheLayoutIsSet() {
        Intent intent = new Intent().putExtra("OFD_FILE", "a.ofd");
        HookActivity activity = Robolectric.buildActivity(HookActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("args:a.ofd", "presenters", "view:true", "data", "listeners"), activity.calls);
    }
}
