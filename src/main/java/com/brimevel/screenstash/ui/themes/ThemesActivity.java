/*
 * Lists the background images in the themes asset folder as a grid and marks the one whose file
 * name matches the lock-screen manager's current theme. Tapping an image saves its file name and
 * closes the screen. The names array links the two steps: both the adapter and the click listener
 * index it, so a grid position leads straight to an asset file name.
 */
package com.brimevel.screenstash.ui.themes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.model.entities.Theme;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.ui.base.activity.ToolbarActivity;
import com.brimevel.screenstash.utils.BitmapUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The lock-screen backgrounds of assets/themes; the one picked is saved for the lock screen, which
 * loads it by its file name.
 */
public class ThemesActivity extends ToolbarActivity {

    @Inject
    LockScreenManager lockScreenManager;

    /**
     * Starts as an empty array so that if listing the assets fails, the loop and the grid see zero
     * themes and not a null.
     */
    private String[] names = {};

    public static void start(Context context) {
        context.startActivity(new Intent(context, ThemesActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before the adapter or the click listener touches lockScreenManager.
        LockScreenApp.getAppComponent().inject(this);
        setContentView(R.layout.activity_themes);
        getSupportActionBar().setTitle(R.string.choose_theme);

        try {
            names = getAssets().list("themes");
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<Theme> themes = new ArrayList<>();
        // Each Theme keeps its index i, so names[theme.position] gives its file name again; for
        // example, the third asset gets position 2.
        for (int i = 0; i < names.length; i++) {
            themes.add(new Theme(BitmapUtils.loadTheme(this, names[i]), i));
        }
        GridView grid = findViewById(R.id.themesGrid);
        grid.setAdapter(new ArrayAdapter<Theme>(this, 0, themes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled view when one is passed in; the root of item_theme is cast
                // straight to ImageView.
                ImageView image = (ImageView) (convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.item_theme, parent, false));
                Theme theme = getItem(position);
                image.setImageBitmap(theme.bitmap);
                // The activated state marks the theme that is saved now, compared by file name.
                image.setActivated(names[theme.position].equals(lockScreenManager.getTheme()));
                return image;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // The grid position equals the index in names because the themes were added in names
            // order.
            lockScreenManager.setTheme(names[position]);
            finish();
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
